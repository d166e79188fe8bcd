/*
 * Parses the command line into a location and lists of readable date-data and person files, and
 * stores them in static fields. It then creates, sizes and shows the main window on the Swing
 * event thread. Other static fields hold screen settings such as the scale and the month-width
 * mode.
 */
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * 暦(こよみ)の起動クラス。画面の設定を持つ。
 * <pre>
 * 引数: [地域名] [-d年月日データファイル [文字コード]] [-p人物データファイル [文字コード]]
 *   地域名は「札幌」か「北海道・札幌」の形(省略時は東京)。ファイルの指定は繰返せる。
 * </pre>
 */
final class Wkoyomi {

	/** 画面の拡大率 */
	static double scale = 1.0;

	/** メインウィンドウ */
	static JFrame frame = null;

	/** 年月日データのバッファを使う */
	static boolean bufferEnabled = true;

	/** 大月・小月を表示する */
	static boolean displayEnabled = true;

	/** 起動時に指定された年月日データのファイルと文字コード(交互) */
	static ArrayList pendingDataFile = null;

	/** 起動時に指定された人物データのファイルと文字コード(交互) */
	static ArrayList pendingEntries = null;

	/** 人物データのファイルを読込む */
	static boolean loadRequested = false;

	/** 1ヶ月分(横スクロール有) */
	static boolean horizontalScroll = false;

	/** 2ヶ月分(横スクロール有) */
	static boolean twoMonthMode = false;

	/** 月表示を1ヶ月分に広げる */
	static boolean isExpanded() {
		return horizontalScroll;
	}

	/** 月表示が1ヶ月分 */
	static boolean isSingleCalendarView() {
		return horizontalScroll;
	}

	/** 表示期間を1ヶ月にする(2ヶ月表示では2ヶ月) */
	static boolean isKoyomiMode() {
		return horizontalScroll;
	}

	/** 月の見出しを大きな字にする */
	static boolean isLargeFont() {
		return false;
	}

	// ファイルと文字コード(使えない文字コードは null で、設定の文字コードを使う)を加える
	private static ArrayList addFile(ArrayList files, CommandOption option) {
		if (files == null) {
			files = new ArrayList();
		}
		files.add(option.getArgument());
		// The list alternates file and charset, so two -d options give four entries. An
		// unsupported charset is stored as null.
		files.add(CharsetNames.isSupportedCharset(option.getValue()) ? option.getValue() : null);
		return files;
	}

	public static void main(String[] args) {
		String location = null;
		for (int n = 0; n < args.length; ) {
			CommandOption option = CommandOption.parse(args, n);
			// Two arguments are consumed when the option has a separate value or a non-null value;
			// otherwise one is consumed.
			n += (option.hasSeparateValue() || option.getValue() != null) ? 2 : 1;
			if (option.getName() == 0) {
				location = option.getArgument();
			} else if (option.getName() == 'D' && FileAccessChecker.isReadable(option.getArgument())) {
				pendingDataFile = addFile(pendingDataFile, option);
			} else if (option.getName() == 'P' && FileAccessChecker.isReadable(option.getArgument())) {
				pendingEntries = addFile(pendingEntries, option);
				// Only person files set this flag.
				loadRequested = true;
			} else {
				System.err.println("引数が正しくない(ファイルが読めない?) : " + option.getArgument());
			}
		}

		// location is reassigned in the loop, so a final copy is needed for the anonymous
		// Runnable.
		final String city = location;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				KoyomiWindow window = new KoyomiWindow("暦", city);
				frame = window;
				// 画面の最小の大きさに合わせる
				ScreenLayout.setFrameSize(ScreenLayout.getScaledWidth(), ScreenLayout.getScaledHeight());
				// The window is sized to the same scaled dimensions just given to ScreenLayout.
				window.setSize(ScreenLayout.getScaledWidth(), ScreenLayout.getScaledHeight());
				window.setVisible(true);
			}
		});
	}
}
