import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** 起動したウィンドウを、利用者と同じく入力欄とボタンで操作する */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest {

	@BeforeAll
	static void start() throws Exception {
		Wkoyomi.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> { });
	}

	static void onScreen(Runnable action) throws Exception {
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
		return String.join("\n", labels(Wkoyomi.frame.getContentPane(), new ArrayList<String>()));
	}

	static void type(int row, String year, String month, String day) {
		AstroInfoPanel.inputFields[row].setText(year);
		AstroInfoPanel.offsetFields[row].setText(month);
		AstroInfoPanel.secondaryFields[row].setText(day);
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
			assertEquals("1600/10/11", row(2));

			AstroInfoPanel.menuItems[4].doClick();
			assertEquals("1600/10/22", row(1));
			assertEquals("16", AstroInfoPanel.secondaryFields[0].getText());
			String julianDay = "" + new GregorianDate(1600, 10, 22).getJulianDay();
			assertEquals(julianDay, AstroInfoPanel.inputFields[4].getText());

			// 旧暦の閏月
			AstroInfoPanel.mainTextField.setText("令和");
			AstroInfoPanel.subTextField.setText("5");
			type(0, "2023", "閏2", "1");
			assertEquals("2023/3/22", row(1));
			assertEquals("閏2", AstroInfoPanel.offsetFields[0].getText());

			type(1, "2024", "13", "1");
			assertTrue(message().contains("月の値=13"), message());
			assertEquals("" + new GregorianDate(2023, 3, 22).getJulianDay(), "" + CalendarRegistry2.getCurrentJulianDay());
			type(1, "2024", "1", "1");
		});
	}

	@Test
	@Order(3)
	void cityChangesSunriseAndSunset() throws Exception {
		onScreen(() -> {
			String tokyo = AstroInfoPanel.valueLabels[0].getText();
			JComboBox<?> cities = null;
			for (Component c : ScreenLayout.contentPanel.getComponents()) {
				if (c instanceof JComboBox) {
					cities = (JComboBox<?>) c;
				}
			}
			cities.setSelectedItem("北海道・札幌");
			assertNotEquals(tokyo, AstroInfoPanel.valueLabels[0].getText());
			assertTrue(AstroInfoPanel.menuItems[8].getText().contains("札幌"));
		});
	}
}
