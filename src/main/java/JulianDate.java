/**<p>Date in the Julian calendar.</p>
 */
final class JulianDate extends CalendarDate {

  /**<p>Creates a cleared instance.</p>
   */
  public JulianDate() {
    // Start from the cleared state so that fields the superclass constructor may leave set carry
    // no value into an empty date.
    super();
    this.clear();
  }

  /**<p>Initializes this object with a Julian year, month and day.</p>
   */
  public JulianDate(int year, int month, int day) {
    super();
    // A time of 0.0 hours puts the date at the very start of the day. The four-argument
    // constructor takes an explicit time.
    this.setDateTime(year, month, day, 0.0);
  }

  /**<p>Initializes this object with a Julian year, month, day and time.</p>
   */
  public JulianDate(int year, int month, int day, double hours) {
    super();
    this.setDateTime(year, month, day, hours);
  }

  /**<p>Copies another Julian date.</p>
   */
  public JulianDate(JulianDate other) {
    super();
    this.copyValuesFrom(other);
  }
  
  @Override
  public final CalendarDate copy() {
    // The copy constructor is used so that the copy stays a JulianDate and keeps the Julian type,
    // instead of becoming a plain CalendarDate.
    return new JulianDate(this);
  }

  public final void setFrom(JulianDate yuriusDate) {
    this.copyValuesFrom(yuriusDate);
  }

  /**<p>Initializes with a date of any calendar, converting it to the Julian calendar; null clears this date.</p>
   */
  @Override
  public final void assignFrom(CalendarDate date) {

    if (date == null) {
      this.clear();
      return;
    }
    else if (date.getType() == DateKind.DKkYURIUS) {
      this.copyValuesFrom(date);
    }
    else {
      this.copyValuesFrom(DateConverter.toJulian(date));
    }
  }

  /**<p>Gets the original calendar type; always the Julian calendar.</p>
   */
  @Override
  public final DateKind getOriginalType() { return DateKind.DKkYURIUS; }

  /** Returns DateKind.DKkYURIUS*/
  @Override
  public final DateKind getType() { return DateKind.DKkYURIUS; }

  @Override
  public final long toJulianDay(boolean localTime) {
    return DateConverter.julianDayOf(this);
  }

  @Override
  public final double getDayFraction() {
    return DateConverter.dayFractionOf(this);
  }

  private boolean isLeapYear() {
    int yearHelper = this.getYear();
    // Negative years are shifted by one before the test, so they line up with the positive years.
    // For example, -1 becomes 0 and is a leap year, while -4 becomes -3 and is not.
    if (yearHelper < 0) {
      yearHelper++;
    }
    // Every fourth year is a leap year, with no exception for centuries. So 1900 passes here, and
    // February 1900 has 29 days.
    if (yearHelper % 4 == 0) return true;
    return false;
  }

  @Override
  public final boolean isValid() {

    if (this.year == 0) return false;
    if (this.month <= 0 || this.month > 12) return false;
    // Only a February day above 28 and a day of 31 need the month length looked up. Days 29 and 30
    // in other months pass on the range check alone.
    if (this.month == 2 && this.day > 28) { // Leap year
      if (this.day > this.getDaysInMonth()) return false;
    }
    else if (this.day <= 0 || this.day > 31) {
      return false;
    }
    else if (this.day == 31) { // Certain month
      if (this.day > this.getDaysInMonth()) return false;
    }

    return true;
  }

  @Override
  public final int getAbnormalFlags() {

    // The bits are 4 for year zero, 2 for a month outside 1 to 12, and 1 for a bad day, combined
    // with OR. With month 13, getDaysInMonth gives -1, so day 31 also sets bit 1 and the result is
    // 3.
    int abnormalFlags = 0;
    if (this.year == 0) {
      abnormalFlags = 4;
    }
    if (this.month <= 0 || this.month > 12) {
      abnormalFlags |= 2;
    }
    if (   (this.month == 2 && this.day > 28 && this.day > this.getDaysInMonth())
        || this.day <= 0 || this.day > 31 || (this.day == 31 && this.day > this.getDaysInMonth())) {
      abnormalFlags |= 1;
    }
    return abnormalFlags;
  }

