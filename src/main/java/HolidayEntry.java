/*
 * Holds a holiday or event entry with four date slots: event start and end at 0 and 1, display
 * start and end at 2 and 3. fillDates is the shared first step. It normalizes the slots and fills
 * marked year, month or day parts from CalendarRegistry's shared calendar of the same kind. It
 * then places the start year inside the visible month or year range and derives the end and
 * display dates. getText, splitList, isSet and getBase each call it and work on its result, which
 * is this same object, so every call rewrites the stored dates.
 */
import java.util.ArrayList;

/**
 * 祝日・各種行事の日付データ格納クラス
 */
class HolidayEntry extends EventEntry {

	/**
	 * コンストラクタ
	 * 
	 */
	public HolidayEntry() {
		super();
		values.add('\0');
	}

	/** 各種行事のモードを返す
	 * @return  モードを表す文字
	 */
	@Override
	final char getKind() {
		// The kind character; getText asserts it is '%', while fillDates accepts '$' or '%'.
		return markers[2];
	}

	/**
	 * 一覧表示用に行事の期間と読みをHTML形式で返す
	 * 
	 * @return String
	 */
	@Override
	public final String getText() {
		final CalendarDate today = CalendarRegistry.getCurrentOrDefaultCalendar();
		assert today != null;
		String source = "";

		HolidayEntry targetEntry;			// 対象イベント
		// fillDates returns null when the start date is missing, which gives empty text.
		if ((targetEntry = fillDates()) == null) {
			return "";
		}

		CalendarDate eraStartDate = targetEntry.getAltDate(0);
		CalendarDate eraEndDate = targetEntry.getAltDate(1);
		CalendarDate eventStart = targetEntry.getDate(0);			// イベント開始日
		CalendarDate eventEnd = targetEntry.getDate(1);				// イベント終了日

		if (JapaneseCalendarConverter.isNullOrEmpty(eventStart))
			return "";
		if (JapaneseCalendarConverter.isNullOrEmpty(eventEnd) == true)
			eventEnd = eventStart;

		// 対象外の日付でなければ、表示年の範囲外のものを除く
		if (!CalendarRules.getInstance().isInRange(eventStart) || !CalendarRules.getInstance().isInRange(eventEnd)) {
			/* Nothing */
		}
		else if (eventStart.getYear() >= CalendarRules.getInstance().getMaxYear() || eventEnd.getYear() <= CalendarRules.getInstance().getMinYear()) {
			// Reached only when both dates lie inside CalendarRules' range: an entry starting in
			// or after the maximum year, or ending in or before the minimum year, gives no text.
			// Dates outside that range skip this filter.
			return "";
		}

		// DKkSAKUBOU starts use a different format constant, and the different-year branch ORs in
		// flag 8.
		int compactNumeric = 278576;
		if (eventStart.getType() == DateKind.DKkSAKUBOU) {
			compactNumeric = 278580;
		}
		// Same-year entries display the alternate dates from getAltDate, while the day count and
		// the span tests still use the event dates.
		if (eventStart.getYear() == today.getYear() && eventEnd.getYear() == today.getYear()) {
			// 同一年のもの
			source += eraStartDate.format(compactNumeric);
			source += "(" + eventStart.diffDays(today) + ")";
			if (eventStart.isSameDate(eventEnd) == false) {
				source += " - " + eraEndDate.format(compactNumeric);
			}
		} // 同年の場合
		else {
			// 年が異なる場合
			source += eventStart.format(compactNumeric | 8);
			source += "(" + eventStart.diffDays(today) + ")";
			if (eventStart.isSameDate(eventEnd) == false) {
				source += " - ";
				// When start and end share a year, the end removes flag 8 again through
				// removeFlag8, so only the start is formatted with it.
				if (eventStart.getYear() != eventEnd.getYear())
					source += eventEnd.format(compactNumeric | 8);
				else
					source += eventEnd.format(CalendarConstants.removeFlag8(compactNumeric | 8));
			}				// 同一年の場合
		}			

		assert markers[2] == '%' : "JinbutuTblHoliday#toBrowseMessage(): 分類番号=" + markers[2] + " != " + '%';

		// 画面表示用にHTMLに変換する
		String display = "";

		// Colour rules: red when today falls inside the entry; otherwise blue when the span
		// overlaps the visible month range, with a yellow background near the start; otherwise
		// green for DKkSAKUBOU entries and no markup for the rest. DKkSAKUBOU entries are always
		// set in italics.
		if (EventEntry.containsDate(today, targetEntry) == true)
		{
			if (eventStart.getType() == DateKind.DKkSAKUBOU) {
				display = "<html><i><font color=red>" + source;
			} else {
				display = "<html><font color=red>" + source;
			}
		}
		else if (eventStart.getType() == DateKind.DKkSAKUBOU)
		{		
			if (CalendarDate.isBetweenRangeArray(eventStart, eventEnd, CalendarRegistry.getRangeCalendarMonth()) == true)
			{
				int diffDays;
				// A value from -7 to 0, such as -3, gets the yellow background; 1 or -8 does not.
				if ( (diffDays = today.diffDays(eventStart)) >= -7 && diffDays <= 0)	// 開始日との差が7日以内
					display = "<html><i><font color=blue bgcolor=yellow>" + source;	// "i"タグでイタリック体を指定する
				else
					display = "<html><i><font color=blue>" + source;	// "i"タグでイタリック体を指定する
			}
			else
				display = "<html><i><font color=green>" + source;	// "i"タグでイタリック体を指定する
		} 
		else if (CalendarDate.isBetweenRangeArray(eventStart, eventEnd, CalendarRegistry.getRangeCalendarMonth()) == true)
		{
			int diffDays;
			if ( (diffDays = today.diffDays(eventStart)) >= -7 && diffDays <= 0)	// 開始日との差が7日以内
				display = "<html><font color=blue bgcolor=yellow>" + source;
			else
				display = "<html><font color=blue>" + source;
		}
		else
			display = "" + source;

		// The reading is added after the markup, and truncateText sees the whole string, including
		// the HTML prefix.
		if (targetEntry.reading.length() > 0)
			display = display + " " + targetEntry.reading;
		display = truncateText(display);
		return display;
	}

