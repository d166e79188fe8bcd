/**
 * ユリウス通日(通日)の日付。年月日にはその日のグレゴリオ暦の日付を持つ。
 * <p>
 * 各暦の日付とユリウス通日との変換もここで行う。ユリウス通日は正午起点の日番号
 * (2000年1月1日 = 2451545)で、紀元前1年は -1 (0年はない)。
 * 変換できない場合、通日は 0、日付は null を返す。
 */
final class DateConverter extends CalendarDate {

	/** ユリウス暦からグレゴリオ暦に切換えた日(1582年10月15日)のユリウス通日 */
	private static final long GREGORIAN_REFORM = 2299161L;

	/**
	 * This value is the source of truth for the date; setJulianDay recomputes the inherited year,
	 * month and day from it. A value of 0 marks an invalid date, since isValid needs a positive
	 * value.
	 */
	private long julianDay;

	public DateConverter() {
		clear();
	}

	@Override
	public CalendarDate copy() {
		DateConverter date = new DateConverter();
		date.assignFrom(this);
		return date;
	}

	public long getJulianDayValue() {
		return julianDay;
	}

	/**
	 * The current hour is kept, so a caller that wants another hour must set it before this call.
	 */
	public void setJulianDay(long jd) {
		julianDay = jd;
		int[] ymd = toSolar(jd, true);
		setDateTime(ymd[0], ymd[1], ymd[2], getHour());
	}

	@Override
	public void assignFrom(CalendarDate date) {
		if (date == null) {
			clear();
			julianDay = 0;
			return;
		}
		// The hour must be copied first: setJulianDay passes getHour() back into setDateTime, so
		// swapping these two lines would lose the source hour.
		setHour(date.getHour());
		setJulianDay(julianDayOf(date));
	}

	@Override
	public DateKind getOriginalType() {
		return DateKind.DKkTUUJITU;
	}

	@Override
	public DateKind getType() {
		return DateKind.DKkTUUJITU;
	}

	@Override
	public long toJulianDay(boolean allowStrict) {
		return julianDay;
	}

	@Override
	public double getDayFraction() {
		return dayFractionOf(this);
	}

	@Override
	public boolean isValid() {
		return julianDay > 0;
	}

	@Override
	public int getAbnormalFlags() {
		return isValid() ? 0 : 4;
	}

	// 月日の計算は、その日のグレゴリオ暦による
	private GregorianDate toGregorianDate() {
		return new GregorianDate(getYear(), getMonth(), getDay());
	}

	@Override
	public int getDaysInYear() {
		return toGregorianDate().getDaysInYear();
	}

	@Override
	public int getDaysInMonth() {
		return toGregorianDate().getDaysInMonth();
	}

	@Override
	public int getLastDay() {
		return toGregorianDate().getLastDay();
	}

	@Override
	public int getLastMonth() {
		return 12;
	}

	@Override
	public int getOutOfRangeFlags() {
		return toGregorianDate().getOutOfRangeFlags();
	}

	// ------------------------------------------------------------------
	// 各暦の日付 → ユリウス通日
	// ------------------------------------------------------------------

	/**
	 * 日付のユリウス通日を求める
	 * @param date 日付
	 * @return ユリウス通日。求まらない場合は 0
	 */
	static long julianDayOf(CalendarDate date) {
		int y = date.getYear();
		int m = date.getMonth();
		int d = date.getDay();
		// 型で判定する。複合暦と和暦の getType() はここを呼ぶので使わない
		switch (date.getOriginalType()) {
		case DKkTUUJITU:
			return ((DateConverter) date).julianDay;
		case DKkGREGORIO:
		case DKkNENGOU:
			return fromSolar(y, m, d, true);
		case DKkYURIUS:
			return fromSolar(y, m, d, false);
		case DKkYURIUS_GREGORIO:
			return fromMixed((MixedCalendarDate) date);
		case DKkWAREKI:
			if (!EraCalendar.isInKyuurekiOfWareki(date)) {
				return fromSolar(y, m, d, true);
			}
			// 明治改暦前は旧暦
		case DKkSAKUBOU:
		case DKkKYUREKI:
			DataEntry entry = CalendarRules.getDataEntry().getDataForYear(y);
			if (entry == null || entry.indexOf(m) < 0) {
				return 0;
			}
			// DataEntry.indexOf gives the month's position in the year's month list. With leap
			// month 4, month 4 is index 3, leap month -4 is index 4 and month 5 is index 5. Adding
			// d - 1 makes day 1 fall on the month's first day.
			return entry.getIndices()[entry.indexOf(m)] + d - 1;
		default:
			return 0;
		}
	}

	/** 時刻部分(日の端数) */
	static double dayFractionOf(CalendarDate date) {
		return date.getHour() / 24.0;
	}

