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
	}
}
