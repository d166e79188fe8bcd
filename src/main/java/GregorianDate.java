/**
 * Represents a Gregorian date on top of the year, month, day and hour fields inherited from
 * JapaneseDate. It adds leap-year rules, validity and range checks, and month and year day counts,
 * and leaves Julian day and time-of-day computation to DateConverter. Dates of other kinds are
 * copied in through DateConverter.toGregorian. format either renders through a JapaneseEraDate or
 * appends a converted DKkSAKUBOU date in brackets, depending on the flag bits.
 */
class GregorianDate extends JapaneseDate   // NengappiG
{
  private boolean isLeapYear()
  {
    int iyear = getYear();
    // Year 0 is never leap; it is also the year of an empty date.
    if (iyear == 0) return false;
    // Negative years are shifted by one before the divisibility test, so -1 is tested as 0 and is
    // leap, and -5 is tested as -4, where -4%4 is 0 in Java.
    if (iyear < 0) ++iyear;   // 紀元前は1年ずらして判定する
    if ((iyear%4 == 0 && iyear%100 != 0) || iyear%400 == 0) return true;
    return false;
  }

  public GregorianDate() {
    clear();
  }   // 初期値は紀元前でなく形式上の日付
  public GregorianDate(int iyear, int imonth, int iday) {setDateTime(iyear, imonth, iday, 0.0);}
  public GregorianDate(int iyear, int imonth, int iday, double hour) {setDateTime(iyear, imonth, iday, hour);}
  public GregorianDate(GregorianDate src) {
    assert (src != null && src.getType() == DateKind.DKkGREGORIO);
    if (src == null) clear();
    else {
      copyFrom((JapaneseDate)src);
      assert (src.getType() == DateKind.DKkGREGORIO);
    }
  }

  @Override
  public CalendarDate copy() {
    return new GregorianDate(this);
  }

  public void set(GregorianDate src)
  {
    if (src == null) {clear(); return;}

    // The message expression is evaluated only when assertions are enabled and the check fails.
    assert(src.getType() == DateKind.DKkGREGORIO) : "NengappiG.set(ymd): 暦タイプがグレゴリオ暦ではない : "+ src.format(272445) + " 暦="+ toFormattedString() + " 暦タイプ=" + getOriginalType() + " 暦タイプnow=" + getType();

    copyFrom((JapaneseDate)src);
  }

  @Override
  public void assignFrom(CalendarDate src) {
    if (src == null) {clear(); return;}

    if (src.getType() == DateKind.DKkGREGORIO) {
      copyFrom((JapaneseDate)src);
    } else {
      GregorianDate newg;
      // If the conversion returns null, this date keeps its previous value rather than being
      // cleared.
      if ((newg = DateConverter.toGregorian(src)) != null) copyFrom((JapaneseDate)newg);
    }
  }

  @Override
  public final boolean isEmpty() {
    // Only all four fields at zero count as empty; year 0 with a nonzero month is invalid but not
    // empty.
    if (year == 0 && month == 0 && day == 0 && hour == 0.0F) return true;
    return false;
  }     // 初期値（形式上の日付）の場合にtrue
  
  @Override
  public DateKind getOriginalType() {    
    return DateKind.DKkGREGORIO;
  }   // 本来のタイプ

  @Override
  public DateKind getType() {    
    return DateKind.DKkGREGORIO;
  }       // グレゴリオ暦は常にGREGORIO

  @Override
  public long toJulianDay(boolean doRefresh) {return DateConverter.julianDayOf(this);}   // ユリウス補正日を取得

  @Override
  public final double getDayFraction() {return DateConverter.dayFractionOf(this);}   // 日付部分の小数部分 = 時刻部分　のみを返す

  @Override
  final public boolean isValid() {
    if (year == 0) return false;
    if (month <= 0 || month > 12) return false;
    // Days 29 to 31 in February are tested against the real length, e.g. 2023-02-29 fails (29 >
    // 28) while 2024-02-29 passes (29 days).
    if (month == 2 && day > 28 && day > getDaysInMonth()) return false;
    if (day <= 0 || day > 31) return false;
    // Outside February only day 31 is compared with the month length, e.g. April 31 fails if
    // getDaysInMonth gives 30.
    if (day == 31 && day > getDaysInMonth()) return false;
    return true;
  }
  
