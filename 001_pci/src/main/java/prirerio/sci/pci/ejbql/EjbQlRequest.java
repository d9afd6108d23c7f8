package prirerio.sci.pci.ejbql;

/**
 * A request stored in the request table: the object and method it belongs to, the table of the
 * object, the parameter signature, the EJB-QL text, a description and the DISTINCT flag.
 */
public class EjbQlRequest
{
  private String tableName;
  private String objectname;
  private String functionName;
  private String ejbql;
  private String parameters;
  private String description;
  private boolean distinct;

  public String getTableName()
  {
    return tableName;
  }

  public void setTableName(String tableName)
  {
    this.tableName = tableName;
  }

  public String getObjectname()
  {
    return objectname;
  }

  public void setObjectname(String objectname)
  {
    this.objectname = objectname;
  }

  public String getFunctionName()
  {
    return functionName;
  }

  public void setFunctionName(String functionName)
  {
    this.functionName = functionName;
  }

  public String getEjbql()
  {
    return ejbql;
  }

  public void setEjbql(String ejbql)
  {
    this.ejbql = ejbql;
  }

  public String getParameters()
  {
    return parameters;
  }

  public void setParameters(String parameters)
  {
    this.parameters = parameters;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public boolean isDistinct()
  {
    return distinct;
  }

  public void setDistinct(boolean distinct)
  {
    this.distinct = distinct;
  }
}