	/**
	 * 各種行事の内容リストを返す
	 * <p>
	 * 
	 * <pre>
	 *  1.重複内容は無視する
	 *  2.読みを追加する
	 *  3.行事期間と表示期間を追加する
	 *  4.備考を「。」で区切って追加する
	 * </pre>
	 * 
	 * @param sLists
	 *            文字列配列リスト
	 * @return 文字列配列リスト
	 */
	@Override
	public final ArrayList splitList(ArrayList sLists) {
		HolidayEntry targetEntry;
		// A null list is replaced by a new one. The method returns null, not the list, when
		// fillDates or the start check fails.
		if (sLists == null)
			sLists = new ArrayList<String>();
		if ((targetEntry = fillDates()) == null) {
			return null;
		}

		CalendarDate eventStart = targetEntry.getDate(0);
		CalendarDate eventEnd = targetEntry.getDate(1);
		CalendarDate dispStart = targetEntry.getDate(2);
		CalendarDate dispEnd = targetEntry.getDate(3);
	
		// 行事開始年月日が設定されていないことはエラーとする
		if (JapaneseCalendarConverter.isNullOrEmpty(eventStart)) {
			assert false : "toDispMessage():開始日が設定されていない";
			return null;
		}

		if (JapaneseCalendarConverter.isNullOrEmpty(eventEnd))
			eventEnd = eventStart;

		if (JapaneseCalendarConverter.isNullOrEmpty(dispStart))
			dispStart = eventStart;
		if (JapaneseCalendarConverter.isNullOrEmpty(dispEnd))
			dispEnd = eventEnd;

		String reading = targetEntry.getReading();
		// "_" and "-" count as no reading.
		if(reading == null || "_".equals(reading) || "-".equals(reading)){
			reading = "";
		}
		// Only when the list is still empty is the reading followed by encodeCollected.
		if (sLists.size() <= 0)
			reading = reading + "　　" + targetEntry.encodeCollected();
		// containsString keeps duplicates out, and empty readings are skipped.
		if (StringUtils.isNullOrEmpty(reading) == false && StringUtils.containsString(reading, sLists) == false)
			sLists.add(reading);

		// 行事開始年月日 ～ 終了年月日を読み込む
		final int compactNumeric = 342078;
		String source = eventStart.format(compactNumeric);
		source += targetEntry.getDateSuffix(0);

		if (eventStart.isSameDate(eventEnd) == false) {
			// 年が異なる場合
			if ((eventStart.getYear() < eventEnd.getYear())) {
				// N is the year of the shared calendar of the start's kind, minus the start year,
				// plus 1; a shared year of 12 and a start year of 10 give [3年目].
				int diffBaseDates = (CalendarRegistry.getEquivalentCalendar(eventStart)).getYear() - eventStart.getYear();
				diffBaseDates++;
				source += "[" + diffBaseDates + "年目]";
			}
			source += " - " + eventEnd.format(compactNumeric);
			source += targetEntry.getDateSuffix(1);
		}

		// The display period is always appended, using the dates filled in above.
		source += "　　表示期間 = ";
		source += dispStart.format(272446);
		source += " - " + dispEnd.format(272446);
		// 重複項目は無視する
		if (StringUtils.containsString(source, sLists) == false) {
			sLists.add(source);
		}

		// 備考を読み込む
		String[] remarkTokens = StringTokens.splitToArray(targetEntry.getRemark(), "。");
		boolean b = false;
		for (int index = 0; remarkTokens != null && index < remarkTokens.length; index++) {
			b = false;
			if (remarkTokens[index] != null) {
				if (remarkTokens[index].length() >= 0)
					remarkTokens[index] = remarkTokens[index] + "";
	
				for (String item : (ArrayList<String>) sLists) {
					if (item != null && remarkTokens[index].equals(item)) {
						b = true;
						break;
					}
				} // for

				if (b == false)
					sLists.add(remarkTokens[index]);
			} // nullでない場合
		} // for

		return sLists;
	}