  @Override
  final public int getAbnormalFlags()  // 異常の原因を返す
  // 各ビットは異常を表す 4:年、2:月、1:日
  {
    int flags = 0;
  
    // 年が0の場合は異常
    if (year == 0)   flags = 4;
    // Bits combine; with year 0, month 13 and day 31, getDaysInMonth returns -1, so 31 > -1 also
    // sets bit 1, giving 4|2|1 = 7.
    if (month <= 0 || month > 12) flags |= 2;
    if (month == 2 && day > 28 && day > getDaysInMonth()) flags |= 1;
    if (day <= 0 || day > 31) flags |= 1;
    else if (day == 31 && day > getDaysInMonth()) flags |= 1;
    
    return flags;
  }  
  
  // 月日の範囲外を表すビットを返す 1:日、2:月
  @Override
  final public int getOutOfRangeFlags()
  {
    int flags = 0;
    
    if (month < 0 || month > 12)  flags = 2;
    // Since && binds tighter than ||, this reads (month==2 && day>29) || day<0 || day>31; zero
    // month or day is not out of range here, unlike in getAbnormalFlags.
    if (month == 2 && day > 29 || day < 0 || day > 31) flags |= 1;    // 範囲外
    if (flags != 0) return (flags);
    // With a zero year, month or day, no month-length check is made, so 0 is returned.
    if (year == 0 || month == 0 || day == 0) return flags;
    
    if (month == 2 && day > 28 && day > getDaysInMonth()) flags |= 1;
    else
    if (day == 31 && day > getDaysInMonth()) flags |= 1;
    
    return flags;
  }

  @Override
  public final int getLastMonth() {return 12;}   // グレゴリオ暦の１年あたりの最終月

  @Override
  final public int getDaysInMonth()
  {
    int imonth = this.getMonth();
    // Returns -1 for a month outside 1..12, so any positive day then compares as too large.
    if (imonth <= 0 || imonth > 12) return (-1);
    int idaysInMonth = CalendarMonths.daysInMonth(imonth);
    if (imonth == 2 && this.isLeapYear()) ++idaysInMonth;
    return idaysInMonth;
  }  // その月の日数 閏日を考慮

  @Override
  public final int getLastDay() {return getDaysInMonth();}

  @Override
  final public int getDaysInYear() {
    int imonth = this.getMonth();
    int iday   = this.getDay();
    int idays  = CalendarMonths.dayOfYearStart(imonth) + iday - 1;
    // The leap day is added only for months after February, since only they follow February 29.
    if (imonth > 2 && this.isLeapYear()) ++idays;
    return idays;
  }

  public static GregorianDate copyWithOffset(GregorianDate src) {
    GregorianDate gd = new GregorianDate(src);
    // The copy is moved back nine hours, and the source is left as it was.
    gd.addHours(-9.0);
    return gd;
  }

  @Override
  public String format(int formatFlags) {
    // With bit 4096 or 2048, the whole rendering goes through a JapaneseEraDate built from this
    // date.
    if (CalendarConstants.hasFlag(formatFlags, 4096) || CalendarConstants.hasFlag(formatFlags, 2048)) {
      JapaneseEraDate eraDate = new JapaneseEraDate(this);
      return eraDate.format(formatFlags);
    }
    else if (CalendarConstants.hasFlag(formatFlags, 65536) || CalendarConstants.hasFlag(formatFlags, 131072)) {
      String ret_str = "";
      String str_in_brackets = "";
      // Bit 65536 keeps the full flags for this date and removes flag 8 for the bracketed
      // DKkSAKUBOU date; with only 131072 set, that removal is reversed.
      if (CalendarConstants.hasFlag(formatFlags, 65536)) {
        ret_str = formatWithFlags(formatFlags);
        CalendarDate newj = JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);
        if (newj != null) str_in_brackets = newj.formatWithFlags(CalendarConstants.removeFlag8(formatFlags));
      }
      else {
        ret_str = formatWithFlags(CalendarConstants.removeFlag8(formatFlags));  // 優先スケジュールの場合は情報有無フラグを取り除く
        CalendarDate newj = JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);
        if (newj != null) str_in_brackets = newj.formatWithFlags(formatFlags);
      }
      // Brackets are added only when the converted text is non-empty, so a failed conversion
      // yields the plain date.
      if (!StringUtils.isNullOrEmpty(str_in_brackets)) ret_str += "(" + str_in_brackets + ")";
      return ret_str;
    } 
    else return formatWithFlags(formatFlags);
  }
}
