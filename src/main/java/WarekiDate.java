//****************************************************************
// 和暦日付
//============================================================
class WarekiDate extends LunarDate {
	public WarekiDate() {
		super();
		clear();
	}
	//--------------------------------------------------------
	public WarekiDate(final int y, final int m, final int d) {
		super();
		setDate(y,m,d);
	}
	//--------------------------------------------------------
	public WarekiDate(int y, int m, int d,  double dt) {
		super();
		setDateTime(y, m, d, dt);
	
	}
	//--------------------------------------------------------
	public WarekiDate(final WarekiDate rhs) {
		super();
		if(rhs == null) {
			clear();
		}else{
			copyFrom(rhs);
			assert(DateKind.DKkWAREKI == DateKind.DKkWAREKI);
		}
	}
	@Override
	public final CalendarDate copy() { return new WarekiDate(this); }
	//--------------------------------------------------------
	@Override
	public final void assign(final LunarDate rhs) {
		// Dates inside the old-calendar span of wareki are stored as lunar dates. Others are
		// stored as Gregorian. For example, lunar 1600.9.15 stays 1600.9.15, and the lunar date of
		// 2000-01-01 becomes 2000.1.1.
		if(EraCalendar.isInKyuurekiOfWareki(rhs)){
			copyFrom(rhs);
		}else{
			copyFrom(DateConverter.toGregorian(rhs));
		}
	}
	//--------------------------------------------------------
	@Override
	public final DateKind getOriginalType() { return DateKind.DKkWAREKI; }
	@Override
	public final DateKind getType() {
		assert(DateKind.DKkWAREKI == DateKind.DKkWAREKI);
		// The kind follows the stored date: 1872.12.2 gives DKkSAKUBOU and 1873.1.1 gives
		// DKkGREGORIO.
		return EraCalendar.isInKyuurekiOfWareki(this) ? DateKind.DKkSAKUBOU : DateKind.DKkGREGORIO;
	}
	//--------------------------------------------------------
	@Override
	public final boolean isLeapMonth() { // 閏月か否か
		if(EraCalendar.isInKyuurekiOfWareki(this)) return super.isLeapMonth();
		return false;
	}
	//-------------------------------------------------------------------------
	@Override
	public final int getLeapMonthNumber() {
		if(EraCalendar.isInKyuurekiOfWareki(this)) return super.getLeapMonthNumber();
		else return 0;
	}
	//--------------------------------------------------------
	@Override
	public final boolean isLeapYear() { // 閏年か否か
		final int year = getYear();
		if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
			// 太陽暦の閏年判定
			return (year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0);
		}
		else {
			return super.isLeapYear();
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public final long toJulianDay(final boolean allowAnomaly) {
		return DateConverter.julianDayOf(this);
	}
	//-------------------------------------------------------------------------
	@Override
	public final double getDayFraction() {
		return DateConverter.dayFractionOf(this);
	}
	//-------------------------------------------------------------------------
	@Override
	public final boolean isValid() {
		// There is no year 0, so it is never valid.
		if(this.year == 0) return false;

		if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
			// In the reform month, getDaysOfMonth stops before the start day, so that day and
			// later ones do not exist.
			if((this.year == EraCalendar.getMeijiStartYear()) 
			&& (this.month == EraCalendar.getMeijiStartMonth())
			&& (this.day >= EraCalendar.getMeijiStartDay())) return false; // 改暦月の開始日以降は無効
			if(month <= 0 || month > 12) return false;
			// February past 28 is checked against getDaysInMonth, which includes the leap day.
			if((month == 2) && (day > 28)){
				if(day > getDaysInMonth()) return false;
			}
			// For months other than February, the length is checked only for day 31. Days 29 to 30
			// pass without a check against the month length.
			if(day <= 0 || day > 31){ return false; }
			if((day == 31) && (day > getDaysInMonth())){ return false; }
			else return true;
		}else{
			return super.isValid();
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public final int getAbnormalFlags() {
		int flags = 0;
		// Flag bits: 4 means the year is bad, 2 the month, 1 the day. Several can be set together.
		if(this.year == 0){ flags = 4; }
		if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
			if((this.year == EraCalendar.getMeijiStartYear()) 
			&& (this.month == EraCalendar.getMeijiStartMonth())
			&& (this.day >= EraCalendar.getMeijiStartDay()) ) { flags |= 1; } // 改暦月の開始日以降は無効
			if(month <= 0 || month > 12){ flags |= 2; }
			if(month == 2 && day > 28){
				if(day > getDaysInMonth()){ flags |=  1; }
			}
			if(day <= 0 || day > 31 || (day == 31 && day > getDaysInMonth())){ flags |=  1; }
			return flags;
		} else {
			return super.getAbnormalFlags();
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public final int getOutOfRangeFlags() {
		int flag = 0;
		// Leap months are stored as negative numbers, so the raw range is -12..12.
		if (month < -12 || month > 12) {
			flag = 2;
		}
		if (day < 0 || day > 31) {
			flag |= 1;
		}
		// The calendar check runs only when month, day and year pass the raw checks. Otherwise the
		// raw bits are returned.
		if (flag == 0 && getYear() != 0) {
			if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
				// 太陽暦
				GregorianDate d2 = new GregorianDate(getYear(), getMonth(),
						getDay());
				flag = d2.getOutOfRangeFlags();
			} else {
				// 旧暦
				flag = super.getAbnormalFlags();
			}
		}
		return flag;
	}
	//-------------------------------------------------------------------------
	@Override
	public final int getLastMonth() {
		// The reform year itself still takes its last month from the lunar calendar.
		if(this.getYear() <= EraCalendar.getMeijiStartYear()){
			return super.getLastMonth();
		}else{
			return 12; // 太陽暦
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public final int getDaysInMonth() { return getDaysOfMonth(getMonth()); } // 当月の日数
	//-------------------------------------------------------------------------
	@Override
	public final int getDaysOfMonth(final int m)  { // 当月の日数
		// This check comes before the calendar branch, so the reform month is shortened in either
		// calendar.
		if(this.getYear() == EraCalendar.getMeijiStartYear() && m == EraCalendar.getMeijiStartMonth()){
			// 改暦月は開始日の前日までしかない
			return EraCalendar.getMeijiStartDay() - 1;
		} else if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
			// Returns -1 when m is outside 1..12.
			if(m <= 0 || m > 12){
				addMonthsNormalized(0);
				if(m <= 0 || m > 12){
					return -1;
				}
			}
			int daysInMonth;
			daysInMonth = CalendarMonths.daysInMonth(m);
			// 閏年の場合は+1
			if (m == 2 && this.isLeapYear())
				++daysInMonth;
			return daysInMonth;
		} else {
			return super.getDaysOfMonth(m);
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public final int getLastDay() { return getDaysInMonth(); } // 末日
	@Override
	public final int getDaysInMonthAt(final int m) { return getDaysOfMonth(m); } // 当月の日数
	//-------------------------------------------------------------------------
	@Override
	public final int getDaysInYear() { // その年の元日からの日数
		final int month = getMonth();
		// The count is zero-based, so 1 January gives 0.
		int dayCount = getDay() - 1;
		if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
			dayCount += CalendarMonths.dayOfYearStart(month);
			// The leap day is counted only for months after February. In a leap year, 1 March
			// gives 0 + days before March + 1.
			if (month > 2 && this.isLeapYear())
				++dayCount;
			return dayCount;
		} else {
			return super.getDaysInYear();
		}
	}
	//----------------------------------------------------------------------------
	//　月数分進める
	@Override
	public final int addMonthsNormalized(int nMonth) {
		if (EraCalendar.isNotInKyuurekiOfWareki(this)) {
			// Solar dates move by the 12-month year; lunar dates use the parent rules, which
			// include leap months.
			return shiftMonthsNormalized(nMonth);
		}
		else {
			return super.addMonthsNormalized(nMonth);
		}
	}
	//-------------------------------------------------------------------------
} // end of class
//EOF
