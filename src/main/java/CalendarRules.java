/*
 * Loads the old-calendar year table from the classpath resource kyureki.txt into one lazily
 * created shared instance, and answers questions about the year range, leap months and month
 * lengths from it. The constructor turns each tab-separated row into a DataEntry (year, leap
 * month, Julian day of New Year, month-size string) and wraps them in a CalendarTable. It takes
 * the range bounds from the years of the first and last rows, so the rows need to be in ascending
 * year order. Each static query goes through getInstance(), so whichever query runs first triggers
 * the file read and parsing.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 旧暦の暦日テーブル(kyureki.txt)を一度だけ読込み、旧暦の年・月とその範囲を答えるクラス。
 * 呼出し側は getInstance() で読込んでから、各メソッドを呼ぶ。
 */
final class CalendarRules {

	private static CalendarRules instance = null;

	private final CalendarTable table;
	private final int minYear;
	private final int maxYear;

	private CalendarRules() {
		// A non-numeric field throws NumberFormatException, and a row with fewer than four fields
		// throws ArrayIndexOutOfBoundsException; neither is caught, so one bad row stops the whole
		// load.
		ArrayList<String[]> rows = readResource("kyureki.txt");
		DataEntry[] entries = new DataEntry[rows.size()];
		for (int i = 0; i < entries.length; i++) {
			String[] row = rows.get(i);
			entries[i] = new DataEntry(Integer.parseInt(row[0]), Integer.parseInt(row[1]),
					Integer.parseInt(row[2]), row[3]);
		}
		table = new CalendarTable(entries);
		// The table needs at least one row, because the bounds are read from entries[0] and from
		// the last element.
		minYear = entries[0].getYear();
		maxYear = entries[entries.length - 1].getYear();
	}

	/**
	 * クラスパスのタブ区切りの表を読む。空行と#で始まる行は読み飛ばす。
	 * @param name 表のリソース名
	 * @return 各行の欄
	 */
	static ArrayList<String[]> readResource(String name) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
				CalendarRules.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8));
			for (String line; (line = reader.readLine()) != null; ) {
				// The length test comes first so that an empty line never reaches charAt(0).
				if (line.length() > 0 && line.charAt(0) != '#') {
					// The limit -1 keeps trailing empty fields, so a row that ends in a tab still
					// yields its full column count.
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(name + "が読めない", e);
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rows;
	}

	/**
	 * Synchronized so that concurrent first calls construct and read the table once instead of
	 * racing.
	 */
	static synchronized CalendarRules getInstance() {
		if (instance == null) {
			instance = new CalendarRules();
		}
		return instance;
	}

	/** 暦日テーブル */
	static CalendarTable getDataEntry() {
		return getInstance().table;
	}

	/** 暦日テーブルの最初の年 */
	static int getMinYear() {
		return getInstance().minYear;
	}

	/** 暦日テーブルの最後の年 */
	static int getMaxYear() {
		return getInstance().maxYear;
	}

	/** 暦日テーブルにある年なら true */
	static boolean isValidYear(int year) {
		return year >= getMinYear() && year <= getMaxYear();
	}

	/** 閏月の月数(0:閏月なし) */
	static int getLeapMonthNumber(int year) {
		DataEntry entry = getDataEntry().getDataForYear(year);
		return (entry == null) ? 0 : entry.getLeapMonth();
	}

	static boolean isLeapYear(int year) {
		return getLeapMonthNumber(year) > 0;
	}

	/** 最後の月(閏12月の年は -12、テーブルにない年は 0) */
	static int getLastMonthNumber(int year) {
		return getDataEntry().getMaxDay(year);
	}

	/** 大の月(30日)なら true */
	static boolean isLongMonth(int year, int month) {
		return getDataEntry().isFlagSet(year, month);
	}

	/** 小の月(29日)なら true */
	static boolean isShortMonth(int year, int month) {
		return getDataEntry().isFlagClear(year, month);
	}

	/** 日付が暦日テーブルの範囲内なら true */
	static boolean isInRange(CalendarDate date) {
		return date != null && isInRange(date.getJulianDay());
	}

	/** ユリウス通日が暦日テーブルの範囲内なら true */
	static boolean isInRange(long julianDay) {
		CalendarTable table = getDataEntry();
		int[] lastYear = table.getIndices(getMaxYear());
		// The start is inclusive and the end exclusive: a day equal to the last element of the
		// final year's array already counts as outside.
		return julianDay >= table.getOffset(getMinYear()) && julianDay < lastYear[lastYear.length - 1];
	}

	/** 平成の最後の日(令和改元の前日) */
	static LunarDate getHeiseiDate() {
		return new LunarDate(2019, 3, 26);
	}
}
