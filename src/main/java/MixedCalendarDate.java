/**
 * 複合暦(ユリウス暦＋グレゴリオ暦)の日付値を表すクラス
 */
class MixedCalendarDate extends CalendarDate {

	/**
	 * コンストラクター
	 */
	public MixedCalendarDate() {
		clear();
	}
	
	/**
	 * コンストラクター(日付指定)
	 * @param year
	 * @param mon
	 * @param day
	 */
	public MixedCalendarDate(int year, int mon, int day) {
		setDateTime(year, mon, day, 0.0);
	}
	
	/**
	 * コンストラクター(日付指定)
	 * @param year
	 * @param mon
	 * @param day
	 * @param time
	 */
	public MixedCalendarDate(int year, int mon, int day, double time) {
		setDateTime(year, mon, day, time);
	}	
	
	/**
	 * コンストラクター(コピー)
	 * @param cdate
	 */
	public MixedCalendarDate(MixedCalendarDate cdate) {
		copyValuesFrom(cdate);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 値をコピーした新規インスタンスを作成して返す
	 */
	@Override
	public final CalendarDate copy() {
		MixedCalendarDate newdate = new MixedCalendarDate(this);
		return newdate;
	}
	
	/**
     * {@code sDate} の値をこのオブジェクトにコピーします。
     */
	public final void copyFrom(MixedCalendarDate sDate) {
		copyValuesFrom(sDate);
	}
	
    /**
     * {@code srcDate} の値をこのオブジェクトに設定します。
     */
	@Override
	public final void assignFrom(CalendarDate srcDate) {
		
		if( srcDate == null ) {
			clear();
			return;
		}
		
		// Values of this same kind are copied as they are.
		if(srcDate.getOriginalType() == DateKind.DKkYURIUS_GREGORIO) {
			copyValuesFrom(srcDate);
			return;
		}
		
		// A Gregorian date on or after the reform, or a Julian date before it, already follows
		// this calendar's rule and is copied unchanged. Every other case is converted.
		if( (srcDate.getType() == DateKind.DKkGREGORIO)  &&  EraCalendar.isOnOrAfterGregorianReform(srcDate)  ) {
			copyValuesFrom(srcDate);
			return;
		}

		if( ( srcDate.getType() == DateKind.DKkYURIUS)  &&  (EraCalendar.isOnOrAfterGregorianReform(srcDate) == false) ) {
			copyValuesFrom(srcDate);
			return;
		}
		
		MixedCalendarDate toDate = null;
		toDate = DateConverter.toJulianGregorian(srcDate);
		
		// If conversion fails, this date keeps its previous values.
		if( toDate != null ) {
			copyValuesFrom(toDate);
		}
	}
	

    /**
     * この日付の暦日種別を返します。
     *
     * @return {@code DKkYURIUS_GREGORIO}
     */
	@Override
	public final DateKind getOriginalType() {
		return DateKind.DKkYURIUS_GREGORIO;
	}


	/**
     * この日付の実際の暦日種別を返します。
     *
     * @return {@link DateKind#DKkYURIUS}
     *         または {@link DateKind#DKkGREGORIO}
     */
	@Override
	public final DateKind getType() {
		DateKind type;
		assert DateKind.DKkYURIUS_GREGORIO == DateKind.DKkYURIUS_GREGORIO;
		
		if (EraCalendar.isOnOrAfterGregorianReform(this)) {
			type = DateKind.DKkGREGORIO;
		} else {
			type = DateKind.DKkYURIUS;
		}
			
		return type;
	}
	

	/**
	 * 当該日付のユリウス日を返す
	 */
	@Override
	public final long toJulianDay(boolean gotoUTC) {
		
		return DateConverter.julianDayOf(this);
	}
	

	/**
	 * 当該日付の日未満の端数を返す。
	 */
	@Override
	public final double getDayFraction() {
		
		double dayPercentage = DateConverter.dayFractionOf(this);
		
		return dayPercentage;
	}
	


	/**
	 * この暦日が属する年が閏年かどうかを返す
	 * @return 閏年のとき、true
	 */
	public final boolean isLeapYear() {
		
		boolean valid;

		int tempYear = this.getYear();

		// Above year 4, every fourth year is leap up to the last Julian year. After that, century
		// years are leap only when divisible by 400, so 2000 is leap and 2100 is not.
		if(tempYear > 4) {
			valid = ((tempYear % 4 == 0)
					&& ((tempYear <= EraCalendar.getLastJulianYear()) || (tempYear % 100 != 0) || (tempYear % 400 == 0)));
		}
		else {
			if(EraCalendar.isWithinEraRange(tempYear) ){
				// For example, year -6 gives 3 % 3 == 0, so it is leap when inside the era range.
				valid = (((tempYear + 9) % 3) == 0);
			}
			else if(tempYear <= -46) {
				// For example, year -49 gives -48 % 4 == 0, so it is leap.
				valid = (((tempYear + 1) % 4) == 0);
			}
			else {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * 日付値の日付の有効性を返す
	 */
	@Override
	public final boolean isValid() {
		boolean valid;
		
		valid = true;
			
		// There is no year 0.
		if(year == 0) {
			
			valid = false;
			
			return valid;
		}

		// In the reform month, days from getLastJulianDay up to, but not including,
		// getFirstGregorianDay do not exist.
		if(year == EraCalendar.getLastJulianYear()) {
			if(month == EraCalendar.getLastJulianMonth() && day >= EraCalendar.getLastJulianDay()) {
				if(day < EraCalendar.getFirstGregorianDay()) {
					valid = false;
					
					return valid;
				}
			}
		}
		
		if(month <= 0 || month > 12) {
		
			valid = false;
			
			return valid;
		}
		
		// Day 29 and later are checked against the month length, which already includes any leap
		// day.
		if(month == 2) {
			
			if(day > 28) {
				if(day > getDaysInMonth()) {
					
					valid = false;
					
					return valid;
				}
			}
		}
		
		if(day <= 0 || day > 31) {
			
			valid = false;
			
			return valid;
		}
			
		
		if(day == 31) {
			if(day > getDaysInMonth()) {
				
				valid = false;
				
				return valid;
			}
		}
		
		return valid;		
	}


	
	/**
	 * 日付の異常を表すフラグを返す(4:年が0, 2:月が範囲外, 1:日が不正)。
	 */
	@Override
	public final int getAbnormalFlags() {
		// Unlike isValid, every check runs here, so several bits can be set at once.
		int abnormalFlags=0;
		
		if(year ==0) {
						abnormalFlags |= 4; 
		}
		if(year == EraCalendar.getLastJulianYear()) {
			if(month == EraCalendar.getLastJulianMonth() && day >= EraCalendar.getLastJulianDay()) {
				if(day < EraCalendar.getFirstGregorianDay()) {
								abnormalFlags |= 1;
				}
			}			
		}
		
		if(month <= 0 || month > 12) {
						abnormalFlags |= 2;
		}
		
		
		if(month == 2) {
			if(day > 28) {
				if(day > getDaysInMonth()) {
									abnormalFlags |= 1;
				}
			}
		}
		
 		if(day <= 0 || day > 31) {
									abnormalFlags |= 1;
		}
		else if(day == 31) {
			if(day > getDaysInMonth()) {
									abnormalFlags |= 1;
			}
		}
		

		return abnormalFlags;
	}		
	

	
	/**
	 * 月・日の異常を表すフラグを返す(2:月が範囲外, 1:日が不正)。
	 */
	@Override
	public final int getOutOfRangeFlags() {
		
		int countFlags;
		
		countFlags = 0;

		// Month 0 and day 0 pass this range check; only clearly impossible values are flagged
		// here.
		if( month<0 || month>12) {				/* 月範囲 */
									countFlags |= 2;
		}

		// Days 29 and 30 in February are left to the exact month-length check further down.
		if(month == 2 
			&& day > 30) {
									countFlags |= 1;
		}
		if(day < 0 || day > 31) {				/* 日範囲 */
									countFlags |= 1;
		}

		if(countFlags != 0) {
			return countFlags;
			
		}
	
		// When any field is zero, the date is reported as in range without the finer checks.
		if(year == 0 || month == 0 || day == 0) {
			return countFlags;			/* 0のまま */
		}		
		
		if(year == EraCalendar.getLastJulianYear()) {
			if(month == EraCalendar.getLastJulianMonth() && day >= EraCalendar.getLastJulianDay()) {
				if(day < EraCalendar.getFirstGregorianDay()) {
									countFlags |= 1;
				}
			}			
		}
		
		
		if(month == 2) {
			if(day > 28) {
				if(day > getDaysInMonth()) {
									countFlags |= 1;
				}
			}
		}
		else if(day == 31) {
			if(day > getDaysInMonth()) {
									countFlags |= 1;
			}
		}
		

		return countFlags;
	}

	


	/**
	 * この暦の最後の月を返す
	 */
	@Override
	public final int getLastMonth() {

		return 12;
	}
	
	
	/**
	 * 当月の日数を返す
	 */
	@Override
	public final int getDaysInMonth() {
		
		return getMonthLength(getMonth());

	}	
	
	/** 指定月の日数を返す。閏年の2月は1日加える */
	private int getMonthLength(int mon) {
		
		int monthLength;
		
		// The base length comes from CalendarMonths, with the flag true outside the era range. The
		// leap day is added below.
		monthLength = CalendarMonths.daysInMonth(mon, !EraCalendar.isWithinEraRange(this.getYear()));
		
		if(mon == 2 && isLeapYear()) {
			monthLength++;
			
			return monthLength;
		}
		
		return monthLength;
	}
	

	
	/**
	 * 当月の日数を返す。ユリウス暦からグレゴリオ暦への改暦月は10日少なくなる。
	 */
	@Override
	public final int getLastDay() {
		
		int lastDay;
		
		lastDay = getDaysInMonth();

		if(lastDay > 0) {

			if( (getYear() == EraCalendar.getLastJulianYear())   &&  (getMonth() == EraCalendar.getLastJulianMonth()) ) {

				// For example, a 31-day reform month gives 21.
				lastDay -= 10;			/* 改暦で省かれた日数 */
			}
			
		}
	
		return lastDay;
	}	


	/**
	 * 年初からの経過日数(1月1日が0)を返す。
	 */	
	@Override
	public final int getDaysInYear() {
		
		int year = getYear();
		int month = getMonth();
		int dayInc = getDay();
		
		// Numbering is zero-based, so January 1 is 0.
		dayInc--;
		
		if(year == EraCalendar.getLastJulianYear()) {
			
			/* 改暦年は前月までの日数を月ごとに加算する */
			month--;
			// Each earlier month's length is added, with the reform month shortened by its 10
			// skipped days.
			for(; month > 0; month--) {
				int monthLength = getMonthLength(month);
				
				if(monthLength > 0 && getYear() == EraCalendar.getLastJulianYear() && month == EraCalendar.getLastJulianMonth()) {
					monthLength -= 10;
				}
				
				dayInc += monthLength;
			}
			
			// Days after the gap move back 10 so the count stays continuous. The first Gregorian
			// day therefore counts as day-1-10 plus the earlier months.
			if( getMonth() == EraCalendar.getLastJulianMonth() && getDay() >= EraCalendar.getFirstGregorianDay() ) {
				dayInc -= 10;
			}
		}
		else {
			dayInc += CalendarMonths.dayOfYearStart(month, !EraCalendar.isWithinEraRange(year) );
			
			// The leap day counts only from March on.
			if(month > 2 && isLeapYear()) {
				/* plus leap day */
				dayInc++;
			}
		}
		
		return dayInc;
	}	


	/**
	 * 日付を特定表記法で文字列化する。
	 */
	@Override
	public final String format(int formatFlags) {
		
		String leftText;
		String rightText;
		
		// Without either flag the date is formatted alone.
		if( CalendarConstants.hasFlag(formatFlags, 65536) == false && CalendarConstants.hasFlag(formatFlags, 131072) == false ) {
			
			return formatWithFlags(formatFlags);
		}
		
		
		leftText = "";
		rightText = "";
		
		// With 65536 this date goes first and the other calendar's date in parentheses. Otherwise
		// the order is swapped. removeFlag8 applies to whichever date sits inside the parentheses.
		if( CalendarConstants.hasFlag(formatFlags, 65536) ) {
			
			leftText = formatWithFlags(formatFlags);
			
			CalendarDate reckonedDate;
			
			
			if(getType() == DateKind.DKkYURIUS) {
				
				/* ユリウス暦の時は、グレゴリオ暦の値を表示 */
				
				reckonedDate = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO);
			}
			else {
				
				/* グレゴリオ暦の時は、ユリウス暦の値を表示 */
				
				reckonedDate = JapaneseCalendarConverter.convertTo(this, DateKind.DKkYURIUS);
			}			
			
			
			if(reckonedDate != null) {
				
				rightText = reckonedDate.formatWithFlags(CalendarConstants.removeFlag8(formatFlags));
			}
			
			
		}
		else {					/* 左右他方 */
			
			rightText = formatWithFlags(CalendarConstants.removeFlag8(formatFlags));
			
			CalendarDate reckonedDate;
			
			if(getType() == DateKind.DKkYURIUS) {
				
				reckonedDate = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO);
			}
			else {
				reckonedDate = JapaneseCalendarConverter.convertTo(this, DateKind.DKkYURIUS);
			}
			
			if(reckonedDate != null) {
				
				leftText = reckonedDate.formatWithFlags(formatFlags);
			}			
			
		}
		
		
		// If conversion fails, the result has no parenthesised part. In the swapped order it
		// becomes just "(" + own date + ")".
		if( StringUtils.isNullOrEmpty(rightText) == false) {
			
			leftText += "(" + rightText + ")";
		}
		
		return leftText;
	}

	
}
