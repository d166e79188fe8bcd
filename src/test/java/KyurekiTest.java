/*
 * Checks conversions between Gregorian dates, the lunar calendar and era-named years. The cases
 * are Keicho and the Meiji reform, lunar New Year with its rokuyo, leap months, the Showa-Heisei
 * and Heisei-Reiwa boundaries, the two courts and early reigns, and years the data table refuses.
 * ymd writes a date as year.month.day. era writes the era name plus year, which is filled in only
 * after withEra has run.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KyurekiTest {

	private static String ymd(CalendarDate date) {
		return date.getYear() + "." + date.getMonth() + "." + date.getDay();
	}

	/** 新暦の日付を元号付きの旧暦に変換する */
	private static JapaneseDate kyureki(int y, int m, int d) {
		// The converter returns a general date, so the result is cast and passed through withEra
		// before its era text and number are read.
		return withEra((JapaneseDate) JapaneseCalendarConverter.convertTo(new GregorianDate(y, m, d),
				DateKind.DKkKYUREKI));
	}

	private static String era(JapaneseDate date) {
		return date.getText() + date.getNumber();
	}

	@Test
	void keichoFromAndToGregorian() {
		JapaneseDate sekigahara = kyureki(1600, 10, 21);
		assertEquals("1600.9.15", ymd(sekigahara));
		assertEquals("慶長5", era(sekigahara));

		// The era name, era year 5, lunar month 9 and day 15 are given, and the round trip must
		// land back on 1600.10.21.
		DateModifier typed = JapaneseCalendarConverter.buildDate(null, "慶長", 5, 0, 9, 15, 0, DateKind.DKkKYUREKI);
		assertFalse(typed.isExcluded());
		assertEquals("1600.10.21", ymd(JapaneseCalendarConverter.convertTo(typed.getBaseDate(), DateKind.DKkGREGORIO)));
	}

	@Test
	void meijiCalendarReform() {
		// The last lunar day before the reform is still a Meiji 5 lunar date. Asking for DKkWAREKI
		// on the next day gives the solar date itself.
		JapaneseDate lastLunar = kyureki(1872, 12, 31);
		assertEquals("1872.12.2", ymd(lastLunar));
		assertEquals("明治5", era(lastLunar));
		JapaneseDate firstSolar = withEra((JapaneseDate) JapaneseCalendarConverter.convertTo(
				new GregorianDate(1873, 1, 1), DateKind.DKkWAREKI));
		assertEquals("1873.1.1", ymd(firstSolar));
		assertEquals("明治6", era(firstSolar));
	}

	@Test
	void newYearAndRokuyo() {
		LunarDate newYear = DateConverter.toLunar(new GregorianDate(2024, 2, 10));
		assertEquals("2024.1.1", ymd(newYear));
		assertEquals("先勝", RokuyoCalendar.getRokuyoName(newYear));
		assertEquals("赤口", RokuyoCalendar.getRokuyo(new GregorianDate(2026, 12, 10).getJulianDay()));
	}

	@Test
	void leapMonth() {
		LunarDate leap = DateConverter.toLunar(new GregorianDate(2023, 3, 22));
		// A leap month shows as a negative month number, so -2 is the leap second month. The
		// following ordinary third month starts on 4/20.
		assertEquals("2023.-2.1", ymd(leap));
		assertTrue(leap.isLeapMonth());
		assertEquals(2, leap.getLeapMonthNumber());
		assertEquals("2023.3.1", ymd(DateConverter.toLunar(new GregorianDate(2023, 4, 20))));
		// With a leap month, 2023 holds 13 month entries.
		assertEquals(13, CalendarRules.getDataEntry().getMonthNumbers(2023).length);
	}

	@Test
	void heiseiAndReiwa() {
		assertEquals("平成31", era(kyureki(2019, 4, 30)));
		assertEquals("令和1", era(kyureki(2019, 5, 1)));
		assertEquals("2019.3.27", ymd(kyureki(2019, 5, 1)));
		assertEquals("令和8", era(withEra(new GregorianDate(2026, 12, 10))));
		assertEquals("平成1", era(withEra(new GregorianDate(1989, 1, 8))));
		assertEquals("昭和64", era(withEra(new GregorianDate(1989, 1, 7))));
	}

	/**
	 * convertDefault changes the date in place, and the same object is returned so calls can be
	 * chained.
	 */
	private static JapaneseDate withEra(JapaneseDate date) {
		date.convertDefault();
		return date;
	}

	@Test
	void northernCourtAndEarlyReigns() {
		// In 1340 both courts held an era, so the list holds two names, with the northern one at
		// index 1 in its third year.
		EraList eras = kyureki(1340, 6, 1).convert(1);
		assertEquals("延元", eras.nameAt(0));
		assertEquals("暦応", eras.nameAt(1));
		assertEquals(3, eras.yearAt(1));
		assertEquals("北朝", EraTable.getInstance().findShortName("暦応"));

		JapaneseDate suiko = kyureki(600, 3, 3);
		// Here -1 marks a leap first month.
		assertEquals("600.-1.10", ymd(suiko));
		assertEquals("推古8", era(suiko));
		assertEquals("天皇", EraTable.getInstance().findShortName("推古天皇"));
	}

	@Test
	void yearsOutsideTheTableAreRefused() {
		// Years 444 and 2101 lie outside the table and are flagged as abnormal. A Gregorian year
		// 400 gives null instead of a lunar date.
		assertEquals("年が異常", new LunarDate(444, 1, 1).getAbnormalText());
		assertEquals("年が異常", new LunarDate(2101, 3, 1).getAbnormalText());
		assertNull(DateConverter.toLunar(new GregorianDate(400, 1, 1)));
		// 変換できるのは年だけ
		assertEquals("2101.0.0", ymd(JapaneseCalendarConverter.convertTo(new LunarDate(2101, 3, 1), DateKind.DKkGREGORIO)));
	}
}