	// グレゴリオ暦またはユリウス暦の年月日からユリウス通日を求める
	private static long fromSolar(int y, int m, int d, boolean gregorian) {
		// Year 0 does not exist in this numbering, and a month outside 1 to 12 has no answer; both
		// cases return the failure value 0.
		if (y == 0 || m < 1 || m > 12) {
			return 0;
		}
		long a = (14 - m) / 12;
		// a is 1 for January and February, so the year is counted from March and the leap day
		// falls at its end. A negative (BC) year is raised by one to close the gap left by the
		// missing year 0, and adding 4800 moves the count onto a far earlier epoch.
		long yy = (y < 0 ? y + 1 : y) + 4800 - a;
		long mm = m + 12 * a - 3;
		long jd = d + (153 * mm + 2) / 5 + 365 * yy + Math.floorDiv(yy, 4) - 32083;
		if (gregorian) {
			// Worked example for 2000-01-01: a = 1, yy = 6799 and mm = 10. The Julian-calendar sum
			// is 1 + 306 + 2481635 + 1699 - 32083 = 2451558, and the Gregorian correction 38 - 67
			// + 16 = -13 gives 2451545.
			jd += 38 - Math.floorDiv(yy, 100) + Math.floorDiv(yy, 400);
		}
		return jd;
	}

	// 複合暦: 1582年10月4日まではユリウス暦、10月15日からはグレゴリオ暦。
	// 紀元前45年から紀元4年は当時の閏年と月の日数によるので、紀元前46年の元日から数える
	private static long fromMixed(MixedCalendarDate date) {
		int y = date.getYear();
		if (y > EraCalendar.getLastJulianYear() || (y == EraCalendar.getLastJulianYear()
				&& (date.getMonth() > EraCalendar.getLastJulianMonth() || date.getMonth() == EraCalendar.getLastJulianMonth()
				&& date.getDay() >= EraCalendar.getFirstGregorianDay()))) {
			return fromSolar(y, date.getMonth(), date.getDay(), true);
		}
		if (y <= -46 || y >= 5) {
			return fromSolar(y, date.getMonth(), date.getDay(), false);
		}
		// Counts forward from the Julian day of -46-01-01, adding each year's length under the
		// mixed calendar. It then adds getDaysInYear, which must therefore give the days elapsed
		// since 1 January (0 on New Year's Day).
		long jd = fromSolar(-46, 1, 1, false);
		for (int year = -46; year < y; year++) {
			jd += mixedYearLength(year);
		}
		return jd + date.getDaysInYear();
	}

	private static int mixedYearLength(int year) {
		// Year 0 counts as zero days, so the count steps from -1 straight to 1.
		if (year == 0) {
			return 0;
		}
		return new MixedCalendarDate(year, 1, 1).isLeapYear() ? 366 : 365;
	}

	// ------------------------------------------------------------------
	// ユリウス通日 → 各暦の日付
	// ------------------------------------------------------------------

	// ユリウス通日からグレゴリオ暦またはユリウス暦の {年, 月, 日} を求める
	private static int[] toSolar(long jd, boolean gregorian) {
		long b = 0;
		long c = jd + 32082;
		if (gregorian) {
			long a = jd + 32044;
			b = Math.floorDiv(4 * a + 3, 146097);
			c = a - Math.floorDiv(146097 * b, 4);
		}
		long d = Math.floorDiv(4 * c + 3, 1461);
		long e = c - Math.floorDiv(1461 * d, 4);
		long m = (5 * e + 2) / 153;
		// m counts months from March (0 = March, 10 = January), so m / 10 is 1 for January and
		// February and moves them into the next year. For 2451545 the steps give b = 67, c =
		// 36465, d = 99, e = 306 and m = 10, which is 2000-01-01.
		int year = (int) (100 * b + d - 4800 + m / 10);
		// A computed year of 0 or below is lowered by one, so astronomical year 0 becomes -1,
		// because this numbering has no year 0.
		return new int[] {(year <= 0) ? year - 1 : year, (int) (m + 3 - 12 * (m / 10)), (int) (e - (153 * m + 2) / 5 + 1)};
	}

	static GregorianDate toGregorian(long jd) {
		int[] ymd = toSolar(jd, true);
		return new GregorianDate(ymd[0], ymd[1], ymd[2]);
	}

	/**
	 * 端数付きのユリウス通日(日の端数は0時から)の日時
	 */
	static GregorianDate toGregorian(double jd) {
		// Math.floor, unlike a cast, keeps the fraction of a negative value non-negative: -0.25
		// becomes day -1 at 18 h.
		GregorianDate date = toGregorian((long) Math.floor(jd));
		date.setHour((jd - Math.floor(jd)) * 24.0);
		return date;
	}

