/*
 * Completes and displays a person record with four date slots: 0 start, 1 end, 2 display start and
 * 3 display end. supplyDateBase derives absent or marked parts from the start and end dates.
 * getText, splitList, isSet and getBase all call it first and treat null as failure, with the
 * reason left in errorMessage. getText builds an HTML-prefixed one-line summary colored against
 * the current calendar date and month range. splitList expands the record into list rows without
 * duplicates, and isSet tests the display period against the month range or the event period
 * against the year range.
 */
import java.util.ArrayList;

/*****************************************************************************
*人物テーブル
*****************************************************************************/
class PersonEntry extends EventEntry {
	//***************************************************************
	//***************************************************************
	public PersonEntry() { super();
		// Appends one extra zero character to the inherited values list.
		values.add(Character.valueOf((char)0));
	}
	//***************************************************************
	@Override
	final char getKind() { return markers[1]; }
	//***************************************************************
	//***************************************************************
	@Override
	public final String getText() {// 本文
		CalendarDate calendar0;
		CalendarDate currentDate;
	    // The current calendar date drives the year comparison, the day difference and the
	    // highlight color below.
	    calendar0 = CalendarRegistry.getCurrentOrDefaultCalendar();
		assert(calendar0 != null) ;
		currentDate = calendar0;
		PersonEntry dbasePtr;
		// Empty text is returned when completion fails or no start date exists. An empty end falls
		// back to the start, so a one-day record shows a single date.
		if((dbasePtr = supplyDateBase()) == null) {
			return "";
		}
		CalendarDate altDate1 = dbasePtr.getAltDate(0);
		CalendarDate altDate2 = dbasePtr.getAltDate(1);
		CalendarDate date1 = dbasePtr.getDate(0);
		CalendarDate date2 = dbasePtr.getDate(1);
		if(JapaneseCalendarConverter.isNullOrEmpty(date1)){
			return "";
		}
		if(JapaneseCalendarConverter.isNullOrEmpty(date2)){
			date2 = date1;
		}
		String msgText = "";
		int dispFlag;
		dispFlag = 278576;
		if((date1.getType() == DateKind.DKkSAKUBOU)){
			dispFlag = 278580;
		}
		// When the start and end both fall in the current year, no elapsed-year count is shown.
		// The start carries its day difference from today unless its display date has day 0.
		if(date1.getYear() == currentDate.getYear() 
		&& date2.getYear() == currentDate.getYear() ){
			msgText += altDate1.format(dispFlag);
			if(altDate1.getDay() != 0){
				msgText += "(" + date1.diffDays(currentDate) + ")";
			}
			if(!date1.isSameDate(date2)){
				// The end is hidden when both ends had month and day marked, or when only the
				// start's day and the end's month and day were marked; those ends were filled in
				// by supplyDateBase.
				if((dbasePtr.hasMonthMark(0) && dbasePtr.hasDayMark(0))
				&& (dbasePtr.hasMonthMark(1) && dbasePtr.hasDayMark(1))){
					// 開始・終了とも月日が省略されているときは終了日を表示しない
				}
				else
				if((!dbasePtr.hasMonthMark(0) && dbasePtr.hasDayMark(0))
				&& (dbasePtr.hasMonthMark(1) && dbasePtr.hasDayMark(1))){
					// 開始日の日と終了日の月日が省略されているときも表示しない
				}else{
					// 開始と終了を表示
					msgText += " - ";
					msgText += altDate2.format(dispFlag);
				}
			}
		}
		else {
			// Outside the current year, bit 8 is added and the start is followed by a bracketed
			// count of 1 + (equivalent year − start year); equivalent year 1605 for start year
			// 1600 prints [6].
			dispFlag |= 8;
			msgText += altDate1.format(dispFlag);
			msgText += "["
			+ (1 + (CalendarRegistry.getEquivalentCalendar(date1).getYear() - date1.getYear())) 
			+ "]";
			if(!date1.isSameDate(date2)){
				msgText += " - ";
				// The end repeats its year only when that differs from the start's year; otherwise
				// bit 8 is removed.
				if(date1.getYear() != date2.getYear()){
					msgText += altDate2.format(dispFlag);
				}else{ // 同一年なら年の表示は不要
					msgText += altDate2.format(CalendarConstants.removeFlag8(dispFlag));
				}
			}
		}
		assert(markers[1] == '$') : "JinbutuTblRekisi#toBrowseMessage(): 分類番号="
			+ markers[1] + " != " + '$';
		String htmlhead;
		// Red wins when the record contains the current date. Next comes blue when
		// isBetweenRangeArray passes against the current month range; otherwise lunar records are
		// green and others uncolored. Lunar records are italic in every case.
		if(EventEntry.containsDate(currentDate,dbasePtr)){ // 現在日を含む
			if(date1.getType() == DateKind.DKkSAKUBOU){
				htmlhead = "<html><i><font color=red bgcolor=yellow>";
			}else{
				htmlhead = "<html><font color=red bgcolor=yellow>";
			}
		}
		else
		if(date1.getType() == DateKind.DKkSAKUBOU){ // 太陰
			if(CalendarDate.isBetweenRangeArray(date1, date2, CalendarRegistry.getRangeCalendarMonth())){
				htmlhead = "<html><i><font color=blue bgcolor=yellow>";
			}else{
				htmlhead = "<html><i><font color=green bgcolor=yellow>";
			}
		}
		else{
			if(CalendarDate.isBetweenRangeArray(date1, date2, CalendarRegistry.getRangeCalendarMonth())){
				htmlhead = "<html><font color=blue bgcolor=yellow>";
			}else{
				htmlhead = "<html><font bgcolor=yellow>";
			}
		}
		msgText = htmlhead + msgText;
		// The reading is appended after the dates, and truncateText then shortens the whole line.
		if(dbasePtr.reading.length() > 0){
			msgText += " " + dbasePtr.reading;
		}
		return truncateText(msgText);
	}
	//***************************************************************
	// 各人物レコード展開時共通処理
	//***************************************************************
	@Override
	public final ArrayList splitList(final ArrayList pageList) { // ListBox埋め込み文字列
		// Rows go into the caller's list, or a new one when null. A row equal to one already
		// present is skipped, so repeated calls do not duplicate entries.
		ArrayList pList = pageList;
		if (pList == null) { pList = new ArrayList<String>(); }
		//----------------------------
		CalendarDate dispMonth1, dispMonth2;
		CalendarDate date1, date2, dispEXDate1, dispEXDate2;
		String text1;
		String msgText = "";
		PersonEntry dbasePtr;
		// Null, not the list, is returned when completion fails or the start date is empty.
		if((dbasePtr = supplyDateBase()) == null){ // 補完
			return null;
		}
		dispMonth1 = dbasePtr.getAltDate(0);
		dispMonth2 = dbasePtr.getAltDate(1);
		date1 = dbasePtr.getDate(0);
		date2 = dbasePtr.getDate(1);
		dispEXDate1 = dbasePtr.getDate(2);
		dispEXDate2 = dbasePtr.getDate(3);
		if(JapaneseCalendarConverter.isNullOrEmpty(date1)){
			assert(false): "toDispMessage():開始日が設定されていない";
			return null;
		}
		// 終了を補完
		if(JapaneseCalendarConverter.isNullOrEmpty(date2)){ date2 = date1; }
		// The display dates fall back to the event dates, and the end was already defaulted from
		// the start, so every format call below gets a non-empty date.
		if(JapaneseCalendarConverter.isNullOrEmpty(dispEXDate1)){ dispEXDate1 = date1; }// 表表示開始期日
		if(JapaneseCalendarConverter.isNullOrEmpty(dispEXDate2)){ dispEXDate2 = date2; } // 表表示終了期日
		//---------------------------
		if((text1 = dbasePtr.getRemark()) == null || "_".equals(text1) || "-".equals(text1)){
			// A null remark or a lone "_" or "-" counts as no remark.
			text1 = "";
		}
		// Only the first row of an empty list carries the encoded collected data after the remark.
		if(pList.size() <= 0){ // 最初のメッセージ行であるとき
			text1 += "　　" + dbasePtr.encodeCollected();
		}
		msgText = text1;
		if((!StringUtils.isNullOrEmpty(msgText)) && (!StringUtils.containsString(msgText,pList))){
			pList.add(msgText);
		}
		//---------------------------
		// 開始終了期日
		String dispMonth = "" + dispMonth1.format(342078)
		+ dbasePtr.getDateSuffix(0);
		// The year count appears only when the end year is later than the start year; equivalent
		// year 1592 for start year 1590 gives [3年目].
		if(!dispMonth1.isSameDate(dispMonth2)){ // 同一日時でない場合
			if(date1.getYear() < date2.getYear()){
				dispMonth += "[" + (1 + (CalendarRegistry.getEquivalentCalendar(date1).getYear() - date1.getYear())) + "年目]";
			}
			dispMonth += " - " + dispMonth2.format(342078)
			+ dbasePtr.getDateSuffix(1);
		}
		// The display period is always appended, so this row exists even for one-day records.
		dispMonth += "　　表示期間 = " + dispEXDate1.format(272446)
		+ " - " + dispEXDate2.format(272446);
		if(!StringUtils.containsString(dispMonth,pList)){
			pList.add(dispMonth);
		}
		//---------------------------
		String[] events = null;
		// The raw remark is split on the Japanese full stop, and each sentence becomes its own row
		// unless an equal row already exists.
		events = StringTokens.splitToArray(dbasePtr.getRemark(), "。"); // 記述展開
		if(events != null){
			for(int i = 0; i < events.length; i++){
				if(events[i] != null){
					events[i] = "" + events[i];
					boolean isChange = false;
					// Null entries in the list are skipped during the equality check.
					for(String k : (ArrayList<String>)pList){ // 追加候補の重複チェック
						String msg;
						if((msg = k) == null) continue;
						if(events[i].equals(msg)){
							isChange = true;
							break;
						}
					}
					if(!isChange){
						pList.add(events[i]);
					}
				}
			}
		}
		//---------------------------
		return pList;
	}
	//***************************************************************
	// データ不足補正
	//***************************************************************
	private PersonEntry supplyDateBase() { // 不足データ補完
		assert(markers[1] == '$') : "JinbutuTbl#supplyDateBase(): 分類番号="
			+ markers[1] + " != " + '$';
		// isSetOffset stays true only when no slot reports any part, and such a record is returned
		// as it is, without the completion steps below.
		boolean isSetOffset = true;
		PersonEntry dbasePtr = this;
		for(DateModifier date : getSlots()){
			if(date.hasAnyPart()){
				date.setBaseDate(JapaneseCalendarConverter.copyDate(date.getBaseDate()));
				isSetOffset = false;
			}
		}
		if(isSetOffset == true) return dbasePtr;
		//----------------------------
		if(dbasePtr.getDate(0) == null || dbasePtr.isAbsent(0)){
			// A missing or absent start date stops completion: errorMessage lists all four slots
			// and null is returned.
			errorMessage = "e:イベント開始年月日が設定されていない : "
			+ JapaneseCalendarConverter.formatDate(dbasePtr.getDate(0), 272446)
			+ " " 
			+ JapaneseCalendarConverter.formatDate(dbasePtr.getDate(1), 272446)
			+ " " 
			+ JapaneseCalendarConverter.formatDate(dbasePtr.getDate(2), 272446)
			+ " " 
			+ JapaneseCalendarConverter.formatDate(dbasePtr.getDate(3), 272446) ;
			return null;
		}
		errorMessage = null;
		CalendarRegistry.getRangeCalendarYear();
		CalendarRegistry.getRangeCalendarMonth();
		// Slots are normalized before any mark is read, and the assertion below requires the start
		// year to be unmarked at this point.
		normalizeSlots();
		assert(!dbasePtr.hasYearMark(0)) : "JinbutuTblRekisi#supplyDate(): "
			+ dbasePtr.formatFull();
		// A marked month or day in the start date means the first one, month 1 or day 1.
		if(dbasePtr.hasMonthMark(0) || dbasePtr.hasDayMark(0)){ assert(markers[1] == '$');
			CalendarDate tmpDate = dbasePtr.getDate(0);
			if(dbasePtr.hasMonthMark(0)) tmpDate.setMonth(1);
			if(dbasePtr.hasDayMark(0)) tmpDate.setDay(1);
		}
		//----------------------------
		if(dbasePtr.getDate(1) != null && !dbasePtr.isAbsent(1)){
			// An explicit end fills marked parts toward the close of the period: the year from
			// slot 0's head value, then the last month, then that month's last day. The month is
			// set before the day because getDaysInMonth depends on it, giving 30 for a long lunar
			// month and 29 for a short one.
			CalendarDate date1 = dbasePtr.getDate(1);
			// 年は開始日付の年とする
			if(dbasePtr.hasYearMark(1)){
				date1.setYear(dbasePtr.getHeadValue(0));
			}
			// 月は最終月
			if(dbasePtr.hasMonthMark(1)){
				date1.setMonth(date1.getLastMonth());
			}
			// 日は月末日
			if(dbasePtr.hasDayMark(1)){
				date1.setDay(date1.getDaysInMonth());
			}
		}
		else{
			// With no end, a copy of the start becomes slot 1. Marked month and day go to the last
			// month and its last day, while unmarked ones take the head month and head day.
			CalendarDate date0 = dbasePtr.getDate(0).copy();
			dbasePtr.setDate(date0, 1);
			date0.setYear( dbasePtr.getHeadValue(0) );
			if (dbasePtr.hasMonthMark(0)) {
				date0.setMonth( date0.getLastMonth() );
			}
			else {
				date0.setMonth(dbasePtr.getHeadMonth());
			}
			if(dbasePtr.hasDayMark(0)) {
				date0.setDay( date0.getDaysInMonth() );
			}
			else {
				date0.setDay(dbasePtr.getHeadDay());
			}
		}
		//----------------------------
		CalendarDate exDate1Tmp;
		// The display start defaults to month 1, day 1 of the start year. An explicit display
		// start has its marked parts set to the start year, month 1 and day 1.
		if(dbasePtr.getDate(2) != null && !dbasePtr.isAbsent(2)){
			exDate1Tmp = dbasePtr.getDate(2);
			assert(exDate1Tmp != null);
			// 年は開始日付の年とする
			if(dbasePtr.hasYearMark(2)){
				exDate1Tmp.setYear(dbasePtr.getHeadValue(0));
			}
			// 月は1月
			if(dbasePtr.hasMonthMark(2)){
				exDate1Tmp.setMonth(1);
			}
			// 日は1日
			if(dbasePtr.hasDayMark(2)){
				exDate1Tmp.setDay(1);
			}
		}
		else{
			// 開始年月日の年初を表示開始日とする
			exDate1Tmp = dbasePtr.getDate(0).copy();
			exDate1Tmp.setMonth(1);
			exDate1Tmp.setDay(1);
			dbasePtr.setDate(exDate1Tmp, 2);
		}
		// With assertions enabled, the completed display start must raise no range flags.
		assert(exDate1Tmp.getOutOfRangeFlags() == 0) ;
		//----------------------------
		CalendarDate exDate2Tmp;
		// The display end mirrors the end logic, but a marked year comes from slot 1's head value.
		// A missing display end becomes the last day of the end date's last month.
		if(dbasePtr.getDate(3) != null && !dbasePtr.isAbsent(3)){
			exDate2Tmp = dbasePtr.getDate(3);
			assert(exDate2Tmp != null) ;
			// 年は終了日付の年とする
			if(dbasePtr.hasYearMark(3)){
				exDate2Tmp.setYear(dbasePtr.getHeadValue(1));
			}
			// 月は最終月
			if(dbasePtr.hasMonthMark(3)){
				exDate2Tmp.setMonth(exDate2Tmp.getLastMonth());
			}
			// 日は月末日
			if(dbasePtr.hasDayMark(3)){
				exDate2Tmp.setDay(exDate2Tmp.getDaysInMonth());
			}
		}
		else{
			// 終了年月日の年末を表示終了日とする
			exDate2Tmp = dbasePtr.getDate(1).copy();
			dbasePtr.setDate(exDate2Tmp, 3);
			exDate2Tmp.setMonth(exDate2Tmp.getLastMonth());
			exDate2Tmp.setDay(exDate2Tmp.getDaysInMonth());
		}
		assert(exDate2Tmp.getOutOfRangeFlags() == 0) ;
		//***************************************************************
		errorMessage = dbasePtr.validate();
		assert(errorMessage == null) : "JinbutuTblRekisi#supplyDate()<-: "
			+ errorMessage + " : "
			+ dbasePtr.formatFull();
		return dbasePtr;
	}
	//***************************************************************
	//***************************************************************
	final @Override
	String getCode() { // 設定内容の検査
		// Checks run in order and only the first failure is kept: null start, zero start year,
		// start after an end with a non-zero year, then display start after display end. A null
		// result means no error.
		errorMessage = null;
		CalendarDate date1 = getDate(0);
		CalendarDate date2 = getDate(1);
		CalendarDate dispdate1 = getDate(2);
		CalendarDate dispdate2 = getDate(3);
		if(date1 == null) {
			errorMessage = "e:イベント発生年月日が設定されていない";
		}else
		if(date1.getYear() == 0) {
			errorMessage = "e:イベント発生年が設定されていない";
		}else
		if(date2 != null && date2.getYear() != 0 && date1.isAfter(date2)) {
			errorMessage = "e:イベント発生年が終了年より後(" + date1.format(262205) + ">" + date2.format(262205);
		}else
		if(dispdate1 != null && dispdate2 != null && dispdate1.getYear() != 0 && dispdate2.getYear() != 0 && dispdate1.isAfter(dispdate2)) {
			errorMessage = "e:表示開始が終了年より後";
		}
		return errorMessage;
	}
	//***************************************************************
	final @Override
	String checkSetting(int markFlag2) {
		return super.checkSetting(markFlag2);
	}
	//***************************************************************
	@Override
	public final boolean isSet(int offset) {
		// offset is not used; completion runs on every call, and a failed completion means not
		// set.
		PersonEntry dbasePtr = supplyDateBase();
		if(dbasePtr == null) return false;
		// 表示期間が当月の範囲にあるか、なければ期間が当年の範囲にあるか
		final CalendarDate[] dates = new CalendarDate[2];
		boolean isSetSuccess = false;
		// The display period is tested against the current month range only when both slots exist
		// with non-zero head values. Failing that, the event period is tested against the current
		// year range under the same conditions.
		if(dbasePtr.getDate(2) != null && dbasePtr.getDate(3) != null
		  && dbasePtr.getHeadValue(2) != 0 && dbasePtr.getHeadValue(3) != 0
			){
			dates[0] = dbasePtr.getDate(2);
			dates[1] = dbasePtr.getDate(3);
			isSetSuccess = CalendarDate.isRangeWithin(dates, CalendarRegistry.getRangeCalendarMonth());
		}
		if(isSetSuccess == false) {
			if(dbasePtr.getDate(0) != null && dbasePtr.getDate(1) != null
			  && dbasePtr.getHeadValue(0) != 0 && dbasePtr.getHeadValue(1) != 0
				){
				dates[0] = dbasePtr.getDate(0);
				dates[1] = dbasePtr.getDate(1);
				isSetSuccess = CalendarDate.isRangeWithin(dates, CalendarRegistry.getRangeCalendarYear());
			}
		}
		return isSetSuccess;
	}
	@Override
	public final EventEntry getBase() {
		// Returns the completed record itself, or null when completion fails.
		return supplyDateBase();
	}
	//***************************************************************
}
//EOF
