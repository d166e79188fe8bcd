/*
 * Shows a Swing list of labels built from entries held in one static DictionaryLoader table, and
 * shows details when a row is picked. refreshList filters the table by rangeIndex, sorts the
 * result, turns it into label strings and swaps a new JList into ScreenLayout.headerPanel. All
 * state is static and shared across instances, so the constructor must run once before count() or
 * deleteAll() use the table. importFromFile and deleteAll change the table and set dirty, so the
 * next refreshList call rebuilds instead of returning early.
 */
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/** 人物年時リスト表示クラス
 */
class DateListPanel {

	/**
	 * Replaced on every rebuild; onSelectionChanged compares the event source with it, so events
	 * from an older list are ignored.
	 */
	static JList dateList = null;
	
	private static 	JScrollPane listScrollPane = null;
	
	/**
	 * onSelectionChanged uses the same selection index in this array and in displayedEntries.
	 */
	private static String listLabels[] = null;		// ビュー表示内容用文字配列

	/** 新規データがインポートされた場合 */
	private static boolean importDone = false;
	private static DictionaryLoader holidayTable = null;

	private static ArrayList displayedEntries = null;
	/**
	 * A copy of the reference date used for the last build; with dirty and listLabels, it decides
	 * whether a rebuild can be skipped.
	 */
	private static CalendarDate lastDate = null;
	/** 表示項目の抽出条件 */
	private static int rangeIndex = 1;

	/** リストの再構築が必要な場合 */
	private static boolean dirty = false;
	
	private static boolean sortEnabled = true;

	private int maxItems = 32;
	
	private JFileChooser fileChooser = null;

	/**
	 * コンストラクタ
	 */
	DateListPanel() {
		// Only the first constructor call creates the shared table; later instances reuse it.
		if (holidayTable == null){

			assert holidayTable == null;
			holidayTable = new DictionaryLoader();

		}

		assert holidayTable != null :
					"JinbutuDisp#JinbutuDisp(KyurekiFrame.getInstance()): JinbutuTblArray()の初期化が旨くいかない";

		DictionaryLoader.setDumpEnabled(sortEnabled);

		// A null date makes refreshList fall back to the current or default calendar.
		refreshList((CalendarDate) null);
	}

	/**  主情報項目数を返す
	 * @return
	 */
	public static int count() {
		return holidayTable.getCount();
	}

	/** 内部参照日とコンポーネントを確保して人物リストを更新する
	 * <pre>
	 * 未読込みのデータを読み込み、表示対象を抽出して
	 * リスト型のコンポーネントを確保する
	 * </pre>
	 * @param _dayBase	ベース基準日
	 */
	private void refreshList(final CalendarDate _dayBase) {
		CalendarDate jinbutuDayBase = _dayBase;		// 内部参照日		

		// The assignment runs only when the argument is empty, because && short-circuits; with no
		// date from either source there is nothing to show.
		if (JapaneseCalendarConverter.isNullOrEmpty(_dayBase)	&& JapaneseCalendarConverter.isNullOrEmpty(jinbutuDayBase = CalendarRegistry.getCurrentOrDefaultCalendar()))
			return;
		
		// The early return needs real labels: the single "" placeholder does not count, so an
		// empty list is rebuilt on every call.
		if (dirty == false && listLabels != null
				&& (listLabels.length > 1 || listLabels.length == 1
				&& listLabels[0].length() > 0)
				&& jinbutuDayBase.isSameDate(lastDate) == true) {
			return;
		}

		dirty = false;

		// Pending entries from Wkoyomi are loaded at most once; importDone also blocks this after
		// a manual import.
		if (!importDone) {
			if(Wkoyomi.loadRequested == true){
				if((Wkoyomi.pendingEntries != null) && (Wkoyomi.pendingEntries.size() > 0)){
					DictionaryLoader.setDumpEnabled(true);
					holidayTable.addEntries(holidayTable.loadFiles(Wkoyomi.pendingEntries,maxItems));
					importDone = true;
				}
			}
		}

		if (holidayTable.getCount() <= 0) {
			listLabels = null;
			
			if(displayedEntries != null)
				displayedEntries.clear();
		} else {
			// 表示対象を抽出して並べ替える
			if ((displayedEntries = holidayTable.filterEntries(rangeIndex)) != null) {
				sortEntries();
			}
		}

		listLabels = StringTokens.toStringArray(EventEntry.extractReadings(displayedEntries));

		// A one-item blank array keeps JList and the early-return check working when there are no
		// labels.
		if (listLabels == null) {
			listLabels = new String[1];
			listLabels[0] = "";
		}

		assert listLabels != null;
		boolean okContinue = true;

		// Without the window or header panel, the labels are computed but no component is built,
		// and lastDate stays unchanged.
		if (KoyomiWindow.getInstance() == null)
			okContinue = false;
		else {
			assert listLabels != null;
			if (ScreenLayout.headerPanel == null)
				okContinue = false;
		}

		if (okContinue == false)
			return;

		if(dateList != null)
			ScreenLayout.headerPanel.removeAll();	// 以前の人物リストを削除する
		
		dateList = new JList<String>(listLabels);
		listScrollPane = new JScrollPane(dateList);
		dateList.addListSelectionListener(KoyomiWindow.getInstance());
		dateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dateList.setFont(AstroInfoPanel.createFont(3));
		
		ScreenLayout.headerPanel.setBounds(ScreenLayout.getScaledRowLeft(7), ScreenLayout.getScaledRowTop(7),
				ScreenLayout.getScaledRowWidth(7), ScreenLayout.getScaledRowHeight(7));
		ScreenLayout.headerPanel.setPreferredSize(new Dimension(ScreenLayout.getScaledRowWidth(7), ScreenLayout.getScaledRowHeight(7)));
		final int listWidth = ScreenLayout.getScaledRowWidth(7);
		final int listHeight = ScreenLayout.getScaledRowHeight(7);

		listScrollPane.setBounds(0, 0, listWidth,	listHeight);
		KoyomiWindow.contentPane.add(ScreenLayout.headerPanel);
		ScreenLayout.headerPanel.add(listScrollPane);
		// Recorded only after a successful build, so a skipped build is retried next time.
		lastDate = JapaneseCalendarConverter.copyDate(jinbutuDayBase);

		CalendarMenuHandler.getInstance().rebuildScreenMenu();
	}