	/**
	 * 省略された年月日を補って、行事期間と表示期間を確定する
	 * <p>
	 * 開始日付がない場合はnullを返す
	 * 
	 * @return　補完後のエントリ
	 */
	private HolidayEntry fillDates() {
		assert markers[2] == '$' || markers[2] == '%' : "JinbutuTblHoliday#supplyDate(): 分類番号=" + markers[2] + " != " + '%';

		// Stays true only when no slot has any part; then this object is returned without the
		// start check below.
		boolean supplementMissing = true;

		normalizeSlots();
		HolidayEntry output = this;
		CalendarDate normalizedBase;

		for (DateModifier peer : getSlots()) {
			if (peer.hasAnyPart()) {
				normalizedBase = JapaneseCalendarConverter.copyDate(peer.getBaseDate());
				peer.setBaseDate(normalizedBase);
				supplementMissing = false;
			}
		} // for

		if (supplementMissing)
			return output;

		// A missing start records all four formatted dates in errorMessage and returns null.
		if (output.getDate(0) == null || output.isAbsent(0)) {
			errorMessage = "e:イベント開始年月日が設定されていない"
			+ " : " + JapaneseCalendarConverter.formatDate(output.getDate(0), 272446)
			+ " " + JapaneseCalendarConverter.formatDate(output.getDate(1), 272446)
			+ " " + JapaneseCalendarConverter.formatDate(output.getDate(2), 272446)
			+ " " + JapaneseCalendarConverter.formatDate(output.getDate(3), 272446)
			;
			return null;
		}
		
		errorMessage = null;

		CalendarDate[] rangeYear = CalendarRegistry.getRangeCalendarYear();
		CalendarDate[] rangeMonth = CalendarRegistry.getRangeCalendarMonth();
		
		// 開始日を取得し、用途に合わせ修正する。
		HolidayEntry entry = output;
		// Marked month and day parts of the start are taken from the shared calendar of the same
		// kind before the year is searched.
		if (output.hasYearMark(0)) {
			assert markers[2] == '%' : "JinbutuTblHoliday#supplyDate(): 分類番号=" + markers[2] + " != " + '%';
			CalendarDate eventStart = entry.getDate(0);	// 開始年月日
			CalendarDate dummyStart = CalendarRegistry.getEquivalentCalendar(eventStart);	// 対応する年月日
			boolean proper = false;
			if (entry.hasMonthMark(0))
				eventStart.setMonth(dummyStart.getMonth());
			if (entry.hasDayMark(0)) {
				assert dummyStart.getDay() != 0 && entry.hasDayMark(0);
				eventStart.setDay(dummyStart.getDay());
			}
			// 年を修正する
			for (int iLoop = dummyStart.getYear(); iLoop <= rangeMonth[1].getYear() + 1; iLoop++) {
				eventStart.setYear(iLoop);
				if (eventStart.isWithinRange(rangeMonth) == true) {
					proper = true;
					break;
				}
			} // for

			// Runs only when the first loop found no fit, retrying the same years against the year
			// range. If neither fits, the start keeps the last year tried; if the base year
			// already exceeds the limit, neither loop changes it.
			for (int iLoop = dummyStart.getYear(); proper == false	&& iLoop <= rangeMonth[1].getYear() + 1; iLoop++) {
				eventStart.setYear(iLoop);
				if (eventStart.isWithinRange(rangeYear) == true) {
					break;
				}
			} // for
		} // hasYearMark()
		else {
			assert entry.hasMonthMark(0) == false && entry.hasDayMark(0) == false;
		}

		// イベント終了日に開始日付を織り込む
		if (output.getDate(1) == null || output.isAbsent(1)) {
			// A missing end is taken from the start, so a one-day event has equal start and end.
			output.setDate(output.getDate(0), 1);
		} else {
			CalendarDate eventEnd = output.getDate(1);
			CalendarDate tempEntry = entry.getDate(0);	// 開始年月日

			// 歴種が異なる場合は開始日を終了日の歴種に変換する
			if (tempEntry.getType() != eventEnd.getType()) {
				// When the kinds differ, the start's year, month and day numbers are rebuilt in
				// the end's kind. If createDate returns null, the original start is used.
				tempEntry = JapaneseCalendarConverter.createDate(tempEntry.getYear(), tempEntry.getMonth(), tempEntry.getDay(), eventEnd.getType());
				if (tempEntry == null) {
					assert tempEntry != null;

					tempEntry = entry.getDate(0);
				}
			} // 歴種が異なる場合

			// Marked parts of the end are copied from the start, after any kind conversion.
			if (entry.hasYearMark(1)) {
				eventEnd.setYear(tempEntry.getYear());
			} // 年がある
			if (entry.hasMonthMark(1)) {
				eventEnd.setMonth(tempEntry.getMonth());
			} // 月がある
			if (entry.hasDayMark(1)) {
				eventEnd.setDay(tempEntry.getDay());
			} // 日がある

			if (eventEnd.getDay() > eventEnd.getDaysInMonth()) {
				// Days past the month length are clamped, except for DKkSAKUBOU dates inside
				// CalendarRules' range, which keep their day.
				if (eventEnd.getType() != DateKind.DKkSAKUBOU
					|| !CalendarRules.getInstance().isInRange(eventEnd))
				{
					// 月末を超える日を月末に補正する
					//input: 4,,31 --> output: 4,,30
					eventEnd.setDay(eventEnd.getDaysInMonth());
				}
			} // 日付が大きすぎる場合

			assert eventEnd.getOutOfRangeFlags() == 0;
		}

		// 表示開始日
		CalendarDate entryRef = null;
		if (output.getDate(2) == null || output.isAbsent(2)) {
			// The default display start is a copy of the start, set to month 1 and day 1 of the
			// start's year.
			entryRef = output.getDate(0).copy();
			entryRef.setMonth(1);
			entryRef.setDay(1);
			output.setDate(entryRef, 2);
		} else {
			entryRef = output.getDate(2);
			assert entryRef != null;

			// Marked parts become the head value's year, month 1 and day 1.
			if (entry.hasYearMark(2)) {
				entryRef.setYear(entry.getHeadValue(0));
			} // 年がある
			if (entry.hasMonthMark(2)) {
				entryRef.setMonth(1);
			} // 月がある
			if (entry.hasDayMark(2)) {
				entryRef.setDay(1);
			} // 日がある
		} // 開始月日
		assert entryRef.getOutOfRangeFlags() == 0;

		// 表示終了日
		if (output.getDate(3) == null || output.isAbsent(3)) {
			// The default display end is a copy of the end, moved to its last month and that
			// month's last day.
			entryRef = output.getDate(1).copy();
			entryRef.setMonth(entryRef.getLastMonth());
			entryRef.setDay(entryRef.getDaysInMonth());
		} else {
			entryRef = output.getDate(3);
			assert entryRef != null;

			if (entry.hasYearMark(3)) {
				entryRef.setYear(entry.getHeadValue(1));
			} // 年がある
			if (entry.hasMonthMark(3)) {
				entryRef.setMonth(entryRef.getLastMonth());
			} // 月がある
			if (entry.hasDayMark(3)) {
				entryRef.setDay(entryRef.getDaysInMonth());
			} // 日がある
		}

		
		// Both branches store the display end here, after the year, month and day adjustments.
		entry.setDate(entryRef, 3);
		
		assert entryRef.getOutOfRangeFlags() == 0;

		// validate's result becomes errorMessage, so a successful fill clears any earlier message.
		errorMessage = output.validate();
		assert errorMessage == null : "JinbutuTblHoliday#supplyDate()<-: " + errorMessage + " : " + output.formatFull();
		return output;
	}

