/**
 * 暦のメインウィンドウのメニュー
 */
class CalendarMenuHandler extends MenuFrame {

	private static CalendarMenuHandler instance = null;

	CalendarMenuHandler(String title) {
		super(title);
		instance = this;
	}

	static CalendarMenuHandler getInstance() {
		return instance;
	}

	/**
	 * 人物データの表示画面番号のメニューを作り直す
	 */
	void rebuildScreenMenu() {
	}
}
