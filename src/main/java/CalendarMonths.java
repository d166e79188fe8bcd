/**
 * Looks up a month's length and the day count before its first day from two fixed tables.
 * commonYear true reads row 0 and false reads row 1; the one-argument forms pass true. Months
 * outside 1..12 give -1.
 */
final class CalendarMonths {
	private static final int[][] monthDays = {
		{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
		{31, 29, 31, 30, 31, 30, 31, 30, 31, 30, 31, 30}
	};
	
	private static final int[][] cumulativeDays = {
		{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334},
		{0, 31, 60, 91, 121, 152, 182, 213, 243, 274, 304, 335}
	};
	
	public static int daysInMonth(int month) {
		return daysInMonth(month, true);
	}
	
	public static int daysInMonth(int month, boolean commonYear) {
		if (month <= 0 || month > 12)
			return -1;
		--month;
		int result;
		if (commonYear)
			result = monthDays[0][month];
		else
			result = monthDays[1][month];
		return result;
	}
	
	public static int dayOfYearStart(int month) {
		return dayOfYearStart(month, true);
	}
	
	public static int dayOfYearStart(int month, boolean commonYear) {
		if (month <= 0 || month > 12)
			return -1;
		// Month 3 becomes column 2, so dayOfYearStart(3) returns 59 from row 0.
		--month;
		int result;
		if (commonYear)
			result = cumulativeDays[0][month];
		else
			result = cumulativeDays[1][month];
		return result;
	}
}
