/**
 * 干支を扱う。
 */
class SexagenaryCycle
{
	/**
	 * 天干 (十干)
	 */
	private static final String[][] heavenlyStems = new String[][] {
		{"甲",  "きのえ",    "こう",	"かつ"}
		, {"乙",  "きのと",    "おつ",	"いつ"}
		, {"丙",  "ひのえ",    "へい",	""}
		, {"丁",  "ひのと",    "てい",	""}
		, {"戊",  "つちのえ",  "ぼ",	"ぼう"}
		, {"己",  "つちのと",  "き",	""}
		, {"庚",  "かのえ",    "こう",	""}
		, {"辛",  "かのと",    "しん",	""}
		, {"壬",  "みずのえ",  "じん",	""}
		, {"癸",  "みずのと",  "き",	""}
	};
	
	/**
	 * 地支 (十二支)
	 */
	private static final String[][] earthlyBranches = new String[][] {
		{"子", "ね",  "し",		"鼠"}
		, {"丑",  "うし",	  "ちゅう",	"牛"}
		, {"寅",  "とら",	  "いん",	"虎"}
		, {"卯",  "う",		  "ぼう",	"兎"}
		, {"辰",  "たつ",	  "しん",	"龍"}
		, {"巳",  "み",		  "し",		"蛇"}
		, {"午",  "うま",	  "ご",		"馬"}
		, {"未",  "ひつじ",	  "び",		"羊"}
		, {"申",  "さる",	  "しん",	"猿"}
		, {"酉",  "とり",	  "ゆう",	"鶏"}
		, {"戌",  "いぬ",	  "じゅつ",	"犬"}
		, {"亥",  "い",		  "がい",	"猪"}
	};
	
	/**
	 * 十二支の動物名を返す
	 */
	public static String branchReading(final int index)
	{
		// Column 3 of the branch table holds the animal name.
		return getBranchName(index, ReadingMode.YOMI3);
	}
	
	private static String getBranchName(final int index, final ReadingMode style)
	{
		// An out-of-range index gives an empty string instead of an exception; getStemName does
		// the same for stems.
		if (index < 0 || index > 11) {
			return "";
		}
		
		String name;
		switch (style) {
			case KANJI:
				name = earthlyBranches[index][0];
				break;
			case YOMI1:
				name = earthlyBranches[index][1];
				break;
			case YOMI2:
				name = earthlyBranches[index][2];
				break;
			case YOMI3:
				name = earthlyBranches[index][3];
				break;
			default :
				name = "";
				break;
		}
		
		return name;
	}
	
	/**
	 * 地支(十二支）のインデックスを取得する
	 * @param cycle 60周期の干支インデックス
	 */
	public static int getBranchIndex(final int cycle) { return cycle % 12; }
	
	/**
	 * 60周期のインデックスから干支名を返す
	 * 漢字表示
	 * @param simpleYear 60周期のインデックス
	 */
	public static String getKanjiName(final int simpleYear) { return getCycleName(simpleYear, ReadingMode.KANJI); }
	
	/**
	 * 60周期のインデックスから、指定の表記で干支名を返す
	 */
	private static String getCycleName(final int cycleIndex, final ReadingMode style)
	{
		// 範囲外の場合は空文字を返す
		if (cycleIndex < 0 || cycleIndex > 59) {
			// Any index outside 0 to 59, including the -1 and -2 that callers pass for invalid
			// input, gives an empty string.
			return (cycleIndex==-2) ? "" : "";
		}
		
		// Both parts come from the same index: for example, 59 gives stem 9 and branch 11, which
		// is "癸亥".
		int stemIndex   = cycleIndex % 10;  // 天干のインデックス
		int branchIndex = cycleIndex % 12;  // 地支のインデックス
		
		String stem = getStemName(stemIndex, style);
		String branch = getBranchName(branchIndex, style);
		
		// Either part being empty empties the whole name; for example, index 2 with YOMI3 is empty
		// because that stem's fourth column is empty.
		if (StringUtils.isNullOrEmpty(stem)) {
			return "";
		}
		if (StringUtils.isNullOrEmpty(branch)) {
			return "";
		}
		return stem + branch;
	}
	
	private static String getStemName(final int index, final ReadingMode style)
	{
		if (index < 0 || index >= 10) {
			return "";
		}
		
		String name;
		switch (style) {
			case KANJI:
				name = heavenlyStems[index][0];
				break;
			case YOMI1:
				name = heavenlyStems[index][1];
				break;
			case YOMI2:
				name = heavenlyStems[index][2];
				break;
			case YOMI3:
				name = heavenlyStems[index][3];
				break;
			default:
				name = "";
				break;
		}
		
		return name;
	}
	
