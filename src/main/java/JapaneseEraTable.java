/**
 * Finds which calendar period a year or lunar date falls in by scanning eraBoundaries row by row,
 * the row index mapping to a CalendarType by ordinal. The lookups also store in the static
 * widthMode which sub-range of the row matched, so getWidthMode reflects only the latest
 * eraOfDayNumber or eraOfDate call. isInEra instead tests a date against the row of one given
 * calendar.
 */
class JapaneseEraTable {
	private static WidthMode widthMode = WidthMode.WIDE;

	static {
		String[][] eraNames = {{"\u5143\u5609\u66a6", "\u3052\u3093\u304b\u308c\u304d"},
				{"\u5100\u9cf3\u66a6", "\u304e\u307b\u3046\u308c\u304d"},
				{"\u5927\u884d\u66a6", "\u305f\u3044\u3048\u3093\u308c\u304d"},
				{"\u4e94\u7d00\u66a6", "\u3054\u304d\u308c\u304d"},
				{"\u5ba3\u660e\u66a6", "\u305b\u3093\u307f\u3087\u3046\u308c\u304d"},
				{"\u8c9e\u4eab\u66a6", "\u3058\u3087\u3046\u304d\u3087\u3046\u308c\u304d"},
				{"\u5b9d\u66a6\u66a6", "\u307b\u3046\u308c\u304d\u308c\u304d"},
				{"\u5bdb\u653f\u66a6", "\u304b\u3093\u305b\u3044\u308c\u304d"},
				{"\u5929\u4fdd\u66a6", "\u3066\u3093\u307d\u3046\u308c\u304d"},
				{"\u30b0\u30ec\u30b4\u30ea\u30aa\u66a6", "\u3050\u308c\u3054\u308a\u304a\u308c\u304d"},
				{"\u4e0d\u660e\u66a6", "\u3075\u3081\u3044\u308c\u304d"}};
	}

	// per calendar, in CalendarType order: start, end and further sub-range boundaries
	private final static LunarDate[][] eraBoundaries = {
		{new LunarDate( 445,  1,  1), new LunarDate( 697,  8,  1)},
		{new LunarDate( 697,  8,  1), new LunarDate( 764,  1,  1)},
		{new LunarDate( 764,  1,  1), new LunarDate( 862,  1,  1), new LunarDate( 858,  1,  1)},
		{new LunarDate( 858,  1,  1), new LunarDate( 862,  1,  1)},
		{new LunarDate( 862,  1,  1), new LunarDate(1685,  1,  1)},
		{new LunarDate(1685,  1,  1), new LunarDate(1755,  1,  1), new LunarDate(1687,  1,  1),
				new LunarDate(1753,  1,  1), new LunarDate(1754,  1,  1), new LunarDate(1755,  1,  1)},
		{new LunarDate(1755,  1,  1), new LunarDate(1798,  1,  1), new LunarDate(1771,  1,  1),
				new LunarDate(1798,  1,  1)},
		{new LunarDate(1798,  1,  1), new LunarDate(1844,  1,  1)},
		{new LunarDate(1844,  1,  1), new LunarDate(1872, 12,  3)},
		{new LunarDate(1872, 12,  3), new LunarDate(3000,  1,  1)},
	};

	/**
	 * The asserts tie the declaration order of CalendarType to the row order of eraBoundaries,
	 * since the row index is used directly as an ordinal; a negative index or one above the number
	 * of constants gives FumeiReki.
	 */
	private static CalendarType eraFromIndex(int n) {
		CalendarType[] calendarType;
		calendarType = CalendarType.values();
		if (n < 0 || n > calendarType.length) {
			return CalendarType.FumeiReki;
		}
		assert(calendarType[0].equals(CalendarType.GenkaReki));
		assert(calendarType[1].equals(CalendarType.GihouReki));
		assert(calendarType[2].equals(CalendarType.TaienReki));
		assert(calendarType[3].equals(CalendarType.GokiReki));
		assert(calendarType[4].equals(CalendarType.SenmyouReki));
		assert(calendarType[5].equals(CalendarType.ZyoukyouReki));
		assert(calendarType[6].equals(CalendarType.HourekiReki));
		assert(calendarType[7].equals(CalendarType.KanseiReki));
		assert(calendarType[8].equals(CalendarType.TenpouReki));
		assert(calendarType[9].equals(CalendarType.GregorianReki));
		assert(calendarType[10].equals(CalendarType.FumeiReki));
		return calendarType[n];
	}

