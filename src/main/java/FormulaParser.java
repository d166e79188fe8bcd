/**
 * Parses integers and evaluates arithmetic text, reporting problems through static fields that
 * parseNumber resets and parseDecimal clears, so hasFailed and getErrorIndex describe only the
 * latest such call. evaluate tokenizes the text, maps full-width characters to ASCII, merges
 * paired '*' tokens into a power operator and hands the tokens to evaluateRange, which recurses
 * over index ranges using findOperandEnd and findTermEnd to find where an operand or a product
 * chain ends.
 */
final class FormulaParser {
	private static boolean failed = false;
	private static int errorIndex = 0;

	public static boolean hasFailed() {
		return failed;
	}

	/**
	 * Gives -1 unless the last parse failed.
	 */
	public static int getErrorIndex() {
		if (failed) {
			return errorIndex;
		}
		return -1;
	}

	public static int parseNumber(String s) {
		return parseNumber(s, false);
	}

	/**
	 * An optional leading '-' precedes the digits; a single trailing '?' is dropped and any other
	 * '?' counts as 0, so "12?" gives 12 and "1?3" gives 103. For "12a" failed is set, errorIndex
	 * is 2 and the result is 0, or 12 when allowPartial is true.
	 */
	public static int parseNumber(String s, boolean allowPartial) {
		int number, n, errorIndex0;
		String arg;
		boolean sign;
		failed = false;
		errorIndex = 0;

		if (StringUtils.isNullOrEmpty(s)) {
			failed = true;
			return 0;
		}
		arg = s.trim();
		if (arg.length() == 0) {
			failed = true;
			if (allowPartial && !arg.equals(s)) {
				errorIndex = s.indexOf(arg);
			}
			return 0;
		}

		sign = false;
		if (arg.charAt(0) == '-') {
			if (arg.length() == 1) {
				failed = true;
				return 0;
			}
			sign = true;
			arg = arg.substring(1);
		}

		if ((arg.length() >= 2 && arg.charAt(arg.length() - 2) != '?')
			&& arg.charAt(arg.length() - 1) == '?')
		{
			arg = arg.substring(0, arg.length() - 1);
		}
		arg = arg.replace("?", "0");
		if (!Character.isDigit(arg.charAt(0))) {
			failed = true;
			if (allowPartial && arg.charAt(0) != s.charAt(0)) {
				errorIndex = s.indexOf(arg);
			}
			return 0;
		}

		number = 0;
		for (n = 0; n < arg.length(); n++) {
			if (!Character.isDigit(arg.charAt(n))) {
				break;
			}
			number = number * 10 + Character.digit(arg.charAt(n), 10);
		}
		if (n < arg.length()) {
			failed = true;
			errorIndex0 = n;
			if (arg.charAt(0) != s.charAt(0)) {
				errorIndex0 += s.indexOf(arg);
			}
			errorIndex = errorIndex0;
			if (!allowPartial) {
				number = 0;
			}
		}

		if (sign) {
			number = -number;
		}

		return number;
	}

	/**
	 * Blank text, "?" or a lone trailing '?' give 0.0 without failing; a character other than
	 * digits, signs, '.', 'e' or 'E' fails with errorIndex at its position in the trimmed text,
	 * and "1..2" fails in Double.parseDouble.
	 */
	private static double parseDecimal(String s) {
		double value;
		String arg;
		failed = false;
		if (s == null) {
			return 0.0;
		}
		arg = s.trim();
		if (arg.length() == 0 || "?".equals(arg)) {
			return 0.0;
		}
		if (arg.charAt(arg.length() - 1) == '?') {
			arg = arg.substring(0, arg.length() - 1);
			if (arg.length() == 0) {
				return 0.0;
			}
		}

		for (int i = 0; i < arg.length(); i++) {
			if (!Character.isDigit(arg.charAt(i))) {
				if (arg.charAt(i) == '+' || arg.charAt(i) == '-') {
				} else if (arg.charAt(i) == '.') {
				} else if (arg.charAt(i) == 'e' || arg.charAt(i) == 'E') {
				} else {
					failed = true;
					errorIndex = i;
					String s0 = arg.substring(0, i);
					return 0.0;
				}
			}
		}

		try {
			value = Double.parseDouble(arg);
		} catch (NumberFormatException e) {
			value = 0.0;
			failed = true;
		}
		return value;
	}

