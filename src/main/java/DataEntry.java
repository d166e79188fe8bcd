/**
 * 暦日テーブルの1年分(旧暦の1年)のデータです。
 * 月は暦の順に並び、閏月は同じ数の月の後に置きます。閏月は負の月数で表します。
 */
final class DataEntry {

	/** 旧暦年 */
	private final int year;

	/** 閏月(0:閏月なし) */
	private final int leapMonth;

	/** 各月の朔日のユリウス通日。末尾は翌年の元日 */
	private final int[] firstDays;

	/**
	 * @param year 旧暦年
	 * @param leapMonth 閏月(0:閏月なし)
	 * @param newYearDay 元日のユリウス通日
	 * @param monthSizes 各月の大小("大":30日, "小":29日)
	 */
	DataEntry(int year, int leapMonth, int newYearDay, String monthSizes) {
		this.year = year;
		this.leapMonth = leapMonth;
		// The array has one more slot than there are months, so each month's length is a
		// difference. Example: newYearDay 100 with "大小" gives {100, 130, 159}.
		firstDays = new int[monthSizes.length() + 1];
		firstDays[0] = newYearDay;
		for (int i = 0; i < monthSizes.length(); i++) {
			firstDays[i + 1] = firstDays[i] + (monthSizes.charAt(i) == '大' ? 30 : 29);
		}
	}

	int getYear() {
		return year;
	}

	/** 暦名(この表は1年1行で、暦名もラベルも持たない) */
	String getName() {
		return null;
	}

	String getLabel() {
		return null;
	}

	/**
	 * 月の並びの位置を返す
	 * @param month 月(閏月は負)
	 * @return 位置。その年にない月は -1
	 */
	int indexOf(int month) {
		// A leap month sits just after the month with the same number. With leapMonth 4: month 3
		// is at 2, -4 is at 4, and month 5 is at 5.
		if (month < 0) {
			return (-month == leapMonth) ? leapMonth : -1;
		}
		if (month == 0 || month > 12) {
			return -1;
		}
		return (leapMonth > 0 && month > leapMonth) ? month : month - 1;
	}

	/**
	 * @param month 月(閏月は負)
	 * @return 大の月(30日)は 1、小の月(29日)は 0、その年にない月は -1
	 */
	int getFlagValue(int month) {
		int i = indexOf(month);
		if (i < 0) {
			return -1;
		}
		// The result is 30 − 29 = 1 for a long month and 0 for a short one.
		return firstDays[i + 1] - firstDays[i] - 29;
	}

	boolean isThirtyDayMonthYear(int month) {
		return getFlagValue(month) == 1;
	}

	boolean isTwentyNineDayMonthYear(int month) {
		return getFlagValue(month) == 0;
	}

	/** 閏月の月数(0:閏月なし) */
	int getLeapMonth() {
		return leapMonth;
	}

	/** 月の数(12 または 13) */
	int getCount() {
		return firstDays.length - 1;
	}

	/** 年の日数 */
	int getDayCount() {
		return firstDays[firstDays.length - 1] - firstDays[0];
	}

	/** 最後の月(閏12月の年は -12) */
	int getMaxValue() {
		return (leapMonth == 12) ? -12 : 12;
	}

	/** 元日のユリウス通日 */
	int getOffset() {
		return firstDays[0];
	}

	/** 各月の朔日のユリウス通日(末尾は翌年の元日) */
	int[] getIndices() {
		return firstDays;
	}
}