  @Override
  public final int getOutOfRangeFlags() {

    int abnormalFlags = 0;
    if (this.month < 0 || this.month > 12) {
      abnormalFlags = 2;
    }
    if (this.month == 2 && this.day > 28
        || this.day < 0 || this.day > 31) {
      abnormalFlags |= 1;
    }
    // Return at once when a range bit is already set. The month-length check below then runs only
    // when year, month and day are all non-zero, so a zero field is never flagged as a bad day.
    if (abnormalFlags != 0) return abnormalFlags;

    if (this.year != 0 && this.month != 0 && this.day != 0) {
      if (this.month == 2 && this.day > 28) { // Leap year
        if (this.day > this.getDaysInMonth()) abnormalFlags |= 1;
      }
      else if (this.day == 31) { // Certain month
        // Day 31 is checked against the real month length. For example, April 31 exceeds 30, so
        // bit 1 is set.
        if (this.day > this.getDaysInMonth()) abnormalFlags |= 1;
      }
    }
    return abnormalFlags;
  }

  
  @Override
  public final int getLastMonth() { return 12; }

  @Override
  public final int getDaysInMonth() {

    // The value -1 stays as the result for a month outside 1 to 12. The validity checks rely on
    // this: a day of 31 is then always above it.
    int daysInMonth = -1;
    int monthHelper = this.getMonth();
    if (monthHelper > 0 && monthHelper <= 12) {
      daysInMonth = CalendarMonths.daysInMonth(monthHelper);
      // The base length from CalendarMonths is raised by one only for February in a leap year
      // under isLeapYear.
      if (monthHelper == 2 && this.isLeapYear()) daysInMonth++;
    }
    return daysInMonth;
  }

  @Override
  public final int getLastDay() { return this.getDaysInMonth(); }

  @Override
  public final int getDaysInYear() {

    int monthHelper = this.getMonth();
    // The result is zero-based. It is the day minus one, plus CalendarMonths.dayOfYearStart for
    // the month, plus one more after February in a leap year.
    int dayOfYear = this.getDay() - 1;
    dayOfYear += CalendarMonths.dayOfYearStart(monthHelper);
    if (monthHelper > 2) {
      if (this.isLeapYear()) dayOfYear += 1;
    }
    return dayOfYear;
  }

  @Override
  public final String format(int formatMode) {

    // With flag 65536 this Julian date comes first and its Gregorian conversion follows in
    // parentheses. With only 131072 the order is reversed. When both are set, 65536 wins. The part
    // in parentheses is formatted with CalendarConstants.removeFlag8 applied to the mode.
    if (CalendarConstants.hasFlag(formatMode, 65536) || CalendarConstants.hasFlag(formatMode, 131072)) {
      String useDateStr = "";
      String otherDateStr = "";
      if (CalendarConstants.hasFlag(formatMode, 65536)) {
        useDateStr = this.formatWithFlags(formatMode);
        CalendarDate otherDate = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO);
        // The conversion may return null. Its text then stays empty: an empty part in parentheses
        // drops the parentheses, and an empty leading part under 131072 leaves just "(...)".
        if (otherDate != null) {
          otherDateStr = otherDate.formatWithFlags(CalendarConstants.removeFlag8(formatMode));
        }
      }
      else {
        otherDateStr = this.formatWithFlags(CalendarConstants.removeFlag8(formatMode));
        CalendarDate otherDate = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO);
        if (otherDate != null) {
          useDateStr = otherDate.formatWithFlags(formatMode);
        }
      }
      
      String result = useDateStr;
      if (!StringUtils.isNullOrEmpty(otherDateStr)) {
        result += "(" + otherDateStr + ")";
      }
      return result;
    }
      
    // With neither flag set, only this date is formatted.
    return this.formatWithFlags(formatMode);  
  }

}
