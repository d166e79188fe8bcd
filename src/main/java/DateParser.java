/*
 * Parses one date field of a data file into a DateModifier. It strips leading and trailing ?, <
 * and > qualifiers, then a trailing ASCII-letter calendar symbol, and rewrites 紀元前 and BC as a
 * minus sign. It tries the dotted pattern before the kanji pattern and passes the captured era,
 * era year, year, month and day to JapaneseCalendarConverter.buildDate. Errors mark the result as
 * excluded with a message instead of throwing, and the static lastToken is overwritten by every
 * call.
 */
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * データファイルの年月日の欄を解釈する。
 * <pre>
 * 2020.1.1  BC100.3.1  (1600)9.15  (2023)-2.1  ?.1.1       数字とドットの形(年が括弧なら旧暦、-の月は閏月)
 * 慶長5(1600)年9月15日K  2000(平成12)年1月1日G  紀元前100年3月1日Y   バッファの書出しの形(末尾は暦の記号)
 * 0 は日付なし。先頭の ? &lt; &gt; (末尾なら ? &gt; &lt;)は推定・これ以前・これ以降。? の部分は不明。
 * </pre>
 * 暦の記号がなく、括弧の年でもない日付は、年から暦を決める(明治改暦前は旧暦)。
 */
final class DateParser {

	private static final Pattern DOTTED = Pattern.compile(
			"(?:\\((-?\\d+|\\?)\\)|(-?\\d+|\\?)\\.)(-?\\d+|\\?)\\.(\\d+|\\?)");
	// [元号N[:元号N…]](年) か 年[(元号N[:元号N…])] の後に [閏]M月D日
	private static final Pattern KANJI = Pattern.compile(
			"(?:([^-\\d:()?]+)(\\d+)(?::[^(年]*)?)?(?:\\((-?\\d+)\\)|(-?\\d+|\\?))?"
			+ "(?:\\(([^-\\d:()]+)(\\d+)(?::[^)]*)?\\))?年(閏)?(\\d+|\\?)月(\\d+|\\?)日");

	/** 最後に解釈した欄 */
	private static String lastToken = "";

	/** 最後に解釈した欄の文字列(日付にならない欄の表示用) */
	static String getDefault() {
		return lastToken;
	}

	/**
	 * 年月日の欄を解釈する
	 * @param token 欄の文字列
	 * @return 解釈した日付。解釈できない場合や値が異常な場合は除外の印とメッセージを付ける
	 */
	static DateModifier parse(String token) {
		lastToken = token.trim();
		DateModifier result = new DateModifier();
		String s = lastToken;
		// A mark followed by '.' or '年' is an unknown year, not a qualifier: in "?.1.1" the '?'
		// stays.
		while (s.length() > 0 && "?<>".indexOf(s.charAt(0)) >= 0 && (s.length() == 1 || ".年".indexOf(s.charAt(1)) < 0)) {
			qualify(result, s.charAt(0), false);
			s = s.substring(1);
		}
		// In the same way, a trailing mark after '.' is an unknown day, so "2020.1.?" keeps its
		// '?'.
		while (s.length() > 1 && "?<>".indexOf(s.charAt(s.length() - 1)) >= 0 && s.charAt(s.length() - 2) != '.') {
			qualify(result, s.charAt(s.length() - 1), true);
			s = s.substring(0, s.length() - 1);
		}
		// An empty field or "0" means there is no date; the result holds only the qualifiers and
		// is not excluded.
		if (s.length() == 0 || s.equals("0")) {
			return result;
		}

		// 末尾の暦の記号
		DateKind type = DateKind.DKkFUMEI;
		int end = s.length();
		// Only ASCII letters count, so in "…日G" the symbol is "G" and the kanji 日 stays. The test
		// end > 0 below keeps a field made only of letters from being read as a symbol.
		while (end > 0 && s.charAt(end - 1) < 128 && Character.isLetter(s.charAt(end - 1))) {
			end--;
		}
		if (end > 0 && end < s.length()) {
			type = typeOf(s.substring(end));
			s = s.substring(0, end);
		}
		s = s.replace("紀元前", "-").replace("BC", "-");

		Matcher m;
		if (type == null) {
			result.setExcludedText("暦の記号が正しくない : " + lastToken);
		} else if ((m = DOTTED.matcher(s)).matches()) {
			// A parenthesised year with no explicit symbol is lunar.
			if (m.group(1) != null && type == DateKind.DKkFUMEI) {
				type = DateKind.DKkSAKUBOU;
			}
			JapaneseCalendarConverter.buildDate(result, null, 0, number(m.group(1) != null ? m.group(1) : m.group(2)),
					number(m.group(3)), number(m.group(4)), 0, type);
		} else if ((m = KANJI.matcher(s)).matches()) {
			// In the kanji form, a parenthesised year is lunar only when no era name comes before
			// it. Group 4 is a bare year, and groups 5 and 6 are an era written after the year.
			if (m.group(1) == null && m.group(3) != null && type == DateKind.DKkFUMEI) {
				type = DateKind.DKkSAKUBOU;
			}
			int month = number(m.group(8));
			JapaneseCalendarConverter.buildDate(result, m.group(1) != null ? m.group(1) : m.group(5),
					number(m.group(2) != null ? m.group(2) : m.group(6)), number(m.group(3) != null ? m.group(3) : m.group(4)),
					(m.group(7) != null) ? -month : month, number(m.group(9)), 0, type);
		} else {
			result.setExcludedText("年月日に変換できない : " + lastToken);
		}

		CalendarDate date = result.getBaseDate();
		// The range check runs only if building succeeded, so an earlier error message is kept.
		if (!result.isExcluded() && date != null && date.getOutOfRangeFlags() != 0) {
			result.setExcludedText("年月日の値が異常(" + date.getAbnormalText() + ") : " + lastToken);
		}
		return result;
	}

	// 「<日付」と「日付>」はこれ以前、「>日付」と「日付<」はこれ以降
	private static void qualify(DateModifier date, char mark, boolean suffix) {
		if (mark == '?') {
			date.setAmbiguous();
		} else if ((mark == '<') != suffix) {
			date.setBefore();
		} else {
			date.setAfter();
		}
	}

	// 暦の記号(K, G, Y, YG …)の暦。通日と不明な記号は null
	private static DateKind typeOf(String symbol) {
		for (DateKind type : DateKind.values()) {
			// The Julian-day kind is skipped, so it cannot be named in a file; the first kind
			// whose formatted symbol matches wins.
			if (type != DateKind.DKkTUUJITU && EraNames.formatEra(type).equals(symbol)) {
				return type;
			}
		}
		return null;
	}

	private static int number(String text) {
		// "?" and missing groups become 0, the unknown value that buildDate receives.
		return (text == null || text.equals("?")) ? 0 : Integer.parseInt(text);
	}
}