	static JulianDate toJulian(long jd) {
		int[] ymd = toSolar(jd, false);
		return new JulianDate(ymd[0], ymd[1], ymd[2]);
	}

	static MixedCalendarDate toJulianGregorian(long jd) {
		// The reform day chooses the calendar for a first guess; only years -46 to 4 are recounted
		// below.
		int[] ymd = toSolar(jd, jd >= GREGORIAN_REFORM);
		if (ymd[0] <= -46 || ymd[0] >= 5) {
			return new MixedCalendarDate(ymd[0], ymd[1], ymd[2]);
		}
		long rest = jd - fromSolar(-46, 1, 1, false);
		int year = -46;
		// rest is the 0-based offset from -46-01-01. Whole years are removed first, then whole
		// months, and what remains is the 0-based day of the month.
		for (; rest >= mixedYearLength(year); year++) {
			rest -= mixedYearLength(year);
		}
		MixedCalendarDate date = new MixedCalendarDate(year, 1, 1);
		for (; rest >= date.getDaysInMonth(); date.shiftMonth(1)) {
			rest -= date.getDaysInMonth();
		}
		date.setDay((int) rest + 1);
		return date;
	}

	/**
	 * ユリウス通日の旧暦の日付を求める
	 * @return 旧暦の日付。暦日テーブルの範囲外なら null
	 */
	static LunarDate toLunar(long jd) {
		if (!CalendarRules.isInRange(jd)) {
			return null;
		}
		CalendarTable table = CalendarRules.getDataEntry();
		// The lunar year is taken to be the Gregorian year of this day or the year before. If the
		// day comes before that year's New Year, or the year has no entry, the previous year's
		// entry is used.
		int year = toSolar(jd, true)[0];
		DataEntry entry = table.getDataForYear(year);
		if (entry == null || jd < entry.getOffset()) {
			// 旧暦の元日前は前の年
			entry = table.getDataForYear(year - 1);
		}
		int[] firstDays = entry.getIndices();
		// The last element is the next year's New Year, so the search starts at the final month's
		// first day and steps back to the first month start that is not after jd. The same index
		// then picks the month number.
		int i = firstDays.length - 2;
		while (jd < firstDays[i]) {
			i--;
		}
		return new LunarDate(entry.getYear(), table.getMonthNumbers(entry.getYear())[i], (int) (jd - firstDays[i]) + 1);
	}

	// ------------------------------------------------------------------
	// 日付 → 別の暦の日付(時刻は写す)
	// ------------------------------------------------------------------

	private static <T extends CalendarDate> T withHour(T date, CalendarDate source) {
		// A null date, such as toLunar's result outside the table, is passed through unchanged.
		if (date != null) {
			date.setHour(source.getHour());
		}
		return date;
	}

	static GregorianDate toGregorian(CalendarDate date) {
		long jd = julianDayOf(date);
		// 0 is the failure value of julianDayOf, so it maps to null instead of to a date.
		return (jd == 0) ? null : withHour(toGregorian(jd), date);
	}

	static JulianDate toJulian(CalendarDate date) {
		long jd = julianDayOf(date);
		return (jd == 0) ? null : withHour(toJulian(jd), date);
	}

	static MixedCalendarDate toJulianGregorian(CalendarDate date) {
		long jd = julianDayOf(date);
		return (jd == 0) ? null : withHour(toJulianGregorian(jd), date);
	}

	static LunarDate toLunar(CalendarDate date) {
		// There is no 0 check here; a failed lookup reaches the range test in toLunar instead.
		return withHour(toLunar(julianDayOf(date)), date);
	}

	/** 元号付きの旧暦の日付 */
	static OldCalendarDate toKyureki(CalendarDate date) {
		LunarDate lunar = toLunar(date);
		return (lunar == null) ? null : new OldCalendarDate(lunar);
	}

	/** 元号付きのグレゴリオ暦の日付 */
	static JapaneseEraDate toNengou(CalendarDate date) {
		GregorianDate gregorian = toGregorian(date);
		return (gregorian == null) ? null : new JapaneseEraDate(gregorian);
	}

	/** 和暦の日付(明治改暦前は旧暦、以後はグレゴリオ暦) */
	static WarekiDate toWareki(CalendarDate date) {
		long jd = julianDayOf(date);
		// The base is computed before the failure test, so a Julian day of 0 still passes through
		// toLunar or toGregorian before null is returned. Days before the Meiji first day use the
		// lunar table.
		CalendarDate base = (jd < julianDayOf(EraCalendar.meijiFirstDay)) ? toLunar(jd) : toGregorian(jd);
		if (jd == 0 || base == null) {
			return null;
		}
		return new WarekiDate(base.getYear(), base.getMonth(), base.getDay(), date.getHour());
	}
}
