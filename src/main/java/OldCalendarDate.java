/**
 * Holds a lunisolar date of type DKkSAKUBOU, with original type DKkKYUREKI, together with an
 * EraList kept in value. Each constructor leaves value non-null, and assign and clear2 recreate it
 * if it is null. Before formatting a valid year, format first fills the year from the era list and
 * then normalizes it with convertDefault. The converting flag stops these calls from re-entering
 * format. The output is either fields alone or paired with a Gregorian or DKkNENGOU conversion in
 * brackets.
 */
class OldCalendarDate extends LunarDate {
  public OldCalendarDate() {
    super();
    value = new EraList();
    this.clear();
  }
  public OldCalendarDate(int iyear, int imonth, int iday, double hours) {
    super();
    value = new EraList();
    this.setDateTime(iyear, imonth, iday, hours);
  }

  public OldCalendarDate(OldCalendarDate src) {
    super(); 
    // Builds a new EraList from the source's list, so this date does not hold the same list object
    // as the source.
    value = (src == null || src.value == null) ? new EraList() : new EraList(src.value);
    this.assign(src);
  }

  public OldCalendarDate(LunarDate src) {
    super(); 
    value = new EraList();
    this.assign(src);
  }

  public OldCalendarDate(String eraName, int eraYear, int iyear, int imonth, int iday, double hours) 
  {
    this.setDateTime(iyear, imonth, iday, hours);
    this.value = new EraList(eraName, eraYear);
  }                              

  @Override
  public final CalendarDate copy() { return new OldCalendarDate(this);}

  @Override
  final public DateKind getOriginalType() { return DateKind.DKkKYUREKI;}   // 本来のタイプ
  @Override
  final public DateKind getType() {return DateKind.DKkSAKUBOU;}   // 独自タイプ
  @Override
  public final void clear2() {
    // Without assertions a null list is silently replaced; with assertions enabled the assert
    // fails first.
    if (value == null) { assert(value != null); value = new EraList();}
    copyFrom((JapaneseDate)null);
  }
  
  @Override
  public final void assign(LunarDate src) {  
    if (value == null) value = new EraList();
    copyFrom((JapaneseDate)src);
  }

  @Override
  public final String format(int format_flags) {
    CalendarRules.getInstance();
    if (CalendarRules.isValidYear(getYear())) {
      // converting で相互呼び出しによる再入を防ぐ
      if (!EraList.isNullOrEmpty(getValue()) && getYear() == 0 && !converting) { converting = true; resolveYear(); converting = false;}
      if (getYear() != 0 && !converting) { converting = true; convertDefault(); converting = false;}
    }
    if (CalendarConstants.hasFlag(format_flags, 65536) || CalendarConstants.hasFlag(format_flags, 131072)) {
      String ret_str = "";
      String str_in_brackets = "";
      if (CalendarConstants.hasFlag(format_flags, 65536)) {
        // Bit 8 chooses formatField instead of formatWithFlags for this date.
        if (CalendarConstants.hasFlag(format_flags, 8)) ret_str = formatField(format_flags);
        else ret_str = formatWithFlags(format_flags);
        CalendarDate newj = JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO);
        if (newj != null) str_in_brackets = newj.formatWithFlags(CalendarConstants.removeFlag8(format_flags));
      }
      else {
        // With only 131072 set, this lunar date goes in brackets and the DKkNENGOU conversion
        // leads.
        str_in_brackets = formatWithFlags(CalendarConstants.removeFlag8(format_flags));  // 優先スケジュールの場合は情報有無フラグを取り除く
        JapaneseDate newj = (JapaneseDate)JapaneseCalendarConverter.convertTo(this, DateKind.DKkNENGOU);
        if (newj != null) {
          CalendarRules.getInstance();
          // The converted date is normalized only under the same valid-year test applied to this
          // date.
          if (CalendarRules.isValidYear(getYear())) newj.convertDefault();
          if (CalendarConstants.hasFlag(format_flags, 8)) ret_str = newj.formatField(format_flags);
          else ret_str = newj.formatWithFlags(format_flags);
        }
      }
      if (!StringUtils.isNullOrEmpty(str_in_brackets)) ret_str += "(" + str_in_brackets + ")";
      return ret_str;
    }
    else return formatField(format_flags);
  }
}
