package RalriLia;

/**
 * Binary operators.
 * 
 */
public enum BinaryOperator {

	/** Concat operator */
	CONCAT,

	/** Plus operator */
	PLUS,

	/** Minus operator */
	MINUS,

	/** Multiply operator */
	MULTIPLY,

	/** Divide operator */
	DIVIDE,

	/** Modulus operator */
	MODULUS,

	/** Bitwise AND operator */
	BitwiseAND
}
