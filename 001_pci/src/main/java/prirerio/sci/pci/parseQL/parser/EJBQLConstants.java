/*
 * Maps each EJBQL token kind to a number and gives, through tokenImage, a printable spelling for
 * each number. A kind's display text is tokenImage[kind], so the numbers below and the positions
 * in the array must change together.
 */
package prirerio.sci.pci.parseQL.parser;

public interface EJBQLConstants
{
	/**
	 * Kinds 1 to 4 have no named constant. They are the whitespace images at positions 1–4 of
	 * tokenImage, which is why the named kinds resume at 5.
	 */
	int EOF = 0;
	int MINUS = 5;
	int MULT = 6;
	int GE = 7;
	int PLUS = 8;
	int EQ = 9;
	int LE = 10;
	int DIV = 11;
	int DOT = 12;
	int GT = 13;
	int COMMA = 14;
	int RPAREN = 15;
	int NE = 16;
	int LPAREN = 17;
	int LT = 18;
	int ABS = 19;
	int AND = 20;
	int AS = 21;
	int ASC = 22;
	int AVG = 23;
	int BETWEEN = 24;
	int CONCAT = 25;
	int COUNT = 26;
	int DESC = 27;
	int DISTINCT = 28;
	int EMPTY = 29;
	int ESCAPE = 30;
	int FROM = 31;
	int IN = 32;
	int IS = 33;
	int LENGTH = 34;
	int LIKE = 35;
	int LOCATE = 36;
	int MAX = 37;
	int MEMBER = 38;
	int MIN = 39;
	int MOD = 40;
	int NOT = 41;
	int NULL = 42;
	int OBJECT = 43;
	int OF = 44;
	int OR = 45;
	/**
	 * One kind covers the two-word spelling "ORDER BY". There is no separate ORDER or BY kind in
	 * this table.
	 */
	int ORDERBY = 46;
	int SELECT = 47;
	int SQRT = 48;
	int SUBSTRING = 49;
	int SUM = 50;
	int WHERE = 51;
	/**
	 * Unlike the keyword kinds, these two show as <string_literal> and <input_parameter> in
	 * tokenImage. That marks a class of texts rather than one fixed spelling, as with the other
	 * angle-bracketed entries.
	 */
	int string_literal = 52;
	int input_parameter = 53;
	int FALSE = 54;
	int TRUE = 55;
	int INTEGER_LITERAL = 56;
	int DECIMAL_LITERAL = 57;
	int HEX_LITERAL = 58;
	int OCTAL_LITERAL = 59;
	int FLOATING_POINT_LITERAL = 60;
	int EXPONENT = 61;
	int IDENTIFIER = 62;
	int LETTER = 63;
	int DIGIT = 64;

	/**
	 * DEFAULT has the same value 0 as EOF, so a bare comparison against 0 cannot tell which of the
	 * two was meant.
	 */
	int DEFAULT = 0;

	/**
	 * Quoted entries are fixed spellings and angle-bracketed ones name token classes. For example,
	 * tokenImage[GE] (7) is ">=" in quotes, while tokenImage[IDENTIFIER] (62) is <IDENTIFIER>. The
	 * array holds 65 entries for indices 0 to 64, and the trailing comma adds no element.
	 */
	String[] tokenImage = { "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"",
			"\"-\"", "\"*\"", "\">=\"", "\"+\"", "\"=\"", "\"<=\"", "\"/\"",
			"\".\"", "\">\"", "\",\"", "\")\"", "\"<>\"", "\"(\"", "\"<\"",
			"\"ABS\"", "\"AND\"", "\"AS\"", "\"ASC\"", "\"AVG\"",
			"\"BETWEEN\"", "\"CONCAT\"", "\"COUNT\"", "\"DESC\"",
			"\"DISTINCT\"", "\"EMPTY\"", "\"ESCAPE\"", "\"FROM\"", "\"IN\"",
			"\"IS\"", "\"LENGTH\"", "\"LIKE\"", "\"LOCATE\"", "\"MAX\"",
			"\"MEMBER\"", "\"MIN\"", "\"MOD\"", "\"NOT\"", "\"NULL\"",
			"\"OBJECT\"", "\"OF\"", "\"OR\"", "\"ORDER BY\"", "\"SELECT\"",
			"\"SQRT\"", "\"SUBSTRING\"", "\"SUM\"", "\"WHERE\"",
			"<string_literal>", "<input_parameter>", "\"FALSE\"",
			"\"TRUE\"", "<INTEGER_LITERAL>", "<DECIMAL_LITERAL>",
			"<HEX_LITERAL>", "<OCTAL_LITERAL>", "<FLOATING_POINT_LITERAL>",
			"<EXPONENT>", "<IDENTIFIER>", "<LETTER>", "<DIGIT>", };
}