	/**
	 * The result is rounded half away from zero but returned as a double, e.g. "7/2" gives 4.0 and
	 * "-7/2" gives -4.0; empty input gives 0.0.
	 */
	public static double evaluate(String s) {
		String[] part0;
		String[] part;
		double units;
		long ans;
		int n;
		int n0;
		int n1;
		int i;
		int index;

		part0 = StringTokens.splitToArrayKeepingDelimiters(s,
				"+-*/()" + "＋－×÷／＊（）［］");
		if (StringUtils.allNullOrEmpty(part0)) {
			part = null;
		} else if (StringUtils.firstNullIndex(part0) == 0) {
			part = null;
		} else {
			n0 = StringUtils.firstNullIndex(part0);
			for (i = 0; i < n0; i++) {
				StringBuilder t;
				t = new StringBuilder(part0[i].trim());
				// map full-width characters to their ASCII counterparts
				for (n = 0; n < t.length(); n++) {
					if ((index = "０１２３４５６７８９．＋－×＊÷／（）［］｛｝　"
							.indexOf(t.charAt(n))) >= 0) {
						// Positions in the two tables line up: × and ＊ become '*', ÷ and ／ become
						// '/', and square brackets become round ones so they nest like
						// parentheses.
						t.setCharAt(n, "0123456789.+-**//()(){} ".charAt(index));
					}
				}
				part0[i] = t.toString().trim();
			}
			// Compacts tokens leftwards while pairing '*' tokens, so 2, *, *, 3 ends as 2, **, 3
			// once removeEmptyEntries runs.
			n1 = 0;
			for (i = 0; i < n0 - 1; i++) {
				if (!StringUtils.isNullOrEmpty(part0[i])) {
					if (part0[i].charAt(0) == '*' && part0[i + 1].startsWith("*")) {
						part0[i] = null;
						part0[i + 1] = null;
						i++;
						part0[n1] = "**";
					} else if (n1 != i) {
						part0[n1] = part0[i];
						part0[i] = null;
					}
					n1++;
				}
			}
			StringUtils.removeEmptyEntries(part0);
			part = part0;
		}
		if (StringUtils.allNullOrEmpty(part)) {
			return 0.0;
		}

		units = evaluateRange(part, 0, StringUtils.firstNullIndex(part) - 1);

		// round half away from zero
		if (units < 0.0) {
			ans = (long) (units + -0.5);
		} else {
			ans = (long) (units + 0.5);
		}
		return ans;
	}

	/**
	 * Returns the last index of a product chain starting at n0, stepping over operator and operand
	 * pairs; "**" also starts with '*' and is included. For 2, *, 3, +, 4 from 0 it returns 2; a
	 * missing or malformed operand gives -1.
	 */
	private static int findTermEnd(String[] part, int n0, int n1) {
		int n;
		n = findOperandEnd(part, n0, n1);
		if (n < 0) {
			return -1;
		} else if (n >= n1) {
			return n1;
		}

		while ((part[n + 1].charAt(0)) == '*' || (part[n + 1].charAt(0)) == '/') {
			if ((n + 2) > n1) {
				n = -1;
				break;
			}
			n = findOperandEnd(part, n + 2, n1);
			if (n < 0) {
				n = -1;
				break;
			} else if (n >= n1) {
				n = n1;
				break;
			}
		}

		return n;
	}

