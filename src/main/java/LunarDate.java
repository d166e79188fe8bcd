//****************************************************************
// 旧暦日付
//============================================================
class LunarDate extends JapaneseDate {
	/**
	 * Starts cleared: copying from null resets the fields, which is the same step clear2 performs.
	 */
	public LunarDate() {
		super();
		copyFrom((JapaneseDate)null);
	}
	//--------------------------------------------------------
	public LunarDate(final int y, final int m, final int d) {
		super();
		setDate(y,m,d);
	}
	//--------------------------------------------------------
	public LunarDate(final int y, final int m, final int d, final double dt) {
		super();
		setDateTime(y, m, d, dt);
	}
	//--------------------------------------------------------
	public LunarDate(final LunarDate rhs) {
		super();
		copyFrom(rhs);
	}
	@Override
	public CalendarDate copy() { return new LunarDate(this); }
	//--------------------------------------------------------
	public void assign(final LunarDate rhs) { copyFrom(rhs); }
	public void clear2() { copyFrom((JapaneseDate)null); }
	/**
	 * A null source clears this date, and a source whose type is already DKkSAKUBOU is copied
	 * directly. Any other calendar is first converted with DateConverter.toLunar and the result is
	 * copied, so the stored fields stay in lunar form.
	 */
	@Override
	public final void assignFrom(final CalendarDate rhs) {
		if (rhs == null)
			copyFrom((JapaneseDate)null);
		else if (rhs.getType() == DateKind.DKkSAKUBOU)
			copyFrom((JapaneseDate)rhs);
		else
			copyFrom((JapaneseDate)DateConverter.toLunar(rhs));
	}
	//--------------------------------------------------------
	@Override
	public DateKind getOriginalType() { return DateKind.DKkSAKUBOU; }
	@Override
	public DateKind getType() { return DateKind.DKkSAKUBOU; }
	//--------------------------------------------------------
	@Override
	public final boolean isEmpty() {
		// Empty only when year, month, day and hour are all zero; a date with just a zero day
		// still counts as set.
		if (year == 0 && month == 0 && day == 0 && hour == 0) return true;
		return false;
	}
	//-------------------------------------------------------------------------
	public boolean isLeapYear() { // 閏年か否か
		// Decided by the shared CalendarRules table for the year alone; the month plays no part.
		return CalendarRules.getInstance().isLeapYear(getYear());
	}
	//-------------------------------------------------------------------------
	boolean isLeapMonth() { // 閏月か否か
		// 閏月のある年で、月が0あるいはマイナスの場合には閏月
		if (CalendarRules.getInstance().getLeapMonthNumber(getYear()) > 0 && month <= 0) return true;

		// Reached for every standard month, and for a zero or negative month in a year that has no
		// leap month. With assertions enabled, it checks that the type is lunar or that the
		// original type is DKkWAREKI.
		assert((this.getType() == DateKind.DKkSAKUBOU) || (this.getOriginalType() == DateKind.DKkWAREKI)) : "isUruduki(): 暦タイプが朔望暦ではない : " + format(272445)
				+ " 暦=" + toFormattedString()
				+ " 暦タイプ=" + this.getOriginalType()
				+ " 暦タイプnow=" + this.getType();
		return false;
	}
	//-------------------------------------------------------------------------
	public int getLeapMonthNumber() { return CalendarRules.getInstance().getLeapMonthNumber(getYear()); }
	//-------------------------------------------------------------------------
	@Override
	public long toJulianDay(final boolean allowAnomaly) {
		// The day number comes from DateConverter; allowAnomaly is not consulted, so abnormal
		// fields are passed on as they are.
		return DateConverter.julianDayOf(this);
	}
	//-------------------------------------------------------------------------
	@Override
	public double getDayFraction() {
		return DateConverter.dayFractionOf(this);
	}
	//-------------------------------------------------------------------------
	@Override
	public boolean isValid() {
		// Valid exactly when getAbnormalFlags finds no problem bit.
		if(getAbnormalFlags() != 0) return false;
		return true;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getAbnormalFlags() {
		final LunarDate rv = this;
		int flags = 0;
		// Bit 4 marks the year, 2 the month and 1 the day, and several may be set at once; for
		// example, year 0 with day 31 gives 5.
		if(rv.year == 0){
			flags = 4;
		}else if(rv.year < CalendarRules.getInstance().getMinYear() || rv.year > CalendarRules.getInstance().getMaxYear() ){
			// 暦表の範囲を超えている。ただし範囲の翌年の1月29日までは許容する
			if(!(rv.year == CalendarRules.getInstance().getMaxYear()+1 && rv.month == 1 && rv.day <= 29)){
				// Years outside the table's min to max range are flagged, except the first 29 days
				// of month 1 in the year after the maximum; day 30 of that month still sets bit 4.
				flags |= 4;
			}
		}
		// Months run from -12 to 12, and a zero or negative month stands for the leap month,
		// written as the negated month it follows. Such a month is flagged below only when the
		// year has no leap month.
		if(rv.month < -12 || rv.month > 12){
			flags |= 2;
		}else{
			if(rv.month <= 0
			   && (CalendarRules.getInstance().getLeapMonthNumber(rv.year) == 0)
			   ){
				// 閏月のない年に閏月が指定されている場合
				flags |= 2;
			}
		}
		// The day must be 1 to 30, and 30 is rejected when CalendarRules classes the month as
		// short.
		if(rv.day <= 0 || rv.day > 30){
			flags |= 1;
		}else if(rv.day == 30 && CalendarRules.getInstance().isShortMonth(rv.year, rv.month)){
			flags |= 1;
		}
		return flags;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getOutOfRangeFlags() {
		// A lighter check than getAbnormalFlags: zeros are tolerated, so a partly filled date with
		// year 0 or day 0 yields no flag here.
		int flag = 0;
		if (month < -12 || month > 12) {
			flag = 2;
		}
		if (day < 0 || day > 30) {
			flag |= 1;
		}
		// The full check runs only when every part is non-zero and CalendarRules accepts the year,
		// so table-range and leap-month problems surface only for complete dates.
		if (flag == 0
		    && year != 0
		    && month != 0
		    && day != 0
		    && CalendarRules.getInstance().isValidYear(year)
		    ) {
			flag = getAbnormalFlags();
		}
		return flag;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getLastMonth() {
		int monthCount;
		// A non-positive count from the table becomes 12 only when the year is invalid; for a
		// valid year that value is returned unchanged.
		if((monthCount = CalendarRules.getInstance().getLastMonthNumber(getYear())) <= 0
		&& !CalendarRules.getInstance().isValidYear(getYear()) ){
			// 月数が取得できない場合は12か月とする
			monthCount = 12;
		}
		return monthCount;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getDaysInMonth() { return getDaysOfMonth(getMonth()); }
	//-------------------------------------------------------------------------
	public int getDaysOfMonth(final int m) {
		int monthDayCount;
		// The month length comes from the table's long or short classification, giving 30 or 29
		// days.
		if(CalendarRules.getInstance().isLongMonth(getYear(), m)){
			// 大の月
			monthDayCount = 30;
		}
		else if(CalendarRules.getInstance().isShortMonth(getYear(), m)){
			// 小の月
			monthDayCount = 29;
		}
		else{
			// -1 marks a month the table classes as neither long nor short. The fallback below for
			// the year after the table's maximum tests the date's own month, not the argument m.
			monthDayCount = -1;
			// 暦表の範囲の翌年1月は29日とする
			if(getYear() == CalendarRules.getInstance().getMaxYear()+1 && getMonth() == 1){
				monthDayCount = 29;
			}
		}
		// An unresolved length falls back to 29 only for an invalid year, so a valid year can
		// still return -1.
		if(monthDayCount <= 0
		   && !CalendarRules.getInstance().isValidYear(getYear()) )
		{
			// 日数が取得できない場合は29日とする
			monthDayCount = 29;
		}
		return monthDayCount;
	}
	//-------------------------------------------------------------------------
	@Override
	public int getLastDay() { return getDaysInMonth(); }
	//-------------------------------------------------------------------------
	public int getDaysInMonthAt(final int m) { return getDaysOfMonth(m); }
	//-------------------------------------------------------------------------
	@Override
	public int getDaysInYear() { // その年の元日からの日数
		int month = getMonth();
		// Counts the days elapsed before this date, so day 1 of month 1 gives 0.
		int dayCount = getDay() - 1;
		final int nLeapMonth = CalendarRules.getInstance().getLeapMonthNumber(year);
		if(nLeapMonth > 0){
			// Example with leap month 4: month -4 day 1 is treated as month 5, summing months 1 to
			// 4. Month 6 day 10 gives 9, plus the leap month's days, plus months 1 to 5.
			if(month <= 0){
				// 閏月の場合は、閏月の前の月までを数える
				month = nLeapMonth + 1;
			}
			else if(month > nLeapMonth){
				// 閏月の日数を加える
				dayCount += getDaysInMonthAt(-nLeapMonth);
			}
		}else{
			// A leap month in a year without one cannot be placed, so -1 is returned.
			if(month <= 0)
				return -1; // 閏月設定もないのに閏月の日カウント==エラー
		}
		int monthCnt = month;
		// The pre-decrement sums months from month-1 down to 1, so month 1 adds nothing.
		while(--monthCnt > 0){ dayCount += getDaysInMonthAt(monthCnt); }
		return dayCount;
	}
	//--------------------------------------------------------------------------------
	@Override
	public int addMonthsNormalized(final int months) {
		assert(this.getType() == DateKind.DKkSAKUBOU);
		// Returns the resulting month. It returns 0 without moving when the month is outside -12
		// to 12, or is a leap month in a year that has none.
		if (getMonth() < -12 || getMonth() > 12) {
			assert(!(getMonth() < -12 || getMonth() > 12)) : "nextMonth() : 暦が朔望暦の場合は、引数に正常な月をセットしておかなければいけない";
			return 0;
		} else {
			int nLeapMonth;
			// In a leap year, months are counted sequentially from 1 to 13: the leap month becomes
			// nLeapMonth+1 and every later month moves up by one, so each step is one real lunar
			// month.
			if ((nLeapMonth = CalendarRules.getInstance().getLeapMonthNumber(getYear())) > 0) {
				// 閏年
				if (getMonth() <= 0) {
					// With months equal to 0, a leap month stays where it is, normalized to
					// -nLeapMonth.
					if (months == 0) {
						// 移動なしの場合は閏月のまま
						setMonth(-nLeapMonth);
						return -nLeapMonth;
					} else {
						// 閏月からの移動
						setMonth(nLeapMonth + 1);
						shiftMonth(months);
					}
				} else {
					if (getMonth() > nLeapMonth) {
						// 閏月以降 標準月(月+1)として計算しておいて月補正
						shiftMonth(months + 1);
					} else {
						// 閏月までの月移動
						shiftMonth(months);
					}
				}
			} else {
				// 閏年でない
				if (getMonth() <= 0) {
					return 0;
				} else {
					shiftMonth(months);
				}
			}
			// 12月を超えていたり、年を遡っていたりを修正する
			while (true) {
				// In sequential counting a leap year has 13 months and a plain year 12. The
				// surplus carries into the next year, and that year's leap status is read again on
				// each pass.
				if (getMonth() <= 12) {
					break;
				} else {
					final int nLeapMonth1 = CalendarRules.getInstance().getLeapMonthNumber(getYear());
					if ( nLeapMonth1 > 0) {
						if (getMonth() > 13) {
							shiftMonth(-13);
							shiftYear(1);
							continue;
						} else {  // M <= 13
							break;
						}
					} else {
						// 閏月がない年
						if (getMonth() > 12) {
							shiftMonth(-12);
							shiftYear(1);
							continue;
						} else {
							// 12月は超えてない
							break;
						}
					}
				}
			}
			// Backward moves borrow from the previous year, adding 13 when that year has a leap
			// month; for example, month -1 then becomes sequential month 12.
			while (getMonth() <= 0) {
				if (CalendarRules.getInstance().getLeapMonthNumber(getYear() - 1) > 0) {
					shiftMonth(13);
				} else {
					shiftMonth(12);
				}
				shiftYear(-1);
			}
			int nLeapMonth2;
			// Sequential numbering is mapped back: nLeapMonth+1 becomes -nLeapMonth and later
			// months drop by one. With leap month 4, month 6 plus one shifts by 2 to 8 and is
			// returned as 7, while month 4 plus one reaches 5 and becomes -4.
			if ((nLeapMonth2 = CalendarRules.getInstance().getLeapMonthNumber(getYear())) > 0) {
				if (getMonth() == nLeapMonth2 + 1) {
					// ++でOverした場合に負月(閏月)とする
					setMonth(-nLeapMonth2);
				} else if (getMonth() > nLeapMonth2) {
					// 閏月以降は1月マイナスなので補正
					shiftMonth(-1);
				}
			}
			assert(Math.abs(getMonth()) > 0 && Math.abs(getMonth()) <= 12);
			return getMonth();
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public String format(int optionFlags) {
		// Either of these two bits hands the whole job to OldCalendarDate.
		if (CalendarConstants.hasFlag(optionFlags, 4096)
		|| CalendarConstants.hasFlag(optionFlags, 2048) ){
			return new OldCalendarDate(this).format(optionFlags);
		}

		if (CalendarConstants.hasFlag(optionFlags, 65536)
		|| CalendarConstants.hasFlag(optionFlags, 131072)) {
			// グレゴリオ暦の日付を併記する
			String strThis = "";
			String strAlt = "";
			// With 65536 this lunar date comes first and the Gregorian date follows in
			// parentheses; with 131072 the order is swapped. The parenthesized part is formatted
			// with removeFlag8 applied.
			if (CalendarConstants.hasFlag(optionFlags, 65536)) {
				strThis = formatWithFlags(optionFlags);
				CalendarDate d2;
				if ((d2 = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO)) != null) {
					strAlt = d2.formatWithFlags(CalendarConstants.removeFlag8(optionFlags));
				}
			} else {
				strAlt = formatWithFlags(CalendarConstants.removeFlag8(optionFlags));
				CalendarDate d2;
				if ((d2 = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO)) !=null) {
					strThis = d2.formatWithFlags(optionFlags);
				}
			}
			// If the Gregorian conversion returns null, the first case drops the parentheses, and
			// the second returns only the parenthesized lunar text.
			if (!StringUtils.isNullOrEmpty(strAlt)) {
				strThis += "(" + strAlt + ")";
			}
			return strThis;
		} else {
			return formatWithFlags(optionFlags);
		}
	}
	//-------------------------------------------------------------------------
} // end of class
//EOF
