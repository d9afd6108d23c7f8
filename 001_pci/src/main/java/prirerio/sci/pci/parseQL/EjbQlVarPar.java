/*
 * Collects the variables and parameters of a parsed EJB QL tree and checks their types against the
 * entity columns they refer to. The constructor runs an EjbQlVariables visit and an
 * EjbQlParameters visit over the same tree. It then rejects any parameter whose datatype differs
 * from the variable it is tied to. checkVariablesType resolves each variable and parameter through
 * its alias to the entity's columns. Variables are checked against the column's Java type, and
 * parameters take that type over for getParameterJavaType to return.
 */
package prirerio.sci.pci.parseQL;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import prirerio.sci.pci.ejbql.EjbQlALias;
import prirerio.sci.pci.ejbql.EjbQlAliases;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.utils.parameters.EjbQlParameterMember;
import prirerio.sci.pci.parseQL.utils.parameters.EjbQlParameters;
import prirerio.sci.pci.parseQL.utils.variables.EjbQlVariableMember;
import prirerio.sci.pci.parseQL.utils.variables.EjbQlVariables;
import prirerio.sci.pci.plugins.entitybean.Entity11Column;
import prirerio.sci.pci.plugins.entitybean.Entity20Table;

public class EjbQlVarPar

{
	EjbQlVariables var=null;
	EjbQlParameters par=null;
	ASTEJBQL ejbql = null;

	public HashMap getVariables(){	return var.getVariables();	}
	public HashMap getParameters(){	return par.getParameters();	}