	/**
	 * A "(" yields the index of its matching ")", counting nesting, or -1 if it is not closed by
	 * n1; a token starting with a digit or '.' yields n0; anything else yields -1, but when n0
	 * equals n1 the token is not checked.
	 */
	private static int findOperandEnd(String[] part, int n0, int n1) {
		int level;
		int n;

		if (n0 > n1) {
			return -1;
		} else if (n0 == n1) {
			return n1;
		}

		n = n0;
		if (part[n0].equals("(")) {
			level = 1;
			if (n0 + 1 <= n1) {
				for (n = n0 + 1; level > 0; n++) {
					if (n > n1) {
						break;
					}
					if (part[n].equals(")")) {
						n0 = n;
						level--;
						if (level <= 0) {
							break;
						}
					}
					if (part[n].equals("(")) {
						level++;
					}
				}
			}
			if (level != 0) {
				return -1;
			}
			n = n0;
		} else {
			if (!Character.isDigit(part[n0].charAt(0))
				&& part[n0].charAt(0) != '.')
			{
				return -1;
			}
		}
		return n;
	}

	/**
	 * Evaluates tokens n0..n1 inclusive: '*', '/' and "**" take the next operand only, '-'
	 * subtracts the whole next term and '+' adds the entire remainder, which gives products
	 * precedence, so 10 - 2 * 3 gives 4. Operators bind left to right before "**", so 2 * 3 ** 2
	 * gives 36.
	 */
	private static double evaluateRange(String[] part, int n0, int n1) {
		int n, n2, end;
		double value, operand;
		String operator;

		if (StringUtils.allNullOrEmpty(part)) {
			return 0.0;
		}
		if (n1 >= StringUtils.firstNullIndex(part)) {
			n1 = StringUtils.firstNullIndex(part) - 1;
		}
		if (n0 < 0 || n0 > n1) {
			return 0.0;
		}

		if (!part[n0].equals("-") && !part[n0].equals("+")) {
			n2 = findOperandEnd(part, n0, n1);
			if (n2 < 0) {
				return 0.0;
			}
			n = n0;
			end = n2;
			if (part[n0].equals("(")) {
				if (!part[end].equals(")")) {
					return 0.0;
				}
				n++;
				end--;
			}
			if (n == end) {
				value = parseDecimal(part[n]);
			} else {
				value = evaluateRange(part, n, end);
			}
			n = n2;
		} else {
			// A leading sign applies to the whole following term, so - 2 * 3 gives -6.
			n2 = findTermEnd(part, n0 + 1, n1);
			if (n2 < 0) {
				return 0.0;
			}
			value = evaluateRange(part, n0 + 1, n2);
			if (part[n0].equals("-")) {
				value = -value;
			}
			n = n2;
		}

		if (n >= n1) {
			return value;
		}
		while (++n < n1) {
			operator = part[n];
			switch (operator.charAt(0)) {
				case '*':
					if ("**".equals(operator)) {
						n0 = n + 1;
						n2 = findOperandEnd(part, n0, n1);
						if (n2 < 0) {
							return 0.0;
						}
						operand = evaluateRange(part, n0, n2);
						n = n2;
						value = Math.pow(value, operand);
						break;
					}
					// a single '*' is handled together with '/'
				case '/':
					n0 = n + 1;
					n2 = findOperandEnd(part, n0, n1);
					if (n2 < 0) {
						return 0.0;
					}
					operand = evaluateRange(part, n0, n2);
					if (operator.charAt(0) == '*') {
						value *= operand;
					} else if (operand == 0.0) {
						return 0.0;
					} else {
						value /= operand;
					}
					n = n2;
					break;
				case '-':
					n2 = findTermEnd(part, n + 1, n1);
					if (n2 < 0) {
						return 0.0;
					}
					value -= evaluateRange(part, n + 1, n2);
					n = n2;
					break;
				case '+':
					return value + evaluateRange(part, n + 1, n1);
				// Any other token where an operator is expected makes the range 0.0.
				default:
					return 0.0;
			}
		}
		// an operator in the last position has no operand
		if (n == n1) {
			value = 0.0;
		}
		return value;
	}

}