	/**
	 * Compares the argument with boundary years only: a row matches from its start year to its end
	 * year, including the end year when the end month is not 1, so 1872 belongs to the row ending
	 * 1872-12-03. Two-entry rows give NARROW; longer rows test sub-ranges [0]..[2], then [2]..[3],
	 * [3]..[4] and so on, setting widthMode to the constant at j+1, so 1700 matches 1687-1753 with
	 * the constant at index 2.
	 */
	public static CalendarType eraOfDayNumber(int dayNumber) {
		int i, j, n;

		for (i = 0; i < eraBoundaries.length; i++) {
			if (dayNumber >= eraBoundaries[i][0].getYear()
					&& (dayNumber < eraBoundaries[i][1].getYear()
					|| (dayNumber == eraBoundaries[i][1].getYear()
					&& eraBoundaries[i][1].getMonth() != 1)))
			{
				if (eraBoundaries[i].length <= 2) {
					widthMode = WidthMode.NARROW;
					return eraFromIndex(i);
				}
				// A year inside the row but in no sub-range falls through to later rows: 860 lies
				// in the 764-862 row but outside its only sub-range 764-858, so it matches the
				// 858-862 row and gives GokiReki with NARROW.
				for (j = 0, n = 0; j+1+1 < eraBoundaries[i].length; j++) {
					if (j > 0) {
						n = j + 1;
					}
					if (dayNumber >= eraBoundaries[i][n].getYear() && dayNumber < eraBoundaries[i][j+1+1].getYear()) {
						widthMode = WidthMode.values()[j + 1];
						return eraFromIndex(i);
					}
				}
			}
		}

		// With no matching row, widthMode goes back to WIDE.
		widthMode = WidthMode.WIDE;
		return CalendarType.FumeiReki;
	}

	/**
	 * Same scan as eraOfDayNumber but with full dates, from a row's start date inclusive to its
	 * end date exclusive; null gives FumeiReki and leaves widthMode unchanged.
	 */
	public static CalendarType eraOfDate(LunarDate d) {
		int i, j, n;

		if (d == null) {
			return CalendarType.FumeiReki;
		}

		for (i = 0; i < eraBoundaries.length; i++) {
			if (d.isNotBefore(eraBoundaries[i][0]) && d.isBefore(eraBoundaries[i][1])) {
				if (eraBoundaries[i].length <= 2) {
					widthMode = WidthMode.NARROW;
					return eraFromIndex(i);
				}
				for (j = 0, n = 0; j+1+1 < eraBoundaries[i].length; j++) {
					if (j > 0) {
						n = j + 1;
					}
					if (d.isNotBefore(eraBoundaries[i][n]) && d.isBefore(eraBoundaries[i][j+1+1])) {
						widthMode = WidthMode.values()[j + 1];
						return eraFromIndex(i);
					}
				}
			}
		}
		widthMode = WidthMode.WIDE;
		return CalendarType.FumeiReki;
	}

	public static WidthMode getWidthMode() {
		return widthMode;
	}

	/**
	 * Converts with DateConverter.toLunar, then checks the lunar date.
	 */
	public static boolean isInEra(GregorianDate d, CalendarType type) {
		return isInEra(DateConverter.toLunar(d), type);
	}

	/**
	 * The row is chosen by the ordinal of type, so the row order and the enum order must agree.
	 */
	public static boolean isInEra(LunarDate d, CalendarType type) {
		WidthMode s = WidthMode.WIDE;
		int i = type.ordinal();
		int j = s.ordinal();

		if (!JapaneseCalendarConverter.isNullOrEmpty(d) && JapaneseCalendarConverter.isUsable(d)) {
			assert (j == 0 && s.equals(WidthMode.WIDE)) || (j != 0 && !s.equals(WidthMode.WIDE))
				: " j=" + j + " sType=" + s + " " + WidthMode.WIDE;
			assert (j == 1 && s.equals(WidthMode.NARROW)) || (j != 1 && !s.equals(WidthMode.NARROW))
				: " j=" + j + " sType=" + s + " " + WidthMode.NARROW;

			if (eraBoundaries[i].length <= 2) {
				j = 0;
			}
			if (s != WidthMode.WIDE && s != WidthMode.NARROW) {
				if (j != 0 && eraBoundaries[i].length > 2) {
					if (d.isNotBefore(eraBoundaries[i][j + 1]) && d.isBefore(eraBoundaries[i][j + 2])) {
						return true;
					}
					return false;
				}
				assert(false);
				return false;
			}

			assert !(i < 0 || i >= eraBoundaries.length || j < 0 || j >= eraBoundaries[i].length)
				: "[" + i + "," + j + "] " + type + " " + s + " " + d.format(272445);
			// With j at 0 this tests the row's start date inclusive up to its end date exclusive.
			if (d.isNotBefore(eraBoundaries[i][0]) && d.isBefore(eraBoundaries[i][j + 1])) {
				return true;
			}
			return false;
		}
		// An empty or unusable date counts as inside only GenkaReki; for any other type, with
		// assertions enabled, the date is reported below.
		if (CalendarType.GenkaReki.equals(type)) {
			return true;
		}
		assert !JapaneseCalendarConverter.isNullOrEmpty(d) && JapaneseCalendarConverter.isUsable(d)
			: "isWarekiDate(): \u5f15\u6570\u306e\u5024\u304c\u7570\u5e38 "
				+ JapaneseCalendarConverter.formatDate(d, 272445) + " " + JapaneseCalendarConverter.toDisplayString(d);
		return false;
	}
}
