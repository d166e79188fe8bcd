/*
 * Integration tests that load the resource files dates.txt, people.txt and holidays.txt, plus
 * files written to a temporary directory, through DateBuffer and DictionaryLoader. They check load
 * messages, sort orders, a write-and-reload round trip, and filtering by the shown date.
 * DateBuffer, EventEntry and CalendarRegistry are used through static members, so each test sets
 * the state it depends on. show() sets both the Gregorian calendar and the Julian day, and the
 * reversal toggle is switched back after use.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataFilesTest {

	@TempDir
	File tempDir;

	/**
	 * The loaders take a flat list that alternates file path and encoding name, so each file adds
	 * two items.
	 */
	private static ArrayList<String> files(String... names) {
		ArrayList<String> list = new ArrayList<String>();
		for (String name : names) {
			list.add(new File(DataFilesTest.class.getResource("/" + name).getPath()).getPath());
			list.add("UTF-8");
		}
		return list;
	}

	private static List<String> buffer() {
		List<String> lines = new ArrayList<String>();
		// getEntry returns null past the last entry, which ends the loop.
		for (int i = 0; DateBuffer.getEntry(i) != null; i++) {
			lines.add(DateBuffer.getEntry(i).toString().trim());
		}
		return lines;
	}

	@Test
	void dateFileLoadsSortsAndReadsBack() throws Exception {
		DateBuffer dateBuffer = new DateBuffer();
		// 注釈行と不正な日付(13月)は読み飛ばす
		assertEquals("4行をバッファに読込んだ(6-2)", dateBuffer.loadData(files("dates.txt")));
		BufferedDate newYear = DateBuffer.getEntry(3);
		assertEquals("甲子", newYear.getSexagenaryName());
		// The buffer keeps the sexagenary name given in the file, not the one computed from the
		// date.
		assertNotEquals("甲子", SexagenaryCycle.getDateName(newYear.getDate()));
		assertEquals("元日 明治改暦", DateBuffer.getEntry(2).getLabel());

		DateBuffer.sortByDate();
		assertEquals(List.of("関ヶ原の戦い1600", "元日1873", "元日2000", "旧正月2024"), comments());
		DateBuffer.sortByComment();
		assertEquals(List.of("元日1873", "元日2000", "旧正月2024", "関ヶ原の戦い1600"), comments());
		// 旧暦では 2000年1月1日が11月25日、1873年1月1日が12月3日
		DateBuffer.sortByLunarDate();
		assertEquals(List.of("元日2000", "元日1873", "旧正月2024", "関ヶ原の戦い1600"), comments());

		// 書出しと同じ形で書いたファイルは、読み戻すと同じ内容になる
		List<String> written = buffer();
		File copy = new File(tempDir, "copy.txt");
		try (PrintWriter out = new PrintWriter(copy, StandardCharsets.UTF_8)) {
			written.forEach(out::println);
		}
		ArrayList<String> copyFile = new ArrayList<String>(List.of(copy.getPath(), "UTF-8"));
		// (4-0), together with the equal contents below, shows that the reload replaced the buffer
		// instead of appending to it.
		assertEquals("4行をバッファに読込んだ(4-0)", dateBuffer.loadData(copyFile));
		assertEquals(written, buffer());
	}

	private static List<String> comments() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; DateBuffer.getEntry(i) != null; i++) {
			names.add(DateBuffer.getEntry(i).name + DateBuffer.getEntry(i).getDate().getYear());
		}
		return names;
	}

	/** 表示中の日付(人物リストの基準日)を設定する */
	private static void show(int y, int m, int d) {
		CalendarRegistry.getGregorianCalendar().setDate(y, m, d);
		CalendarRegistry.setJulianDay(new GregorianDate(y, m, d).getJulianDay());
	}

	/**
	 * The sort mode is static and must be set before Arrays.sort, whose comparisons depend on it.
	 */
	private static List<Object> sorted(ArrayList entries, int sortMode) {
		EventEntry.setSortMode(sortMode);
		EventEntry[] array = EventEntry.toArray(entries);
		Arrays.sort(array);
		return EventEntry.extractReadings(EventEntry.toList(array));
	}

	@Test
	void personFileLoadsAppendsSortsFiltersAndClears() {
		DictionaryLoader table = new DictionaryLoader();
		table.addEntries(table.loadFiles(files("people.txt"), 32));
		// Four lines were read and one skipped, so three were loaded; the message ends up in a
		// static field.
		assertEquals("合計3行読込んだ(4-1)", EventEntry.defaultLabel);
		table.addEntries(table.loadFiles(files("holidays.txt"), 32));
		// 3 + 1 = 4, so addEntries appends to the entries already present.
		assertEquals(4, table.getCount());

		// 1590年に表示するのは、存命の人物と毎年の祝日
		show(1590, 6, 1);
		ArrayList shown = table.filterEntries(1);
		// Three of the four entries match 1590.
		assertEquals(3, shown.size());
		List<Object> byName = sorted(shown, 1);
		assertTrue(byName.get(0).toString().contains("徳川家康"), byName.toString());
		assertTrue(byName.get(1).toString().contains("豊臣秀吉"), byName.toString());
		assertTrue(byName.get(2).toString().contains("元日"), byName.toString());
		List<Object> byBirth = sorted(shown, 7);
		assertTrue(byBirth.get(0).toString().contains("豊臣秀吉"), byBirth.toString());
		// Toggled twice so that later sorts see the original direction.
		EventEntry.toggleReversed();
		List<Object> reversed = sorted(shown, 7);
		EventEntry.toggleReversed();
		assertTrue(reversed.get(0).toString().contains("徳川家康"), reversed.toString());

		// 1600年9月には秀吉は没していて、関ヶ原の戦いがある
		show(1600, 9, 15);
		String in1600 = EventEntry.extractReadings(table.filterEntries(1)).toString();
		assertTrue(in1600.contains("関ヶ原の戦い") && !in1600.contains("豊臣秀吉"), in1600);
		table.clear();
		assertEquals(0, table.getCount());
	}

	@Test
	void samePersonAndDayKeepsEachPostAndMonthOnlyHoliday() throws Exception {
		File file = new File(tempDir, "posts.txt");
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			out.println("源頼朝:みなもとのよりとも 権大納言#1 (1190)11.9");
			out.println("源頼朝:みなもとのよりとも 右近衛大将#1 (1190)11.9");
			out.println("睦月 月名%3 ?.1.?");
		}
		DictionaryLoader table = new DictionaryLoader();
		table.addEntries(table.loadFiles(new ArrayList<String>(List.of(file.getPath(), "UTF-8")), 32));
		// Both posts for the same person and date are kept, which gives three entries.
		assertEquals(3, table.getCount());
		show(2024, 1, 10);
		// "?.1.?" gives month 1 with an unknown year and day, so it matches 10 January.
		assertTrue(EventEntry.extractReadings(table.filterEntries(1)).toString().contains("睦月"));
	}
}
