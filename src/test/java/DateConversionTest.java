/*
 * Unit tests for converting dates through Julian day numbers. They cover Gregorian and Julian
 * round trips including BC years without a year 0, the mixed calendar across the 1582 reform and
 * its ancient leap years, and weekday and sexagenary names. They also cover abnormality flags for
 * bad months and days, month-only dates with day 0, and the calendar kinds given to typed and
 * Japanese-era dates.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DateConversionTest {

	private static CalendarDate convert(CalendarDate date, DateKind type) {
		return JapaneseCalendarConverter.convertTo(date, type);
	}

	private static String ymd(CalendarDate date) {
		return date.getYear() + "." + date.getMonth() + "." + date.getDay();
	}

	@Test
	void solarCalendarsToAndFromJulianDay() {
		GregorianDate y2000 = new GregorianDate(2000, 1, 1);
		assertEquals(2451545, y2000.getJulianDay());
		assertEquals("2000.1.1", ymd(DateConverter.toGregorian(2451545L)));

		CalendarDate julian = convert(new GregorianDate(1582, 10, 15), DateKind.DKkYURIUS);
		// In 1582 the Julian calendar runs ten days behind: Gregorian 15 October is Julian 5
		// October.
		assertEquals("1582.10.5", ymd(julian));
		assertEquals(2299161, julian.getJulianDay());
		assertEquals("1582.10.15", ymd(convert(julian, DateKind.DKkGREGORIO)));

		// 紀元前1年(-1)のユリウス暦元日は、グレゴリオ暦では紀元前2年12月30日
		JulianDate bc = DateConverter.toJulian(1721058L);
		assertEquals("-1.1.1", ymd(bc));
		// Year -1 is 1 BC; the Gregorian date two days earlier is -2.12.30.
		assertEquals("-2.12.30", ymd(convert(bc, DateKind.DKkGREGORIO)));
		assertEquals(1721058, new JulianDate(-1, 1, 1).getJulianDay());
	}

	@Test
	void mixedCalendarSkipsTheReformDays() {
		assertEquals("1582.10.4", ymd(DateConverter.toJulianGregorian(2299160L)));
		assertEquals("1582.10.15", ymd(DateConverter.toJulianGregorian(2299161L)));
		assertFalse(new MixedCalendarDate(1582, 10, 5).isValid());
		assertFalse(new MixedCalendarDate(1582, 10, 14).isValid());
		// The days before 15 October are 273 + 14 = 287; subtracting the ten skipped days gives
		// 277.
		assertEquals(277, new MixedCalendarDate(1582, 10, 15).getDaysInYear());
		// 紀元前45年から紀元4年は当時の閏年なので、ユリウス暦とずれる
		MixedCalendarDate roman = DateConverter.toJulianGregorian(1718000L);
		assertEquals("-10.8.14", ymd(roman));
		assertEquals(1718000, roman.getJulianDay());
		// Here the same Julian day is four days apart in the mixed and the plain Julian calendar.
		assertEquals("-10.8.18", ymd(DateConverter.toJulian(1718000L)));
	}

	@Test
	void weekdayAndSexagenaryNames() {
		GregorianDate y2000 = new GregorianDate(2000, 1, 1);
		assertEquals(6, y2000.getWeekday());
		assertEquals("土", JapaneseCalendarConverter.weekdayNameOf(y2000.getJulianDay()));
		assertEquals("戊午", SexagenaryCycle.getDateName(y2000));
		assertEquals("甲辰", SexagenaryCycle.getYearName(2024));
		assertEquals("丙寅", SexagenaryCycle.getMonthName(2024, 1));
	}

	@Test
	void abnormalMonthAndDay() {
		GregorianDate month13 = new GregorianDate(2024, 13, 1);
		assertFalse(month13.isValid());
		// Flag 2 marks a bad month and flag 1 a bad day.
		assertEquals(2, month13.getAbnormalFlags());
		GregorianDate day32 = new GregorianDate(2024, 1, 32);
		assertFalse(day32.isValid());
		assertEquals(1, day32.getAbnormalFlags());
		// 1900年はユリウス暦では閏年、グレゴリオ暦では平年
		assertEquals(0, new JulianDate(1900, 2, 29).getAbnormalFlags());
		assertEquals(1, new GregorianDate(1900, 2, 29).getAbnormalFlags());
		// 和暦(明治改暦後)の31日はデータファイルでも正しい日付
		assertFalse(DateParser.parse("2000.1.31W").isExcluded());
	}

	@Test
	void monthOnlyDateHoldsItsDays() {
		// Day 0 stands for the whole month, so any day of March compares equal to it.
		GregorianDate march = new GregorianDate(2024, 3, 0);
		assertEquals(0, new GregorianDate(2024, 3, 15).compareTo(march));
		assertTrue(new GregorianDate(2024, 3, 15).isBetween(march, march));
		assertTrue(new GregorianDate(2024, 3, 15).compareTo(new GregorianDate(2024, 3, 10)) < 31);
		// 基準日のない日付は、空のまま
		DateModifier none = new DateModifier();
		none.syncFlagsWithBase();
		assertNull(none.computeDate());
	}

	@Test
	void typedDatesKeepTheirParts() {
		// A null first argument still returns a modifier whose base date keeps the given year,
		// month, day and hour.
		CalendarDate julian = JapaneseCalendarConverter.buildDate(null, null, 0, 2000, 1, 1, 12.0,
				DateKind.DKkYURIUS).getBaseDate();
		assertEquals("2000.1.1", ymd(julian));
		assertEquals(12.0, julian.getHour());
		// 明治5年の和暦は旧暦として扱う
		assertEquals(DateKind.DKkSAKUBOU, new WarekiDate(1872, 12, 2).getType());
		assertEquals(DateKind.DKkGREGORIO, new WarekiDate(1873, 1, 1).getType());
		// 旧暦の日付を和暦に入れると、その日付の時代の暦で持つ
		WarekiDate wareki = new WarekiDate();
		// An early lunar date stays lunar, while the 2000 lunar date is turned back into Gregorian
		// 2000.1.1.
		wareki.assign(new LunarDate(1600, 9, 15));
		assertEquals("1600.9.15", ymd(wareki));
		wareki.assign(DateConverter.toLunar(new GregorianDate(2000, 1, 1)));
		assertEquals("2000.1.1", ymd(wareki));
	}
}
