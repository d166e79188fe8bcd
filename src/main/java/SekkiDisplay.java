/**
 * 二十四節気表示
 */
class SekkiDisplay {

	/**
	 * When both format flags are false, update chooses the style from
	 * CalendarRegistry.isRangeCalendarMode().
	 */
	private static boolean verboseFormat = false;
	private static boolean compactFormat = false;
	private static String displayText = "";
	private static String readingText = "";
	/**
	 * The SolarTermCalculator is rebuilt only when a different non-null AstroCalculator is passed;
	 * a null argument reuses the last one.
	 */
	private static SolarTermCalculator calculator = null;
	private static AstroCalculator calculatorSource = null;
	private static GregorianDate[] sekkiDates;
	private static boolean hasTargetSekki = false;

	/**
	 * 表示形式の指定を解除する
	 */
	static void reset() {
		verboseFormat = false;
		compactFormat = false;
	}

	/**
	 * @param verboseForm <code>boolean</code> - <code>true</code> を詳細表示
	 */
	static void setFormat(final boolean verboseForm) {
		if (verboseForm) {
			verboseFormat = true;
			compactFormat = false;
		} else {
			verboseFormat = false;
			compactFormat = true;
		}
	}

	static String getDisplayText() {
		return displayText;
	}

	static String getReadingText() {
		return readingText;
	}

	static boolean isTargetSekki() {
		return hasTargetSekki;
	}

	static void update(final AstroCalculator calculator0, final OldCalendarDate date, final boolean useConvertedRange) {

		if (calculator0 != null && calculatorSource != calculator0) {
			calculator = new SolarTermCalculator(calculator0);
			calculatorSource = calculator0;
		}

		assert calculator != null;
		// The outputs are cleared first, so every early return leaves empty text and a false
		// target flag.
		displayText = "";
		readingText = "";
		hasTargetSekki = false;
		int yearOffset = 0;

		if (!JapaneseCalendarConverter.isUsable(date))
			return;
		CalendarRules.getInstance();
		if (!CalendarRules.isInRange(date))
			return;

		// When the lunar month range is used, an absolute month of 11 or 12 shifts the term year
		// by +1, and a month of 1 or 2 shifts it by -1.
		if (!useConvertedRange) {
			if (Math.abs(date.getMonth()) >= 11)
				yearOffset = 1;
			else if (Math.abs(date.getMonth()) <= 2)
				yearOffset = -1;
		}
		final GregorianDate gregorianDate = DateConverter.toGregorian(date);
		assert JapaneseCalendarConverter.isUsable(gregorianDate);
		sekkiDates = calculator.getTerms(gregorianDate.getYear(), yearOffset);
		if (sekkiDates == null) {
			assert sekkiDates != null : "NizyusisekkiHyouji#setNizyusisekki(): 二十四節気が求まらない :" + gregorianDate.toString();
			return;
		}

		final CalendarDate[] range;

		// The date range comes from the lunar date's own month, or from the Gregorian month when
		// the converted range is requested.
		if (!useConvertedRange) {
			range = date.getMonthRange();
		} else {
			range = gregorianDate.getMonthRange();
		}

		final int[] sekkiIndices;
		sekkiIndices = JapaneseCalendarConverter.findMatchedRanges(sekkiDates, range[0], range[1], 0, 1, 2);

		if (sekkiIndices == null) {
			assert sekkiIndices != null && sekkiIndices.length > 0 && sekkiIndices.length >= 2;
		} else {
			assert sekkiIndices.length >= 2;

			// When more than two terms match and the date is after the first one, the first two
			// indices shift left; for example, [a,b,c] becomes [b,c,c], and only b and c are
			// shown.
			if (sekkiIndices.length > 2) {
				if (gregorianDate.isAfter(sekkiDates[sekkiIndices[0]])) {
					for (int i = 0; i < 2; i++) {
						sekkiIndices[i] = sekkiIndices[i+1];
					}
				}
			}
			// The verbose style applies when it was requested, or when no style was set and range
			// mode is off.
			if (verboseFormat || (!compactFormat && !CalendarRegistry.isRangeCalendarMode())) {

				displayText = "節気;";

				for (int j = 0; (j < sekkiIndices.length && j < 2); j++) { // 表示は2つまで
					assert sekkiIndices[j] >= 0 && sekkiIndices[j] < sekkiDates.length;
					// The index modulo 24 selects the term name; terms 3 and 4 get "*" when their
					// date falls in the GihouReki era.
					final int nSekki = sekkiIndices[j] % 24;
					// The verbose style shows the lunar date plus its suffix; the compact branch
					// below uses the Gregorian format and puts a space after the name.
					final String dateText = DateConverter.toLunar(sekkiDates[sekkiIndices[j]]).format(263220);
					final String suffixText = DateSuffixFormatter.format(sekkiDates[sekkiIndices[j]]);
					final String dateLabel = dateText + suffixText;
					String termName = SolarTermTable.getKanji(nSekki);
					if ((nSekki == 3) || (nSekki == 4)) {
						if (JapaneseEraTable.isInEra(sekkiDates[sekkiIndices[j]], CalendarType.GihouReki)) {
							termName = termName + "*";
						}
					}
					displayText = displayText + termName + "" + dateLabel;
					readingText = readingText + SolarTermTable.getKana(nSekki) + "";

					// The flag becomes true if either shown term falls on the same date as the
					// requested day.
					if (sekkiDates[sekkiIndices[j]].isSameDate(gregorianDate)) {
						hasTargetSekki = true;
					}

					// A full-width space separates the entries only between them, never after the
					// last.
					if (j < Math.min(sekkiIndices.length, 2) - 1) {
						displayText = displayText + "　";
						readingText = readingText + "　";
					}
				} // for

			} else { // 簡潔表示

				displayText = "節気:";

				for (int j = 0; (j < sekkiIndices.length && j < 2); j++) { // 表示は2つまで
					assert sekkiIndices[j] >= 0 && sekkiIndices[j] < sekkiDates.length;

					final int nSekki = sekkiIndices[j] % 24;
					final String dateText = sekkiDates[sekkiIndices[j]].format(263284);
					String termName = SolarTermTable.getKanji(nSekki);
					if ((nSekki == 3) || (nSekki == 4)) {
						if (JapaneseEraTable.isInEra(sekkiDates[sekkiIndices[j]], CalendarType.GihouReki)) {
							termName = termName + "*";
						}
					}
					displayText = displayText + termName + " " + dateText;
					readingText = readingText + SolarTermTable.getKana(nSekki) + "";

					if (sekkiDates[sekkiIndices[j]].isSameDate(gregorianDate)) {
						hasTargetSekki = true;
					}

					if (j < Math.min(sekkiIndices.length, 2) - 1) {
						displayText = displayText + "　";
						readingText = readingText + "　";
					}
				} // for
			}
		}
	}
}
