/*
 * Checks that FormulaParser evaluates half-width and full-width arithmetic, and that it returns
 * zero and sets its failure flag on unreadable or blank input. Also checks that CommandOption
 * treats a bare dash and an empty string as plain arguments rather than options.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormulaParserTest {

	@Test
	void evaluatesTypedArithmetic() {
		assertEquals(2451645.0, FormulaParser.evaluate("2451545+100"));
		assertFalse(FormulaParser.hasFailed());
		assertEquals(15.0, FormulaParser.evaluate("１２＋３"));
		assertEquals(0.0, FormulaParser.evaluate("abc"));
		assertTrue(FormulaParser.hasFailed());
		assertEquals(50.0, FormulaParser.evaluate("10 * (2+3)"));
		assertEquals(0, FormulaParser.parseNumber("  ", true));
		assertTrue(FormulaParser.hasFailed());
	}

	@Test
	void bareDashAndEmptyArgumentsAreNotOptions() {
		String[] args = {"-", ""};
		assertEquals(0, CommandOption.parse(args, 0).getName());
		assertEquals("", CommandOption.parse(args, 1).getArgument());
	}
}
