/**
 * 二十四節気を旧暦の月日で表示するとき、月日の後に付ける時刻(「12時」)を作る。
 */
final class DateSuffixFormatter {

	/**
	 * Returns the text from formatWithFlags unchanged; date must not be null.
	 */
	static String format(GregorianDate date) {
		// 時刻(時)だけを漢字表記で、分は四捨五入する
		return date.formatWithFlags(0x444);
	}
}