	/** 開始日・終了日の整合性を検査する
	 * @see #errorMessage
	 * @return エラーがなければ null
	 */
	@Override
	final String getCode() {
		// Only the first failing check is recorded. End and display dates with year 0 skip their
		// order checks.
		errorMessage = null;
		CalendarDate eventStart = getDate(0);
		CalendarDate eventEnd = getDate(1);
		CalendarDate dispStart = getDate(2);
		CalendarDate dispEnd = getDate(3);

		// 行事開始年月日が設定されていないことはエラーとする
		if (eventStart == null) {
			errorMessage = "e:イベント開始年月日が設定されていない";
		} else
			if (eventEnd != null && eventEnd.getYear() != 0
			&& eventStart.isAfter(eventEnd) == true)
		{
			errorMessage = "e:イベント開始年が終了年より後";
		} else if (dispStart != null && dispEnd != null
				&& dispStart.getYear() != 0 && dispEnd.getYear() != 0
				&& dispStart.isAfter(dispEnd) == true)
		{
			errorMessage = "e:表示開始が終了年より後";
		}

		return errorMessage;
	}

	/** 表示期間または行事期間が表示範囲内にあるかを返す
	 * @param millisecond 未使用
	 * @return 範囲内なら true
	 */
	@Override
	public final boolean isSet(int millisecond) {
		final HolidayEntry seedEntry;
		final CalendarDate[] range = new CalendarDate[2];
		boolean valid = false;

		CalendarDate start = null;
		CalendarDate end = null;

		if ((seedEntry = fillDates()) == null) {
			return false;
		}
	
		// The display period counts only when both dates exist and both head values are nonzero;
		// it is tested against the month range.
		if (seedEntry.getDate(2) != null && seedEntry.getDate(3) != null) {
			if (seedEntry.getHeadValue(2) != 0 && seedEntry.getHeadValue(3) != 0) {
				start = seedEntry.getDate(2);
				end = seedEntry.getDate(3);
				range[0] = start;
				range[1] = end;
				valid = CalendarDate.isRangeWithin(range, CalendarRegistry.getRangeCalendarMonth());
			}
		} // 表示開始 または 表示終了日のチェック

		// 表示期間が範囲外の場合は行事期間をチェック
		if (valid == false) {
			// Fallback: the event period, with the same nonzero checks, is tested against the
			// wider year range.
			if (seedEntry.getDate(0) != null && seedEntry.getDate(1) != null) {
				if (seedEntry.getHeadValue(0) != 0 && seedEntry.getHeadValue(1) != 0) {
					start = seedEntry.getDate(0);
					end = seedEntry.getDate(1);
					range[0] = start;
					range[1] = end;

					valid  = CalendarDate.isRangeWithin(range, CalendarRegistry.getRangeCalendarYear());
				}
			} // 行事 開始日 または 終了日のチェック
		} // 範囲外判定

		return valid;
	}

	@Override
	public final EventEntry getBase() {
		// Returns this entry after filling its dates, or null when the start is missing.
		return fillDates();
	}

} // HolidayEntry
