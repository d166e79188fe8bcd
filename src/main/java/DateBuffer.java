/*
 * Holds a shared, static buffer of dated records read from text files and lets the window step
 * through them. loadData reads lines from one or more files, drops short lines and lines starting
 * with "//", and parses each remaining line's first field as a date. The parsed records replace
 * the static entries array, count and currentIndex. The goto and seek methods move currentIndex
 * and return the date stored there, and the sort methods reorder the array and clear the position.
 * buildNavPanel adds the five navigation buttons to the bottom panel and routes their clicks to
 * the window's listener.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;

class DateBuffer  {
	/**
	 * Labels and tooltips are matched by index, and navButtons takes its length from navLabels, so
	 * all three arrays must keep the same length and order.
	 */
	private String[] navLabels = new String[] {
		"頭", "次", "前", "尻", "探"
	};
	private String[] navTooltips = new String[] {
		"バッファ最初のデータ位置", 
		"次のデータ", 
		"手前のデータ", 
		"バッファ最後のデータ位置", 
		"バッファから現在値に近いデータを探す"
	};
	private JButton[] navButtons = new JButton[navLabels.length];

	private JFileChooser fileChooser = new JFileChooser(".");

	private String currentFilePath;	// 最後にロードしたファイルのパス

	/**
	 * These fields are static, so every instance shares one buffer; currentIndex -1 means no
	 * record is selected yet.
	 */
	private static BufferedDate[] entries = null;
	private static int currentIndex = -1;
	private static int count = 0;

	private Container navPanel;
	
	static int getCount() {
		return count;
	}

	/**
	 * コンストラクタ
	 */
	DateBuffer() {
		/* ********************
		 * ファイル選択ダイアログの生成
		 */
		fileChooser.setDialogTitle("年月日データをファイルからバッファに読込む");
		
		// デフォルトの設定以外のフィルターを追加
		fileChooser.addChoosableFileFilter(
			new ExtensionFileFilter(".txt", "年月日データのファイル(*.txt)"));
		fileChooser.addChoosableFileFilter(
			new ExtensionFileFilter(".data", "年月日データのファイル(*.data)"));
		
		// 「全てのファイル」を選択可にする(デフォルトは可)
		fileChooser.setAcceptAllFileFilterUsed(true);
		
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);	/* ダイアログのタイプをオープンに設定 */
		
		currentFilePath = null;

		navPanel = null;
	}

    /**
     * Safe to call again: the container and buttons are created only once, while the font and
     * bounds are reapplied on every call.
     */
    final void buildNavPanel() {
		if (navPanel == null) {
			navPanel = new Container();
			navPanel.setLayout(new GridLayout(1, navLabels.length));
			navPanel.setBackground(Color.CYAN); //移動ボタン
			ScreenLayout.bottomPanel.add(navPanel);
		}
		for (int i = 0; i < navButtons.length; i++) {
			if (navButtons[i] == null) {
				navButtons[i] = new JButton(navLabels[i]);
				navButtons[i].addActionListener(KoyomiWindow.getInstance());
				navButtons[i].setToolTipText(navTooltips[i]);
				navPanel.add(navButtons[i]);
			}
			navButtons[i].setFont(AstroInfoPanel.createFont(2));
		}
		
		final int x = AstroInfoPanel.getFieldX(0);
		final int width = AstroInfoPanel.getFieldX(6);
		final int height = AstroInfoPanel.getFieldHeight(0);		
		navPanel.setBounds(x, 0, width, height);
    }

	/**
	 * Returns null for any index outside 0..count-1, including the unset position -1.
	 */
	static BufferedDate getEntry(final int i) {
		if (entries != null && i >= 0 && i < count) {
			return entries[i];
		} else {
			return null;
		}
	}

	/**
	 * Callers pass indices already checked against count, so getEntry does not return null here.
	 */
	private static CalendarDate getRecordAt(final int i) {
		if (count <= 0) {
			return null;
		} else {
			return getEntry(i).getDate();
		}
	}

	/**
	 * Right after a load or sort, currentIndex is -1, getEntry returns null, and the result is ""
	 * instead of null.
	 */
	static String getCurrentText() {
		if (count <= 0) {
			return "";
		} else {
			int i = currentIndex;
			if (count <= 0) {
				return "";
			} else {
				BufferedDate e = DateBuffer.getEntry(i);
				String d = null;
				if (e != null) {
					d = e.getSexagenaryName();
				}
				if (d == null) {
					return "";
				} else {
					return d;
				}
			}
		}
	}

	/**
	 * Returns null only for an empty buffer; an unset position or a missing label gives "".
	 */
	static String getCurrentComment() {
		if (count <= 0) {
			return null;
		} else {
			int i = DateBuffer.currentIndex;
			if (count <= 0) {
				return null;
			} else {
				BufferedDate e = DateBuffer.getEntry(i);
				String l = null;
				if (e != null) {
					l = e.getLabel();
				}
				if (l == null) {
					return "";
				} else {
					return l;
				}
			}
		}
	}

	/**
	 * バッファ最初のデータに移動する
	 */
	static CalendarDate gotoFirst() {
		if (count <= 0) {
			return null;
		}
		currentIndex = 0;
		assert(getEntry(currentIndex) != null);
		return getRecordAt(currentIndex);
	}

	/**
	 * バッファ最後のデータに移動する
	 */
	static CalendarDate gotoLast() {
		if (count <= 0) {
			return null;
		}
		currentIndex = count - 1;
		assert(getEntry(currentIndex) != null);
		return getRecordAt(currentIndex);
	}

	/**
	 * 次のデータに移動する(最後の次は先頭)
	 */
	static CalendarDate gotoNext() {
		if (count <= 0) {
			return null;
		}
		// Wraps around: with count 3, index 2 becomes 3 and resets to 0, and a fresh -1 becomes 0,
		// the first record.
		currentIndex++;
		if (currentIndex < 0 || currentIndex >= count) {
			currentIndex = 0;
		}
		assert(getEntry(currentIndex) != null);
		return getRecordAt(currentIndex);
	}

	/**
	 * 手前のデータに移動する(先頭の手前は最後)
	 */
	static CalendarDate gotoPrevious() {
		if (count <= 0) {
			return null;
		}
		// From -1 or 0 the index drops below zero and resets to count-1, so the first move back
		// after a load goes to the last record.
		currentIndex--;
		if (currentIndex < 0 || currentIndex >= count) {
			currentIndex = count - 1;
		}
		return getRecordAt(currentIndex);
	}

	static CalendarDate seekNearestDate() {
		if (count <= 0) {
			return null;
		}

		KoyomiWindow.collectInputs();
		// When checkAndSet returns true, the seek stops and returns null without moving.
		if (KoyomiWindow.checkAndSet()) {
			return null;
		}

		// 入力のモードを取得する
		int cdType = KoyomiWindow.getInputType();
		long jd = 0;
		// Input type 4 uses the current Julian day directly; any other type asks the calendar
		// registered for that type for its Julian day.
		if (cdType == 4) {
			// JDの場合は移動先JDを得る
			jd = CalendarRegistry.getCurrentJulianDay();
		} else {
			// カレンダの場合は移動先カレンダからJDを得る
			CalendarDate c = CalendarRegistry.getCalendar(cdType);
			jd = c.getJulianDay();
		}

		// データとの距離を調べる
		long lowest = 0, nearest = 4000000;	// jdより前・後で最も近いデータのJD
		int li = -1, ni = -1;	// 最も近いデータのバッファ内index
		for (int i = 0; i < count; i++) {
			CalendarDate r = getRecordAt(i);
			long jd2 = r.toJulianDay(true);
			// An exact match wins at once, at the first index holding that day.
			if (jd2 == jd) {
				// 現在日付と一致したら移動して終る
				currentIndex = i;
				return getRecordAt(i);
			}

			// データとの距離を記録
			if (jd2 < jd) {
				if (jd2 > lowest) {
					lowest = jd2;
					li = i;
				}
			} else {
				if (jd2 < nearest) {
					nearest = jd2;
					ni = i;
				}
			}
		}
		if (li >= 0 && ni >= 0) {
			// 見つかったなかで最も近い方を選ぶ
			if (Math.abs(jd - lowest) > Math.abs(nearest - jd)) {
				currentIndex = ni;
			} else {
				currentIndex = li;
			}
		} else {
			// データが1件しか無いとか、すべて過去あるいはすべて未来の場合
			if (li < 0) {
				if (ni < 0) {
					return null;
				}
				currentIndex = ni;
			} else {
				currentIndex = li;
			}
		}
		return getRecordAt(currentIndex);
	}

	/**********************************************************************
	 * ファイルからバッファに読込む
	 */
    final String chooseAndLoad() {
    	return loadData(null);	
    }

    /**
     * fileNameAndCharsets holds alternating path and charset entries. A missing or empty charset
     * reuses the previous one, and null means the user picks one file in the dialog.
     */
    final String loadData(ArrayList fileNameAndCharsets) {
    	/* ファイルの読み取り */
    	
		ArrayList buf = new ArrayList();
		
		int i = 0;
		
		String charset = CharsetNames.getDefaultCharset();
		if (fileNameAndCharsets == null) {
			if (fileChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
				currentFilePath = null;
				return "ファイルの選択がキャンセルされました ";
			}
			File selectedFile = fileChooser.getSelectedFile();
			currentFilePath = selectedFile.getAbsolutePath();
			if (!selectedFile.exists()) {
				return "選択されたファイルが見付かりません "+ currentFilePath;
			}
			fileNameAndCharsets = new ArrayList();
			fileNameAndCharsets.add(currentFilePath);
			fileNameAndCharsets.add(charset);
		}
		
		BufferedReader br = null;
		FileInputStream stream = null;
		{
			assert(fileNameAndCharsets != null);
			// The lines from all listed files collect in buf in order before any of them is
			// parsed.
			for (int cix = 0; cix < fileNameAndCharsets.size(); cix += 2) {
				currentFilePath = (String) fileNameAndCharsets.get(cix);
				if (cix + 1 < fileNameAndCharsets.size() && !StringUtils.isNullOrEmpty((String) fileNameAndCharsets.get(cix + 1))) {
					charset = (String) fileNameAndCharsets.get(cix + 1);
				}
				i = 0;
				System.err.println((cix / 2) + ":" + currentFilePath);
				try {
					br = new BufferedReader(new InputStreamReader(
							stream = new FileInputStream(currentFilePath), charset));
							String line;
							while ((line = br.readLine()) != null) {
								line = line.trim();
								// Lines shorter than two characters after trimming, and "//"
								// comment lines, are skipped and counted in i.
								if (line.length() < 2) {
									i++;
									continue;
								}
								if (line.charAt(0) == '/' && line.charAt(1) == '/') {
									i++;
									continue;
								}
								buf.add(line);
							}
				}
				catch (FileNotFoundException e) {
					// Both error returns leave entries, count and currentIndex as they were before
					// the call.
					return "ファイルが見付かりません："+ currentFilePath;			
				}
				catch (IOException e) {
					e.printStackTrace();
					return "ファイルが読込めません："+ currentFilePath;
				}
				finally {
					try {
						if (br != null) {
							br.close();
						}
						if (stream != null) {
							stream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The old entries stay in the array, but with count 0, getEntry cannot reach them.
		if (buf.size() == 0) {
			count = 0;
			return "読込んだデータが0件でした";
		}

		DateModifier modifier = new DateModifier();

		ArrayList entryList = new ArrayList();
		
		count = 0;
		for (int lineNo = 0; lineNo < buf.size(); lineNo++) {
			String[] sp = StringTokens.splitByWhitespace((String) buf.get(lineNo));
			if (sp == null || StringUtils.isNullOrEmpty(sp[0]) || (sp[0].length() >= 2 && sp[0].charAt(0) == '/' && sp[0].charAt(1) == '/')) {
				i++;
				assert(false): "データを読込んだ所で飛ばしているはず";
				continue;
			}
			// Lines whose first field cannot be parsed, or that the modifier marks as excluded,
			// are logged to stderr and counted as skipped.
			modifier = DateParser.parse(sp[0]);
			if (modifier == null) {
				assert(modifier != null);
				System.err.println("" + lineNo + "(" + (count) + "): \"" + sp[0] + "\"  " + "年月日に変換できない");
				i++;
				continue;
			}
			CalendarDate date = modifier.getBaseDate();
			if (date == null || modifier.isExcluded()) {
				if (date == null) {
					System.err.println("" + lineNo + "(" + (count) + "): \"" + sp[0] + "\"  " + "年月日に変換できない : " + modifier.getText());
				} else {
					System.err.println("" + lineNo + "(" + (count) + "): \"" + sp[0] + "\"  " + "set=" + JapaneseCalendarConverter.formatDate(date, 272446) + " " + modifier.getText());
				}
				i++;
				continue;
			}

			//データをバッファ内に記憶
			BufferedDate e = new BufferedDate();
			entryList.add(e);
			e.date = date;
			// end is the number of fields, taken as the index of the first null in sp.
			int end = StringUtils.firstNullIndex(sp);
			if (end <= 1) {
				e.sexagenaryIndex = -1;
			} else {
				// A negative result means the second field is not a sexagenary name, so it is read
				// as the name. For example, "date Birthday party" gives cix 1, name "Birthday" and
				// note "party".
				e.sexagenaryIndex = SexagenaryCycle.parse(sp[1]);
			}
			if (end == 1 || (end == 2 && e.sexagenaryIndex >= 0)) {
				e.name = "";
				e.note = "";
			} else {
				int cix = 2;
				if (e.sexagenaryIndex < 0) {
					cix = 1;
				}

				// A name field that starts with "//" marks where the comment begins. A bare "//"
				// is skipped, and "//text" becomes "text".
				if (sp[cix].length() >= 2 && sp[cix].charAt(0) == '/' && sp[cix].charAt(1) == '/') {
					if (sp[cix].length() == 2) {
						// 「//」だけのフィールドは飛ばす
						cix++;
					} else {
						sp[cix] = sp[cix].substring(2).trim();
						if (sp[cix].length() <= 0) {
							cix++;
						}
					}
				}

				if (cix < end) {
					e.name = sp[cix];
				}
				if (cix + 1 < end) {
					// Every field after the name is joined into the note.
					e.note = StringTokens.joinFromIndex(sp, cix + 1);
				}
			}
			count++;
		}
		assert(count >= 0 && count == entryList.size());
		// The whole array is replaced, and the position is cleared so that the next gotoNext
		// starts at the first record.
		entries = (BufferedDate[])entryList.toArray(new BufferedDate[entryList.size()]);
		currentIndex = -1;

		// The message gives the kept count, then the total lines (kept plus skipped) minus the
		// skipped lines.
		String res = "" + count + "行をバッファに読込んだ" + "(" + (count + i) + "-" + i + ")";
		if (fileNameAndCharsets != null) {
			System.err.println("" + res);
		}
		return "" + res;
    }

	static String sortByDate() {
		// sortMode is set before Arrays.sort, which uses BufferedDate's natural ordering. Arrays
		// of one element or none are left alone, and the position is reset afterwards.
		BufferedDate.sortMode = 0;
		assert(entries != null);
		if (entries != null && entries.length > 1) {
			Arrays.sort(entries);
		}
		currentIndex = -1;

		return "" + count + "行を年月日・コメント1でソートしました";
	}

	static String sortByComment() {
		// Mode 1 sorts by the first comment and then by date.
		BufferedDate.sortMode = 1;
		if (entries != null && entries.length > 1) {
			Arrays.sort(entries);
		}
		currentIndex = -1;

		return "" + count + "行をコメント1・年月日でソートしました";
	}

	static String sortByLunarDate() {
		// Mode 2 sorts by the first comment, then by lunar month and day, then by year.
		BufferedDate.sortMode = 2;
		if (entries != null && entries.length > 1) {
			Arrays.sort(entries);
		}
		currentIndex = -1;

		return "" + count + "行をコメント1・旧暦月日・年でソートしました";
	}
}
