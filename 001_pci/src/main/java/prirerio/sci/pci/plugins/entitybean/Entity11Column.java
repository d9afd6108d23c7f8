package prirerio.sci.pci.plugins.entitybean;

import java.sql.Types;

import prirerio.sci.pci.DbColumn;
import prirerio.sci.pci.DbNameConverter;
import prirerio.sci.pci.javax.JavaTable;

/**
 * A column of an entity bean: its Java type and field name.
 */
public class Entity11Column
{
  private final DbColumn _column;
  private final JavaTable _table;

  public Entity11Column(DbColumn column, JavaTable table)
  {
    _column = column;
    _table = table;
  }

  /**
   * The Java type of the column's SQL type, as EjbQlVarPar.checkType and the EJB-QL window expect
   * it: character types give java.lang.String, INTEGER gives int (java.lang.Integer when the column
   * is nullable), DECIMAL and NUMERIC give java.math.BigDecimal, BOOLEAN and BIT give boolean
   * (java.lang.Boolean), and so on. An unknown type gives java.lang.Object.
   */
  public String getJavaType()
  {
    String type = javaType(_column.getSqlType());
    return _column.isNullable() ? objectType(type) : type;
  }

  /**
   * CLIENT_ID gives clientId.
   */
  public String getVariableName()
  {
    return DbNameConverter.getInstance().columnNameToVariableName(_column.getSqlName());
  }

  public String toString()
  {
    return getVariableName();
  }

  DbColumn getDbColumn()
  {
    return _column;
  }

  JavaTable getTable()
  {
    return _table;
  }

  private static String javaType(int sqlType)
  {
    switch (sqlType) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
      case Types.LONGNVARCHAR:
      case Types.CLOB:
      case Types.NCLOB:
        return "java.lang.String";
      case Types.INTEGER:
        return "int";
      case Types.SMALLINT:
        return "short";
      case Types.TINYINT:
        return "byte";
      case Types.BIGINT:
        return "long";
      case Types.REAL:
        return "float";
      case Types.FLOAT:
      case Types.DOUBLE:
        return "double";
      case Types.DECIMAL:
      case Types.NUMERIC:
        return "java.math.BigDecimal";
      case Types.BOOLEAN:
      case Types.BIT:
        return "boolean";
      case Types.DATE:
        return "java.sql.Date";
      case Types.TIME:
      case Types.TIME_WITH_TIMEZONE:
        return "java.sql.Time";
      case Types.TIMESTAMP:
      case Types.TIMESTAMP_WITH_TIMEZONE:
        return "java.sql.Timestamp";
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
        return "byte[]";
      default:
        return "java.lang.Object";
    }
  }

  /**
   * The wrapper class of a primitive type; any other type is returned as it is.
   */
  static String objectType(String type)
  {
    if ("int".equals(type)) {
      return "java.lang.Integer";
    }
    if ("short".equals(type)) {
      return "java.lang.Short";
    }
    if ("byte".equals(type)) {
      return "java.lang.Byte";
    }
    if ("long".equals(type)) {
      return "java.lang.Long";
    }
    if ("float".equals(type)) {
      return "java.lang.Float";
    }
    if ("double".equals(type)) {
      return "java.lang.Double";
    }
    if ("boolean".equals(type)) {
      return "java.lang.Boolean";
    }
    return type;
  }
}