	/**
	 * Both maps are filled by the two visits before the cross-check loop. A parameter whose
	 * variable is not among the variables is not checked here.
	 */
	public EjbQlVarPar(ASTEJBQL ejbql) throws Exception
	{
			this.ejbql = ejbql;
		var = new EjbQlVariables();
		var.visit(ejbql);
		par = new EjbQlParameters();
		par.visit(ejbql);

		Iterator iter = par.getParameters().entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			EjbQlParameterMember mpar = (EjbQlParameterMember)entry.getValue();
			// Parameters are matched to variables by var name. A variable used as a string with a
			// parameter tied to it as numeric throws.
			EjbQlVariableMember mvar = (EjbQlVariableMember)var.getVariables().get(mpar.getVar());
			if(mvar!=null && mvar.getDatatype()!=mpar.getDatatype())
				throw new Exception(new StringBuffer(" the variable ").append(mvar.getVar()).append(" has a wrong type ...").toString());
		}

	}

	/**
	 * Throws when sPar is not a key of the parameter map. In this class, checkVariablesType is
	 * what sets the returned type from the column, so that call comes first.
	 */
	public String getParameterJavaType(String sPar) throws Exception
	{
		EjbQlParameterMember member = null;
		if((member=(EjbQlParameterMember)par.getParameters().get(sPar))==null)
			throw new Exception(new StringBuffer(" Parameter '").append(sPar).append("' not found !").toString());

		return member.getJavaType();
	}
	public String getParameterName(String par) throws Exception
	{
		return "";
	}

	public String getSignature()
	{
		return par.getSignature();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(var.toString()) ;
		sb.append(par.toString()) ;

		return sb.toString();
	}

	/**
	 * Both loops look the alias up through the static EjbQlAliases registry and match the column
	 * by variable name, ignoring case; a name with no matching column throws. Variables are then
	 * type-checked, while parameters take over the column's Java type.
	 */
	public void checkVariablesType() throws Exception
	{
		Iterator iter = getVariables().entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry elt = (Map.Entry)iter.next();
			EjbQlVariableMember member = (EjbQlVariableMember)elt.getValue();
			EjbQlALias alias = EjbQlAliases.getAlias(member.getAlias());
			Entity20Table en20t = alias.getObjet();
			Collection cols = en20t.getColumns();

			Entity11Column element=null;
			Iterator colIter = cols.iterator();
			while(colIter.hasNext())
			{
				Entity11Column column = (Entity11Column)colIter.next();
				if(column.getVariableName().equalsIgnoreCase(member.getColumn())) { element = column; break; }
			}
			// a name that is no column of the object, such as a relation, has no type to check
			if(element == null)
				throw new Exception(new StringBuffer(" Column '").append(member.getColumn()).append("' doesn't not belong to the object aliased by '").append(member.getAlias()).append("'").toString());

			checkType(element, member);
		}


		Iterator paramIter = getParameters().entrySet().iterator();
		while(paramIter.hasNext())
		{
			Map.Entry elt = (Map.Entry)paramIter.next();
			EjbQlParameterMember member = (EjbQlParameterMember)elt.getValue();

			// Parameters not tied to a variable have no column and are left as they are.
			if(member.getVar()==null) continue;

			EjbQlALias alias = EjbQlAliases.getAlias(member.getAlias());

			Entity20Table en20t = alias.getObjet();
			Collection cols = en20t.getColumns();

			Entity11Column element=null;
			Iterator colIter = cols.iterator();
			while(colIter.hasNext())
			{
				Entity11Column column = (Entity11Column)colIter.next();
				if(column.getVariableName().equalsIgnoreCase(member.getColumn())) { element = column; break; }
			}
			if(element == null)
				throw new Exception(new StringBuffer(" Column '").append(member.getColumn()).append("' doesn't not belong to the object aliased by '").append(member.getAlias()).append("'").toString());

			member.setJavaType(element.getJavaType());
		}
	}

	// datatype: 0 = string, 1 = numeric, 2 = boolean
	private void checkType(Entity11Column element, EjbQlVariableMember member) throws Exception
	{
		// Accepts a column type only with the matching datatype, comparing names while ignoring
		// case. String, Byte or byte go with 0; Boolean or boolean with 2; the primitive and
		// wrapper numerics and BigInteger/BigDecimal with 1. Any other pair, including a type not
		// listed, falls through to the exception.
		if(
			(
			element.getJavaType().equalsIgnoreCase("java.lang.String")
			|| element.getJavaType().equalsIgnoreCase("java.lang.Byte")
			|| element.getJavaType().equalsIgnoreCase("byte")
			)
			&& (member.getDatatype()==0)
		)
		{
			return;
		}
		else
			if(
				(
				element.getJavaType().equalsIgnoreCase("java.lang.Boolean")
				)
				&& (member.getDatatype()==2)
			)
			{
				return;
			}
			else
				if(
					(
					element.getJavaType().equalsIgnoreCase("double")
					|| element.getJavaType().equalsIgnoreCase("float")
					|| element.getJavaType().equalsIgnoreCase("int")
					|| element.getJavaType().equalsIgnoreCase("long")
					|| element.getJavaType().equalsIgnoreCase("short")
					)
					&& (member.getDatatype()==1)
				)
				{
					return;
				}
				else
					if(
						(
						element.getJavaType().equalsIgnoreCase("boolean")
						)
						&& (member.getDatatype()==2)
				)
				{
					return;
				}
				else
					if(
						(
						element.getJavaType().equalsIgnoreCase("java.lang.Double")
						|| element.getJavaType().equalsIgnoreCase("java.lang.Float")
						|| element.getJavaType().equalsIgnoreCase("java.lang.Long")
						|| element.getJavaType().equalsIgnoreCase("java.lang.Integer")
						|| element.getJavaType().equalsIgnoreCase("java.lang.Short")
						|| element.getJavaType().equalsIgnoreCase("java.math.BigInteger")
						|| element.getJavaType().equalsIgnoreCase("java.math.BigDecimal")
						)
						&& (member.getDatatype()==1)
					)

				{
					return;
				}

		// The message says 'String type' for datatype 0 and 'numeric type' for any other value. A
		// java.lang.Integer column used with datatype 0 gives "... used 'String type' expected
		// 'java.lang.Integer' !".
		throw new Exception(new StringBuffer(" ").append(member.getVar()).append(" has wrong type, used ").append(member.getDatatype()==0 ? " 'String type' " : " 'numeric type' ").append(" expected '").append(element.getJavaType()).append("' !").toString()) ;
	}
}