	/** リストを再構築し、スクロール領域の大きさを再設定する
	 */
	final void refreshView() {
		this.dirty = true;
		refreshList((CalendarDate) null);
		// listScrollPane stays null until refreshList has built the list at least once.
		if(listScrollPane == null)
			return;
		ScreenLayout.headerPanel.setPreferredSize(new Dimension(ScreenLayout.getScaledRowWidth(7), ScreenLayout.getScaledRowHeight(7)));
		final int listWidth = ScreenLayout.getScaledRowWidth(7);
		final int listHeight = ScreenLayout.getScaledRowHeight(7);
		listScrollPane.setBounds(0, 0, listWidth,	listHeight);
	}
	
	/**
	 * 人物リストが選択されたときに、選択項目の情報をダイアログで表示する
	 * 
	 * @param eSource ListSelectionEvent
	 */
	public static void onSelectionChanged(final ListSelectionEvent eSource) {
		final JList lSource = (JList) eSource.getSource();
		if (lSource != dateList)
			return;

		final int iSelection = lSource.getSelectedIndex();

		// 選択行が不正な場合
		if (displayedEntries == null || (iSelection < 0 || iSelection >= displayedEntries.size()) || displayedEntries.get(iSelection) == null)
			return;

		if (listLabels == null || (iSelection < 0 || iSelection >= listLabels.length) || StringUtils.isNullOrEmpty(listLabels[iSelection]))
			return;

		ArrayList msgResults = null;
		String[] capitalTokens = null;
		String vTitle = "個人情報";
		final EventEntry dispEntry = (EventEntry) displayedEntries.get(iSelection);


		// 選択行の内容を獲得する
		ArrayList<EventEntry> sourceEntries = dispEntry.getSortedGroup(3);
		for(final EventEntry entry :sourceEntries){
			assert entry != null;
			msgResults = entry.splitList(msgResults);
		}

		ArrayList msgLines = EventEntry.wrapLines(msgResults);
		
		// The dialog title uses the first name parsed from the reading, if there is one.
		if((capitalTokens = NamePair.toNames(NamePair.parseList(dispEntry.getReading()))) != null) {
			vTitle = capitalTokens[0] + "の情報";
		}

		JOptionPane.showMessageDialog(null, msgLines.toArray(), vTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	
	/** 選択したファイルから人物データを読み込む
	 * @return 結果メッセージ
	 */
	public final String importFromFile() {
		String targetFilePath = null, infoMessage = null;

		String selected = (String) null;
		if (StringUtils.isNullOrEmpty(selected)) {
			// Created on the first call and reused afterwards, so later dialogs keep the same
			// filters.
			if(fileChooser == null){
				fileChooser = new JFileChooser(".");
				
				fileChooser.setDialogTitle("人物データファイルから読込む");

				fileChooser.addChoosableFileFilter(new ExtensionFileFilter(".txt", "人物データファイル(*.txt)"));
				fileChooser.addChoosableFileFilter(new ExtensionFileFilter(".kym", "人物データファイル(*.kym)"));
				fileChooser.setAcceptAllFileFilterUsed(true);

				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			}
			
			int returnVal = fileChooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				if (file.exists()) {
					targetFilePath = file.getAbsolutePath();
				} else {
					infoMessage = "選択されたファイルが見付かりません : " + file.getAbsolutePath();
					return infoMessage;
				}
			} else {			
				infoMessage = "ファイルの選択がキャンセルされました ";
				return infoMessage;
			}
		}
		else
			targetFilePath = selected;

		assert holidayTable != null;

		ArrayList importLines = holidayTable.loadFile(targetFilePath, maxItems);
		
		infoMessage = EventEntry.defaultLabel;
		
		holidayTable.addEntries(importLines);

		importDone = true;
		// The list is not rebuilt here; the next refreshList or refreshView call shows the
		// imported data.
		dirty = true;
		
		CalendarMenuHandler.getInstance().rebuildScreenMenu();
		
		return infoMessage;
	} // importFromFile()

	/** 表示項目を並べ替える
	 */
	public static void sortEntries() {
		// Sort mode 0 keeps the order from filterEntries.
		if (EventEntry.getSortMode() == 0)
			return;

		if ((displayedEntries != null) && displayedEntries.size() > 1) {
			EventEntry[] selectedEntries = EventEntry.toArray(displayedEntries);

			// Relies on the natural ordering of EventEntry.
			Arrays.sort(selectedEntries);
			displayedEntries = EventEntry.toList(selectedEntries);

			// When called from refreshList, this sets dirty again after it was cleared, so the
			// next refreshList call rebuilds instead of returning early.
			dirty = true;
		}
	}

	public static String deleteAll() {
		String infoMessage = null;
		
		holidayTable.clear();
		if(displayedEntries != null)
			displayedEntries.clear();
		listLabels = null;
		
		if(dateList != null){
			// Only the panel contents are removed; dateList keeps its old reference until the next
			// build.
			ScreenLayout.headerPanel.removeAll();
		}

		dirty = true;
		infoMessage = "人物・イベントデータを全部削除しました";
		
		return infoMessage;
	}
	
} // DateListPanel
