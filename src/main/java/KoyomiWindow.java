import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 暦のメインウィンドウ
 */
class KoyomiWindow extends CalendarMenuHandler
		implements ActionListener, KeyListener, ListSelectionListener {

	private CalendarView calendarModel = new CalendarView();

	/**
	 * コンテントペイン
	 */
	static Container contentPane;

	/**
	 * 年月日データ用バッファ
	 */
	static DateBuffer dateBuffer = null;

	/**
	 * 年月日データエクスポートヘルパー
	 */
	private static DataExporter dataExporter = null;

	static DisplayPanel displayPabel = null;

	/**
	 * 最下段のメッセージウィンドウ
	 */
	static MessageBar messageBar = new MessageBar();

	private static DateListPanel dateListPanel = null;

	private static KoyomiWindow instance2;

	private GeoPlace currentRegion;
	private JComboBox<String> regionCombo;
	private String regionCommand;

	private static boolean actionDone = false;
	private static int initCount = 0;

	/**
	 * データ入力ウィンドウ
	 *
	 * @param title ウィンドウのタイトル
	 * @param location 地域
	 */
	public KoyomiWindow(String title, String location) {
		super(title);

		instance2 = this;

		currentRegion = CityTable.getTokyo();
		regionCommand = "地域名";
		ScreenLayout.updateLayout();

		if (Wkoyomi.bufferEnabled) {
			dateBuffer = new DateBuffer();
			dataExporter = new DataExporter();
		}

		dateListPanel = new DateListPanel();

		if (Wkoyomi.displayEnabled)
			displayPabel = new DisplayPanel();

		if (contentPane == null) {
			contentPane = getContentPane();
		}

		//コンテントペインのレイアウトを絶対値指定型に変更しておく
		contentPane.setLayout(null);

		ScreenLayout.getScaledRowWidth(1);
		ScreenLayout.getScaledRowHeight(1);
		(ScreenLayout.leftPanel = new LayoutPanel(null)).setLayout(null);

		ScreenLayout.getScaledRowWidth(2);
		ScreenLayout.getScaledRowHeight(2);
		ScreenLayout.rightPanel = new LayoutPanel(null);

		ScreenLayout.getScaledRowWidth(4);
		ScreenLayout.getScaledRowHeight(4);
		ScreenLayout.bottomPanel = new LayoutPanel(null);

		GridLayout topPanelLayout = new GridLayout(1, 2);
		ScreenLayout.getScaledRowWidth(5);
		ScreenLayout.getScaledRowHeight(5);
		ScreenLayout.topPanel = new LayoutPanel(topPanelLayout);

		GridLayout footerPanelLayout = new GridLayout(1, 2);
		ScreenLayout.getScaledRowWidth(6);
		ScreenLayout.getScaledRowHeight(6);
		ScreenLayout.footerPanel = new LayoutPanel(footerPanelLayout);

		ScreenLayout.getScaledRowWidth(7);
		ScreenLayout.getScaledRowHeight(7);
		ScreenLayout.headerPanel = new LayoutPanel(null);

		ScreenLayout.getScaledRowWidth(3);
		ScreenLayout.getScaledRowHeight(3);
		ScreenLayout.contentPanel = new LayoutPanel(null);

		ScreenLayout.topPanel.setBackground(Color.WHITE);

		AstroInfoPanel.layoutComponents();

		initRegion(location);

		MessageBar.appendMessage("今日のカレンダを表示中");

		if (initCount == 0) {
			refreshDisplay();
		}
	}

	/**
	 * このウィンドウインスタンスを返す
	 *
	 * @return このウインドウのインスタンス
	 */
	public static KoyomiWindow getInstance() {
		return instance2;
	}

	private void resizeWindow(int newWidth, int newHeight, double scaleFactor) {

		assert(scaleFactor > 0);

		if (newWidth <= 0 || newHeight <= 0)
			return;

		if (newWidth < (int)(1060.0 * ScreenLayout.getScale() * scaleFactor)) {
			int fieldWidthSum = 0;
			for (int i = 0; i <= 5; i++) {
				fieldWidthSum += AstroInfoPanel.getFieldWidth(i) * scaleFactor;
			}
			int fieldWidthMin = (int)(fieldWidthSum * ScreenLayout.getScale());
			if (newWidth < fieldWidthMin)
				newWidth = fieldWidthMin;
		}

		Dimension dimension = getSize();
		if (dimension.height < (int)(672.0 * ScreenLayout.getScale() * scaleFactor)) {
			int headerHeightNew = (int)(ScreenLayout.getSpacing()
				+ ScreenLayout.getScaledHeaderHeight());
			headerHeightNew *= scaleFactor;
			if (newHeight < headerHeightNew)
				newHeight = headerHeightNew;
		}

		setSize(newWidth, newHeight);
	}

	/**
	 * 入力欄を読み込む ・BC年の場合、日付は省略可能
	 *
	 * @return 読込み前のユリウス通日
	 */
	static long collectInputs() {

		long curJulianDay = CalendarRegistry2.getCurrentJulianDay();
		String inpText = "";

		for (int i = 0; i < AstroInfoPanel.offsetFields.length; i++) {
			//年
			try {
				inpText = AstroInfoPanel.inputFields[i].getText().toUpperCase();
				boolean fEraLast = false;
				int j = 0;
				while (true) {
					if (j < inpText.length() && !Character.isDigit(inpText.charAt(j))) {
						if (inpText.charAt(j) == 'A' || inpText.charAt(j) == 'B') {
							if (inpText.charAt(j) == 'B') {   //BC
								fEraLast = true;
							}
							do {
								j++;
							} while (j < inpText.length() && !Character.isDigit(inpText.charAt(j)));
						}
						else if (inpText.charAt(j) == '-') {
							fEraLast = true;
							j++;
						}
						else if (inpText.charAt(j) == ' ' || inpText.charAt(j) == '　') {
							j++;
							continue;
						}
					}
					if (j >= inpText.length()) {
						CalendarRegistry2.getCalendar(i).setYear(0);
						break;
					}
					if (j > 0) {
						inpText = inpText.substring(j);
					}
					if (fEraLast) {
						inpText = "-" + inpText;
					}
					int inpNum = Integer.parseInt(inpText.trim());
					CalendarRegistry2.getCalendar(i).setYear(inpNum);
					break;
				}
			} catch (NumberFormatException e) {
				//数式として解析する
				int inpNum = (int)FormulaParser.evaluate(inpText);
				CalendarRegistry2.getCalendar(i).setYear(inpNum);
			}

			//月
			try {
				boolean fLeap = false;
				inpText = AstroInfoPanel.offsetFields[i].getText().trim();
				if (i == 0) {   //暦年の閏月だけ特別処理
					int j;
					for (j = 0; j < inpText.length() && !Character.isDigit(inpText.charAt(j)); j++) {
						if (inpText.charAt(j) == '閏' || inpText.charAt(j) == '-') {
							fLeap = true;
							j++;
							break;
						}
						if (inpText.charAt(j) != ' ' && inpText.charAt(j) != '　') {
							break;
						}
					}
					if (j < inpText.length()) {
						if (j > 0) {
							inpText = inpText.substring(j);
						}
						CalendarRegistry2.getCalendar(i).setMonth((fLeap ? -1 : 1) * Integer.parseInt(inpText.trim()));
					}
					else {
						CalendarRegistry2.getCalendar(i).setMonth(0);
					}
				}
				else
					CalendarRegistry2.getCalendar(i).setMonth(Integer.parseInt(inpText));
			} catch (NumberFormatException e) {
				int inpNum = (int)FormulaParser.evaluate(inpText);
				CalendarRegistry2.getCalendar(i).setMonth(inpNum);
			}

			//日
			try {
				inpText = AstroInfoPanel.secondaryFields[i].getText().trim();
				CalendarRegistry2.getCalendar(i).setDay(Integer.parseInt(inpText));
			}
			catch (NumberFormatException e) {
				int inpNum = (int)FormulaParser.evaluate(inpText);
				CalendarRegistry2.getCalendar(i).setDay(inpNum);
			}
		}

		CalendarRegistry2.setJulianDay((long)FormulaParser.evaluate(AstroInfoPanel.inputFields[4].getText()));

		//元号年度
		int inpNum;
		try {
			inpNum = Integer.parseInt(inpText = AstroInfoPanel.subTextField.getText().trim());
		}
		catch (NumberFormatException e) {
			inpNum = (int)FormulaParser.evaluate(inpText);
		}

		//元号名
		String styled1;
		int idx;
		styled1 = AstroInfoPanel.mainTextField.getText();
		if ((idx = styled1.indexOf('・')) >= 0)
			styled1 = styled1.substring(idx + 1);

		for (idx = 0; idx < styled1.length()
			&& (styled1.charAt(idx) == ' ' || styled1.charAt(idx) == '　'); idx++) {
		}
		if (idx >= styled1.length()) {
			styled1 = "";
		}
		else if (idx > 0) {
			styled1 = styled1.substring(idx);
		}

		idx = styled1.indexOf("天皇");
		if (idx >= 0) {
			styled1 = styled1.substring(0, idx);
		}
		else {
			idx = styled1.indexOf(' ');
			if (idx >= 0) {
				styled1 = styled1.substring(0, idx);
			}
			idx = styled1.indexOf('　');
			if (idx >= 0) {
				styled1 = styled1.substring(0, idx);
			}
		}

		CalendarRegistry2.getKyurekiCalendarUnchecked().formatSimplified(styled1, inpNum);

		return curJulianDay;
	}

	/**
	 * 選択中の暦の入力値を検査して設定する
	 * 入力が異常な場合、元の値に復元
	 *
	 * @return 範囲外フラグ(true=エラー)
	 */
	static boolean checkAndSet2() {
		long oldJulianDay = CalendarRegistry2.getCurrentJulianDay();  //現在の入力値ユリウス通日を保存
		boolean flagChanged;

		assert(CalendarRegistry2.getSelectedTitle() != null && CalendarRegistry2.
			getSelectedTitle().length() > 0);

		int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.
			getSelectedTitle());
		if (calNumber == 1) { //グレゴリオ暦
			boolean fError = false;
			assert(CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.
				getSelectedTitle()) == 1);

			String sDisp;
			if (CalendarRegistry2.getGregorianCalendar().getYear() != 0
				&& !CalendarRegistry2.getGregorianCalendar().isValid()) {
				sDisp = "入力された" + CalendarRegistry2.getSelectedTitle() + "の値が異常";
				if ((CalendarRegistry2.getGregorianCalendar().getAbnormalFlags() & 2) != 0)
					sDisp += " : 月の値=" + CalendarRegistry2.getGregorianCalendar().getMonth();
				if ((CalendarRegistry2.getGregorianCalendar().getAbnormalFlags() & 1) != 0)
					sDisp += " : 日の値=" + CalendarRegistry2.getGregorianCalendar().getDay();
				fError = true;
			}
			else {
				if (CalendarRegistry2.getGregorianCalendar().getYear() == 0) {
					//年が0なら今日をセット
					CalendarRegistry2.currentJulianDay = DateConverter.julianDayOf(
						CalendarRegistry2.currentDate = JapaneseCalendarConverter.getToday());
					if (CalendarRegistry2.calendarsEnabled)
						CalendarRegistry2.setBaseJulianDay(CalendarRegistry2.currentJulianDay);
					CalendarRegistry2.getGregorianCalendar().set(CalendarRegistry2.currentDate);
				}
				sDisp = "" + CalendarRegistry2.getGregorianCalendar().format(272446);
				CalendarRegistry2.setJulianDay(CalendarRegistry2.getGregorianCalendar().getJulianDay());
			}
			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		else if (calNumber == 2) { //ユリウス暦
			boolean fError = false;
			assert(CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.
				getSelectedTitle()) == 2);

			String sDisp;
			if (CalendarRegistry2.getYuriusCalendar().getYear() != 0
				&& !CalendarRegistry2.getYuriusCalendar().isValid()) {
				sDisp = "入力された" + CalendarRegistry2.getSelectedTitle() + "の値が異常";
				if ((CalendarRegistry2.getYuriusCalendar().getAbnormalFlags() & 2) != 0)
					sDisp += " : 月の値=" + CalendarRegistry2.getYuriusCalendar().getMonth();
				if ((CalendarRegistry2.getYuriusCalendar().getAbnormalFlags() & 1) != 0)
					sDisp += " : 日の値=" + CalendarRegistry2.getYuriusCalendar().getDay();
				fError = true;
			}
			else {
				if (CalendarRegistry2.getYuriusCalendar().getYear() == 0) {
					CalendarRegistry2.currentDate = JapaneseCalendarConverter.getToday();
					assert(CalendarRegistry2.getGregorianCalendar().getType() ==
						   CalendarRegistry2.currentDate.getType());
					CalendarRegistry2.getGregorianCalendar().set(CalendarRegistry2.currentDate);
					assert(DateConverter.toJulian(CalendarRegistry2.getGregorianCalendar())
						.getOriginalType() == DateKind.DKkYURIUS);
					CalendarRegistry2.getYuriusCalendar().copyValuesFrom(
						DateConverter.toJulian(CalendarRegistry2.getGregorianCalendar()));
				}
				sDisp = "" + CalendarRegistry2.getYuriusCalendar().format(272446);
				CalendarRegistry2.setJulianDay(CalendarRegistry2.getYuriusCalendar().getJulianDay());
			}
			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		else if (calNumber == 3) { //ユリウス・グレゴリオ暦
			boolean fError = false;
			assert(CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.
				getSelectedTitle()) == 3);

			String sDisp;
			if (CalendarRegistry2.getYuriusGregorianCalendar().getYear() != 0
				&& !CalendarRegistry2.getYuriusGregorianCalendar().isValid()) {
				sDisp = "入力された" + CalendarRegistry2.getSelectedTitle() + "の値が異常";
				if ((CalendarRegistry2.getYuriusGregorianCalendar().getAbnormalFlags() & 2) != 0)
					sDisp += " : 月の値=" + CalendarRegistry2.getYuriusGregorianCalendar().getMonth();
				if ((CalendarRegistry2.getYuriusGregorianCalendar().getAbnormalFlags() & 1) != 0)
					sDisp += " : 日の値=" + CalendarRegistry2.getYuriusGregorianCalendar().getDay();
				fError = true;
			}
			else {
				if (CalendarRegistry2.getYuriusGregorianCalendar().getYear() == 0) {
					CalendarRegistry2.currentDate = JapaneseCalendarConverter.getToday();
					CalendarRegistry2.getYuriusGregorianCalendar().setDate(
						CalendarRegistry2.currentDate.getYear(),
						CalendarRegistry2.currentDate.getMonth(),
						CalendarRegistry2.currentDate.getDay());
				}
				CalendarRegistry2.setJulianDay(CalendarRegistry2.getYuriusGregorianCalendar().getJulianDay());
				if (EraCalendar.getLastJulianYear() == CalendarRegistry2.getYuriusGregorianCalendar().getYear()
					&& EraCalendar.getLastJulianMonth() == CalendarRegistry2.getYuriusGregorianCalendar().getMonth()) {
					//ユリウス暦・グレゴリオ暦切替えの月はユリウス通日から日付を作り直す
					CalendarRegistry2.getYuriusGregorianCalendar().copyFrom(DateConverter.
						toJulianGregorian(CalendarRegistry2.getCurrentJulianDay()));
				}
				sDisp = "" + CalendarRegistry2.getYuriusGregorianCalendar().format(272446);
			}
			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		//旧暦
		else if (calNumber == 0) {
			String sDisp = "";
			assert(CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.
				getSelectedTitle()) == 0);

			String fName = "旧暦";
			boolean fError = false;
			boolean flagYear = false;   //元号・元号年度で指定
			boolean flagDate = false;   //代表年で指定

			if ((CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() != 0
				|| AstroInfoPanel.subTextField.getText().trim().equals("0"))
				&& CalendarRegistry2.isShowLunar()) {
				if (CalendarRegistry2.getKyurekiCalendarUnchecked().getText().length() >= 2
					&& !StringUtils.isNullOrEmpty(EraTable.getInstance().findName(
						CalendarRegistry2.getKyurekiCalendarUnchecked().getText()))
					&& CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() > -100
					&& CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() < 100) {
					flagYear = true;
				}
				else {
					CalendarRules.getInstance();
					if (!CalendarRules.isInRange(CalendarRegistry2.
						getKyurekiCalendarUnchecked())) {
						fError = true;
					}
					else
						flagDate = true;
				}
			}
			if (!flagYear && !flagDate && !fError) {
				CalendarRules.getInstance();
				if (!CalendarRules.isInRange(CalendarRegistry2.
					getKyurekiCalendarUnchecked())) {
					if (CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() == 0
						&& !AstroInfoPanel.subTextField.getText().trim().equals("0")
						|| CalendarRegistry2.getKyurekiCalendarUnchecked().getText().length() < 2
						|| StringUtils.isNullOrEmpty(EraTable.getInstance().findName(
							CalendarRegistry2.getKyurekiCalendarUnchecked().getText()))
						|| CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() <= -100
						|| CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() >= 100) {
						fError = true;
					}
					else
						flagYear = true;
				}
				else
					flagDate = true;
			}

			if (fError) {
				sDisp = "入力された" + fName + "の値が異常" + " : " +
					CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446);
			}
			else if (Math.abs(CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth()) > 12
					 || CalendarRegistry2.getKyurekiCalendarUnchecked().getDay() <= 0
					 || CalendarRegistry2.getKyurekiCalendarUnchecked().getDay() > 30) {
				sDisp = "入力された" + fName + "の値が異常" + " : " +
					CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446) + " ";
				CalendarRules.getInstance();
				if (!CalendarRules.isInRange(CalendarRegistry2.
					getKyurekiCalendarUnchecked()))
					sDisp += "年";
				if (Math.abs(CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth()) > 12)
					sDisp += "月";
				if (CalendarRegistry2.getKyurekiCalendarUnchecked().getDay() <= 0
					|| CalendarRegistry2.getKyurekiCalendarUnchecked().getDay() > 30)
					sDisp += "日";
				fError = true;
			}

			if (!fError) {
				if (flagYear) {
					if (CalendarRegistry2.getKyurekiCalendarUnchecked().resolveYear() == 0) {
						sDisp = "入力された" + fName + "の値が異常" + " : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().getText() +
							CalendarRegistry2.getKyurekiCalendarUnchecked().getNumber() +
							" 元号年度がおかしい";
						fError = true;
					}
				}
				else if (flagDate) {
					if (CalendarRegistry2.getKyurekiCalendarUnchecked().convert(2) == null) {
						sDisp = "入力された" + fName + "の値が異常" +
							" : 旧暦代表年がおかしい" + " : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446);
						fError = true;
						assert(false) : "入力した代表年を元号年月日に変換できない : プログラムのバグ";
					}
				}
				else {
					assert(false) : "データエラーが見付からないのに、データ入力の対象が不明 : プログラムのバグ";
					fError = true;
				}
			}
			if (!fError) {
				if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
					if ((sDisp = CalendarRegistry2.getKyurekiCalendarUnchecked().
						getAbnormalText()).length() <= 0) {
						sDisp = "入力された年月日の値が正しくない : " +
								CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446);
					}
					fError = true;
				}
				else if (CalendarRegistry2.setJulianDay(
					CalendarRegistry2.getKyurekiCalendarUnchecked().getJulianDay()) <= 0L) {
					sDisp = "入力された " + fName + " の値が異常 :" + " : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446) + " ";
					if ((CalendarRegistry2.getKyurekiCalendarUnchecked().getAbnormalFlags() & 2) != 0)
						sDisp += "月";
					if ((CalendarRegistry2.getKyurekiCalendarUnchecked().getAbnormalFlags() & 1) != 0)
						sDisp += "日";
					fError = true;
				}
				if (!fError) { //OK
					sDisp = "" + CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446) + " ";
				}
			}
			else {
				CalendarRegistry2.setJulianDay(0L);
			}

			if (!fError) {
				int year = CalendarRegistry2.getKyurekiCalendarUnchecked().getYear();
				CalendarRules.getInstance();
				if (year < CalendarRules.getMinYear()) {
					sDisp = "入力された " + fName + " の値が異常(旧暦定義範囲外?)" + " : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().format(272446);
					fError = true;
				}
			}

			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		else if (calNumber == 4) { //ユリウス通日
			boolean fError = false;
			if (CalendarRegistry2.isOutOfRange(CalendarRegistry2.getCurrentJulianDay())) {
				fError = true;
			}
			if (CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.
				getSelectedTitle()) == 4) {
				String sDisp;
				if (fError) {
					sDisp = "入力された " + CalendarRegistry2.getSelectedTitle() +
							" の値が異常" + " ユリウス通日=" + CalendarRegistry2.
							getCurrentJulianDay();
				}
				else {
					sDisp = "" + CalendarRegistry2.getSelectedTitle() + " " +
							CalendarRegistry2.getCurrentJulianDay();
				}
				MessageBar.appendMessage(sDisp);
			}
			flagChanged = fError;
		}
		else {
			flagChanged = true;
			assert(false) :
				"checkAndSet(): 年月日の入力ボタン以外で、データセット関数が呼ばれた。プログラムのバグ : " +
				CalendarRegistry2.getSelectedTitle();
		}

		if (flagChanged) {
			CalendarRegistry2.setJulianDay(oldJulianDay);
		}

		/* ユーザへの警告メッセージ */
		if (!flagChanged
			&& CalendarRegistry2.isOutOfRange(CalendarRegistry2.getCurrentJulianDay())) {
			String sDisp = "" + Math.abs(CalendarRegistry2.getSelectedCalendar().getYear());
			if (CalendarRegistry2.getSelectedCalendar().getYear() < 0) {
				sDisp = "BC" + sDisp;
			}
			MessageBar.appendMessage("" + sDisp + "年は暦の定義範囲外です" + "");
			flagChanged = true;
		}

		return flagChanged;
	}

	/**
	 * 背景色を変更する
	 *
	 * @param colorBg 背景色
	 */
	private static void setBackgroundColor(Color colorBg) {

		ScreenLayout.rightPanel.setBackground(Color.PINK);
		ScreenLayout.topPanel.setBackground(colorBg);
		ScreenLayout.contentPanel.setBackground(colorBg);
		if (colorBg == Color.CYAN) {
			for (int i = 0; i < AstroInfoPanel.checkBoxes.length; i++) {
				AstroInfoPanel.checkBoxes[i].setBackground(colorBg);
			}
			colorBg = Color.YELLOW;
			if (DateListPanel.dateList != null) {
				DateListPanel.dateList.setBackground(Color.ORANGE);
			}
		}
		else if (colorBg == Color.YELLOW) {
			for (int i = 0; i < AstroInfoPanel.checkBoxes.length; i++) {
				AstroInfoPanel.checkBoxes[i].setBackground(colorBg);
			}
			colorBg = Color.CYAN;
			if (DateListPanel.dateList != null)
				DateListPanel.dateList.setBackground(Color.PINK);
		}
		else {
			for (int i = 0; i < AstroInfoPanel.checkBoxes.length; i++) {
				AstroInfoPanel.checkBoxes[i].setBackground(AstroInfoPanel.
					checkBoxBackground);
			}
			if (DateListPanel.dateList != null)
				DateListPanel.dateList.setBackground(Color.WHITE);
		}

		if (ScreenLayout.headerPanel != null)
			ScreenLayout.headerPanel.setBackground(Color.RED);
		if (ScreenLayout.bottomPanel != null)
			ScreenLayout.bottomPanel.setBackground(colorBg);
		if (ScreenLayout.leftPanel != null)
			ScreenLayout.leftPanel.setBackground(Color.BLUE);
		if (ScreenLayout.footerPanel != null)
			ScreenLayout.footerPanel.setBackground(Color.MAGENTA);
		if (DisplayPanel.container != null)
			DisplayPanel.container.setBackground(Color.MAGENTA);
	}

	/**
	 * ・メニューを再構築 ・必要ならフレームのサイズを適正化
	 *
	 * @return 再構築できたとき true
	 */
	private static boolean buildMenus() {

		if (Wkoyomi.frame != null && ScreenLayout.footerPanel != null &&
			dateListPanel != null) {
			if (!ScreenLayout.setFrameSize(ScreenLayout.getWindowWidth(),
										   ScreenLayout.getWindowHeight())) {
				return false;
			}
			ScreenLayout.getScaledRowWidth(6);
			ScreenLayout.getScaledRowHeight(6);
			dateListPanel.refreshView();
			MessageBar.layoutPanel();
			Wkoyomi.frame.setVisible(true);
			return true;
		}
		return false;
	}

	/**
	 * 旧暦の元号を次の元号に進める
	 *
	 * @return エラー
	 */
	private boolean executeGenPlusPlus() {

		if (0 != CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle())) {
			MessageBar.appendMessage("旧暦の入力モードにしてください : " + CalendarRegistry2.getSelectedTitle());
			return true;
		}

		LunarDate[] styledT = new LunarDate[10];   //次元号の開始日
		LunarDate[] styledD = new LunarDate[10];   //次元号の終了日
		int len = 0;
		int nengou1 = CalendarRegistry2.getKyurekiCalendarUnchecked().getYear();

		if (!JapaneseCalendarConverter.isNullOrEmpty(CalendarRegistry2.getKyurekiCalendarUnchecked())) {
			CalendarRules.getInstance();
			if (CalendarRules.isInRange(CalendarRegistry2.
				getKyurekiCalendarUnchecked())) {
				EraList lbo;
				if ((lbo = CalendarRegistry2.getKyurekiCalendarUnchecked().convert(4)) == null) {
					MessageBar.appendMessage("現在の元号が見付からない : " +
						CalendarRegistry2.getKyurekiCalendarUnchecked().toString() +
						" 正しくない元号年度年月日に変更されている?");
					return true;
				}

				for (int j2 = 0; !StringUtils.isNullOrEmpty(lbo.nameAt(j2)); j2++) {
					if (EraTable.getInstance().getName(EraTable.getInstance().
						size() - 2).equals(lbo.nameAt(j2))
						||
						EraTable.getInstance().getName(EraTable.getInstance().
						size() - 1).equals(lbo.nameAt(j2))) {
						MessageBar.appendMessage("最後の元号 :" + CalendarRegistry2.getKyurekiCalendarUnchecked().toString());
						return true;
					}
					EraList eri;
					if ((eri = EraTable.getInstance().findEraRef(lbo.nameAt(j2))) == null) {
						MessageBar.appendMessage("次の元号が見付からない : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().toString() + " 多分バグ");
						return true;
					}
					String sNengou2 = eri.firstName();

					if (eri.firstYear() > 1) { //南北朝などで次元号が複数ある場合
						if (lbo.nameAt(j2).equals("治承") &&
							CalendarRegistry2.getKyurekiCalendarUnchecked().isBefore(EraTable.getInstance().
							findStart("養和"))) {
							sNengou2 = "養和";
						}
						if (lbo.nameAt(j2).equals("正慶") &&
							CalendarRegistry2.getKyurekiCalendarUnchecked().isBefore(EraTable.getInstance().
							findStart("建武"))) {
							sNengou2 = "建武";
						}
						if (lbo.nameAt(j2).equals("観応") &&
							CalendarRegistry2.getKyurekiCalendarUnchecked().isBefore(EraTable.getInstance().
							findStart("文和"))) {
							sNengou2 = "文和";
						}
					}

					LunarDate lmbFrom;
					if ((lmbFrom = EraTable.getInstance().findStart(sNengou2)) == null) {
						MessageBar.appendMessage("次元号の開始年が求まらない : " + sNengou2 +
												 " 多分バグ");
						assert(false) : "mbExecGenPlusPlus(): 次元号の開始年が求まらない : プログラムのバグ :" +
							lbo.nameAt(j2);
						return true;
					}

					if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isAfter(lmbFrom)) {
						LunarDate lmbTo;
						if ((lmbTo = EraTable.getInstance().findEndDate(sNengou2)) == null) {
							MessageBar.appendMessage("次元号の終了年が求まらない : " + sNengou2 +
								" 多分バグ");
							assert(false) : "mbExecGenPlusPlus(): 次元号の終了年が求まらない : プログラムのバグ :" +
								lbo.nameAt(j2);
							return true;
						}
						styledT[len] = new LunarDate(lmbFrom);
						styledD[len] = new LunarDate(lmbTo);
						len++;
					}
				}

				if (len <= 0)
					return true;
				//最も早く始まる次元号を選ぶ
				int j = 0;
				if (len > 1) {
					for (int i = 1; i < len; i++) {
						if (styledT[j].isAfter(styledT[i])) {
							j = i;
						}
					}
				}
				if (nengou1 >= styledT[j].getYear()) {
					CalendarRegistry2.getKyurekiCalendarUnchecked().setYear(nengou1 + 1);
				}
				else {
					CalendarRegistry2.getKyurekiCalendarUnchecked().setYear(styledT[j].getYear());
					if (CalendarRegistry2.getKyurekiCalendarUnchecked().isBefore(styledT[j])) {
						CalendarRegistry2.getKyurekiCalendarUnchecked().addYearsSkipZero(1);
						if (CalendarRegistry2.getKyurekiCalendarUnchecked().isAfter(styledD[j])) {
							CalendarRegistry2.getKyurekiCalendarUnchecked().addYearsSkipZero(-1);
						}
					}
				}
				CalendarRegistry2.getKyurekiCalendarUnchecked().isBetween(styledT[j], styledD[j]);
				if (nengou1 >= CalendarRegistry2.getKyurekiCalendarUnchecked().getYear()) {
					CalendarRegistry2.getKyurekiCalendarUnchecked().setYear(nengou1 + 1);
				}

				if (CalendarRegistry2.getKyurekiCalendarUnchecked().convert(4) != null
					&& CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
					if (checkAndSet2()) {
						return true;
					}
					return false;
				}
				MessageBar.appendMessage("年月日の値が正しくない : " +
					CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false));
				return true;
			}
		}
		MessageBar.appendMessage("今は旧暦の設定範囲以外です");
		return true;
	}

	/**
	 * 選択中の暦の年を1つ進める
	 *
	 * @return エラー
	 */
	private boolean applyNextDate() {

		MessageBar.appendMessage(" ");

		int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
		if (calNumber == 1) {
			CalendarRegistry2.getGregorianCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
				MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.getGregorianCalendar().toStringDetailed(false));
				return true;
			}
		}
		else if (calNumber == 2) {
			CalendarRegistry2.getYuriusCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry2.getYuriusCalendar().isValid()) {
				MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.getYuriusCalendar().toStringDetailed(false));
				return true;
			}
		}
		else if (calNumber == 3) {
			CalendarRegistry2.getYuriusGregorianCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry2.getYuriusGregorianCalendar().isValid()) {
				MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.getYuriusGregorianCalendar().toStringDetailed(false));
				return true;
			}
		}
		else if (calNumber == 0) {
			CalendarRegistry2.getKyurekiCalendar().addYearsSkipZero(1);
			CalendarRegistry2.getKyurekiCalendarUnchecked().getValueAt(1);
			if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
				CalendarRules.getInstance();
				if (CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() >= CalendarRules.getMinYear()
					&& CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() <= CalendarRules.getMaxYear()) {
					MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.getKyurekiCalendarUnchecked().
											 toStringDetailed(false));
					return true;
				}
				MessageBar.appendMessage("入力された " + CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false) +
										 " は旧暦のサポート範囲外です" + "");
				return true;
			}
		}
		else if (calNumber == 4) {
			CalendarRegistry2.getGregorianCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
				CalendarRegistry2.setJulianDay(CalendarRegistry2.getCurrentJulianDay() + 365L);
			}
			else {
				CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.getGregorianCalendar()));
			}
		}
		else {
			return true;
		}

		if (checkAndSet2()) {
			return true;
		}

		return false;
	}

	/**
	 * 入力選択チェックボックスの選択
	 *
	 * @param index 選択する番号
	 * @return 番号が範囲外のとき true
	 */
	private static boolean selectCheckBox(int index) {
		if (index >= 0 && index < 5) {
			CalendarRegistry2.setSelectedIndex(index);
			AstroInfoPanel.checkBoxes[index].setSelected(true);
			return false;
		}
		return true;
	}

	/**
	 * 入力モードを返す
	 *
	 * @return 入力モード
	 */
	static int getInputType() {
		return CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
	}

	/**
	 * イベント処理
	 *
	 * @param e 処理すべきイベント
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean fDataError = false;
		boolean fKoshinReiquired = false;   //画面更新を省略する
		boolean flagInput = false;

		MessageBar.setMessage("");

		if (e.getSource() instanceof JCheckBox) {
			JCheckBox jcb = (JCheckBox)e.getSource();
			for (int i = 0; i < 5; i++) {
				if (jcb == AstroInfoPanel.checkBoxes[i]) {
					selectCheckBox(i);
					collectInputs();
					flagInput = true;
					break;
				}
			}
			if (flagInput && checkAndSet2()) { //暦種別をクリック
				return;
			}
		}

		String actionCommand = e.getActionCommand();

		if (!flagInput) {
			collectInputs();

			if (actionCommand.equals("文字コードセット設定")) {
				// 何もしない
			}
			/* 年月日バッファ関係処理 */
			else if (actionCommand.equals("年月日データをファイルからバッファに読込む")
					 || actionCommand.equals("バッファデータを年月日・コメント1でソート")
					 || actionCommand.equals("バッファデータをコメント1・年月日でソート")
					 || actionCommand.equals("バッファデータをコメント1・旧暦月日・年でソート")
					 || actionCommand.equals("バッファの年月日データをファイルに書出す")) {
				String sDispMsg = "";
				if (actionCommand.equals("年月日データをファイルからバッファに読込む")) {
					sDispMsg = dateBuffer.chooseAndLoad();
				}
				else if (DateBuffer.getCount() <= 0 && Wkoyomi.pendingDataFile != null) {
					sDispMsg = dateBuffer.loadData(Wkoyomi.pendingDataFile);
					Wkoyomi.pendingDataFile = null;
				}

				if (DateBuffer.getCount() <= 0)
					sDispMsg = "年月日データが、バッファに読込まれていません";
				else if (actionCommand.equals("バッファデータを年月日・コメント1でソート")) {
					sDispMsg = DateBuffer.sortByDate();
				}
				else if (actionCommand.equals("バッファデータをコメント1・年月日でソート")) {
					sDispMsg = DateBuffer.sortByComment();
				}
				else if (actionCommand.equals("バッファデータをコメント1・旧暦月日・年でソート")) {
					sDispMsg = DateBuffer.sortByLunarDate();
				}
				else if (actionCommand.equals("バッファの年月日データをファイルに書出す")) {
					sDispMsg = dataExporter.exportDataToFile();
				}

				MessageBar.appendMessage("" + sDispMsg);

				if (!actionDone) {
					fKoshinReiquired = true;
				}
			}
			/* バッファ内の移動・検索 */
			else if (dateBuffer != null && (actionCommand.equals("頭") || actionCommand.equals("前")
					  || actionCommand.equals("次")
					  || actionCommand.equals("尻")
					  || actionCommand.equals("探"))) {

				if (DateBuffer.getCount() <= 0 && Wkoyomi.pendingDataFile != null) {
					String sDispMsg = dateBuffer.loadData(Wkoyomi.pendingDataFile);
					MessageBar.appendMessage("" + sDispMsg);
					Wkoyomi.pendingDataFile = null;
				}

				boolean fError = false;
				CalendarDate bufferEntryKoyomi = null;
				int iType = 0;

				if (actionCommand.equals("頭")) {
					bufferEntryKoyomi = DateBuffer.gotoFirst();
				}
				else if (actionCommand.equals("前")) {
					bufferEntryKoyomi = DateBuffer.gotoPrevious();
				}
				else if (actionCommand.equals("次")) {
					bufferEntryKoyomi = DateBuffer.gotoNext();
				}
				else if (actionCommand.equals("尻")) {
					bufferEntryKoyomi = DateBuffer.gotoLast();
				}
				else if (actionCommand.equals("探")) {
					bufferEntryKoyomi = DateBuffer.seekNearestDate();
				}

				if (JapaneseCalendarConverter.isNullOrEmpty(bufferEntryKoyomi)) {
					MessageBar.appendMessage("バッファにデータがセットされていない? ");
					fError = true;
					bufferEntryKoyomi = null;
				}
				else {
					DateKind caty = bufferEntryKoyomi.getOriginalType();
					int position;
					if (caty == DateKind.DKkSAKUBOU) {
						position = 0;
					}
					else if (caty == DateKind.DKkKYUREKI) {
						position = 0;
					}
					else if (caty == DateKind.DKkYURIUS_GREGORIO) {
						position = 3;
					}
					else if (caty == DateKind.DKkGREGORIO) {
						position = 1;
					}
					else if (caty == DateKind.DKkNENGOU) {
						position = 1;
					}
					else if (caty == DateKind.DKkYURIUS) {
						position = 2;
					}
					else {
						assert(false) : "getInpButtonPositionKoyomi(): 暦タイプが違う " + caty;
						position = -1;
					}
					iType = position;

					if (position < 0) {
						MessageBar.appendMessage("入力データがおかしい(暦種類) : " + CalendarRegistry2.getSelectedTitle() + " : " +
								   JapaneseCalendarConverter.toText(bufferEntryKoyomi));
						fError = true;
					}
					else if (selectCheckBox(iType)) {
						MessageBar.appendMessage("入力データがおかしい(?) : " + CalendarRegistry2.getSelectedTitle() + " : " +
								   JapaneseCalendarConverter.toText(bufferEntryKoyomi));
						fError = true;
					}
				}

				if (!fError) {
					assert(CalendarRegistry2.getCalendar(iType).getType() ==
						   bufferEntryKoyomi.getType());
					CalendarRegistry2.getCalendar(iType).assignFrom(bufferEntryKoyomi);
					assert(CalendarRegistry2.getCalendarTitle2(iType) ==
						   CalendarRegistry2.getSelectedTitle());

					//コメントの日干支が合っているか確認
					String styledA = DateBuffer.getCurrentComment();
					if (DateBuffer.getCurrentText().length() > 0) {
						styledA = DateBuffer.getCurrentText() + " " + styledA;
					}
					if (DateBuffer.getCurrentText().length() == 2 &&
						!DateBuffer.getCurrentText().
						equals(SexagenaryCycle.getDateName(bufferEntryKoyomi))) {
						styledA = "日干支が合わない!(" + SexagenaryCycle.getDateName(bufferEntryKoyomi) + ") : " +
								  styledA;
						fError = true;
					}

					MessageBar.appendMessage(bufferEntryKoyomi.format(272446) + " " + styledA);
				}

				if (checkAndSet2()) {
					fError = true;
				}

				if (fError) {
					/* 選択中の暦の値を入力欄に戻す */
					CalendarDate j2 = CalendarRegistry2.getSelectedCalendar();
					int selected = CalendarRegistry2.getSelectedIndex();

					assert(selected >= 0 && selected < CalendarRegistry2.getCalendarCount());
					switch (selected) {
						case 0: {
							assert(j2 == null || j2.getType() == DateKind.DKkSAKUBOU);
							JapaneseDate sg = (JapaneseDate)j2;
							String st = sg.getText();
							if (st == null) {
								st = "";
							}
							AstroInfoPanel.mainTextField.setText(st);
							AstroInfoPanel.subTextField.setText("" + sg.getNumber());
							AstroInfoPanel.inputFields[selected].setText("" + j2.getYear());
							AstroInfoPanel.offsetFields[selected].setText("" + j2.getMonth());
							AstroInfoPanel.secondaryFields[selected].setText("" + j2.getDay());
							break;
						}
						case 1:
							assert(j2 == null || j2.getType() == DateKind.DKkGREGORIO);
							AstroInfoPanel.inputFields[selected].setText("" + j2.getYear());
							AstroInfoPanel.offsetFields[selected].setText("" + j2.getMonth());
							AstroInfoPanel.secondaryFields[selected].setText("" + j2.getDay());
							break;
						case 2:
							assert(j2 == null || j2.getOriginalType() == DateKind.DKkYURIUS);
							AstroInfoPanel.inputFields[selected].setText("" + j2.getYear());
							AstroInfoPanel.offsetFields[selected].setText("" + j2.getMonth());
							AstroInfoPanel.secondaryFields[selected].setText("" + j2.getDay());
							break;
						case 3:
							assert(j2 == null || j2.getOriginalType() == DateKind.DKkYURIUS_GREGORIO);
							AstroInfoPanel.inputFields[selected].setText("" + j2.getYear());
							AstroInfoPanel.offsetFields[selected].setText("" + j2.getMonth());
							AstroInfoPanel.secondaryFields[selected].setText("" + j2.getDay());
							break;
						case 4: {
							assert(j2 == null || j2.getOriginalType() == DateKind.DKkTUUJITU);
							DateConverter idl = (DateConverter)j2;
							AstroInfoPanel.inputFields[selected].setText("" + idl.getJulianDayValue());
							break;
						}
						default:
							break;
					}

					MessageBar.appendMessage(DateBuffer.getCurrentComment());

					updateDisplay();
					setVisible(true);
				}
				else {
					assert(bufferEntryKoyomi != null);
					assert(dateBuffer != null);
					MessageBar.appendMessage(JapaneseCalendarConverter.formatDate(bufferEntryKoyomi, 272446) +
						" " + DateBuffer.getCurrentComment());
				}
			}
			/* 人物データ処理 */
			else if (actionCommand.equals("人物(イベント)データを読込む(追加)") ||
					 actionCommand.equals("名前(イベント)でソート") ||
					 actionCommand.equals("役職(種類)でソート") ||
					 actionCommand.equals("誕生日(表示開始日)でソート") ||
					 actionCommand.equals("死亡日(表示終了日)でソート") ||
					 actionCommand.equals("逆順にソート") ||
					 actionCommand.equals("データを全削除") ||
					 actionCommand.equals("就任日(開始日)でソート") ||
					 actionCommand.equals("離職日(終了日)でソート")) {
				String sDispMsg = "";
				if (actionCommand.equals("人物(イベント)データを読込む(追加)")) {
					sDispMsg = dateListPanel.importFromFile();
					if (DateListPanel.count() <= 0) {
						sDispMsg = "人物データがクリアされています";
					}
				}
				else if (actionCommand.equals("データを全削除")) {
					sDispMsg = DateListPanel.deleteAll();
				}
				else if (DateListPanel.count() <= 0) {
					sDispMsg = "人物データがクリアされています";
				}
				else {
					if (actionCommand.equals("名前(イベント)でソート")) {
						EventEntry.setSortMode(1);
					}
					else if (actionCommand.equals("役職(種類)でソート")) {
						EventEntry.setSortMode(2);
					}
					else if (actionCommand.equals("就任日(開始日)でソート")) {
						EventEntry.setSortMode(4);
					}
					else if (actionCommand.equals("離職日(終了日)でソート")) {
						EventEntry.setSortMode(6);
					}
					else if (actionCommand.equals("誕生日(表示開始日)でソート")) {
						EventEntry.setSortMode(7);
					}
					else if (actionCommand.equals("死亡日(表示終了日)でソート")) {
						EventEntry.setSortMode(8);
					}
					if (actionCommand.equals("逆順にソート")) {
						EventEntry.toggleReversed();
					}
					DateListPanel.sortEntries();
				}

				dateListPanel.refreshView();

				MessageBar.appendMessage("" + sDispMsg);

				actionDone = true; //画面表示が既に更新されているので
			}
			/* 背景色 */
			else if (actionCommand.equals("背景・空色")) {
				setBackgroundColor(Color.CYAN);
				return;
			}
			else if (actionCommand.equals("背景・黄色")) {
				setBackgroundColor(Color.YELLOW);
				return;
			}
			else if (actionCommand.equals("背景・灰色")) {
				setBackgroundColor(SystemColor.controlLtHighlight);
				return;
			}
			/* ウィンドウの拡大・縮小 */
			else if (actionCommand.equals("拡大") || actionCommand.equals("縮小")) {
				boolean flagUp = actionCommand.equals("拡大");

				checkAndSet2(); //入力されているデータを反映

				double ratio = 1.1;
				if (!flagUp)
					ratio = 1 / 1.1;

				Wkoyomi.scale *= ratio;

				ScreenLayout.getScaledRowWidth(1);
				ScreenLayout.getScaledRowHeight(1);
				ScreenLayout.getScaledRowWidth(2);
				ScreenLayout.getScaledRowHeight(2);
				ScreenLayout.getScaledRowWidth(3);
				ScreenLayout.getScaledRowHeight(3);
				ScreenLayout.getScaledRowWidth(4);
				ScreenLayout.getScaledRowHeight(4);
				ScreenLayout.getScaledRowWidth(5);
				ScreenLayout.getScaledRowHeight(5);
				ScreenLayout.getScaledRowWidth(6);
				ScreenLayout.getScaledRowHeight(6);
				ScreenLayout.headerPanel.setPreferredSize(new Dimension(ScreenLayout.
					getScaledRowWidth(7), ScreenLayout.getScaledRowHeight(7)));

				AstroInfoPanel.layoutComponents();

				regionCombo.setFont(AstroInfoPanel.createFont(2));
				regionCombo.setBounds(AstroInfoPanel.getFieldX(9), AstroInfoPanel.getFieldY(11),
					AstroInfoPanel.getFieldWidth(9), AstroInfoPanel.getFieldHeight(11));

				dateListPanel.refreshView();
				MessageBar.layoutPanel();

				resizeWindow(ScreenLayout.getScaledWidth(),
							 ScreenLayout.getScaledHeight(), ratio);
				Wkoyomi.frame.setVisible(true);
			}
			/* 旧暦の年の表示優先 */
			else if (actionCommand.equals("旧暦元号年度を優先") ||
					 actionCommand.equals("旧暦代表年を優先")) {
				boolean flagOldCalendarPriority;
				if (isSelectedItem2("旧暦元号年度を優先")) {
					flagOldCalendarPriority = true;
					assert(isSelectedItem2("旧暦元号年度を優先"));
				}
				else {
					flagOldCalendarPriority = false;
					assert(!isSelectedItem2("旧暦元号年度を優先"));
				}
				CalendarRegistry2.setShowLunar(flagOldCalendarPriority);
			}
			else if (actionCommand.equals("経過日数をリセット(基準日設定)")) {
				CalendarRegistry2.calendarsEnabled = false;
				CalendarRegistry2.setBaseJulianDay(CalendarRegistry2.getCurrentJulianDay());
			}
			else if (actionCommand.equals("経過日数の符号を反転")) {
				CalendarRegistry2.calendarsEnabled = false;
				CalendarRegistry2.setBaseJulianDay(CalendarRegistry2.getBaseJulianDay()
					+ (CalendarRegistry2.getCurrentJulianDay() - CalendarRegistry2.getBaseJulianDay() << 1));
			}
			else if (actionCommand.equals("節気を旧暦表示")) {
				SekkiDisplay.setFormat(true);
			}
			else if (actionCommand.equals("節気を新暦表示")) {
				SekkiDisplay.setFormat(false);
			}
			else if (actionCommand.equals("節気を和暦に合わせる")) {
				SekkiDisplay.reset();
			}
			//元号繰上
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[0])) {
				if (CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle()) != 0) {
					MessageBar.appendMessage(
						"旧暦の入力モードにしてください : " + CalendarRegistry2.getSelectedTitle());
					fDataError = true;
				}
				else {
					fDataError = executeGenPlusPlus();
				}
			}
			//年繰上(旧暦)
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[1])) {
				if (CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle()) != 0) {
					MessageBar.appendMessage(
						"旧暦の入力モードにしてください : " + CalendarRegistry2.getSelectedTitle());
					fDataError = true;
				}
				else {
					fDataError = applyNextDate();
				}
			}
			//年繰上
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[2])) {
				fDataError = applyNextDate();
			}
			//月繰上
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[3])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry2.getGregorianCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 2) {
					CalendarRegistry2.getYuriusCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry2.getYuriusCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getYuriusCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 3) {
					CalendarRegistry2.getYuriusGregorianCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry2.getYuriusGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getYuriusGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry2.getKyurekiCalendar().getYear();
					CalendarRegistry2.getKyurekiCalendarUnchecked().addMonthsNormalized(1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry2.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry2.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry2.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です" + "");
						}
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ " + calNumber);
					fDataError = true;
				}
				else {
					CalendarRegistry2.getGregorianCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
						CalendarRegistry2.setJulianDay(CalendarRegistry2.getCurrentJulianDay()
							+ CalendarRegistry2.getGregorianCalendar().getDaysInMonth());
					}
					else {
						CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
							getGregorianCalendar()));
					}
					fDataError = checkAndSet2();
				}
			}
			//日繰上
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[4])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry2.getGregorianCalendar().addDaysNormalized(1);
					CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
						getGregorianCalendar()));
					fDataError = checkAndSet2();
				}
				else if (calNumber == 2) {
					CalendarRegistry2.getYuriusCalendar().addDaysNormalized(1);
					CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
						getYuriusCalendar()));
					fDataError = checkAndSet2();
				}
				else if (calNumber == 3) {
					CalendarRegistry2.getYuriusGregorianCalendar().copyFrom(DateConverter.toJulianGregorian(
						CalendarRegistry2.getYuriusGregorianCalendar().getJulianDay() + 1));
					CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
						getYuriusGregorianCalendar()));
					fDataError = checkAndSet2();
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry2.getKyurekiCalendar().getYear();
					CalendarRegistry2.getKyurekiCalendarUnchecked().addDaysNormalized(1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry2.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry2.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry2.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です");
						}
						fDataError = true;
					}
					else {
						CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(
							CalendarRegistry2.getKyurekiCalendarUnchecked()));
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ");
					fDataError = true;
				}
				else {
					CalendarRegistry2.setJulianDay(CalendarRegistry2.getCurrentJulianDay() + 1L);
					fDataError = checkAndSet2();
				}
			}
			//年繰下
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[5])) {
				MessageBar.appendMessage(" ");
				int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry2.getGregorianCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 2) {
					CalendarRegistry2.getYuriusCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry2.getYuriusCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getYuriusCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 3) {
					CalendarRegistry2.getYuriusGregorianCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry2.getYuriusGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getYuriusGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 0) {
					CalendarRegistry2.getKyurekiCalendar().addYearsSkipZero(-1);
					CalendarRegistry2.getKyurekiCalendarUnchecked().getValueAt(-1);
					if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry2.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です");
						}
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber != 4) {
					fDataError = true;
				}
				else {
					CalendarRegistry2.getGregorianCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
						CalendarRegistry2.setJulianDay(CalendarRegistry2.getCurrentJulianDay() - 365L);
					}
					else {
						CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
							getGregorianCalendar()));
					}
					fDataError = checkAndSet2();
				}
			}
			//月繰下
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[6])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry2.getGregorianCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 2) {
					CalendarRegistry2.getYuriusCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry2.getYuriusCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getYuriusCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 3) {
					CalendarRegistry2.getYuriusGregorianCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry2.getYuriusGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry2.
							getYuriusGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry2.getKyurekiCalendar().getYear();
					CalendarRegistry2.getKyurekiCalendarUnchecked().addMonthsNormalized(-1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry2.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry2.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry2.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です" + "");
						}
						fDataError = true;
					}
					else {
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ " + calNumber);
					fDataError = true;
				}
				else {
					CalendarRegistry2.getGregorianCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry2.getGregorianCalendar().isValid()) {
						CalendarRegistry2.setJulianDay(CalendarRegistry2.getCurrentJulianDay()
							- CalendarRegistry2.getGregorianCalendar().getDaysInMonth());
					}
					else {
						CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
							getGregorianCalendar()));
					}
					fDataError = checkAndSet2();
				}
			}
			//日繰下
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[7])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry2.getCalendarNumber2(CalendarRegistry2.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry2.getGregorianCalendar().addDaysNormalized(-1);
					CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
						getGregorianCalendar()));
					fDataError = checkAndSet2();
				}
				else if (calNumber == 2) {
					CalendarRegistry2.getYuriusCalendar().addDaysNormalized(-1);
					CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
						getYuriusCalendar()));
					fDataError = checkAndSet2();
				}
				else if (calNumber == 3) {
					CalendarRegistry2.getYuriusGregorianCalendar().copyFrom(DateConverter.toJulianGregorian(
						CalendarRegistry2.getYuriusGregorianCalendar().getJulianDay() - 1));
					CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(CalendarRegistry2.
						getYuriusGregorianCalendar()));
					fDataError = checkAndSet2();
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry2.getKyurekiCalendar().getYear();
					CalendarRegistry2.getKyurekiCalendarUnchecked().addDaysNormalized(-1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry2.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry2.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry2.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry2.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry2.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です" + "");
						}
						fDataError = true;
					}
					else {
						CalendarRegistry2.setJulianDay(DateConverter.julianDayOf(
							CalendarRegistry2.getKyurekiCalendarUnchecked()));
						fDataError = checkAndSet2();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ");
					fDataError = true;
				}
				else {
					CalendarRegistry2.setJulianDay(CalendarRegistry2.getCurrentJulianDay() - 1L);
					fDataError = checkAndSet2();
				}
			}
			/* 旧暦月表示単位 */
			else if (actionCommand.equals("和暦(明治改暦で切換)(標準)")
					 || actionCommand.equals("旧暦月単位")
					 || actionCommand.equals("新暦月単位")) {
				if (isSelectedItem2("和暦(明治改暦で切換)(標準)")) {
					CalendarRegistry2.setUseOldCalendar(true);
					CalendarRegistry2.setShowMonthly(false);
				}
				else if (isSelectedItem2("旧暦月単位")) {
					CalendarRegistry2.setUseOldCalendar(false);
					CalendarRegistry2.setShowMonthly(false);
				}
				else if (isSelectedItem2("新暦月単位")) {
					CalendarRegistry2.setUseOldCalendar(false);
					CalendarRegistry2.setShowMonthly(true);
				}
			}
			else if (actionCommand.equals("標準(横スクロール無)")) {
				Wkoyomi.horizontalScroll = false;
				Wkoyomi.twoMonthMode = false;
			}
			else if (actionCommand.equals("1ヶ月分(横スクロール有)")) {
				Wkoyomi.horizontalScroll = true;
				Wkoyomi.twoMonthMode = false;
			}
			else if (actionCommand.equals("2ヶ月分(横スクロール有)")) {
				Wkoyomi.horizontalScroll = false;
				Wkoyomi.twoMonthMode = true;
			}
			/* 地域選択 */
			else if (actionCommand.equals(regionCommand)) {
				String sTmp;
				if ((sTmp = (String)regionCombo.getSelectedItem()) != null &&
					sTmp.length() != 0) {
					if (!sTmp.equals(currentRegion.getFullName())) {
						currentRegion = CityTable.findCity(sTmp);
						assert(currentRegion != null);
						AstroInfoPanel.infoTitle = "天文情報(" + currentRegion.secondaryName + ")";
					}
					if (checkAndSet2()) {
						updateDisplay();
						setVisible(true);
						return;
					}
				}
			}
			else {
				super.actionPerformed(e);
			}
		}

		if (CalendarRegistry2.isOutOfRange(CalendarRegistry2.getCurrentJulianDay())
			&& !fDataError) {
			MessageBar.appendMessage("年は範囲の外(" +
									 CalendarRegistry2.getGregorianCalendar().getYear() + ")");
			fDataError = true;
		}

		setVisible(true);
		if (fDataError) {
			return;
		}

		//アクションのあと画面表示が既に更新されている場合
		if (fKoshinReiquired) {
			return;
		}

		refreshDisplay();

		actionDone = false;
	}

	/**
	 * Enterキーでの入力確定
	 *
	 * @param e 処理すべきイベント
	 */
	@Override
	public void keyTyped(KeyEvent e) {

		if (e.getKeyChar() != '\n' && e.getKeyChar() != '\r') { //改行
			return;
		}

		MessageBar.setMessage("");
		boolean flagInput = false;

		if (e.getSource() instanceof JCheckBox) {
			collectInputs();

			JCheckBox jcb = (JCheckBox)e.getSource();
			for (int i = 0; i < 5; i++) {
				if (jcb == AstroInfoPanel.checkBoxes[i]) {
					selectCheckBox(i);
					collectInputs();
					flagInput = true;
					break;
				}
			}
			if (checkAndSet2()) {
				updateDisplay();
				return;
			}
		}

		if (CalendarRegistry2.isOutOfRange(CalendarRegistry2.getCurrentJulianDay())) {
			String sDisp = "入力された " + CalendarRegistry2.getSelectedTitle() +
				" の値が異常" + " ユリウス通日=" + CalendarRegistry2.getCurrentJulianDay();
			MessageBar.appendMessage(sDisp);

			setVisible(true);
			return;
		}

		if (flagInput) {
			refreshDisplay();
		}
	}

	/**
	 * Ctrl+ニーモニックキーでの暦の選択
	 *
	 * @param e 処理すべきイベント
	 */
	@Override
	public void keyPressed(KeyEvent e) {

		boolean flagInput = false;
		int mneId = e.getKeyCode();
		if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0) {
			return;
		}

		int i;
		for (i = 0; i < 5; i++) {
			if (mneId == AstroInfoPanel.mnemonicKeys[i]) {
				selectCheckBox(i);
				collectInputs();
				flagInput = true;
				break;
			}
		}
		if (i >= 5) {
			return;
		}

		MessageBar.setMessage("");
		if (checkAndSet2()) {
			updateDisplay();
			return;
		}

		if (CalendarRegistry2.isOutOfRange(CalendarRegistry2.getCurrentJulianDay())) {
			String sDisp = "入力された " + CalendarRegistry2.getSelectedTitle() + " の値が異常" +
					" ユリウス通日=" + CalendarRegistry2.getCurrentJulianDay();
			MessageBar.appendMessage(sDisp);

			setVisible(true);
			return;
		}

		if (flagInput) {
			refreshDisplay();
		}
	}

	/**
	 * このリスナーではこのメソッドは利用されない
	 *
	 * @param e 処理すべきイベント
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		DateListPanel.onSelectionChanged(e);
	}

	private static String buildRegionLabel(int calNengo, String gengoName) {

		String sRet;
		String sSuffix = EraTable.getInstance().findShortName(gengoName);

		if (sSuffix != null && !"".equals(sSuffix)) {
			if (calNengo <= 701) {
				sRet = gengoName + sSuffix;
			}
			else {
				sRet = sSuffix + "・" + gengoName;
			}
		}
		else {
			sRet = gengoName;
		}

		return sRet;
	}

	/**
	 * データの表示を更新する
	 */
	private void updateDisplay() {

		if (CalendarRegistry2.getGregorianCalendar() == null ||
			CalendarRegistry2.getYuriusCalendar() == null ||
			CalendarRegistry2.getYuriusGregorianCalendar() == null
			|| CalendarRegistry2.getKyurekiCalendar() == null) {
			assert(false) :
				"nullは許されない : CalInfo.getCalendarNengappiG()=" +
				CalendarRegistry2.getGregorianCalendar() +
				"CalInfo.getCalendarNengappiY()=" + CalendarRegistry2.getYuriusCalendar() +
				"CalInfo.getCalendarNengappiYG()=" + CalendarRegistry2.getYuriusGregorianCalendar() +
				"CalInfo.getCalendarNengappiK()=";
			return;
		}

		//メニューの再構築
		if (!buildMenus()) {
			dateListPanel.refreshView();
		}

		/* 入力欄表示 */
		for (int i = 0; i < AstroInfoPanel.offsetFields.length; i++) {
			if (CalendarRegistry2.getCalendar(i).getYear() < 0) {
				AstroInfoPanel.inputFields[i].setText("BC" + Math.abs(CalendarRegistry2.getCalendar(i).getYear()));
			}
			else if (i == 0 && CalendarRegistry2.isShowLunar()) {
				AstroInfoPanel.inputFields[i].setText("(" + CalendarRegistry2.getCalendar(i).getYear() + ")");
			}
			else {
				AstroInfoPanel.inputFields[i].setText("" + CalendarRegistry2.getCalendar(i).getYear());
			}

			if (CalendarRegistry2.getCalendar(i).getMonth() < 0) {
				AstroInfoPanel.offsetFields[i].setText("閏" + Math.abs(CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth()));
				assert(i == 0);
			}
			else {
				AstroInfoPanel.offsetFields[i].setText("" + CalendarRegistry2.getCalendar(i).getMonth());
			}

			AstroInfoPanel.secondaryFields[i].setText("" + CalendarRegistry2.getCalendar(i).getDay());
		}

		AstroInfoPanel.inputFields[4].setText("" + CalendarRegistry2.getCurrentJulianDay());
		AstroInfoPanel.rowHeaderLabels[4].setText(" " + AstroInfoPanel.rowLabels[4] + "("
			+ (CalendarRegistry2.getCurrentJulianDay() - CalendarRegistry2.getBaseJulianDay()) + ")");

		if (EraCalendar.isOnOrAfterGregorianReform(CalendarRegistry2.getGregorianCalendar())) {
			AstroInfoPanel.rowHeaderLabels[3].setForeground(CalendarRegistry2.cyanColor);
		}
		else if (CalendarRegistry2.getYuriusGregorianCalendar().getYear() <= -46) {
			AstroInfoPanel.rowHeaderLabels[3].setForeground(CalendarRegistry2.controlTextColor);
		}
		else {
			AstroInfoPanel.rowHeaderLabels[3].setForeground(CalendarRegistry2.purpleColor);
		}

		if (!CalendarRules.getInstance().isInRange(CalendarRegistry2.getGregorianCalendar())) {
			AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry2.cyanColor);
		}
		else {
			AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry2.controlTextColor);
		}
		AstroInfoPanel.rowHeaderLabels[0].setForeground(CalendarRegistry2.controlTextColor);

		/* 旧暦(元号,代表年) 年表示 */
		EraList lbo = CalendarRegistry2.getKyurekiCalendarUnchecked().convert(2);

		AstroInfoPanel.mainTextField.setText("");
		AstroInfoPanel.mainTextField.setToolTipText("");
		AstroInfoPanel.subTextField.setText("");

		for (int i = 0; i < AstroInfoPanel.leftLabels.length; i++) {
			AstroInfoPanel.leftLabels[i].setText(" ");
			AstroInfoPanel.leftLabels[i].setToolTipText("");
		}

		if (lbo != null && lbo.size() > 0) {
			CalendarRules.getInstance();
			if (CalendarRules.isInRange(CalendarRegistry2.getKyurekiCalendarUnchecked())) {
				if (EraCalendar.isInKyuurekiOfWareki2(CalendarRegistry2.getGregorianCalendar())) {
					AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry2.controlTextColor);
					AstroInfoPanel.rowHeaderLabels[0].setForeground(CalendarRegistry2.cyanColor);
				}
				else {
					AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry2.cyanColor);
					AstroInfoPanel.rowHeaderLabels[0].setForeground(CalendarRegistry2.controlTextColor);
				}

				if (EraEntry.isValidName(lbo.nameAt(0)) && lbo.yearAt(0) >= 0) {
					AstroInfoPanel.mainTextField.setText(buildRegionLabel(
						CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(), lbo.nameAt(0)));
					AstroInfoPanel.mainTextField.setToolTipText(StringTokens.joinWithSeparator(
						EraTable.getInstance().findAliases(lbo.nameAt(0)), "・"));

					if (CalendarRegistry2.isShowLunar()) {
						AstroInfoPanel.subTextField.setText("" + lbo.yearAt(0));
					}
					else {
						AstroInfoPanel.subTextField.setText("(" + lbo.yearAt(0) + ")");
					}
				}

				//同じ日に該当する他の元号
				for (int i = 1; i < lbo.size(); i++) {
					int iIndex = i - 1;
					if (EraEntry.isValidName(lbo.nameAt(i)) &&
						lbo.yearAt(i) >= 0 && lbo.yearAt(i) < 102) {
						AstroInfoPanel.leftLabels[iIndex].setText(buildRegionLabel(
							CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(), lbo.nameAt(i))
							+ lbo.yearAt(i) + "年");
						AstroInfoPanel.leftLabels[iIndex].setToolTipText(StringTokens.joinWithSeparator(
							EraTable.getInstance().findAliases(lbo.nameAt(i)), "・"));
					}
				}
			}
			else {
				AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry2.purpleColor);
			}
		}
		else {
			AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry2.purpleColor);
		}

		String yomiZenkaku;    //年干支の読み
		String minMonthSeik;   //月干支の読み
		String sDisp;          //六曜の読み
		CalendarRules.getInstance();
		if (CalendarRules.isInRange(CalendarRegistry2.getKyurekiCalendarUnchecked())) {
			String yearName = SexagenaryCycle.getYearName(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear());
			String monthName = SexagenaryCycle.getMonthName(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(),
				CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth());
			String rokuyoName = RokuyoCalendar.getRokuyoName(CalendarRegistry2.getKyurekiCalendarUnchecked());

			AstroInfoPanel.rightLabels[0].setText("年干支:" + yearName);
			AstroInfoPanel.rightLabels[1].setText("月干支:" + monthName);
			AstroInfoPanel.rightLabels[4].setText("六曜　:" + rokuyoName);

			/* 読み表示 */
			yomiZenkaku =
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(), ReadingMode.YOMI1) +
				"・" +
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(), ReadingMode.YOMI2);

			if (CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth() <= 0) { //閏月
				assert(monthName.equals("")) :
					"閏月は月干支がない : 月干支が空白ではないのは? \"" + monthName + "\"";
				minMonthSeik = "うるうづき";
			}
			else {
				minMonthSeik =
					SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(),
						CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth(), ReadingMode.YOMI1) +
					"・" +
					SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(),
						CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth(), ReadingMode.YOMI2);
			}

			sDisp = RokuyoCalendar.getRokuyoReading(CalendarRegistry2.getKyurekiCalendarUnchecked());

			String sAlias;
			if ((sAlias = RokuyoCalendar.getRokuyoAlias(CalendarRegistry2.getKyurekiCalendarUnchecked())).length() > 0) {
				sDisp = sDisp + "・" + sAlias;
			}
		}
		else {
			String yearName = SexagenaryCycle.getYearName(CalendarRegistry2.getGregorianCalendar().getYear());
			String monthName = SexagenaryCycle.getMonthName(CalendarRegistry2.getGregorianCalendar().getYear(),
				CalendarRegistry2.getGregorianCalendar().getMonth());

			AstroInfoPanel.rightLabels[0].setText("年干支:(" + yearName + ")");
			AstroInfoPanel.rightLabels[1].setText("月干支:(" + monthName + ")");
			AstroInfoPanel.rightLabels[4].setText(" ");

			/* 読み表示 */
			yomiZenkaku =
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry2.getGregorianCalendar().getYear(), ReadingMode.YOMI1) +
				"・" +
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry2.getGregorianCalendar().getYear(), ReadingMode.YOMI2);

			minMonthSeik =
				SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry2.getGregorianCalendar().getYear(),
					CalendarRegistry2.getGregorianCalendar().getMonth(), ReadingMode.YOMI1) +
				"・" +
				SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry2.getGregorianCalendar().getYear(),
					CalendarRegistry2.getGregorianCalendar().getMonth(), ReadingMode.YOMI2);

			sDisp = "";
		}

		/* 日干支・七曜はユリウス通日から求める */
		String zenkaName = SexagenaryCycle.getDayName(CalendarRegistry2.getCurrentJulianDay());
		String nameSeik = JapaneseCalendarConverter.weekdayNameOf(CalendarRegistry2.getCurrentJulianDay());

		AstroInfoPanel.rightLabels[2].setText("日干支:" + zenkaName);
		AstroInfoPanel.rightLabels[3].setText("七曜　:" + nameSeik + "曜");

		/* 読み表示 */
		String zenkaReading =
			SexagenaryCycle.getDayNameWithStyle(CalendarRegistry2.getCurrentJulianDay(), ReadingMode.YOMI1) +
			"・" +
			SexagenaryCycle.getDayNameWithStyle(CalendarRegistry2.getCurrentJulianDay(), ReadingMode.YOMI2);

		String seikReading;
		if ((seikReading = JapaneseCalendarConverter.parseWeekday(nameSeik)) != null) {
			seikReading = seikReading + "よう";
		}

		AstroInfoPanel.rightLabels[0].setToolTipText(yomiZenkaku);
		AstroInfoPanel.rightLabels[1].setToolTipText(minMonthSeik);
		AstroInfoPanel.rightLabels[2].setToolTipText(zenkaReading);
		AstroInfoPanel.rightLabels[3].setToolTipText(seikReading);
		AstroInfoPanel.rightLabels[4].setToolTipText(sDisp);

		if (CalendarRules.getInstance().isInRange(CalendarRegistry2.getGregorianCalendar())) {

			AstroInfoPanel.menuItems[8].setText(AstroInfoPanel.infoTitle);

			GregorianDate systi = new GregorianDate(CalendarRegistry2.getGregorianCalendar());
			AstroCalculator lci = new SunMoonCalculator();

			/* 日出・日入 */
			double[] dut = SolarTable.getValues(systi, currentRegion.secondaryName);
			String sSun = "日出:" + DayTime.format(dut[0] / 24.0, 525508);
			sSun = sSun + "　日入:" + DayTime.format(dut[1] / 24.0, 525508);

			/* 月出・月入 */
			SolarAltitude lcm = new SolarAltitude(lci);
			lcm.declination = currentRegion.longitude;
			lcm.latitude = currentRegion.latitude;
			lcm.position.set(CalendarRegistry2.getGregorianCalendar());
			double[] tSunst = lcm.findRoots();

			String sMoon = "";
			for (int i2 = 0; i2 < tSunst.length && tSunst[i2] != 0.0; i2++) {
				GregorianDate rsMoon = new GregorianDate(CalendarRegistry2.getGregorianCalendar().getYear(),
					CalendarRegistry2.getGregorianCalendar().getMonth(),
					CalendarRegistry2.getGregorianCalendar().getDay(), tSunst[i2]);
				DoublePair dbrEcl;
				if ((dbrEcl = lci.getEclipticPosition(currentRegion.longitude,
					currentRegion.latitude, rsMoon)) != null) {
					if (sMoon.length() > 0) {
						sMoon += "　";
					}

					if (dbrEcl.first > 180.0) {
						sMoon += "月入:" + DayTime.format(tSunst[i2] / 24.0, 525508) + "";
						assert(lcm.isRising(i2)) :
							"textDisplay(): 月入[" + i2 + "]=" + lcm.isRising(i2) + " "
							+ DayTime.format(tSunst[i2] / 24.0, 525764);
					}
					else {
						sMoon += "月出:" + DayTime.format(tSunst[i2] / 24.0, 525508) + "";
						assert(!lcm.isRising(i2)) :
							"textDisplay(): 月出[" + i2 + "]=" + lcm.isRising(i2) + " "
							+ DayTime.format(tSunst[i2] / 24.0, 525764);
					}
				}
			}

			/* 新月・満月 */
			boolean fNewTrue = false;
			boolean fFullTrue = false;
			String sNewDisp = "";
			String sFullDisp = "";
			GregorianDate[] caiNmn = null;
			SyzygyCalculator lan = new SyzygyCalculator(lci);

			GregorianDate[] caiNmnf;
			if (!CalendarRegistry2.isRangeCalendarMode()) { //旧暦月単位表示
				new LunarDate(CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(),
							  CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth(), 1);
				if ((caiNmnf = lan.computeFromRange(new LunarDate(
					CalendarRegistry2.getKyurekiCalendarUnchecked().getYear(),
					CalendarRegistry2.getKyurekiCalendarUnchecked().getMonth(), 1))) != null) {
					CalendarDate[] rcaPse;
					if (JapaneseCalendarConverter.allNullOrEmpty(rcaPse =
						CalendarRegistry2.getKyurekiCalendarUnchecked().getRange3())) {
						assert(rcaPse != null) :
							"textDisplay(): 旧暦の範囲が求まらない : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().toString();
						caiNmn = new GregorianDate[1];
						caiNmn[0] = caiNmnf[0];
					}
					else if ((caiNmn = SyzygyCalculator.adjustRange(0, caiNmnf,
						(LunarDate)rcaPse[0], (LunarDate)rcaPse[1])) == null) {
						assert(caiNmn != null) :
							"textDisplay(): 新月(朔望月の形)が求まらない: " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false) + " : " +
							JapaneseCalendarConverter.joinDates(caiNmnf);
						caiNmn = new GregorianDate[1];
						caiNmn[0] = caiNmnf[0];
					}
				}
			}
			else if ((caiNmnf = lan.computeFromStart(new GregorianDate(systi.getYear(), systi.getMonth(), 1))) != null) { //新暦月単位表示
				CalendarDate[] dnm;
				if (JapaneseCalendarConverter.allNullOrEmpty(dnm =
					CalendarRegistry2.getGregorianCalendar().getRange3())) {
					assert(dnm != null) :
						"textDisplay(): 新暦の範囲が求まらない : " +
						CalendarRegistry2.getGregorianCalendar().toString();
					caiNmn = new GregorianDate[1];
					caiNmn[0] = caiNmnf[0];
				}
				else if ((caiNmn = SyzygyCalculator.adjustEnds(0, caiNmnf,
					(GregorianDate)dnm[0], (GregorianDate)dnm[1])) == null) {
					assert(caiNmn != null) :
						"textDisplay(): 新月(朔望月の形)が求まらない: " +
						CalendarRegistry2.getGregorianCalendar().toStringDetailed(false) + " : " +
						JapaneseCalendarConverter.joinDates(caiNmnf);
					caiNmn = new GregorianDate[1];
					caiNmn[0] = caiNmnf[0];
				}
			}

			if (caiNmnf != null) {
				sNewDisp = "新月:";
				//表示は最大2つまで
				for (int i = 0; i < caiNmn.length && i < 2 && caiNmn[i] != null; i++) {
					if (i > 0) {
						sNewDisp += "　";
					}
					sNewDisp += caiNmn[i].format(263412);
					if (caiNmn[i].isSameDate(CalendarRegistry2.getGregorianCalendar())) {
						fNewTrue = true;
					}
				}

				GregorianDate[] caiNmn1;
				if (!CalendarRegistry2.isRangeCalendarMode()) {
					CalendarDate[] dnm;
					if (JapaneseCalendarConverter.allNullOrEmpty(dnm =
						CalendarRegistry2.getKyurekiCalendarUnchecked().getRange3())) {
						assert(dnm != null) :
							"textDisplay(): 旧暦の範囲が求まらない : " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().toString();
						caiNmn1 = caiNmnf;
					}
					else if ((caiNmn1 = SyzygyCalculator.adjustRange(2, caiNmnf,
						(LunarDate)dnm[0], (LunarDate)dnm[1])) == null) {
						assert(caiNmn1 != null) : "textDisplay(): 満月(朔望月の形)が求まらない: " +
							CalendarRegistry2.getKyurekiCalendarUnchecked().toStringDetailed(false) + " : " +
							JapaneseCalendarConverter.joinDates(caiNmnf);
						caiNmn1 = caiNmnf;
					}
				}
				else {
					CalendarDate[] dnm;
					if (JapaneseCalendarConverter.allNullOrEmpty(dnm =
						CalendarRegistry2.getGregorianCalendar().getRange3())) {
						assert(dnm != null) :
							"textDisplay(): 新暦の範囲が求まらない : " +
							CalendarRegistry2.getGregorianCalendar().toString();
						caiNmn1 = new GregorianDate[1];
						caiNmn1[0] = caiNmnf[0];
					}
					else if ((caiNmn1 = SyzygyCalculator.adjustEnds(2, caiNmnf,
						(GregorianDate)dnm[0], (GregorianDate)dnm[1])) == null) {
						assert(caiNmn1 != null) : "textDisplay(): 満月(朔望月の形)が求まらない: " +
							CalendarRegistry2.getGregorianCalendar().toStringDetailed(false) + " : " +
							JapaneseCalendarConverter.joinDates(caiNmnf);
						caiNmn1 = new GregorianDate[1];
						caiNmn1[0] = caiNmnf[0];
					}
				}
				sFullDisp = "満月:";
				for (int i = 0; i < caiNmn1.length && i < 2 && caiNmn1[i] != null; i++) {
					if (i > 0) {
						sFullDisp += "　";
					}
					sFullDisp += caiNmn1[i].format(263412);
					if (caiNmn1[i].isSameDate(CalendarRegistry2.getGregorianCalendar())) { //今日が満月
						fFullTrue = true;
					}
				}
			}

			/* 節気 */
			SekkiDisplay.update(lci, CalendarRegistry2.getKyurekiCalendarUnchecked(),
								CalendarRegistry2.isRangeCalendarMode());

			AstroInfoPanel.valueLabels[0].setText(sSun);
			AstroInfoPanel.valueLabels[1].setText(sMoon);
			AstroInfoPanel.valueLabels[2].setText(sNewDisp);
			AstroInfoPanel.valueLabels[3].setText(sFullDisp);
			AstroInfoPanel.valueLabels[4].setText(SekkiDisplay.getDisplayText());
			AstroInfoPanel.valueLabels[4].setToolTipText(SekkiDisplay.getReadingText());

			if (fNewTrue) {
				AstroInfoPanel.valueLabels[2].setForeground(CalendarRegistry2.purpleAccentColor);
			}
			else {
				AstroInfoPanel.valueLabels[2].setForeground(CalendarRegistry2.blueColor);
			}
			if (fFullTrue) {
				AstroInfoPanel.valueLabels[3].setForeground(CalendarRegistry2.purpleAccentColor);
			}
			else {
				AstroInfoPanel.valueLabels[3].setForeground(CalendarRegistry2.blueColor);
			}
			if (SekkiDisplay.isTargetSekki()) {
				AstroInfoPanel.valueLabels[4].setForeground(CalendarRegistry2.purpleAccentColor);
			}
			else {
				AstroInfoPanel.valueLabels[4].setForeground(CalendarRegistry2.blueColor);
			}

			if (Wkoyomi.displayEnabled) {
				DisplayPanel.showMonths(CalendarRegistry2.getKyurekiCalendarUnchecked());
			}
			return;
		}

		/* 旧暦定義範囲外 */
		AstroInfoPanel.menuItems[8].setText("");
		AstroInfoPanel.valueLabels[0].setText("");
		AstroInfoPanel.valueLabels[1].setText("");
		AstroInfoPanel.valueLabels[2].setText("");
		AstroInfoPanel.valueLabels[3].setText("");
		AstroInfoPanel.valueLabels[4].setText("");
		AstroInfoPanel.valueLabels[4].setToolTipText("");

		if (Wkoyomi.displayEnabled) {
			DisplayPanel.setLabelText("");
		}
	}

	private void refreshDisplay() {

		initCount++;

		buildMenus();

		//月単位表示の種類を決める
		if (CalendarRegistry2.isShowMonthly()) {
			CalendarRegistry2.setRangeCalendarMode(true);
		}
		else if (!JapaneseCalendarConverter.isNullOrEmpty(CalendarRegistry2.getKyurekiCalendar())) {
			CalendarRules.getInstance();
			if (CalendarRules.isInRange(CalendarRegistry2.getKyurekiCalendar())) {
				if (CalendarRegistry2.isUseOldCalendar()
					&& !JapaneseCalendarConverter.isNullOrEmpty(CalendarRegistry2.getGregorianCalendar())
					&& CalendarRegistry2.getGregorianCalendar().getYear() >= EraCalendar.meijiFirstDay.getYear()) {
					CalendarRegistry2.setRangeCalendarMode(true);
				}
				else {
					CalendarRegistry2.setRangeCalendarMode(false);
				}
			}
			else {
				CalendarRegistry2.setRangeCalendarMode(true);
			}
		}
		else {
			CalendarRegistry2.setRangeCalendarMode(true);
		}

		dateListPanel.refreshView();
		updateDisplay();

		if (CalendarRegistry2.isRangeCalendarMode()) {
			calendarModel.showGregorianCalendar(CalendarRegistry2.getGregorianCalendar(), false);
		}
		else {
			calendarModel.showJapaneseCalendar(CalendarRegistry2.getKyurekiCalendar(), false);
		}

		if (!Wkoyomi.isSingleCalendarView()) {
			if (!CalendarRegistry2.isRangeCalendarMode()) {
				if (CalendarRegistry2.isRangeCalendarMode()) {
					calendarModel.showJapaneseCalendar(CalendarRegistry2.getKyurekiCalendar(), true);
					return;
				}
				int year = CalendarRegistry2.getKyurekiCalendar().getYear();
				CalendarRules.getInstance();
				if (year != CalendarRules.getMaxYear()
					|| CalendarRegistry2.getKyurekiCalendar().getMonth() != CalendarRegistry2.getKyurekiCalendar().getLastMonth()) {
					calendarModel.showJapaneseCalendar(CalendarRegistry2.getKyurekiCalendar(), true);
					return;
				}
			}
			calendarModel.showGregorianCalendar(CalendarRegistry2.getGregorianCalendar(), true);
		}
	}

	private void initRegion(String location) {

		int iIndx = -1;
		GeoPlace tInfo = null;
		String[] sBsht = Arrays.copyOf(CityTable.getCityNames(), CityTable.getCityCount() + 2);

		//コマンドラインで指定された地域
		if (location != null && location.length() > 0
			&& (tInfo = CityTable.findCity(location)) != null) {
			currentRegion = tInfo;
		}

		while (iIndx < 0) {
			for (int i = 0; i < sBsht.length && sBsht[i] != null; i++) {
				if (currentRegion.getFullName().equals(sBsht[i])) {
					iIndx = i;
					break;
				}
			}
			if (iIndx < 0) {
				if (tInfo == null) {
					if ("東京".equals(currentRegion.secondaryName)) {
						assert(false) : "地域座標テーブルに、東京が見付からない : プログラムの異常";
						break;
					}
					assert(false) : "地域座標テーブルに、" + currentRegion + "が見付からない : プログラムの異常";
					currentRegion = CityTable.getTokyo();
					continue;
				}

				//一覧にない地域は末尾に追加
				for (int i = 0; i < sBsht.length; i++) {
					if (sBsht[i] == null) {
						sBsht[i] = tInfo.getFullName();
						iIndx = i;
						sBsht[i + 1] = null;
						break;
					}
				}
			}
		}

		AstroInfoPanel.infoTitle = "天文情報(" + currentRegion.secondaryName + ")";

		if (regionCombo == null) {
			regionCombo = new JComboBox<String>(sBsht);
			ScreenLayout.contentPanel.add(regionCombo);

			regionCombo.addActionListener(this);
			regionCombo.setActionCommand(regionCommand);
		}

		regionCombo.setMaximumRowCount(30);
		regionCombo.setFont(AstroInfoPanel.createFont(2));
		regionCombo.setBounds(AstroInfoPanel.getFieldX(9), AstroInfoPanel.getFieldY(11),
							  AstroInfoPanel.getFieldWidth(9), AstroInfoPanel.getFieldHeight(11));
		regionCombo.setSelectedIndex(iIndx);
	}
}
