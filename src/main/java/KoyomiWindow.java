/*
 * Builds the calendar main window and turns menu commands, checkbox clicks and key presses into
 * changes of the shown date. Input flows one way: collectInputs copies the text fields into the
 * calendars held by CalendarRegistry, and checkAndSet validates the selected calendar and commits
 * its Julian day, or restores the previous one on error. refreshDisplay or updateDisplay then
 * writes every calendar, the sexagenary and rokuyo names, the sun and moon times and the month
 * grids back to the screen. Most state is static and shared with ScreenLayout, AstroInfoPanel,
 * DateListPanel and MessageBar, so the constructor must build the panels before initRegion places
 * the region combo box. The selected row number steers nearly every branch: 0 the old lunar
 * calendar (旧暦), 1 Gregorian, 2 Julian, 3 Julian–Gregorian and 4 the Julian day number.
 */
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

	/**
	 * Draws the month grids; refreshDisplay asks it for a primary grid with false and, unless the
	 * single-view option is on, for a second grid with true.
	 */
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

	/**
	 * Created only when Wkoyomi.displayEnabled is set and null otherwise; the display calls in
	 * updateDisplay are guarded by the same flag.
	 */
	static DisplayPanel displayPanel = null;

	/**
	 * 最下段のメッセージウィンドウ
	 */
	static MessageBar messageBar = new MessageBar();

	/**
	 * Replaced by each constructor call and refreshed through refreshView after most changes;
	 * buildMenus returns false while it is still null.
	 */
	private static DateListPanel dateListPanel = null;

	/**
	 * Points at the most recently constructed window and is what getInstance returns.
	 */
	private static KoyomiWindow instance2;

	/**
	 * Region whose longitude, latitude and secondaryName feed the sun and moon calculations;
	 * starts as Tokyo and is replaced by initRegion or by a combo-box choice.
	 */
	private GeoPlace currentRegion;
	/**
	 * Region chooser, created once by initRegion with this window as its listener, and given a new
	 * font and bounds on every zoom.
	 */
	private JComboBox<String> regionCombo;
	/**
	 * Action command set on the region combo box, so actionPerformed can tell its events from menu
	 * commands by plain string comparison.
	 */
	private String regionCommand;

	/**
	 * Set after a person-data command has already refreshed the date list. While it is true,
	 * buffer commands do not skip the final redraw; actionPerformed clears it after each full
	 * redraw.
	 */
	private static boolean actionDone = false;
	/**
	 * Counts refreshDisplay calls; the constructor performs its own first refresh only while the
	 * count is still zero, so later windows built in the same run skip it.
	 */
	private static int initCount = 0;

	/**
	 * データ入力ウィンドウ
	 *
	 * @param title ウィンドウのタイトル
	 * @param location 地域
	 */
	public KoyomiWindow(String title, String location) {
		super(title);

		// Published first, before any panel exists, so getInstance already returns this window
		// while construction is still running.
		instance2 = this;

		// Tokyo is the default region; initRegion replaces it when the location argument names a
		// city that CityTable can find.
		currentRegion = CityTable.getTokyo();
		regionCommand = "地域名";
		ScreenLayout.updateLayout();

		// The date buffer and its exporter exist only when buffering is enabled and stay null
		// otherwise.
		if (Wkoyomi.bufferEnabled) {
			dateBuffer = new DateBuffer();
			dataExporter = new DataExporter();
		}

		dateListPanel = new DateListPanel();

		if (Wkoyomi.displayEnabled)
			displayPanel = new DisplayPanel();

		// The content pane is captured only by the first window built and then kept in the static
		// field shared by all instances.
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

		// The top and footer panels are given a one-row, two-column GridLayout, while the content
		// pane itself uses absolute positioning.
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
		// The content panel has to exist before initRegion runs below, because the region combo
		// box is added to it.
		ScreenLayout.contentPanel = new LayoutPanel(null);

		ScreenLayout.topPanel.setBackground(Color.WHITE);

		AstroInfoPanel.layoutComponents();

		// Resolves the location argument to a city, fills the combo box and sets the astronomy
		// title.
		initRegion(location);

		MessageBar.appendMessage("今日のカレンダを表示中");

		// Only the first window draws its initial display here; refreshDisplay increments
		// initCount, so any later constructor call skips this step.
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

	/**
	 * Applies a zoomed size to the frame while keeping it from shrinking below what its contents
	 * need. Width is clamped only when it is under 1060 scaled pixels: the minimum is the sum of
	 * the first six AstroInfoPanel field widths, each multiplied by scaleFactor, then by the
	 * screen scale. Height is clamped to spacing plus header height times scaleFactor, but only
	 * when the current frame height, not newHeight, is under 672 scaled pixels. Non-positive
	 * requests are ignored.
	 */
	private void resizeWindow(int newWidth, int newHeight, double scaleFactor) {

		assert(scaleFactor > 0);

		if (newWidth <= 0 || newHeight <= 0)
			return;

		// Worked case with screen scale 1.0 and scaleFactor 1.1: the threshold is 1166, and six
		// fields of 100 give 6 × 110 = 660. A requested width of 600 therefore becomes 660, while
		// 700 stays as it is.
		if (newWidth < (int)(1060.0 * ScreenLayout.getScale() * scaleFactor)) {
			int fieldWidthSum = 0;
			for (int i = 0; i <= 5; i++) {
				// The compound assignment casts back to int after every addition, so each scaled
				// width loses its fraction before the next one is added.
				fieldWidthSum += AstroInfoPanel.getFieldWidth(i) * scaleFactor;
			}
			int fieldWidthMin = (int)(fieldWidthSum * ScreenLayout.getScale());
			if (newWidth < fieldWidthMin)
				newWidth = fieldWidthMin;
		}

		// The height test reads the frame's size before this resize, so whether the clamp applies
		// depends on the old height.
		Dimension dimension = getSize();
		if (dimension.height < (int)(672.0 * ScreenLayout.getScale() * scaleFactor)) {
			int headerHeightNew = (int)(ScreenLayout.getSpacing()
				+ ScreenLayout.getScaledHeaderHeight());
			// The compound multiplication truncates back to int; for example, a header of 80 with
			// factor 1.1 gives 88.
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

		// Copies every input row into CalendarRegistry before any check runs. For each row the
		// year, month and day text is first parsed as an integer. Text that fails to parse is
		// handed to FormulaParser.evaluate, and the result is truncated to int. Afterwards the era
		// name and era-year fields are normalised and stored on the lunar calendar.
		long curJulianDay = CalendarRegistry.getCurrentJulianDay();
		String inpText = "";

		// offsetFields.length gives the number of rows read, and the row index doubles as the
		// CalendarRegistry calendar index.
		for (int i = 0; i < AstroInfoPanel.offsetFields.length; i++) {
			//年
			try {
				// Year text is upper-cased so lower-case prefixes match. The scan skips half- and
				// full-width spaces, and an A or B consumes characters up to the first digit; B or
				// a minus sign makes the year negative. For example, "bc 500" becomes "BC 500": B
				// sets the flag, C and the space are skipped, and the remaining "500" is prefixed
				// with '-' and parsed as -500, while "AD2024" gives 2024.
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
					// Running out of characters before a digit, as with empty text or a bare "BC",
					// stores year 0. The Gregorian, Julian and Julian–Gregorian branches of
					// checkAndSet treat year 0 as today's date.
					if (j >= inpText.length()) {
						CalendarRegistry.getCalendar(i).setYear(0);
						break;
					}
					if (j > 0) {
						inpText = inpText.substring(j);
					}
					if (fEraLast) {
						inpText = "-" + inpText;
					}
					// A leading character that is not a digit, A, B, '-' or a space is kept, and
					// text with later non-digits such as "2000+24" also makes parseInt throw. The
					// catch then evaluates whatever inpText holds at that moment, including a '-'
					// added above.
					int inpNum = Integer.parseInt(inpText.trim());
					CalendarRegistry.getCalendar(i).setYear(inpNum);
					break;
				}
			} catch (NumberFormatException e) {
				//数式として解析する
				int inpNum = (int)FormulaParser.evaluate(inpText);
				CalendarRegistry.getCalendar(i).setYear(inpNum);
			}

			//月
			try {
				boolean fLeap = false;
				// Only row 0 accepts a leap-month marker: a leading 閏 or '-' after optional spaces
				// makes the month negative. For example, "閏5" is stored as -5 and "5" as 5, and
				// blank text stores month 0; other rows are parsed as plain integers.
				inpText = AstroInfoPanel.offsetFields[i].getText().trim();
				if (i == 0) {   //暦年の閏月だけ特別処理
					int j;
					// The scan stops at the first digit, just after a leap marker, or at any other
					// non-space character. In the last case the character stays in the text, so
					// parseInt fails and the formula evaluator takes over.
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
						CalendarRegistry.getCalendar(i).setMonth((fLeap ? -1 : 1) * Integer.parseInt(inpText.trim()));
					}
					else {
						CalendarRegistry.getCalendar(i).setMonth(0);
					}
				}
				else
					CalendarRegistry.getCalendar(i).setMonth(Integer.parseInt(inpText));
			} catch (NumberFormatException e) {
				// inpText may already be cut after a leap marker here, so the formula sees only
				// the remaining text.
				int inpNum = (int)FormulaParser.evaluate(inpText);
				CalendarRegistry.getCalendar(i).setMonth(inpNum);
			}

			//日
			try {
				inpText = AstroInfoPanel.secondaryFields[i].getText().trim();
				CalendarRegistry.getCalendar(i).setDay(Integer.parseInt(inpText));
			}
			catch (NumberFormatException e) {
				int inpNum = (int)FormulaParser.evaluate(inpText);
				CalendarRegistry.getCalendar(i).setDay(inpNum);
			}
		}

		// The Julian-day row skips the integer attempt, always goes through FormulaParser and is
		// truncated to long.
		CalendarRegistry.setJulianDay((long)FormulaParser.evaluate(AstroInfoPanel.inputFields[4].getText()));

		//元号年度
		int inpNum;
		try {
			// The assignment inside the call runs before parseInt, so the catch evaluates the
			// trimmed era-year text rather than the last day field.
			inpNum = Integer.parseInt(inpText = AstroInfoPanel.subTextField.getText().trim());
		}
		catch (NumberFormatException e) {
			inpNum = (int)FormulaParser.evaluate(inpText);
		}

		//元号名
		String styled1;
		int idx;
		// The era field may hold "short・name" as written by buildRegionLabel, so everything up to
		// the '・' is dropped, then leading half- and full-width spaces; text made only of spaces
		// becomes empty.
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

		// The era name is cut before "天皇" if present; otherwise it ends at the first half-width
		// space and then at the first full-width space. For example, "X天皇 1年" keeps "X", and "X Y"
		// keeps "X".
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

		// The era name and era year are stored on the unchecked lunar calendar; checkAndSet later
		// decides whether they or the representative year define the date.
		CalendarRegistry.getKyurekiCalendarUnchecked().formatSimplified(styled1, inpNum);

		return curJulianDay;
	}

	/**
	 * 選択中の暦の入力値を検査して設定する
	 * 入力が異常な場合、元の値に復元
	 *
	 * @return 範囲外フラグ(true=エラー)
	 */
	static boolean checkAndSet() {
		// Validates the calendar of the selected row and, if accepted, commits its Julian day and
		// writes its formatted text to the message bar. Each branch sets flagChanged on error, and
		// the saved Julian day is then restored, so a rejected entry leaves the previous date in
		// force. A date accepted by its branch but outside CalendarRegistry's range still gets a
		// warning and a true result after the restore step has run, so its Julian day stays set.
		long oldJulianDay = CalendarRegistry.getCurrentJulianDay();  //現在の入力値ユリウス通日を保存
		boolean flagChanged;

		assert(CalendarRegistry.getSelectedTitle() != null && CalendarRegistry.
			getSelectedTitle().length() > 0);

		// The selected title's number picks the branch: 1 Gregorian, 2 Julian, 3 Julian–Gregorian,
		// 0 lunar, 4 Julian day; any other number is an error.
		int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.
			getSelectedTitle());
		if (calNumber == 1) { //グレゴリオ暦
			boolean fError = false;
			assert(CalendarRegistry.getCalendarNumber(CalendarRegistry.
				getSelectedTitle()) == 1);

			String sDisp;
			// A non-zero year that fails isValid is rejected. Bit value 2 of getAbnormalFlags
			// marks the month and bit value 1 the day, and each set bit appends the offending
			// value. For example, flags 3 with month 13 and day 40 give "... : 月の値=13 : 日の値=40".
			if (CalendarRegistry.getGregorianCalendar().getYear() != 0
				&& !CalendarRegistry.getGregorianCalendar().isValid()) {
				sDisp = "入力された" + CalendarRegistry.getSelectedTitle() + "の値が異常";
				if ((CalendarRegistry.getGregorianCalendar().getAbnormalFlags() & 2) != 0)
					sDisp += " : 月の値=" + CalendarRegistry.getGregorianCalendar().getMonth();
				if ((CalendarRegistry.getGregorianCalendar().getAbnormalFlags() & 1) != 0)
					sDisp += " : 日の値=" + CalendarRegistry.getGregorianCalendar().getDay();
				fError = true;
			}
			else {
				if (CalendarRegistry.getGregorianCalendar().getYear() == 0) {
					//年が0なら今日をセット
					CalendarRegistry.currentJulianDay = DateConverter.julianDayOf(
						CalendarRegistry.currentDate = JapaneseCalendarConverter.getToday());
					// The elapsed-day base follows today only while calendarsEnabled is true; the
					// two elapsed-day menu commands turn that flag off.
					if (CalendarRegistry.calendarsEnabled)
						CalendarRegistry.setBaseJulianDay(CalendarRegistry.currentJulianDay);
					CalendarRegistry.getGregorianCalendar().set(CalendarRegistry.currentDate);
				}
				sDisp = "" + CalendarRegistry.getGregorianCalendar().format(272446);
				// The committed Julian day comes from the validated calendar, not from the
				// Julian-day field read by collectInputs.
				CalendarRegistry.setJulianDay(CalendarRegistry.getGregorianCalendar().getJulianDay());
			}
			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		else if (calNumber == 2) { //ユリウス暦
			boolean fError = false;
			assert(CalendarRegistry.getCalendarNumber(CalendarRegistry.
				getSelectedTitle()) == 2);

			String sDisp;
			if (CalendarRegistry.getYuriusCalendar().getYear() != 0
				&& !CalendarRegistry.getYuriusCalendar().isValid()) {
				sDisp = "入力された" + CalendarRegistry.getSelectedTitle() + "の値が異常";
				if ((CalendarRegistry.getYuriusCalendar().getAbnormalFlags() & 2) != 0)
					sDisp += " : 月の値=" + CalendarRegistry.getYuriusCalendar().getMonth();
				if ((CalendarRegistry.getYuriusCalendar().getAbnormalFlags() & 1) != 0)
					sDisp += " : 日の値=" + CalendarRegistry.getYuriusCalendar().getDay();
				fError = true;
			}
			else {
				// For the Julian calendar, today is loaded as a Gregorian date and converted
				// through DateConverter.toJulian, so the Gregorian calendar object is overwritten
				// on the way.
				if (CalendarRegistry.getYuriusCalendar().getYear() == 0) {
					CalendarRegistry.currentDate = JapaneseCalendarConverter.getToday();
					assert(CalendarRegistry.getGregorianCalendar().getType() ==
						   CalendarRegistry.currentDate.getType());
					CalendarRegistry.getGregorianCalendar().set(CalendarRegistry.currentDate);
					assert(DateConverter.toJulian(CalendarRegistry.getGregorianCalendar())
						.getOriginalType() == DateKind.DKkYURIUS);
					CalendarRegistry.getYuriusCalendar().copyValuesFrom(
						DateConverter.toJulian(CalendarRegistry.getGregorianCalendar()));
				}
				sDisp = "" + CalendarRegistry.getYuriusCalendar().format(272446);
				CalendarRegistry.setJulianDay(CalendarRegistry.getYuriusCalendar().getJulianDay());
			}
			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		else if (calNumber == 3) { //ユリウス・グレゴリオ暦
			boolean fError = false;
			assert(CalendarRegistry.getCalendarNumber(CalendarRegistry.
				getSelectedTitle()) == 3);

			String sDisp;
			if (CalendarRegistry.getYuriusGregorianCalendar().getYear() != 0
				&& !CalendarRegistry.getYuriusGregorianCalendar().isValid()) {
				sDisp = "入力された" + CalendarRegistry.getSelectedTitle() + "の値が異常";
				if ((CalendarRegistry.getYuriusGregorianCalendar().getAbnormalFlags() & 2) != 0)
					sDisp += " : 月の値=" + CalendarRegistry.getYuriusGregorianCalendar().getMonth();
				if ((CalendarRegistry.getYuriusGregorianCalendar().getAbnormalFlags() & 1) != 0)
					sDisp += " : 日の値=" + CalendarRegistry.getYuriusGregorianCalendar().getDay();
				fError = true;
			}
			else {
				// The Julian–Gregorian calendar takes today's year, month and day unchanged
				// through setDate.
				if (CalendarRegistry.getYuriusGregorianCalendar().getYear() == 0) {
					CalendarRegistry.currentDate = JapaneseCalendarConverter.getToday();
					CalendarRegistry.getYuriusGregorianCalendar().setDate(
						CalendarRegistry.currentDate.getYear(),
						CalendarRegistry.currentDate.getMonth(),
						CalendarRegistry.currentDate.getDay());
				}
				CalendarRegistry.setJulianDay(CalendarRegistry.getYuriusGregorianCalendar().getJulianDay());
				// The formatted text is produced after this rebuild, so in the switch-over month
				// it shows the date rebuilt from the Julian day.
				if (EraCalendar.getLastJulianYear() == CalendarRegistry.getYuriusGregorianCalendar().getYear()
					&& EraCalendar.getLastJulianMonth() == CalendarRegistry.getYuriusGregorianCalendar().getMonth()) {
					//ユリウス暦・グレゴリオ暦切替えの月はユリウス通日から日付を作り直す
					CalendarRegistry.getYuriusGregorianCalendar().copyFrom(DateConverter.
						toJulianGregorian(CalendarRegistry.getCurrentJulianDay()));
				}
				sDisp = "" + CalendarRegistry.getYuriusGregorianCalendar().format(272446);
			}
			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		//旧暦
		else if (calNumber == 0) {
			String sDisp = "";
			assert(CalendarRegistry.getCalendarNumber(CalendarRegistry.
				getSelectedTitle()) == 0);

			String fName = "旧暦";
			boolean fError = false;
			boolean flagYear = false;   //元号・元号年度で指定
			boolean flagDate = false;   //代表年で指定

			// First decision, made only when era-year priority (isShowLunar) is on and an era year
			// was given, meaning non-zero or a field reading exactly "0". A known era name of two
			// or more characters with a year strictly between -100 and 100 selects era-year input.
			// Otherwise the representative year is used if CalendarRules accepts it, and anything
			// else is an error.
			if ((CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() != 0
				|| AstroInfoPanel.subTextField.getText().trim().equals("0"))
				&& CalendarRegistry.isShowLunar()) {
				if (CalendarRegistry.getKyurekiCalendarUnchecked().getText().length() >= 2
					&& !StringUtils.isNullOrEmpty(EraTable.getInstance().findName(
						CalendarRegistry.getKyurekiCalendarUnchecked().getText()))
					&& CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() > -100
					&& CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() < 100) {
					flagYear = true;
				}
				else {
					CalendarRules.getInstance();
					if (!CalendarRules.isInRange(CalendarRegistry.
						getKyurekiCalendarUnchecked())) {
						fError = true;
					}
					else
						flagDate = true;
				}
			}
			// When the first test decided nothing, an in-range representative year wins; only an
			// out-of-range one falls back to the era name and year, checked by the same name and
			// -100..100 tests.
			if (!flagYear && !flagDate && !fError) {
				CalendarRules.getInstance();
				if (!CalendarRules.isInRange(CalendarRegistry.
					getKyurekiCalendarUnchecked())) {
					if (CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() == 0
						&& !AstroInfoPanel.subTextField.getText().trim().equals("0")
						|| CalendarRegistry.getKyurekiCalendarUnchecked().getText().length() < 2
						|| StringUtils.isNullOrEmpty(EraTable.getInstance().findName(
							CalendarRegistry.getKyurekiCalendarUnchecked().getText()))
						|| CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() <= -100
						|| CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() >= 100) {
						fError = true;
					}
					else
						flagYear = true;
				}
				else
					flagDate = true;
			}

			// The error text depends on the path. A failed range test shows the formatted date. A
			// month beyond ±12 or a day outside 1..30 appends letters naming the bad parts, so
			// month 13 and day 31 with an in-range year end in "月日".
			if (fError) {
				sDisp = "入力された" + fName + "の値が異常" + " : " +
					CalendarRegistry.getKyurekiCalendarUnchecked().format(272446);
			}
			else if (Math.abs(CalendarRegistry.getKyurekiCalendarUnchecked().getMonth()) > 12
					 || CalendarRegistry.getKyurekiCalendarUnchecked().getDay() <= 0
					 || CalendarRegistry.getKyurekiCalendarUnchecked().getDay() > 30) {
				sDisp = "入力された" + fName + "の値が異常" + " : " +
					CalendarRegistry.getKyurekiCalendarUnchecked().format(272446) + " ";
				CalendarRules.getInstance();
				if (!CalendarRules.isInRange(CalendarRegistry.
					getKyurekiCalendarUnchecked()))
					sDisp += "年";
				if (Math.abs(CalendarRegistry.getKyurekiCalendarUnchecked().getMonth()) > 12)
					sDisp += "月";
				if (CalendarRegistry.getKyurekiCalendarUnchecked().getDay() <= 0
					|| CalendarRegistry.getKyurekiCalendarUnchecked().getDay() > 30)
					sDisp += "日";
				fError = true;
			}

			if (!fError) {
				if (flagYear) {
					// A result of 0 from resolveYear is treated as an invalid era year.
					if (CalendarRegistry.getKyurekiCalendarUnchecked().resolveYear() == 0) {
						sDisp = "入力された" + fName + "の値が異常" + " : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().getText() +
							CalendarRegistry.getKyurekiCalendarUnchecked().getNumber() +
							" 元号年度がおかしい";
						fError = true;
					}
				}
				else if (flagDate) {
					// A null from convert(2) is treated as an invalid representative year.
					if (CalendarRegistry.getKyurekiCalendarUnchecked().convert(2) == null) {
						sDisp = "入力された" + fName + "の値が異常" +
							" : 旧暦代表年がおかしい" + " : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().format(272446);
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
				if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
					// getAbnormalText supplies the message when it is non-empty; otherwise a
					// generic text with the formatted date is used.
					if ((sDisp = CalendarRegistry.getKyurekiCalendarUnchecked().
						getAbnormalText()).length() <= 0) {
						sDisp = "入力された年月日の値が正しくない : " +
								CalendarRegistry.getKyurekiCalendarUnchecked().format(272446);
					}
					fError = true;
				}
				else if (CalendarRegistry.setJulianDay(
					CalendarRegistry.getKyurekiCalendarUnchecked().getJulianDay()) <= 0L) {
					sDisp = "入力された " + fName + " の値が異常 :" + " : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().format(272446) + " ";
					if ((CalendarRegistry.getKyurekiCalendarUnchecked().getAbnormalFlags() & 2) != 0)
						sDisp += "月";
					if ((CalendarRegistry.getKyurekiCalendarUnchecked().getAbnormalFlags() & 1) != 0)
						sDisp += "日";
					fError = true;
				}
				if (!fError) { //OK
					sDisp = "" + CalendarRegistry.getKyurekiCalendarUnchecked().format(272446) + " ";
				}
			}
			else {
				// Reached only when an earlier test failed; the Julian day is zeroed here and then
				// replaced by the saved value in the restore step below.
				CalendarRegistry.setJulianDay(0L);
			}

			if (!fError) {
				int year = CalendarRegistry.getKyurekiCalendarUnchecked().getYear();
				CalendarRules.getInstance();
				// Dates before CalendarRules' minimum year are rejected even when every other test
				// passed.
				if (year < CalendarRules.getMinYear()) {
					sDisp = "入力された " + fName + " の値が異常(旧暦定義範囲外?)" + " : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().format(272446);
					fError = true;
				}
			}

			MessageBar.appendMessage(sDisp);
			flagChanged = fError;
		}
		else if (calNumber == 4) { //ユリウス通日
			boolean fError = false;
			// Julian-day input set by collectInputs is only range-checked, and the message shows
			// the number itself.
			if (CalendarRegistry.isOutOfRange(CalendarRegistry.getCurrentJulianDay())) {
				fError = true;
			}
			if (CalendarRegistry.getCalendarNumber(CalendarRegistry.
				getSelectedTitle()) == 4) {
				String sDisp;
				if (fError) {
					sDisp = "入力された " + CalendarRegistry.getSelectedTitle() +
							" の値が異常" + " ユリウス通日=" + CalendarRegistry.
							getCurrentJulianDay();
				}
				else {
					sDisp = "" + CalendarRegistry.getSelectedTitle() + " " +
							CalendarRegistry.getCurrentJulianDay();
				}
				MessageBar.appendMessage(sDisp);
			}
			flagChanged = fError;
		}
		else {
			// An unknown calendar number counts as an error, so the saved Julian day is restored.
			flagChanged = true;
			assert(false) :
				"checkAndSet(): 年月日の入力ボタン以外で、データセット関数が呼ばれた。プログラムのバグ : " +
				CalendarRegistry.getSelectedTitle();
		}

		if (flagChanged) {
			CalendarRegistry.setJulianDay(oldJulianDay);
		}

		/* ユーザへの警告メッセージ */
		if (!flagChanged
			&& CalendarRegistry.isOutOfRange(CalendarRegistry.getCurrentJulianDay())) {
			// The year in the warning comes from the selected calendar, with negative years
			// written as BC; for example, -500 gives "BC500年は暦の定義範囲外です".
			String sDisp = "" + Math.abs(CalendarRegistry.getSelectedCalendar().getYear());
			if (CalendarRegistry.getSelectedCalendar().getYear() < 0) {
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

		// Colours the panels for the three background menu entries. The top and content panels
		// take the chosen colour, while the right, header, left and footer panels and the display
		// container get fixed colours. colorBg is compared by identity with Color.CYAN and
		// Color.YELLOW. Each of these colours the checkboxes with itself, gives the bottom panel
		// the other of the two, and colours the date list orange or pink. Any other colour
		// restores the default checkbox background, makes the list white and gives the bottom
		// panel the colour unchanged.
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

		// Resizes the frame to ScreenLayout's window size and re-lays out the date list and
		// message panels. It needs the frame, footer panel and date list panel and returns false
		// if any is missing or setFrameSize fails; updateDisplay then refreshes the list itself.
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

		// Moves the lunar date into the next era by collecting every era that can follow one of
		// the eras current on this date, choosing the earliest-starting one, and setting the year
		// into it. It returns true on any failure, with a message already shown; on success the
		// result of checkAndSet is returned.
		if (0 != CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle())) {
			MessageBar.appendMessage("旧暦の入力モードにしてください : " + CalendarRegistry.getSelectedTitle());
			return true;
		}

		// Parallel arrays: entry k holds the start and end dates of candidate k, and len counts
		// the filled entries.
		LunarDate[] styledT = new LunarDate[10];   //次元号の開始日
		LunarDate[] styledD = new LunarDate[10];   //次元号の終了日
		int len = 0;
		// The year before the change, used below to make sure the year always moves forward.
		int nengou1 = CalendarRegistry.getKyurekiCalendarUnchecked().getYear();

		if (!JapaneseCalendarConverter.isNullOrEmpty(CalendarRegistry.getKyurekiCalendarUnchecked())) {
			CalendarRules.getInstance();
			if (CalendarRules.isInRange(CalendarRegistry.
				getKyurekiCalendarUnchecked())) {
				EraList lbo;
				// convert(4) lists the era names valid on the current date; several can apply at
				// once, so each is followed in turn.
				if ((lbo = CalendarRegistry.getKyurekiCalendarUnchecked().convert(4)) == null) {
					MessageBar.appendMessage("現在の元号が見付からない : " +
						CalendarRegistry.getKyurekiCalendarUnchecked().toString() +
						" 正しくない元号年度年月日に変更されている?");
					return true;
				}

				// The name list ends at the first null or empty name. The last two entries of
				// EraTable have no successor, so meeting either ends the command.
				for (int j2 = 0; !StringUtils.isNullOrEmpty(lbo.nameAt(j2)); j2++) {
					if (EraTable.getInstance().getName(EraTable.getInstance().
						size() - 2).equals(lbo.nameAt(j2))
						||
						EraTable.getInstance().getName(EraTable.getInstance().
						size() - 1).equals(lbo.nameAt(j2))) {
						MessageBar.appendMessage("最後の元号 :" + CalendarRegistry.getKyurekiCalendarUnchecked().toString());
						return true;
					}
					EraList nextEras;
					if ((nextEras = EraTable.getInstance().findEraRef(lbo.nameAt(j2))) == null) {
						MessageBar.appendMessage("次の元号が見付からない : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().toString() + " 多分バグ");
						return true;
					}
					String sNengou2 = nextEras.firstName();

					// Only when firstYear exceeds 1 is the default successor replaced; for the
					// three named eras the choice depends on whether the date lies before the
					// named era's start.
					if (nextEras.firstYear() > 1) { //南北朝などで次元号が複数ある場合
						if (lbo.nameAt(j2).equals("治承") &&
							CalendarRegistry.getKyurekiCalendarUnchecked().isBefore(EraTable.getInstance().
							findStart("養和"))) {
							sNengou2 = "養和";
						}
						if (lbo.nameAt(j2).equals("正慶") &&
							CalendarRegistry.getKyurekiCalendarUnchecked().isBefore(EraTable.getInstance().
							findStart("建武"))) {
							sNengou2 = "建武";
						}
						if (lbo.nameAt(j2).equals("観応") &&
							CalendarRegistry.getKyurekiCalendarUnchecked().isBefore(EraTable.getInstance().
							findStart("文和"))) {
							sNengou2 = "文和";
						}
					}

					LunarDate nextStart;
					if ((nextStart = EraTable.getInstance().findStart(sNengou2)) == null) {
						MessageBar.appendMessage("次元号の開始年が求まらない : " + sNengou2 +
												 " 多分バグ");
						assert(false) : "mbExecGenPlusPlus(): 次元号の開始年が求まらない : プログラムのバグ :" +
							lbo.nameAt(j2);
						return true;
					}

					// Only successors starting on or after the current date become candidates; one
					// that has already started is skipped.
					if (!CalendarRegistry.getKyurekiCalendarUnchecked().isAfter(nextStart)) {
						LunarDate lmbTo;
						if ((lmbTo = EraTable.getInstance().findEndDate(sNengou2)) == null) {
							MessageBar.appendMessage("次元号の終了年が求まらない : " + sNengou2 +
								" 多分バグ");
							assert(false) : "mbExecGenPlusPlus(): 次元号の終了年が求まらない : プログラムのバグ :" +
								lbo.nameAt(j2);
							return true;
						}
						styledT[len] = new LunarDate(nextStart);
						styledD[len] = new LunarDate(lmbTo);
						len++;
					}
				}

				// With no candidate, no later era exists for any current name.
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
				// Worked case: current year 1000 and a candidate starting in 1002. The year
				// becomes 1002, moves to 1003 if the same month and day would still fall before
				// the start, and returns to 1002 if 1003 lies past the era's end. If the current
				// year already equals or passes the start year, it simply advances by one.
				if (nengou1 >= styledT[j].getYear()) {
					CalendarRegistry.getKyurekiCalendarUnchecked().setYear(nengou1 + 1);
				}
				else {
					CalendarRegistry.getKyurekiCalendarUnchecked().setYear(styledT[j].getYear());
					if (CalendarRegistry.getKyurekiCalendarUnchecked().isBefore(styledT[j])) {
						CalendarRegistry.getKyurekiCalendarUnchecked().addYearsSkipZero(1);
						if (CalendarRegistry.getKyurekiCalendarUnchecked().isAfter(styledD[j])) {
							CalendarRegistry.getKyurekiCalendarUnchecked().addYearsSkipZero(-1);
						}
					}
				}
				CalendarRegistry.getKyurekiCalendarUnchecked().isBetween(styledT[j], styledD[j]);
				// If the steps above left the year at or below the original, it becomes the
				// original plus one.
				if (nengou1 >= CalendarRegistry.getKyurekiCalendarUnchecked().getYear()) {
					CalendarRegistry.getKyurekiCalendarUnchecked().setYear(nengou1 + 1);
				}

				// The new date is committed only if convert(4) still finds an era and the date
				// passes isValid.
				if (CalendarRegistry.getKyurekiCalendarUnchecked().convert(4) != null
					&& CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
					if (checkAndSet()) {
						return true;
					}
					return false;
				}
				MessageBar.appendMessage("年月日の値が正しくない : " +
					CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false));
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

		// Steps the selected calendar forward one year and commits it through checkAndSet,
		// returning true on any error.
		MessageBar.appendMessage(" ");

		int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
		if (calNumber == 1) {
			CalendarRegistry.getGregorianCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry.getGregorianCalendar().isValid()) {
				MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.getGregorianCalendar().toStringDetailed(false));
				return true;
			}
		}
		else if (calNumber == 2) {
			CalendarRegistry.getYuriusCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry.getYuriusCalendar().isValid()) {
				MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.getYuriusCalendar().toStringDetailed(false));
				return true;
			}
		}
		else if (calNumber == 3) {
			CalendarRegistry.getYuriusGregorianCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry.getYuriusGregorianCalendar().isValid()) {
				MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.getYuriusGregorianCalendar().toStringDetailed(false));
				return true;
			}
		}
		else if (calNumber == 0) {
			// The lunar calendar is stepped through the checked getter, then getValueAt(1) is
			// applied through the unchecked one; the year-back command uses the same pairing with
			// -1.
			CalendarRegistry.getKyurekiCalendar().addYearsSkipZero(1);
			CalendarRegistry.getKyurekiCalendarUnchecked().getValueAt(1);
			if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
				CalendarRules.getInstance();
				// An invalid date inside CalendarRules' year range is reported as a bad date, and
				// one outside it as unsupported.
				if (CalendarRegistry.getKyurekiCalendarUnchecked().getYear() >= CalendarRules.getMinYear()
					&& CalendarRegistry.getKyurekiCalendarUnchecked().getYear() <= CalendarRules.getMaxYear()) {
					MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.getKyurekiCalendarUnchecked().
											 toStringDetailed(false));
					return true;
				}
				MessageBar.appendMessage("入力された " + CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false) +
										 " は旧暦のサポート範囲外です" + "");
				return true;
			}
		}
		else if (calNumber == 4) {
			// Julian-day mode steps a Gregorian year. When the stepped date fails isValid, the day
			// number advances by a flat 365 instead, e.g. from 2460000 to 2460365.
			CalendarRegistry.getGregorianCalendar().addYearsSkipZero(1);
			if (!CalendarRegistry.getGregorianCalendar().isValid()) {
				CalendarRegistry.setJulianDay(CalendarRegistry.getCurrentJulianDay() + 365L);
			}
			else {
				CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.getGregorianCalendar()));
			}
		}
		else {
			// An unknown calendar number is an error with no message.
			return true;
		}

		if (checkAndSet()) {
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
		// Only 0 to 4 are accepted. The registry selection and the checkbox are updated together,
		// and false means success.
		if (index >= 0 && index < 5) {
			CalendarRegistry.setSelectedIndex(index);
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
		return CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
	}

	/**
	 * イベント処理
	 *
	 * @param e 処理すべきイベント
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each action reads all input fields, runs the command, then commits or rejects the date
		// and redraws. fDataError skips the redraw after an error, and fRefreshed skips it when
		// the command has already updated the screen. flagInput marks a calendar checkbox as the
		// source, which bypasses the command-string dispatch.
		boolean fDataError = false;
		boolean fRefreshed = false;   //画面更新を省略する
		boolean flagInput = false;

		MessageBar.setMessage("");

		// A checkbox click selects its row and reads the fields; if checkAndSet rejects the row,
		// the handler stops without redrawing.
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
			if (flagInput && checkAndSet()) { //暦種別をクリック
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
				// Commands other than loading first load a pending data file if the buffer is
				// still empty, then clear the pending name so the file is read only once.
				String sDispMsg = "";
				if (actionCommand.equals("年月日データをファイルからバッファに読込む")) {
					sDispMsg = dateBuffer.chooseAndLoad();
				}
				else if (DateBuffer.getCount() <= 0 && Wkoyomi.pendingDataFile != null) {
					sDispMsg = dateBuffer.loadData(Wkoyomi.pendingDataFile);
					Wkoyomi.pendingDataFile = null;
				}

				// An empty buffer replaces any message from the load step.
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

				// The redraw is skipped unless a person-data command has just run; see actionDone.
				if (!actionDone) {
					fRefreshed = true;
				}
			}
			/* バッファ内の移動・検索 */
			else if (dateBuffer != null && (actionCommand.equals("頭") || actionCommand.equals("前")
					  || actionCommand.equals("次")
					  || actionCommand.equals("尻")
					  || actionCommand.equals("探"))) {

				// Navigation also loads the pending file when the buffer is empty; this branch is
				// reached only when dateBuffer exists.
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

				// A null or empty entry means nothing is loaded; the handler then writes the
				// selected calendar back to the fields.
				if (JapaneseCalendarConverter.isNullOrEmpty(bufferEntryKoyomi)) {
					MessageBar.appendMessage("バッファにデータがセットされていない? ");
					fError = true;
					bufferEntryKoyomi = null;
				}
				else {
					// The entry's original kind picks the input row. DKkSAKUBOU and DKkKYUREKI go
					// to row 0, DKkGREGORIO and DKkNENGOU to row 1, DKkYURIUS to row 2, and
					// DKkYURIUS_GREGORIO to row 3; any other kind is an error.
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
						MessageBar.appendMessage("入力データがおかしい(暦種類) : " + CalendarRegistry.getSelectedTitle() + " : " +
								   JapaneseCalendarConverter.toText(bufferEntryKoyomi));
						fError = true;
					}
					else if (selectCheckBox(iType)) {
						MessageBar.appendMessage("入力データがおかしい(?) : " + CalendarRegistry.getSelectedTitle() + " : " +
								   JapaneseCalendarConverter.toText(bufferEntryKoyomi));
						fError = true;
					}
				}

				if (!fError) {
					assert(CalendarRegistry.getCalendar(iType).getType() ==
						   bufferEntryKoyomi.getType());
					// The entry's values replace the calendar of the chosen row, which
					// selectCheckBox has just made the selected one.
					CalendarRegistry.getCalendar(iType).assignFrom(bufferEntryKoyomi);
					assert(CalendarRegistry.getCalendarTitle(iType) ==
						   CalendarRegistry.getSelectedTitle());

					//コメントの日干支が合っているか確認
					String styledA = DateBuffer.getCurrentComment();
					// Any buffer text is shown in front of the comment.
					if (DateBuffer.getCurrentText().length() > 0) {
						styledA = DateBuffer.getCurrentText() + " " + styledA;
					}
					// A buffer text of exactly two characters is compared with the day's
					// sexagenary name; a mismatch is flagged and put at the front of the message.
					if (DateBuffer.getCurrentText().length() == 2 &&
						!DateBuffer.getCurrentText().
						equals(SexagenaryCycle.getDateName(bufferEntryKoyomi))) {
						styledA = "日干支が合わない!(" + SexagenaryCycle.getDateName(bufferEntryKoyomi) + ") : " +
								  styledA;
						fError = true;
					}

					MessageBar.appendMessage(bufferEntryKoyomi.format(272446) + " " + styledA);
				}

				// checkAndSet commits the loaded date, and an error from it or from the steps
				// above triggers the write-back below.
				if (checkAndSet()) {
					fError = true;
				}

				if (fError) {
					/* 選択中の暦の値を入力欄に戻す */
					CalendarDate j2 = CalendarRegistry.getSelectedCalendar();
					int selected = CalendarRegistry.getSelectedIndex();

					assert(selected >= 0 && selected < CalendarRegistry.getCalendarCount());
					// Only the selected row's fields are refilled. Row 0 also restores the era
					// name and era year, and row 4 shows only the Julian day number.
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
				// Sort commands set EventEntry's sort mode and sort only when the list holds
				// entries. 逆順 toggles the reverse flag and re-sorts with the current mode, and a
				// load that leaves the list empty reports it as cleared.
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
				// Background commands return at once, skipping the range check and the redraw.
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
				// The entered data is committed first, then Wkoyomi.scale is multiplied or divided
				// by 1.1. Two zoom-ins take it from 1.0 to 1.21, and one zoom-out from 1.21 gives
				// 1.1.
				boolean flagUp = actionCommand.equals("拡大");

				checkAndSet(); //入力されているデータを反映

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
				// The header panel's preferred size comes from the row 7 scaled width and height.
				ScreenLayout.headerPanel.setPreferredSize(new Dimension(ScreenLayout.
					getScaledRowWidth(7), ScreenLayout.getScaledRowHeight(7)));

				AstroInfoPanel.layoutComponents();

				// The region combo box uses the same field 9 and row 11 coordinates as in
				// initRegion.
				regionCombo.setFont(AstroInfoPanel.createFont(2));
				regionCombo.setBounds(AstroInfoPanel.getFieldX(9), AstroInfoPanel.getFieldY(11),
					AstroInfoPanel.getFieldWidth(9), AstroInfoPanel.getFieldHeight(11));

				dateListPanel.refreshView();
				MessageBar.layoutPanel();

				// ratio is passed as scaleFactor, so the minimum-size limits in resizeWindow scale
				// with the zoom.
				resizeWindow(ScreenLayout.getScaledWidth(),
							 ScreenLayout.getScaledHeight(), ratio);
				Wkoyomi.frame.setVisible(true);
			}
			/* 旧暦の年の表示優先 */
			else if (actionCommand.equals("旧暦元号年度を優先") ||
					 actionCommand.equals("旧暦代表年を優先")) {
				boolean flagOldCalendarPriority;
				// The menu's selected state, not the command string, decides, since both commands
				// arrive here.
				if (isSelectedItem("旧暦元号年度を優先")) {
					flagOldCalendarPriority = true;
					assert(isSelectedItem("旧暦元号年度を優先"));
				}
				else {
					flagOldCalendarPriority = false;
					assert(!isSelectedItem("旧暦元号年度を優先"));
				}
				CalendarRegistry.setShowLunar(flagOldCalendarPriority);
			}
			else if (actionCommand.equals("経過日数をリセット(基準日設定)")) {
				// Both elapsed-day commands turn off calendarsEnabled, so a later year-0 entry no
				// longer moves the base to today.
				CalendarRegistry.calendarsEnabled = false;
				CalendarRegistry.setBaseJulianDay(CalendarRegistry.getCurrentJulianDay());
			}
			else if (actionCommand.equals("経過日数の符号を反転")) {
				CalendarRegistry.calendarsEnabled = false;
				// Mirrors the base around the current day: new base = base + 2 × (current − base).
				// Base 100 and current 130 give 160, so the shown difference flips from 30 to −30;
				// subtraction binds tighter than the shift.
				CalendarRegistry.setBaseJulianDay(CalendarRegistry.getBaseJulianDay()
					+ (CalendarRegistry.getCurrentJulianDay() - CalendarRegistry.getBaseJulianDay() << 1));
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
				// Era advance works only in lunar input mode.
				if (CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle()) != 0) {
					MessageBar.appendMessage(
						"旧暦の入力モードにしてください : " + CalendarRegistry.getSelectedTitle());
					fDataError = true;
				}
				else {
					fDataError = executeGenPlusPlus();
				}
			}
			//年繰上(旧暦)
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[1])) {
				// This entry is limited to lunar mode, then uses the same one-year step as the
				// general year command.
				if (CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle()) != 0) {
					MessageBar.appendMessage(
						"旧暦の入力モードにしてください : " + CalendarRegistry.getSelectedTitle());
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

				// Each calendar moves one month, and the result is committed only if it passes
				// isValid.
				int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry.getGregorianCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry.getGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 2) {
					CalendarRegistry.getYuriusCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry.getYuriusCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getYuriusCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 3) {
					CalendarRegistry.getYuriusGregorianCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry.getYuriusGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getYuriusGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 0) {
					// The year is recorded through the checked getter before the step. If the step
					// crosses a year, getValueAt receives the difference, for example +1 when
					// moving from the last month into the next year.
					int oldNengou = CalendarRegistry.getKyurekiCalendar().getYear();
					CalendarRegistry.getKyurekiCalendarUnchecked().addMonthsNormalized(1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です" + "");
						}
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ " + calNumber);
					fDataError = true;
				}
				else {
					// In Julian-day mode the Gregorian date is stepped; if it fails isValid, the
					// day number advances by getDaysInMonth of the stepped calendar instead.
					CalendarRegistry.getGregorianCalendar().addMonthsNormalized(1);
					if (!CalendarRegistry.getGregorianCalendar().isValid()) {
						CalendarRegistry.setJulianDay(CalendarRegistry.getCurrentJulianDay()
							+ CalendarRegistry.getGregorianCalendar().getDaysInMonth());
					}
					else {
						CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
							getGregorianCalendar()));
					}
					fDataError = checkAndSet();
				}
			}
			//日繰上
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[4])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
				if (calNumber == 1) {
					// Day steps also set the Julian day from the stepped date before checkAndSet.
					CalendarRegistry.getGregorianCalendar().addDaysNormalized(1);
					CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
						getGregorianCalendar()));
					fDataError = checkAndSet();
				}
				else if (calNumber == 2) {
					CalendarRegistry.getYuriusCalendar().addDaysNormalized(1);
					CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
						getYuriusCalendar()));
					fDataError = checkAndSet();
				}
				else if (calNumber == 3) {
					// The Julian–Gregorian calendar is rebuilt from its Julian day plus one
					// instead of stepping its day field.
					CalendarRegistry.getYuriusGregorianCalendar().copyFrom(DateConverter.toJulianGregorian(
						CalendarRegistry.getYuriusGregorianCalendar().getJulianDay() + 1));
					CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
						getYuriusGregorianCalendar()));
					fDataError = checkAndSet();
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry.getKyurekiCalendar().getYear();
					CalendarRegistry.getKyurekiCalendarUnchecked().addDaysNormalized(1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です");
						}
						fDataError = true;
					}
					else {
						CalendarRegistry.setJulianDay(DateConverter.julianDayOf(
							CalendarRegistry.getKyurekiCalendarUnchecked()));
						fDataError = checkAndSet();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ");
					fDataError = true;
				}
				else {
					// Julian-day mode adds exactly one day.
					CalendarRegistry.setJulianDay(CalendarRegistry.getCurrentJulianDay() + 1L);
					fDataError = checkAndSet();
				}
			}
			//年繰下
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[5])) {
				MessageBar.appendMessage(" ");
				int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry.getGregorianCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry.getGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 2) {
					CalendarRegistry.getYuriusCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry.getYuriusCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getYuriusCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 3) {
					CalendarRegistry.getYuriusGregorianCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry.getYuriusGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getYuriusGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 0) {
					// Year back for the lunar calendar uses the checked and unchecked pairing from
					// applyNextDate, with -1.
					CalendarRegistry.getKyurekiCalendar().addYearsSkipZero(-1);
					CalendarRegistry.getKyurekiCalendarUnchecked().getValueAt(-1);
					if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です");
						}
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber != 4) {
					// An unknown calendar number sets the error flag without writing a message.
					fDataError = true;
				}
				else {
					CalendarRegistry.getGregorianCalendar().addYearsSkipZero(-1);
					if (!CalendarRegistry.getGregorianCalendar().isValid()) {
						// As in the forward step, an invalid stepped date moves the day number
						// back by a flat 365.
						CalendarRegistry.setJulianDay(CalendarRegistry.getCurrentJulianDay() - 365L);
					}
					else {
						CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
							getGregorianCalendar()));
					}
					fDataError = checkAndSet();
				}
			}
			//月繰下
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[6])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry.getGregorianCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry.getGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 2) {
					CalendarRegistry.getYuriusCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry.getYuriusCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getYuriusCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 3) {
					CalendarRegistry.getYuriusGregorianCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry.getYuriusGregorianCalendar().isValid()) {
						MessageBar.appendMessage("年月日の値が正しくない : " + CalendarRegistry.
							getYuriusGregorianCalendar().toStringDetailed(false));
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry.getKyurekiCalendar().getYear();
					CalendarRegistry.getKyurekiCalendarUnchecked().addMonthsNormalized(-1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です" + "");
						}
						fDataError = true;
					}
					else {
						fDataError = checkAndSet();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ " + calNumber);
					fDataError = true;
				}
				else {
					CalendarRegistry.getGregorianCalendar().addMonthsNormalized(-1);
					if (!CalendarRegistry.getGregorianCalendar().isValid()) {
						// The fallback subtracts getDaysInMonth of the calendar that has already
						// been stepped.
						CalendarRegistry.setJulianDay(CalendarRegistry.getCurrentJulianDay()
							- CalendarRegistry.getGregorianCalendar().getDaysInMonth());
					}
					else {
						CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
							getGregorianCalendar()));
					}
					fDataError = checkAndSet();
				}
			}
			//日繰下
			else if (actionCommand.equals(AstroInfoPanel.menuLabels[7])) {
				MessageBar.appendMessage(" ");

				int calNumber = CalendarRegistry.getCalendarNumber(CalendarRegistry.getSelectedTitle());
				if (calNumber == 1) {
					CalendarRegistry.getGregorianCalendar().addDaysNormalized(-1);
					CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
						getGregorianCalendar()));
					fDataError = checkAndSet();
				}
				else if (calNumber == 2) {
					CalendarRegistry.getYuriusCalendar().addDaysNormalized(-1);
					CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
						getYuriusCalendar()));
					fDataError = checkAndSet();
				}
				else if (calNumber == 3) {
					// Rebuilt from its Julian day minus one, mirroring the forward day step.
					CalendarRegistry.getYuriusGregorianCalendar().copyFrom(DateConverter.toJulianGregorian(
						CalendarRegistry.getYuriusGregorianCalendar().getJulianDay() - 1));
					CalendarRegistry.setJulianDay(DateConverter.julianDayOf(CalendarRegistry.
						getYuriusGregorianCalendar()));
					fDataError = checkAndSet();
				}
				else if (calNumber == 0) {
					int oldNengou = CalendarRegistry.getKyurekiCalendar().getYear();
					CalendarRegistry.getKyurekiCalendarUnchecked().addDaysNormalized(-1);
					//年が変われば元号年度情報を再構築
					if (oldNengou != CalendarRegistry.getKyurekiCalendarUnchecked().getYear()) {
						CalendarRegistry.getKyurekiCalendarUnchecked().
							getValueAt(CalendarRegistry.getKyurekiCalendarUnchecked().getYear() - oldNengou);
					}

					if (!CalendarRegistry.getKyurekiCalendarUnchecked().isValid()) {
						CalendarRules.getInstance();
						if (CalendarRegistry.getKyurekiCalendarUnchecked().getYear() >=
							CalendarRules.getMinYear()
							&& CalendarRegistry.getKyurekiCalendarUnchecked().getYear() <=
							CalendarRules.getMaxYear()) {
							MessageBar.appendMessage("年月日の値が正しくない : " +
								CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false));
						}
						else {
							MessageBar.appendMessage("入力された " + CalendarRegistry.getKyurekiCalendarUnchecked().
								toStringDetailed(false) + " は旧暦のサポート範囲外です" + "");
						}
						fDataError = true;
					}
					else {
						CalendarRegistry.setJulianDay(DateConverter.julianDayOf(
							CalendarRegistry.getKyurekiCalendarUnchecked()));
						fDataError = checkAndSet();
					}
				}
				else if (calNumber != 4) {
					MessageBar.appendMessage("暦がチェックされていない : 多分バグ");
					fDataError = true;
				}
				else {
					CalendarRegistry.setJulianDay(CalendarRegistry.getCurrentJulianDay() - 1L);
					fDataError = checkAndSet();
				}
			}
			/* 旧暦月表示単位 */
			else if (actionCommand.equals("和暦(明治改暦で切換)(標準)")
					 || actionCommand.equals("旧暦月単位")
					 || actionCommand.equals("新暦月単位")) {
				// The selected item sets two flags that refreshDisplay reads: the standard item
				// uses the old calendar until the Meiji switch, 旧暦月単位 turns both off, and 新暦月単位
				// forces the Gregorian month grid.
				if (isSelectedItem("和暦(明治改暦で切換)(標準)")) {
					CalendarRegistry.setUseOldCalendar(true);
					CalendarRegistry.setShowMonthly(false);
				}
				else if (isSelectedItem("旧暦月単位")) {
					CalendarRegistry.setUseOldCalendar(false);
					CalendarRegistry.setShowMonthly(false);
				}
				else if (isSelectedItem("新暦月単位")) {
					CalendarRegistry.setUseOldCalendar(false);
					CalendarRegistry.setShowMonthly(true);
				}
			}
			else if (actionCommand.equals("標準(横スクロール無)")) {
				// Layout options only set flags on Wkoyomi, which take effect through the redraw
				// at the end.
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
				// currentRegion is swapped only when the chosen name differs, and the assert
				// expects findCity to succeed for every listed name. A rejected checkAndSet
				// redraws and returns; success falls through to the full redraw.
				if ((sTmp = (String)regionCombo.getSelectedItem()) != null &&
					sTmp.length() != 0) {
					if (!sTmp.equals(currentRegion.getFullName())) {
						currentRegion = CityTable.findCity(sTmp);
						assert(currentRegion != null);
						AstroInfoPanel.infoTitle = "天文情報(" + currentRegion.secondaryName + ")";
					}
					if (checkAndSet()) {
						updateDisplay();
						setVisible(true);
						return;
					}
				}
			}
			else {
				// Commands not matched here go to CalendarMenuHandler.
				super.actionPerformed(e);
			}
		}

		// A final range check on the current Julian day applies to every command that reaches this
		// point without an error; the message shows the Gregorian year.
		if (CalendarRegistry.isOutOfRange(CalendarRegistry.getCurrentJulianDay())
			&& !fDataError) {
			MessageBar.appendMessage("年は範囲の外(" +
									 CalendarRegistry.getGregorianCalendar().getYear() + ")");
			fDataError = true;
		}

		setVisible(true);
		if (fDataError) {
			return;
		}

		//アクションのあと画面表示が既に更新されている場合
		if (fRefreshed) {
			return;
		}

		// Full redraw, after which actionDone is cleared.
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

		// Only Enter confirms input.
		if (e.getKeyChar() != '\n' && e.getKeyChar() != '\r') { //改行
			return;
		}

		MessageBar.setMessage("");
		boolean flagInput = false;

		// For a checkbox source the fields are read, the row is selected, and the fields are read
		// again for the new row; a rejected entry is redrawn with the restored values.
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
			if (checkAndSet()) {
				updateDisplay();
				return;
			}
		}

		if (CalendarRegistry.isOutOfRange(CalendarRegistry.getCurrentJulianDay())) {
			String sDisp = "入力された " + CalendarRegistry.getSelectedTitle() +
				" の値が異常" + " ユリウス通日=" + CalendarRegistry.getCurrentJulianDay();
			MessageBar.appendMessage(sDisp);

			setVisible(true);
			return;
		}

		// A redraw follows only when a calendar checkbox had focus; Enter elsewhere gets just the
		// range check.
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
		// Only Ctrl combinations count, and the key code must match one of the five entries in
		// AstroInfoPanel.mnemonicKeys.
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
		// With no match the message bar is left untouched.
		if (i >= 5) {
			return;
		}

		MessageBar.setMessage("");
		if (checkAndSet()) {
			updateDisplay();
			return;
		}

		if (CalendarRegistry.isOutOfRange(CalendarRegistry.getCurrentJulianDay())) {
			String sDisp = "入力された " + CalendarRegistry.getSelectedTitle() + " の値が異常" +
					" ユリウス通日=" + CalendarRegistry.getCurrentJulianDay();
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

	/**
	 * List selections are handled entirely by DateListPanel.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		DateListPanel.onSelectionChanged(e);
	}

	/**
	 * Builds the era label for an era name. When EraTable has a short name, it is appended
	 * directly for years up to 701 and prefixed with '・' for later years; for example, year 1000,
	 * name N and short name S give "S・N". Without a short name the era name is returned alone.
	 * collectInputs strips everything up to the '・' to get the name back.
	 */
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

		// Writes every calendar and derived value to the screen without changing any date: input
		// fields, elapsed days, row-header colours, era names, and sexagenary and rokuyo names
		// with readings as tooltips. The sun, moon, syzygy and 節気 lines are filled only while the
		// Gregorian date is within CalendarRules' range and are cleared otherwise.
		if (CalendarRegistry.getGregorianCalendar() == null ||
			CalendarRegistry.getYuriusCalendar() == null ||
			CalendarRegistry.getYuriusGregorianCalendar() == null
			|| CalendarRegistry.getKyurekiCalendar() == null) {
			assert(false) :
				"nullは許されない : CalInfo.getCalendarNengappiG()=" +
				CalendarRegistry.getGregorianCalendar() +
				"CalInfo.getCalendarNengappiY()=" + CalendarRegistry.getYuriusCalendar() +
				"CalInfo.getCalendarNengappiYG()=" + CalendarRegistry.getYuriusGregorianCalendar() +
				"CalInfo.getCalendarNengappiK()=";
			return;
		}

		//メニューの再構築
		if (!buildMenus()) {
			// When the frame cannot be resized, the date list is still refreshed.
			dateListPanel.refreshView();
		}

		/* 入力欄表示 */
		for (int i = 0; i < AstroInfoPanel.offsetFields.length; i++) {
			// Negative years show as BC, e.g. -500 as "BC500". The lunar row's year is bracketed
			// under era-year priority, when the era year becomes the bare value.
			if (CalendarRegistry.getCalendar(i).getYear() < 0) {
				AstroInfoPanel.inputFields[i].setText("BC" + Math.abs(CalendarRegistry.getCalendar(i).getYear()));
			}
			else if (i == 0 && CalendarRegistry.isShowLunar()) {
				AstroInfoPanel.inputFields[i].setText("(" + CalendarRegistry.getCalendar(i).getYear() + ")");
			}
			else {
				AstroInfoPanel.inputFields[i].setText("" + CalendarRegistry.getCalendar(i).getYear());
			}

			// A negative month marks a leap month and is shown as 閏 plus its absolute value taken
			// from the lunar calendar; the assert expects this only in row 0.
			if (CalendarRegistry.getCalendar(i).getMonth() < 0) {
				AstroInfoPanel.offsetFields[i].setText("閏" + Math.abs(CalendarRegistry.getKyurekiCalendarUnchecked().getMonth()));
				assert(i == 0);
			}
			else {
				AstroInfoPanel.offsetFields[i].setText("" + CalendarRegistry.getCalendar(i).getMonth());
			}

			AstroInfoPanel.secondaryFields[i].setText("" + CalendarRegistry.getCalendar(i).getDay());
		}

		AstroInfoPanel.inputFields[4].setText("" + CalendarRegistry.getCurrentJulianDay());
		// The Julian-day row header shows the days elapsed from the base; current 2460010 with
		// base 2460000 gives "(10)".
		AstroInfoPanel.rowHeaderLabels[4].setText(" " + AstroInfoPanel.rowLabels[4] + "("
			+ (CalendarRegistry.getCurrentJulianDay() - CalendarRegistry.getBaseJulianDay()) + ")");

		// Row 3's header colour separates three cases: on or after the Gregorian reform, a
		// Julian–Gregorian year of -46 or earlier, and the span in between.
		if (EraCalendar.isOnOrAfterGregorianReform(CalendarRegistry.getGregorianCalendar())) {
			AstroInfoPanel.rowHeaderLabels[3].setForeground(CalendarRegistry.cyanColor);
		}
		else if (CalendarRegistry.getYuriusGregorianCalendar().getYear() <= -46) {
			AstroInfoPanel.rowHeaderLabels[3].setForeground(CalendarRegistry.controlTextColor);
		}
		else {
			AstroInfoPanel.rowHeaderLabels[3].setForeground(CalendarRegistry.purpleColor);
		}

		// Rows 1 and 0 get default colours here and may be recoloured by the era checks below.
		if (!CalendarRules.getInstance().isInRange(CalendarRegistry.getGregorianCalendar())) {
			AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry.cyanColor);
		}
		else {
			AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry.controlTextColor);
		}
		AstroInfoPanel.rowHeaderLabels[0].setForeground(CalendarRegistry.controlTextColor);

		/* 旧暦(元号,代表年) 年表示 */
		EraList lbo = CalendarRegistry.getKyurekiCalendarUnchecked().convert(2);

		// Era fields and side labels are blanked first, so a date without an era leaves no stale
		// text.
		AstroInfoPanel.mainTextField.setText("");
		AstroInfoPanel.mainTextField.setToolTipText("");
		AstroInfoPanel.subTextField.setText("");

		for (int i = 0; i < AstroInfoPanel.leftLabels.length; i++) {
			AstroInfoPanel.leftLabels[i].setText(" ");
			AstroInfoPanel.leftLabels[i].setToolTipText("");
		}

		// With eras found and the lunar date in range, the cyan highlight goes to row 0 when
		// isInKyuurekiOfWareki holds for the Gregorian date, and to row 1 otherwise.
		if (lbo != null && lbo.size() > 0) {
			CalendarRules.getInstance();
			if (CalendarRules.isInRange(CalendarRegistry.getKyurekiCalendarUnchecked())) {
				if (EraCalendar.isInKyuurekiOfWareki(CalendarRegistry.getGregorianCalendar())) {
					AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry.controlTextColor);
					AstroInfoPanel.rowHeaderLabels[0].setForeground(CalendarRegistry.cyanColor);
				}
				else {
					AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry.cyanColor);
					AstroInfoPanel.rowHeaderLabels[0].setForeground(CalendarRegistry.controlTextColor);
				}

				// The first era fills the era fields. Its year is bare under era-year priority and
				// bracketed otherwise, the reverse of the lunar year field.
				if (EraEntry.isValidName(lbo.nameAt(0)) && lbo.yearAt(0) >= 0) {
					AstroInfoPanel.mainTextField.setText(buildRegionLabel(
						CalendarRegistry.getKyurekiCalendarUnchecked().getYear(), lbo.nameAt(0)));
					AstroInfoPanel.mainTextField.setToolTipText(StringTokens.joinWithSeparator(
						EraTable.getInstance().findAliases(lbo.nameAt(0)), "・"));

					if (CalendarRegistry.isShowLunar()) {
						AstroInfoPanel.subTextField.setText("" + lbo.yearAt(0));
					}
					else {
						AstroInfoPanel.subTextField.setText("(" + lbo.yearAt(0) + ")");
					}
				}

				//同じ日に該当する他の元号
				for (int i = 1; i < lbo.size(); i++) {
					// Other eras current on the same day go to leftLabels, shifted down by one
					// index, and era years of 102 or more are left out.
					int iIndex = i - 1;
					if (EraEntry.isValidName(lbo.nameAt(i)) &&
						lbo.yearAt(i) >= 0 && lbo.yearAt(i) < 102) {
						AstroInfoPanel.leftLabels[iIndex].setText(buildRegionLabel(
							CalendarRegistry.getKyurekiCalendarUnchecked().getYear(), lbo.nameAt(i))
							+ lbo.yearAt(i) + "年");
						AstroInfoPanel.leftLabels[iIndex].setToolTipText(StringTokens.joinWithSeparator(
							EraTable.getInstance().findAliases(lbo.nameAt(i)), "・"));
					}
				}
			}
			else {
				AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry.purpleColor);
			}
		}
		else {
			AstroInfoPanel.rowHeaderLabels[1].setForeground(CalendarRegistry.purpleColor);
		}

		String yomiZenkaku;    //年干支の読み
		String minMonthSeik;   //月干支の読み
		String sDisp;          //六曜の読み
		CalendarRules.getInstance();
		// Year and month sexagenary names and the rokuyo come from the lunar date when it is in
		// range. Otherwise they come from the Gregorian date, shown in brackets, with no rokuyo.
		if (CalendarRules.isInRange(CalendarRegistry.getKyurekiCalendarUnchecked())) {
			String yearName = SexagenaryCycle.getYearName(CalendarRegistry.getKyurekiCalendarUnchecked().getYear());
			String monthName = SexagenaryCycle.getMonthName(CalendarRegistry.getKyurekiCalendarUnchecked().getYear(),
				CalendarRegistry.getKyurekiCalendarUnchecked().getMonth());
			String rokuyoName = RokuyoCalendar.getRokuyoName(CalendarRegistry.getKyurekiCalendarUnchecked());

			AstroInfoPanel.rightLabels[0].setText("年干支:" + yearName);
			AstroInfoPanel.rightLabels[1].setText("月干支:" + monthName);
			AstroInfoPanel.rightLabels[4].setText("六曜　:" + rokuyoName);

			/* 読み表示 */
			yomiZenkaku =
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry.getKyurekiCalendarUnchecked().getYear(), ReadingMode.YOMI1) +
				"・" +
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry.getKyurekiCalendarUnchecked().getYear(), ReadingMode.YOMI2);

			// A month of zero or less is a leap month, which has no month sexagenary name, so only
			// a fixed reading is shown.
			if (CalendarRegistry.getKyurekiCalendarUnchecked().getMonth() <= 0) { //閏月
				assert(monthName.equals("")) :
					"閏月は月干支がない : 月干支が空白ではないのは? \"" + monthName + "\"";
				minMonthSeik = "うるうづき";
			}
			else {
				minMonthSeik =
					SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry.getKyurekiCalendarUnchecked().getYear(),
						CalendarRegistry.getKyurekiCalendarUnchecked().getMonth(), ReadingMode.YOMI1) +
					"・" +
					SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry.getKyurekiCalendarUnchecked().getYear(),
						CalendarRegistry.getKyurekiCalendarUnchecked().getMonth(), ReadingMode.YOMI2);
			}

			sDisp = RokuyoCalendar.getRokuyoReading(CalendarRegistry.getKyurekiCalendarUnchecked());

			String sAlias;
			if ((sAlias = RokuyoCalendar.getRokuyoAlias(CalendarRegistry.getKyurekiCalendarUnchecked())).length() > 0) {
				sDisp = sDisp + "・" + sAlias;
			}
		}
		else {
			String yearName = SexagenaryCycle.getYearName(CalendarRegistry.getGregorianCalendar().getYear());
			String monthName = SexagenaryCycle.getMonthName(CalendarRegistry.getGregorianCalendar().getYear(),
				CalendarRegistry.getGregorianCalendar().getMonth());

			AstroInfoPanel.rightLabels[0].setText("年干支:(" + yearName + ")");
			AstroInfoPanel.rightLabels[1].setText("月干支:(" + monthName + ")");
			AstroInfoPanel.rightLabels[4].setText(" ");

			/* 読み表示 */
			yomiZenkaku =
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry.getGregorianCalendar().getYear(), ReadingMode.YOMI1) +
				"・" +
				SexagenaryCycle.getYearNameWithStyle(CalendarRegistry.getGregorianCalendar().getYear(), ReadingMode.YOMI2);

			minMonthSeik =
				SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry.getGregorianCalendar().getYear(),
					CalendarRegistry.getGregorianCalendar().getMonth(), ReadingMode.YOMI1) +
				"・" +
				SexagenaryCycle.getMonthNameWithStyle(CalendarRegistry.getGregorianCalendar().getYear(),
					CalendarRegistry.getGregorianCalendar().getMonth(), ReadingMode.YOMI2);

			sDisp = "";
		}

		/* 日干支・七曜はユリウス通日から求める */
		String zenkaName = SexagenaryCycle.getDayName(CalendarRegistry.getCurrentJulianDay());
		String nameSeik = JapaneseCalendarConverter.weekdayNameOf(CalendarRegistry.getCurrentJulianDay());

		AstroInfoPanel.rightLabels[2].setText("日干支:" + zenkaName);
		AstroInfoPanel.rightLabels[3].setText("七曜　:" + nameSeik + "曜");

		/* 読み表示 */
		String zenkaReading =
			SexagenaryCycle.getDayNameWithStyle(CalendarRegistry.getCurrentJulianDay(), ReadingMode.YOMI1) +
			"・" +
			SexagenaryCycle.getDayNameWithStyle(CalendarRegistry.getCurrentJulianDay(), ReadingMode.YOMI2);

		String seikReading;
		// When parseWeekday returns null, no suffix is added and the weekday tooltip is set to
		// null.
		if ((seikReading = JapaneseCalendarConverter.parseWeekday(nameSeik)) != null) {
			seikReading = seikReading + "よう";
		}

		AstroInfoPanel.rightLabels[0].setToolTipText(yomiZenkaku);
		AstroInfoPanel.rightLabels[1].setToolTipText(minMonthSeik);
		AstroInfoPanel.rightLabels[2].setToolTipText(zenkaReading);
		AstroInfoPanel.rightLabels[3].setToolTipText(seikReading);
		AstroInfoPanel.rightLabels[4].setToolTipText(sDisp);

		if (CalendarRules.getInstance().isInRange(CalendarRegistry.getGregorianCalendar())) {

			AstroInfoPanel.menuItems[8].setText(AstroInfoPanel.infoTitle);

			GregorianDate shownDate = new GregorianDate(CalendarRegistry.getGregorianCalendar());
			AstroCalculator calculator = new SunMoonCalculator();

			/* 日出・日入 */
			double[] sunTimes = SolarTable.getValues(shownDate, currentRegion.secondaryName);
			// SolarTable gives the times in hours, and dividing by 24 turns them into fractions of
			// a day for DayTime.format; 6.5 hours becomes about 0.2708.
			String sSun = "日出:" + DayTime.format(sunTimes[0] / 24.0, 525508);
			sSun = sSun + "　日入:" + DayTime.format(sunTimes[1] / 24.0, 525508);

			/* 月出・月入 */
			MoonAltitude moonAltitude = new MoonAltitude(calculator);
			// The moon solver uses the region's coordinates and the Gregorian date, and findRoots
			// returns times in hours.
			moonAltitude.longitude = currentRegion.longitude;
			moonAltitude.latitude = currentRegion.latitude;
			moonAltitude.date.set(CalendarRegistry.getGregorianCalendar());
			double[] moonTimes = moonAltitude.findRoots();

			String sMoon = "";
			// The time list ends at the first 0.0. Each time is labelled by the first component of
			// the horizontal position at that moment: above 180 gives 月入, otherwise 月出. A null
			// position drops the entry.
			for (int i2 = 0; i2 < moonTimes.length && moonTimes[i2] != 0.0; i2++) {
				GregorianDate rsMoon = new GregorianDate(CalendarRegistry.getGregorianCalendar().getYear(),
					CalendarRegistry.getGregorianCalendar().getMonth(),
					CalendarRegistry.getGregorianCalendar().getDay(), moonTimes[i2]);
				DoublePair moonPosition;
				if ((moonPosition = calculator.getHorizontalPosition(currentRegion.longitude,
					currentRegion.latitude, rsMoon)) != null) {
					if (sMoon.length() > 0) {
						sMoon += "　";
					}

					if (moonPosition.first > 180.0) {
						sMoon += "月入:" + DayTime.format(moonTimes[i2] / 24.0, 525508) + "";
						assert(moonAltitude.isRising(i2)) :
							"textDisplay(): 月入[" + i2 + "]=" + moonAltitude.isRising(i2) + " "
							+ DayTime.format(moonTimes[i2] / 24.0, 525764);
					}
					else {
						sMoon += "月出:" + DayTime.format(moonTimes[i2] / 24.0, 525508) + "";
						assert(!moonAltitude.isRising(i2)) :
							"textDisplay(): 月出[" + i2 + "]=" + moonAltitude.isRising(i2) + " "
							+ DayTime.format(moonTimes[i2] / 24.0, 525764);
					}
				}
			}

			/* 新月・満月 */
			boolean fNewTrue = false;
			boolean fFullTrue = false;
			String sNewDisp = "";
			String sFullDisp = "";
			GregorianDate[] newMoons = null;
			SyzygyCalculator syzygy = new SyzygyCalculator(calculator);

			GregorianDate[] phases;
			// The phase lists follow the grid mode. Lunar mode computes phases from day 1 of the
			// lunar month and trims them to that month's range; Gregorian mode starts from day 1
			// of the Gregorian month and trims to that month. On failure the first computed phase
			// stands alone.
			if (!CalendarRegistry.isRangeCalendarMode()) { //旧暦月単位表示
				new LunarDate(CalendarRegistry.getKyurekiCalendarUnchecked().getYear(),
							  CalendarRegistry.getKyurekiCalendarUnchecked().getMonth(), 1);
				if ((phases = syzygy.computeFromRange(new LunarDate(
					CalendarRegistry.getKyurekiCalendarUnchecked().getYear(),
					CalendarRegistry.getKyurekiCalendarUnchecked().getMonth(), 1))) != null) {
					CalendarDate[] monthRange;
					if (JapaneseCalendarConverter.allNullOrEmpty(monthRange =
						CalendarRegistry.getKyurekiCalendarUnchecked().getMonthRange())) {
						assert(monthRange != null) :
							"textDisplay(): 旧暦の範囲が求まらない : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().toString();
						newMoons = new GregorianDate[1];
						newMoons[0] = phases[0];
					}
					else if ((newMoons = SyzygyCalculator.adjustRange(0, phases,
						(LunarDate)monthRange[0], (LunarDate)monthRange[1])) == null) {
						assert(newMoons != null) :
							"textDisplay(): 新月(朔望月の形)が求まらない: " +
							CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false) + " : " +
							JapaneseCalendarConverter.joinDates(phases);
						newMoons = new GregorianDate[1];
						newMoons[0] = phases[0];
					}
				}
			}
			else if ((phases = syzygy.computeFromStart(new GregorianDate(shownDate.getYear(), shownDate.getMonth(), 1))) != null) { //新暦月単位表示
				CalendarDate[] dnm;
				if (JapaneseCalendarConverter.allNullOrEmpty(dnm =
					CalendarRegistry.getGregorianCalendar().getMonthRange())) {
					assert(dnm != null) :
						"textDisplay(): 新暦の範囲が求まらない : " +
						CalendarRegistry.getGregorianCalendar().toString();
					newMoons = new GregorianDate[1];
					newMoons[0] = phases[0];
				}
				else if ((newMoons = SyzygyCalculator.adjustEnds(0, phases,
					(GregorianDate)dnm[0], (GregorianDate)dnm[1])) == null) {
					assert(newMoons != null) :
						"textDisplay(): 新月(朔望月の形)が求まらない: " +
						CalendarRegistry.getGregorianCalendar().toStringDetailed(false) + " : " +
						JapaneseCalendarConverter.joinDates(phases);
					newMoons = new GregorianDate[1];
					newMoons[0] = phases[0];
				}
			}

			if (phases != null) {
				sNewDisp = "新月:";
				//表示は最大2つまで
				for (int i = 0; i < newMoons.length && i < 2 && newMoons[i] != null; i++) {
					if (i > 0) {
						sNewDisp += "　";
					}
					sNewDisp += newMoons[i].format(263412);
					// A listed date equal to the shown Gregorian date turns the label to the
					// accent colour.
					if (newMoons[i].isSameDate(CalendarRegistry.getGregorianCalendar())) {
						fNewTrue = true;
					}
				}

				GregorianDate[] fullMoons;
				// Full moons use the same trimming with first argument 2 instead of 0; in lunar
				// mode the fallback keeps the whole phase array.
				if (!CalendarRegistry.isRangeCalendarMode()) {
					CalendarDate[] dnm;
					if (JapaneseCalendarConverter.allNullOrEmpty(dnm =
						CalendarRegistry.getKyurekiCalendarUnchecked().getMonthRange())) {
						assert(dnm != null) :
							"textDisplay(): 旧暦の範囲が求まらない : " +
							CalendarRegistry.getKyurekiCalendarUnchecked().toString();
						fullMoons = phases;
					}
					else if ((fullMoons = SyzygyCalculator.adjustRange(2, phases,
						(LunarDate)dnm[0], (LunarDate)dnm[1])) == null) {
						assert(fullMoons != null) : "textDisplay(): 満月(朔望月の形)が求まらない: " +
							CalendarRegistry.getKyurekiCalendarUnchecked().toStringDetailed(false) + " : " +
							JapaneseCalendarConverter.joinDates(phases);
						fullMoons = phases;
					}
				}
				else {
					CalendarDate[] dnm;
					if (JapaneseCalendarConverter.allNullOrEmpty(dnm =
						CalendarRegistry.getGregorianCalendar().getMonthRange())) {
						assert(dnm != null) :
							"textDisplay(): 新暦の範囲が求まらない : " +
							CalendarRegistry.getGregorianCalendar().toString();
						fullMoons = new GregorianDate[1];
						fullMoons[0] = phases[0];
					}
					else if ((fullMoons = SyzygyCalculator.adjustEnds(2, phases,
						(GregorianDate)dnm[0], (GregorianDate)dnm[1])) == null) {
						assert(fullMoons != null) : "textDisplay(): 満月(朔望月の形)が求まらない: " +
							CalendarRegistry.getGregorianCalendar().toStringDetailed(false) + " : " +
							JapaneseCalendarConverter.joinDates(phases);
						fullMoons = new GregorianDate[1];
						fullMoons[0] = phases[0];
					}
				}
				sFullDisp = "満月:";
				for (int i = 0; i < fullMoons.length && i < 2 && fullMoons[i] != null; i++) {
					if (i > 0) {
						sFullDisp += "　";
					}
					sFullDisp += fullMoons[i].format(263412);
					if (fullMoons[i].isSameDate(CalendarRegistry.getGregorianCalendar())) { //今日が満月
						fFullTrue = true;
					}
				}
			}

			/* 節気 */
			SekkiDisplay.update(calculator, CalendarRegistry.getKyurekiCalendarUnchecked(),
								CalendarRegistry.isRangeCalendarMode());

			// Label slots: 0 sun, 1 moon, 2 new moons, 3 full moons, 4 節気, whose reading goes into
			// the tooltip.
			AstroInfoPanel.valueLabels[0].setText(sSun);
			AstroInfoPanel.valueLabels[1].setText(sMoon);
			AstroInfoPanel.valueLabels[2].setText(sNewDisp);
			AstroInfoPanel.valueLabels[3].setText(sFullDisp);
			AstroInfoPanel.valueLabels[4].setText(SekkiDisplay.getDisplayText());
			AstroInfoPanel.valueLabels[4].setToolTipText(SekkiDisplay.getReadingText());

			// The accent colour marks a new or full moon falling on the shown date.
			if (fNewTrue) {
				AstroInfoPanel.valueLabels[2].setForeground(CalendarRegistry.purpleAccentColor);
			}
			else {
				AstroInfoPanel.valueLabels[2].setForeground(CalendarRegistry.blueColor);
			}
			if (fFullTrue) {
				AstroInfoPanel.valueLabels[3].setForeground(CalendarRegistry.purpleAccentColor);
			}
			else {
				AstroInfoPanel.valueLabels[3].setForeground(CalendarRegistry.blueColor);
			}
			if (SekkiDisplay.isTargetSekki()) {
				AstroInfoPanel.valueLabels[4].setForeground(CalendarRegistry.purpleAccentColor);
			}
			else {
				AstroInfoPanel.valueLabels[4].setForeground(CalendarRegistry.blueColor);
			}

			if (Wkoyomi.displayEnabled) {
				DisplayPanel.showMonths(CalendarRegistry.getKyurekiCalendarUnchecked());
			}
			return;
		}

		/* 旧暦定義範囲外 */
		AstroInfoPanel.menuItems[8].setText("");
		// Outside the range, the menu title and all five labels are emptied, and the display panel
		// text too when that panel is enabled.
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

	/**
	 * Full redraw. It picks the Gregorian or the lunar month grid, refreshes the list and all
	 * fields through updateDisplay, then draws the primary grid and, unless
	 * Wkoyomi.isSingleCalendarView, a second one. The Gregorian grid is used when monthly
	 * Gregorian display is forced, when the lunar date is empty or out of range, or when
	 * old-calendar mode is on and the Gregorian year has reached that of
	 * EraCalendar.meijiFirstDay.
	 */
	private void refreshDisplay() {

		// Counting here lets the constructor skip its own refresh once any refresh has happened.
		initCount++;

		buildMenus();

		//月単位表示の種類を決める
		if (CalendarRegistry.isShowMonthly()) {
			CalendarRegistry.setRangeCalendarMode(true);
		}
		else if (!JapaneseCalendarConverter.isNullOrEmpty(CalendarRegistry.getKyurekiCalendar())) {
			CalendarRules.getInstance();
			if (CalendarRules.isInRange(CalendarRegistry.getKyurekiCalendar())) {
				if (CalendarRegistry.isUseOldCalendar()
					&& !JapaneseCalendarConverter.isNullOrEmpty(CalendarRegistry.getGregorianCalendar())
					&& CalendarRegistry.getGregorianCalendar().getYear() >= EraCalendar.meijiFirstDay.getYear()) {
					CalendarRegistry.setRangeCalendarMode(true);
				}
				else {
					CalendarRegistry.setRangeCalendarMode(false);
				}
			}
			else {
				CalendarRegistry.setRangeCalendarMode(true);
			}
		}
		else {
			CalendarRegistry.setRangeCalendarMode(true);
		}

		dateListPanel.refreshView();
		updateDisplay();

		if (CalendarRegistry.isRangeCalendarMode()) {
			calendarModel.showGregorianCalendar(CalendarRegistry.getGregorianCalendar(), false);
		}
		else {
			calendarModel.showJapaneseCalendar(CalendarRegistry.getKyurekiCalendar(), false);
		}

		// In lunar mode the second grid is lunar as well, except at the last month of
		// CalendarRules' maximum year, where it becomes Gregorian; in Gregorian mode it is always
		// Gregorian.
		if (!Wkoyomi.isSingleCalendarView()) {
			if (!CalendarRegistry.isRangeCalendarMode()) {
				if (CalendarRegistry.isRangeCalendarMode()) {
					calendarModel.showJapaneseCalendar(CalendarRegistry.getKyurekiCalendar(), true);
					return;
				}
				int year = CalendarRegistry.getKyurekiCalendar().getYear();
				CalendarRules.getInstance();
				if (year != CalendarRules.getMaxYear()
					|| CalendarRegistry.getKyurekiCalendar().getMonth() != CalendarRegistry.getKyurekiCalendar().getLastMonth()) {
					calendarModel.showJapaneseCalendar(CalendarRegistry.getKyurekiCalendar(), true);
					return;
				}
			}
			calendarModel.showGregorianCalendar(CalendarRegistry.getGregorianCalendar(), true);
		}
	}

	/**
	 * Chooses the starting region and builds the region combo box. A location naming a known city
	 * replaces the default. The loop then finds the region's index in the city list, falls back to
	 * Tokyo if it is missing, and appends a command-line city that is not yet listed. The combo
	 * box is created once, and its font, bounds and selection are set on every call.
	 */
	private void initRegion(String location) {

		int iIndx = -1;
		GeoPlace tInfo = null;
		// The copy has two slots beyond the city count, null where the source ends. Fifty cities
		// give 52 slots, leaving room for one extra name plus a null terminator, and the loops
		// stop at the first null.
		String[] cityNames = Arrays.copyOf(CityTable.getCityNames(), CityTable.getCityCount() + 2);

		//コマンドラインで指定された地域
		if (location != null && location.length() > 0
			&& (tInfo = CityTable.findCity(location)) != null) {
			currentRegion = tInfo;
		}

		// Each pass searches by full name, and a missing default falls back to Tokyo and retries.
		// If Tokyo itself is missing the loop stops with iIndx still -1, and setSelectedIndex(-1)
		// then leaves nothing selected.
		while (iIndx < 0) {
			for (int i = 0; i < cityNames.length && cityNames[i] != null; i++) {
				if (currentRegion.getFullName().equals(cityNames[i])) {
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
				for (int i = 0; i < cityNames.length; i++) {
					if (cityNames[i] == null) {
						cityNames[i] = tInfo.getFullName();
						iIndx = i;
						cityNames[i + 1] = null;
						break;
					}
				}
			}
		}

		// The astronomy title is also rebuilt when the combo selection changes in actionPerformed.
		AstroInfoPanel.infoTitle = "天文情報(" + currentRegion.secondaryName + ")";

		// The guard keeps repeated calls from adding a second combo box or listener.
		if (regionCombo == null) {
			regionCombo = new JComboBox<String>(cityNames);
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