	/**
	 * 干支名をパースしてcycle用整数値を返す
	 * @param stringValue "癸亥" 等の干支名を指定
	 * @return 0-59 のインデックス. パースできない場合は -1
	 */
	public static int parse(final String stringValue)
	{
		if (StringUtils.isNullOrEmpty(stringValue)) {
			return -1;
		}
		// Exactly two characters are required, each matched against the first character of the
		// KANJI column.
		if (stringValue.length() != 2) {
			return -1;
		}
		
		int stemIndex = 0;
		{
			char stem = stringValue.charAt(0);
			while (stemIndex < heavenlyStems.length) {
				if (heavenlyStems[stemIndex][0].charAt(0) == stem) {
					break;
				}
				++stemIndex;
			}
			
			if (stemIndex >= heavenlyStems.length) {
				return -1;
			}
		}
		
		int branchIndex = 0;
		{
			char branch = stringValue.charAt(1);
			while (branchIndex < earthlyBranches.length) {
				if (earthlyBranches[branchIndex][0].charAt(0) == branch) {
					break;
				}
				++branchIndex;
			}
			if (branchIndex >= earthlyBranches.length) {
				return -1;
			}
		}
		
		// 天干と地支の陰陽が異なる組合せはない
		if ((branchIndex + stemIndex) % 2 != 0) {
			return -1;
		}
		
		// 天干と地支のインデックスから0-59のcycle値(cycleIndex)を求める。
		int cycleIndex = 0;
		{
			// For 癸亥: (11+12-9)/2 = 7, 7 % 6 = 1, (6-1)*10+9 = 59; for 甲子 the formula gives 60,
			// which the step below wraps to 0.
			cycleIndex = (6 - (branchIndex+12-stemIndex)/2 % 6) * 10 + stemIndex;
			{
				if (cycleIndex >= 60)
					cycleIndex -= 60;
			}
		}
		
		assert cycleIndex >= 0 && cycleIndex < 60;
		// The parsed index must format back to the same input.
		assert stringValue.equals(getCycleName(cycleIndex, ReadingMode.KANJI));
		
		return cycleIndex;
	}
	
	
	/**
	 * 年の cycle index を取得する
	 * @param simpleYear 年 (0 の場合は -1 を返す)
	 */
	public static int toCycleIndex(final int simpleYear)
	{
		int calcYear = simpleYear;
		// Year zero has no cycle, and the -1 it returns later formats as an empty string.
		if (simpleYear == 0) {
			return -1;
		}
		else if (simpleYear < 0) {
			// 干支の年月日計算上、「紀元前1年」は存在しないため補正する。
			calcYear++;
		}
		
		// Year 4 maps to 0 and year 1 to 57; Java's remainder keeps the dividend's sign, hence the
		// +60 step, so year -1 becomes 0 and then 56.
		calcYear = (calcYear - 4) % 60;
		if (calcYear < 0) {
			calcYear += 60;
		}
		
		return calcYear;
	}
	
	/**
	 * dayCount を、干支の cycle index に変換する
	 * @param dayCount
	 */
	private static int dayToCycleIndex(final long dayCount)
	{
		// Day count 11 maps to index 0, and negative remainders are moved into the range 0 to 59.
		long j = (dayCount - 11) % 60;
		if (j < 0) j += 60;
		assert j >= 0 && j < 60;
		return (int)j;
	}
	
	/**
	 * 年の干支名を取得する
	 * @param simpleYear
	 */
	public static String getYearName(final int simpleYear) { return getYearNameWithStyle(simpleYear, ReadingMode.KANJI); }
	public static String getYearNameWithStyle(final int simpleYear, final ReadingMode style)
	{
		int cycleIndex = toCycleIndex(simpleYear);
		return getCycleName(cycleIndex, style);
	}
	
	
	/**
	 * simpleYear, month の月の干支名を取得する
	 */
	public static String getMonthName(final int simpleYear, final int month) { return getMonthNameWithStyle(simpleYear, month, ReadingMode.KANJI); }
	public static String getMonthNameWithStyle(final int simpleYear, final int month, final ReadingMode style)
	{
		int calcYear = simpleYear;
		int calcMonth = 0;
		
		// Invalid input formats as an empty string through -2 when month <= 0 and through -1
		// otherwise.
		if (simpleYear == 0 || month <= 0 || month > 12) {
			return getCycleName(month <= 0 ? -2 : -1, style);
		}
		
		if (calcYear < 0) {
			// 干支の年月日計算上、「紀元前1年」は存在しないため補正する。
			calcYear++;
		}
		
		// Twelve months a year means five years span all 60 pairs, so only the year mod 5 matters;
		// for year 1 and month 1: (2*12+0+2) % 60 = 26, giving "庚寅".
		int yearPart = (calcYear + 1) % 5;
		if (yearPart < 0) {
			yearPart += 5;
		}
		calcMonth = (yearPart * 12 + (month - 1) + 1 + 1) % 60;
		if (calcMonth < 0) {
			calcMonth += 60;
		}
		
		assert calcMonth >= 0 && calcMonth < 60;
		
		return getCycleName(calcMonth, style);
	}
	
	/**
	 * dayCount を干支名に変換する
	 * @param dayCount
	 */
	public static String getDayName(final long dayCount) { return getDayNameWithStyle(dayCount, ReadingMode.KANJI); }
	public static String getDayNameWithStyle(final long dayCount, final ReadingMode style)
	{
		return getCycleName( dayToCycleIndex(dayCount), style );
	}
	
	
	/**
	 * 日付の干支名を取得する
	 * @param date 日付
	 * @return 日付に対応する干支名称
	 */
	public static String getDateName(CalendarDate date)
	{
		if (date == null) return "";
		
		
		// 特殊日付は定まらないので返さない
		if (date.getType() == DateKind.DKkSAKUBOU && !CalendarRules.getInstance().isInRange(date))
			return "";
		
		return getCycleName(date==null ? -1
				: date.getType() == DateKind.DKkSAKUBOU && !CalendarRules.getInstance().isInRange(date) ? -1
				: dayToCycleIndex(date.getJulianDay()), ReadingMode.KANJI);
	}
	
}
