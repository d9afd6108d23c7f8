/*
 * Numbers each parse-tree node kind and maps the number to a name through jjtNodeName, so
 * jjtNodeName[JJTSELECTCLAUSE], index 9, is "SelectClause". Each name matches an AST class name
 * without its AST prefix, except "void" at index 2, which has no class-specific visit method in
 * EJBQLVisitor.
 */
package prirerio.sci.pci.parseQL.parser;

public interface EJBQLTreeConstants
{
	int JJTEJBQL = 0;
	int JJTFROMCLAUSE = 1;
	/**
	 * Since "void" takes index 2, every later id counts it too. Inserting or removing a kind
	 * shifts all ids after it, and jjtNodeName must be changed to match.
	 */
	int JJTVOID = 2;
	int JJTCOLLECTIONMEMBERDECLARATION = 3;
	int JJTRANGEVARIABLEDECLARATION = 4;
	int JJTSINGLEVALUEDPATHEXPRESSION = 5;
	int JJTCMPPATHEXPRESSION = 6;
	int JJTSINGLEVALUEDCMRPATHEXPRESSION = 7;
	int JJTCOLLECTIONVALUEDPATHEXPRESSION = 8;
	int JJTSELECTCLAUSE = 9;
	int JJTSELECTEXPRESSION = 10;
	int JJTAGGREGATESELECTEXPRESSION = 11;
	int JJTORDERBYCLAUSE = 12;
	int JJTORDERBYITEM = 13;
	int JJTWHERECLAUSE = 14;
	int JJTCONDITIONALEXPRESSION = 15;
	int JJTCONDITIONALTERM = 16;
	int JJTCONDITIONALFACTOR = 17;
	int JJTBETWEENEXPRESSION = 18;
	int JJTINEXPRESSION = 19;
	int JJTLIKEEXPRESSION = 20;
	int JJTNULLCOMPARISONEXPRESSION = 21;
	int JJTEMPTYCOLLECTIONCOMPARISONEXPRESSION = 22;
	int JJTCOLLECTIONMEMBEREXPRESSION = 23;
	int JJTCOMPARISONEXPRESSION = 24;
	int JJTARITHMETICEXPRESSION = 25;
	int JJTARITHMETICTERM = 26;
	int JJTARITHMETICFACTOR = 27;
	int JJTSTRINGEXPRESSION = 28;
	int JJTDATETIMEEXPRESSION = 29;
	int JJTBOOLEANEXPRESSION = 30;
	int JJTENTITYBEANEXPRESSION = 31;
	int JJTFUNCTIONSRETURNINGSTRINGS = 32;
	int JJTFUNCTIONSRETURNINGNUMERICS = 33;
	int JJTABSTRACTSCHEMANAME = 34;
	int JJTIDENTIFICATIONVARIABLE = 35;
	int JJTIDENTIFIER = 36;
	int JJTPATH = 37;

	/**
	 * The four literal kinds, 38 to 41, are consecutive. Literal comes first, followed by its
	 * string, arithmetic and boolean forms, each of which has its own AST class and visit
	 * overload.
	 */
	int JJTLITERAL = 38;
	int JJTSTRINGLITERAL = 39;
	int JJTARITHMETICLITERAL = 40;
	int JJTBOOLEANLITERAL = 41;

	int JJTINPUTPARAMETER = 42;

	/**
	 * The array holds 43 names for ids 0 to 42. For example, JJTINPUTPARAMETER (42) reads
	 * "InputParameter", the last element, and JJTWHERECLAUSE (14) reads "WhereClause".
	 */
	String[] jjtNodeName = { "EJBQL", "FromClause", "void",
			"CollectionMemberDeclaration", "RangeVariableDeclaration",
			"SingleValuedPathExpression", "CmpPathExpression",
			"SingleValuedCmrPathExpression", "CollectionValuedPathExpression",
			"SelectClause", "SelectExpression", "AggregateSelectExpression",
			"OrderByClause", "OrderByItem", "WhereClause",
			"ConditionalExpression", "ConditionalTerm", "ConditionalFactor",
			"BetweenExpression", "InExpression", "LikeExpression",
			"NullComparisonExpression",
			"EmptyCollectionComparisonExpression",
			"CollectionMemberExpression", "ComparisonExpression",
			"ArithmeticExpression", "ArithmeticTerm", "ArithmeticFactor",
			"StringExpression", "DatetimeExpression", "BooleanExpression",
			"EntityBeanExpression", "FunctionsReturningStrings",
			"FunctionsReturningNumerics", "AbstractSchemaName",
			"IdentificationVariable", "Identifier", "Path", "Literal",
			"StringLiteral", "ArithmeticLiteral", "BooleanLiteral",
			"InputParameter", };
}
