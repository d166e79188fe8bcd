/*
 * JUnit checks of the astronomical calculations against fixed expected times, each hour compared
 * within five minutes. They cover the 2024 vernal equinox, the lunar month of the winter solstice
 * in several historical years, new and full moons, Tokyo sunrise and sunset, and days with no
 * moonrise or moonset. The equinox test also checks a few unrelated helpers.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AstronomyTest {

	/** 5分(時単位) */
	private static final double MINUTES = 5.0 / 60.0;

	/**
	 * Month and day must match exactly, while the hour may differ by up to MINUTES.
	 */
	private static void assertAt(int month, int day, double hour, GregorianDate actual) {
		assertEquals(month + "/" + day, actual.getMonth() + "/" + actual.getDay());
		assertEquals(hour, actual.getHour(), MINUTES);
	}

	@Test
	void vernalEquinox() {
		SolarTermCalculator calculator = new SolarTermCalculator(new SunMoonCalculator());
		GregorianDate[] terms = calculator.getTerms(2024, 0);
		assertEquals("春分", SolarTermTable.getKanji(5));
		assertAt(3, 20, 12 + 6 / 60.0, terms[5]);
		// 次の年を求めても、先に求めた節気はそのまま
		calculator.getTerms(2025, 0);
		assertEquals(2024, terms[5].getYear());
		// 春分点(黄経0度)の赤緯は0度
		assertEquals(0.0, new EclipticCoord(0.0).toEquatorial(23.44).second, 1e-9);
		// 範囲に日付が1つしかなければ、その1つだけを返す
		CalendarDate[] one = { terms[5] };
		assertArrayEquals(new int[] {0}, JapaneseCalendarConverter.findMatchedRanges(one, terms[4], terms[6], 0, 1, 2));
		assertEquals(CalendarType.GregorianReki, JapaneseEraTable.eraOfDate(DateConverter.toLunar(terms[5])));
		// 負の時刻は符号を1つだけ付ける
		assertEquals("-2日18時0分0秒", DayTime.format(-1.25, 1508));
	}

	@Test
	void winterSolsticeOfOldCalendarsFallsInTheEleventhMonth() {
		SolarTermCalculator calculator = new SolarTermCalculator(new SunMoonCalculator());
		for (int year : new int[] {700, 1000, 1400, 1700, 1843}) {
			// Index 23 is used as the winter solstice; Math.abs also accepts a leap eleventh
			// month, which is negative.
			LunarDate solstice = DateConverter.toLunar(calculator.getTerms(year, 0)[23]);
			assertEquals(11, Math.abs(solstice.getMonth()), "" + year);
		}
	}

	@Test
	void newAndFullMoon() {
		GregorianDate[] phases = new SyzygyCalculator(new SunMoonCalculator()).computeFromStart(new GregorianDate(2024, 1, 1));
		assertAt(1, 11, 20 + 57 / 60.0, phases[4]);
		assertAt(1, 26, 2 + 54 / 60.0, phases[6]);
	}

	@Test
	void sunriseAndSunset() {
		double[] tokyo = SolarTable.getValues(new GregorianDate(2024, 6, 21), "東京");
		assertEquals(4 + 25 / 60.0, tokyo[0], MINUTES);
		assertEquals(19.0, tokyo[1], MINUTES);
	}

	/** 月出・月入の時刻(0時から24時の解) */
	private static double[] moonEvents(int month, int day) {
		GeoPlace tokyo = CityTable.findCity("東京");
		MoonAltitude moon = new MoonAltitude(new SunMoonCalculator());
		moon.longitude = tokyo.longitude;
		moon.latitude = tokyo.latitude;
		// The location and date fields are set after construction and before findRoots.
		moon.date.set(new GregorianDate(2024, month, day));
		return moon.findRoots();
	}

	@Test
	void daysWithoutMoonriseOrMoonset() {
		// A nonzero second root means both events occur on that day; 0.0 marks an empty slot.
		assertNotEquals(0.0, moonEvents(1, 3)[1]);
		// 1月4日は月出がなく、月入(11時台)だけ
		double[] noRise = moonEvents(1, 4);
		assertEquals(11, (int) noRise[0]);
		assertEquals(0.0, noRise[1]);
		assertEquals(0.0, moonEvents(1, 18)[1]);
	}
}
