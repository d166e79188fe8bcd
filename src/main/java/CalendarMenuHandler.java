/*
 * Builds the main window's menu bar, with menus for date data, persons and events, the old
 * calendar, month display and the screen. It handles two kinds of selection itself: the
 * character-set radio items and the display-screen radio items. The constructor stores the new
 * instance in a static field, which getInstance returns. It also keeps the screen submenu so that
 * rebuildScreenMenu can refill it later from the event filter list.
 */
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenu;

/**
 * 暦のメインウィンドウのメニュー
 */
class CalendarMenuHandler extends MenuFrame {

	/**
	 * Set by the constructor; getInstance returns null until a handler has been built.
	 */
	private static CalendarMenuHandler instance = null;

	/** 表示画面の番号のメニュー項目の名前の頭 */
	private static final String SCREEN = "表示画面";

	/** 表示画面の番号のメニュー */
	private JMenu screenMenu;

	CalendarMenuHandler(String title) {
		super(title);
		instance = this;

		MenuGroupBuilder menu = addMenu("年月日データ");
		addItem(menu, "年月日データをファイルからバッファに読込む");
		addItem(menu, "バッファデータを年月日・コメント1でソート");
		addItem(menu, "バッファデータをコメント1・年月日でソート");
		addItem(menu, "バッファデータをコメント1・旧暦月日・年でソート");
		addItem(menu, "バッファの年月日データをファイルに書出す");
		menu.getMenu().addSeparator();
		// One radio item is added per non-empty encoding name, and only the name matching the
		// current encoding starts selected.
		MenuGroupBuilder charsets = addSubMenu(menu, "文字コードセット設定").getSubmenu();
		for (String name : CharsetNames.getEncodingNames()) {
			if (!StringUtils.isNullOrEmpty(name)) {
				addRadioItem(charsets, name, CharsetNames.isSameCharset(name, CharsetNames.getCurrentEncoding()));
			}
		}

		menu = addMenu("人物・イベント");
		addItem(menu, "人物(イベント)データを読込む(追加)");
		addItem(menu, "データを全削除");
		menu.getMenu().addSeparator();
		addItem(menu, "名前(イベント)でソート");
		addItem(menu, "役職(種類)でソート");
		addItem(menu, "就任日(開始日)でソート");
		addItem(menu, "離職日(終了日)でソート");
		addItem(menu, "誕生日(表示開始日)でソート");
		addItem(menu, "死亡日(表示終了日)でソート");
		addItem(menu, "逆順にソート");
		menu.getMenu().addSeparator();
		// Left empty here; rebuildScreenMenu fills it.
		screenMenu = addSubMenu(menu, SCREEN).getSubmenu().getMenu();

		menu = addMenu("旧暦");
		addRadioItem(menu, "旧暦元号年度を優先", true);
		addRadioItem(menu, "旧暦代表年を優先");
		menu.getMenu().addSeparator();
		addItem(menu, "経過日数をリセット(基準日設定)");
		addItem(menu, "経過日数の符号を反転");

		menu = addMenu("月表示");
		addRadioItem(menu, "和暦(明治改暦で切換)(標準)", true);
		addRadioItem(menu, "旧暦月単位");
		addRadioItem(menu, "新暦月単位");
		menu.getMenu().addSeparator();
		MenuGroupBuilder terms = addSubMenu(menu, "節気").getSubmenu();
		addRadioItem(terms, "節気を和暦に合わせる", true);
		addRadioItem(terms, "節気を旧暦表示");
		addRadioItem(terms, "節気を新暦表示");

		menu = addMenu("画面");
		MenuGroupBuilder widths = addSubMenu(menu, "月表示幅").getSubmenu();
		addRadioItem(widths, "標準(横スクロール無)", true);
		addRadioItem(widths, "1ヶ月分(横スクロール有)");
		addRadioItem(widths, "2ヶ月分(横スクロール有)");
		addItem(menu, "拡大");
		addItem(menu, "縮小");
		MenuGroupBuilder colors = addSubMenu(menu, "背景").getSubmenu();
		addRadioItem(colors, "背景・空色");
		addRadioItem(colors, "背景・黄色");
		addRadioItem(colors, "背景・灰色", true);
	}

	static CalendarMenuHandler getInstance() {
		return instance;
	}

	/**
	 * 人物データの表示画面の番号のメニューを作り直す。一覧の表示は更新しない。
	 */
	void rebuildScreenMenu() {
		ArrayList screens = EventEntry.getFilterList();
		// Only the item count is compared, so when the count is unchanged the existing items and
		// their selection are kept.
		if (screenMenu.getItemCount() == screens.size()) {
			return;
		}
		screenMenu.removeAll();
		MenuGroupBuilder group = new MenuGroupBuilder(this);
		group.setMenu(screenMenu);
		for (Object screen : screens) {
			// The label encodes the filter char so that actionPerformed can parse it back: '\0'
			// becomes 表示画面(全て) and char 3 becomes 表示画面3. The item matching the current filter char
			// is selected.
			char number = (Character) screen;
			addRadioItem(group, (number == '\0') ? SCREEN + "(全て)" : SCREEN + (int) number,
					number == EventEntry.getFilterChar());
		}
	}

	/**
	 * 文字コードセットと表示画面の選択
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.startsWith(SCREEN)) {
			// For 表示画面3 the suffix is 3, so the filter char becomes 3; the (全て) suffix starts with
			// a parenthesis and maps to 0.
			String number = command.substring(SCREEN.length());
			EventEntry.setFilterChar(number.startsWith("(") ? 0 : Integer.parseInt(number));
		} else if (CharsetNames.isSupportedCharset(command)) {
			CharsetNames.setCurrentEncoding(command);
		}
	}
}
