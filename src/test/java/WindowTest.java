/*
 * Drives the running calendar window through its fields, check boxes, menus and buttons the way a
 * user would, then checks what the labels and rows show. The application is started once in start
 * with a dates file and a people file. Every test then works on the same static frame and panels,
 * so each ordered test depends on the date, mode and selection left by the ones before it. Each
 * test body runs on the event dispatch thread through onScreen.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** 起動したウィンドウを、利用者と同じく入力欄とボタンで操作する */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest {

	@BeforeAll
	static void start() throws Exception {
		// Each file option is followed by its charset name as a separate argument.
		Wkoyomi.main(new String[] {"-d" + resource("dates.txt"), "UTF-8", "-p" + resource("people.txt"), "UTF-8"});
		// The empty task waits until the events queued during startup have been handled, so the
		// frame is built before the first test.
		SwingUtilities.invokeAndWait(() -> { });
	}

	static String resource(String name) {
		// The named file must be on the test classpath.
		return WindowTest.class.getResource("/" + name).getPath();
	}

	/** メニュー(サブメニューを含む)かウィンドウの中から、名前の項目やボタンを押す */
	static void click(String text) {
		// The menu bar is searched first, so a menu item wins over a window button with the same
		// text. If neither holds the text, the null button makes the test fail here.
		AbstractButton button = find(Wkoyomi.frame.getJMenuBar(), text);
		if (button == null) {
			button = find(Wkoyomi.frame.getContentPane(), text);
		}
		button.doClick();
	}

	static AbstractButton find(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		// A JMenu keeps its items in a popup that getComponents does not return, so
		// getMenuComponents is used to reach submenu items.
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
				: (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			// The search is depth first, and the first match in component order is returned.
			AbstractButton found = find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void onScreen(Runnable action) throws Exception {
		// invokeAndWait rethrows an assertion failure from the task wrapped in an exception, so a
		// failed check still fails the test.
		SwingUtilities.invokeAndWait(action);
	}

	/** 画面のラベルの文字列をすべて集める */
	static List<String> labels(Component c, List<String> texts) {
		if (c instanceof JLabel) {
			texts.add(((JLabel) c).getText());
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				labels(child, texts);
			}
		}
		return texts;
	}

	static String message() {
		// All labels in the content pane are joined, so a message check matches wherever the text
		// appears.
		return String.join("\n", labels(Wkoyomi.frame.getContentPane(), new ArrayList<String>()));
	}

	static void type(int row, String year, String month, String day) {
		AstroInfoPanel.inputFields[row].setText(year);
		AstroInfoPanel.offsetFields[row].setText(month);
		AstroInfoPanel.secondaryFields[row].setText(day);
		// Clicking the row's check box converts from that row. Row 0 holds the lunar date, row 1
		// the Gregorian date, row 2 the Julian-calendar date, row 3 a date that crosses the
		// reform, and row 4 the Julian day number.
		AstroInfoPanel.checkBoxes[row].doClick();
	}

	static String row(int row) {
		return AstroInfoPanel.inputFields[row].getText() + "/" + AstroInfoPanel.offsetFields[row].getText() + "/"
				+ AstroInfoPanel.secondaryFields[row].getText();
	}

	@Test
	@Order(1)
	void startsWithToday() throws Exception {
		GregorianDate today = JapaneseCalendarConverter.getToday();
		onScreen(() -> {
			assertTrue(Wkoyomi.frame.isVisible());
			assertEquals("暦", Wkoyomi.frame.getTitle());
			assertEquals(today.getYear() + "/" + today.getMonth() + "/" + today.getDay(), row(1));
			assertEquals("令和", AstroInfoPanel.mainTextField.getText());
			assertEquals("" + today.getJulianDay(), AstroInfoPanel.inputFields[4].getText());
			assertTrue(ScreenLayout.titleLabels[0].getText().startsWith(today.getYear() + "年" + today.getMonth() + "月"));
		});
	}

	@Test
	@Order(2)
	void typedDatesConvertStepAndRefuse() throws Exception {
		onScreen(() -> {
			type(1, "1600", "10", "21");
			assertEquals("慶長", AstroInfoPanel.mainTextField.getText());
			assertEquals("5", AstroInfoPanel.subTextField.getText());
			assertEquals("9/15", AstroInfoPanel.offsetFields[0].getText() + "/" + AstroInfoPanel.secondaryFields[0].getText());
			// In 1600 the Julian calendar runs ten days behind, so 10/21 shows as 10/11.
			assertEquals("1600/10/11", row(2));

			// This menu item steps one day forward, which moves the Gregorian row to 10/22 and the
			// lunar day from 15 to 16.
			AstroInfoPanel.menuItems[4].doClick();
			assertEquals("1600/10/22", row(1));
			assertEquals("16", AstroInfoPanel.secondaryFields[0].getText());
			String julianDay = "" + new GregorianDate(1600, 10, 22).getJulianDay();
			assertEquals(julianDay, AstroInfoPanel.inputFields[4].getText());

			// ユリウス・グレゴリオ暦の改暦をまたぐ
			type(3, "1582", "10", "4");
			AstroInfoPanel.menuItems[4].doClick();
			// Row 3 goes straight from 10/4 to 10/15, across the Julian-Gregorian switch.
			assertEquals("1582/10/15", row(3));

			// 旧暦の閏月
			AstroInfoPanel.mainTextField.setText("令和");
			AstroInfoPanel.subTextField.setText("5");
			type(0, "2023", "閏2", "1");
			assertEquals("2023/3/22", row(1));
			assertEquals("閏2", AstroInfoPanel.offsetFields[0].getText());

			type(1, "2024", "13", "1");
			// Month 13 is refused with a message, and the current Julian day stays at the last
			// valid date, 2023-03-22.
			assertTrue(message().contains("月の値=13"), message());
			assertEquals("" + new GregorianDate(2023, 3, 22).getJulianDay(), "" + CalendarRegistry.getCurrentJulianDay());
			// A valid date is shown again before the next ordered test starts.
			type(1, "2024", "1", "1");
		});
	}

	@Test
	@Order(3)
	void cityChangesSunriseAndSunset() throws Exception {
		onScreen(() -> {
			String tokyo = AstroInfoPanel.valueLabels[0].getText();
			JComboBox<?> cities = null;
			// The last combo box in the content panel is taken as the city list. If there is none,
			// the test fails.
			for (Component c : ScreenLayout.contentPanel.getComponents()) {
				if (c instanceof JComboBox) {
					cities = (JComboBox<?>) c;
				}
			}
			cities.setSelectedItem("北海道・札幌");
			// The first value label changes with the city, and menu item 8 names the chosen city.
			assertNotEquals(tokyo, AstroInfoPanel.valueLabels[0].getText());
			assertTrue(AstroInfoPanel.menuItems[8].getText().contains("札幌"));
		});
	}

	@Test
	@Order(4)
	void monthUnitAndWidthMenus() throws Exception {
		onScreen(() -> {
			type(1, "2026", "12", "10");
			click("新暦月単位");
			assertTrue(ScreenLayout.titleLabels[0].getText().startsWith("2026年12月"), ScreenLayout.titleLabels[0].getText());
			click("旧暦月単位");
			// On 2026/12/10 the lunar month is the 11th month of Reiwa 8.
			assertTrue(ScreenLayout.titleLabels[0].getText().contains("令和8年11月"), ScreenLayout.titleLabels[0].getText());
			click("和暦(明治改暦で切換)(標準)");
			// The top panel holds two parts in the standard width and one part in the one-month
			// scrolling width.
			assertEquals(2, ScreenLayout.topPanel.getComponentCount());
			click("1ヶ月分(横スクロール有)");
			assertEquals(1, ScreenLayout.topPanel.getComponentCount());
			click("標準(横スクロール無)");
			assertEquals(2, ScreenLayout.topPanel.getComponentCount());
		});
	}

	@Test
	@Order(5)
	void elapsedDays() throws Exception {
		onScreen(() -> {
			// The reset makes the current day the base, so the elapsed count in the Julian day
			// header is 0. One step forward gives 1, and inverting the sign gives -1.
			click("経過日数をリセット(基準日設定)");
			assertEquals("ユリウス通日(0)", AstroInfoPanel.rowHeaderLabels[4].getText().trim());
			AstroInfoPanel.menuItems[4].doClick();
			assertEquals("ユリウス通日(1)", AstroInfoPanel.rowHeaderLabels[4].getText().trim());
			click("経過日数の符号を反転");
			assertEquals("ユリウス通日(-1)", AstroInfoPanel.rowHeaderLabels[4].getText().trim());
		});
	}

	@Test
	@Order(6)
	void bufferAndPersonFilesFromTheCommandLine() throws Exception {
		onScreen(() -> {
			// The next, previous, last and search buttons move through the entries loaded from
			// dates.txt and people.txt. The expected rows and messages depend on what those files
			// contain.
			click("次");
			assertEquals("2000/1/1", row(1));
			assertTrue(message().contains("元日 2000年問題"), message());
			click("次");
			// The second entry is given as a lunar date, so it fills the lunar row and selects its
			// check box.
			assertEquals("9/15", AstroInfoPanel.offsetFields[0].getText() + "/" + AstroInfoPanel.secondaryFields[0].getText());
			assertTrue(AstroInfoPanel.checkBoxes[0].isSelected());
			click("尻");
			assertTrue(message().contains("日干支が合わない!"), message());

			// 1600年9月15日に表示するのは、徳川家康(画面1)と関ヶ原の戦い(画面2)
			click("前");
			click("前");
			// Two entries fall on this date, and choosing screen 1 filters the list down to one of
			// them.
			assertEquals(2, DateListPanel.dateList.getModel().getSize());
			click("表示画面1");
			assertEquals(1, DateListPanel.dateList.getModel().getSize());
			assertTrue(DateListPanel.dateList.getModel().getElementAt(0).toString().contains("徳川家康"));
			click("表示画面(全て)");

			// 入力した日付に最も近いデータを探す
			type(1, "1872", "12", "25");
			// Searching from 1872/12/25 finds the nearest entry, which is on 1873/1/1.
			click("探");
			assertEquals("1873/1/1", row(1));
			assertTrue(message().contains("明治改暦"), message());
		});
	}

	@Test
	@Order(7)
	void zoom() throws Exception {
		onScreen(() -> {
			int width = Wkoyomi.frame.getWidth();
			click("拡大");
			// Zooming widens the frame by a tenth, and a 2-pixel tolerance allows for rounding.
			assertEquals(width * 1.1, Wkoyomi.frame.getWidth(), 2.0);
		});
	}

	@Test
	@Order(8)
	void lunarYearReading() throws Exception {
		onScreen(() -> {
			click("旧暦代表年を優先");
			// Each reading puts the parenthesized year in a different field: the sub text field
			// for the representative year, and the lunar year field for the era year.
			assertTrue(AstroInfoPanel.subTextField.getText().startsWith("("), AstroInfoPanel.subTextField.getText());
			assertFalse(AstroInfoPanel.inputFields[0].getText().startsWith("("));
			click("旧暦元号年度を優先");
			assertTrue(AstroInfoPanel.inputFields[0].getText().startsWith("("));
		});
	}

	/**
	 * JUnit fills this static directory once for the whole class.
	 */
	@TempDir
	static File tempDir;

	@Test
	@Order(9)
	void charsetAndBackgroundMenus() throws Exception {
		File sjis = new File(tempDir, "sjis.txt");
		// The file is written in Shift_JIS so that it decodes correctly only under the SJIS
		// setting.
		try (PrintWriter out = new PrintWriter(sjis, "Shift_JIS")) {
			out.println("2000.1.1 戊午 元日");
		}
		onScreen(() -> {
			click("SJIS");
			ArrayList<String> file = new ArrayList<String>();
			file.add(sjis.getPath());
			// The list holds a path followed by a null, and the test expects the name to decode
			// correctly after SJIS has been chosen.
			file.add(null);
			KoyomiWindow.dateBuffer.loadData(file);
			assertEquals("元日", DateBuffer.getEntry(0).name);

			click("背景・黄色");
			assertEquals(Color.YELLOW, ScreenLayout.contentPanel.getBackground());
		});
	}

	@Test
	@Order(10)
	void julianDayRowConverts() throws Exception {
		onScreen(() -> {
			type(1, "2024", "2", "10");
			AstroInfoPanel.inputFields[4].setText("2451545");
			// Julian day 2451545 converts to 2000/1/1.
			AstroInfoPanel.checkBoxes[4].doClick();
			assertEquals("2000/1/1", row(1));

			// 異常な通日を拒否した後でも旧暦を変換する
			AstroInfoPanel.inputFields[4].setText("0");
			AstroInfoPanel.checkBoxes[4].doClick();
			assertTrue(message().contains("ユリウス通日 の値が異常"), message());
			AstroInfoPanel.mainTextField.setText("令和");
			AstroInfoPanel.subTextField.setText("6");
			type(0, "2024", "3", "15");
			assertEquals("2024/4/23", row(1));
		});
	}
}
