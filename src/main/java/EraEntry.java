/**
 * Describes one era: its key, name, reading and start date, with the previous and next eras each
 * kept as an EraList of name and number. The constructor stores out-of-range months and days as 1
 * and flags them unknown. getDate then returns either the start date itself or, when not frank, a
 * date with those unknown fields set to 0. The year, month, day and kind getters all read through
 * getDate, and toWesternYear and fromWesternYear shift era years against the start year.
 */
class EraEntry
{
  private String key;
  private String name;
  private String reading;
  private LunarDate startDate;
  private EraList previousNumber;
  private EraList nextNumber;
  /**
   * Read only by toWesternYear and fromWesternYear; no constructor here sets it, so it stays false
   * unless other code in the package assigns it.
   */
  boolean firstYearZero;
  private boolean monthUnknown;
  private boolean dayUnknown;
 
  public EraEntry(String key, String name, String reading,
                 int year, int month, int day,
                 String previousName, int previousNumber,
                 String nextName, int nextNumber) {
    // Always passes type "S", so the start date is stored as a LunarDate built directly from year,
    // month and day.
    this(key, name, reading, year, month, day, "S",
         previousName, previousNumber, nextName, nextNumber);
  }
  
  private EraEntry(String key, String name, String reading,
                 int year, int month, int day, String type,
                 String previousName, int previousNumber,
                 String nextName, int nextNumber)
  {
    this.key = key;
    this.name = name;
    this.reading = reading;
    // Month 0 and months beyond ±12 count as unknown and are stored as 1; negative months from -1
    // to -12 are kept as given.
    if (month == 0 || month < -12 || month > 12) {
      monthUnknown = true;
      month = 1;
    } else {
      monthUnknown = false;
    }
    // Day 0 means unknown; with assertions enabled, a negative day or one above 31 fails,
    // otherwise it too is stored as 1.
    if (day <= 0 || day > 31) {
      dayUnknown = true;
      if (!assertionsDisabled && (day < 0 || day > 31))
        throw new AssertionError("日は0..31日の筈(0は不明の意味:_fumeiDayをセットする)");
      day = 1;
    } else {
      dayUnknown = false;
    }
    if ("S".equalsIgnoreCase(type)) {
      startDate = new LunarDate(year, month, day);
    } else if ("G".equalsIgnoreCase(type)) {
      if (!assertionsDisabled) //旧暦のデータタイプの筈
        throw new AssertionError("GengouTbl(イニシャライザ): 開始年月日のデータタイプが異常 "
          + key + ":" + name + "(" + reading + ")"
          + year + "." + month + "." + day + "." + type + " "
          + previousName + "." + previousNumber + " "
          + nextName + "." + nextNumber);
      startDate = DateConverter.toLunar(new GregorianDate(year, month, day)); //新暦 ==> 旧暦へ.
    } else {
      if (!assertionsDisabled)  //旧暦のデータタイプの筈
        throw new AssertionError("GengouTbl(イニシャライザ): 開始年月日のデータタイプが異常 "
          + key + ":" + name + "(" + reading + ")"
          + year + "." + month + "." + day + "." + type + " "
          + previousName + "." + previousNumber + " "
          + nextName + "." + nextNumber);
      startDate = new LunarDate(year, month, day);
    }
    this.previousNumber = new EraList(previousName, previousNumber);
    this.nextNumber = new EraList(nextName, nextNumber);
  }
  
  public final String getKey()
  {
    return key;
  }
  
  public final String findRomanName()
  {
    String[] names;
    // Splits name on the default separators and returns the first token; the result is null when
    // every token is null or empty.
    if (StringUtils.allNullOrEmpty(names = StringTokens.splitToArray(name, StringTokens.getDefaultSeparators()))) {
      if (!assertionsDisabled && names == null)
        throw new AssertionError();
      return null;
    }
    return names[0];
  }
  
  public final LunarDate getStartDate()
  {
    return getDate(true);
  }
  
  public final LunarDate getDate(boolean frank)
  {
    LunarDate result = null;
    // With frank false and the month or day unknown, returns a new LunarDate made from startDate
    // with those fields set to 0; with nothing unknown it falls through to the frank path below.
    if (!frank) { //不明な月・日を0にした日付を返す
      if (monthUnknown) { //開始月が不明なら
        (result = new LunarDate(startDate)).setMonth(0);
      }
      if (dayUnknown) { //開始日が不明の場合は
        if (result == null)
          result = new LunarDate(startDate);
        result.setDay(0);
      }
      if (result != null) //一つの裁剪が既に行なわれているのならば
        return result;
    }
    
    // Returns startDate itself when it is already of kind DKkSAKUBOU, otherwise a converted date;
    // with assertions on, the result must be of that kind.
    if (startDate.getOriginalType() == DateKind.DKkSAKUBOU) { //既にSAKUBOU型
      result = startDate;
    } else {
      result = DateConverter.toLunar(startDate); //SAKUBOU型へ変換
    }
    if (!assertionsDisabled && result.getOriginalType() != DateKind.DKkSAKUBOU)
      throw new AssertionError();
    return result;
  }
  
  public final int getYearNumber()
  {
    LunarDate date;
    if ((date = getDate(true)) == null) {
      return 0;
    }
    return date.getYear();
  }
  
  public final int getYearNumber(boolean frank)
  {
    LunarDate date;
    if ((date = getDate(frank)) == null) {
      return 0;
    }
    return date.getYear();
  }
  
  public final int getMonth()
  {
    LunarDate date;
    if ((date = getDate(true)) == null) {
      return 0;
    }
    return date.getMonth();
  }
  
  public final int getMonth(boolean frank)
  {
    LunarDate date;
    if ((date = getDate(frank)) == null) {
      return 0;
    }
    return date.getMonth();
  }
  
  public final int getDay()
  {
    LunarDate date;
    if ((date = getDate(true)) == null) {
      return 0;
    }
    return date.getDay();
  }
  
  public final int getDay(boolean frank)
  {
    LunarDate date;
    if ((date = getDate(frank)) == null) {
      return 0;
    }
    
    return date.getDay();
  }
  
  public final DateKind getKind()
  {
    LunarDate date;
    if ((date = getDate(true)) == null) {
      return DateKind.DKkFUMEI;
    }
    return date.getOriginalType();
  }
  
  public final String getNextLabel()
  {
    return nextNumber.firstName();
  }
  
  public final int getNextNumber()
  {
    return nextNumber.firstYear();
  }
  
  public final String[] getReadingVariants()
  {
    return StringTokens.splitToArray(reading, StringTokens.getDefaultSeparators());
  }
  
  public final int toWesternYear(int jimmuYear)
  {
    // For an era starting in year 700, toWesternYear(3) = 700 + 3 - 1 = 702. The -1 is dropped
    // only when firstYearZero is set and the start year equals EraCalendar.getShowaNewEraYear(),
    // giving 703.
    if (firstYearZero && getYearNumber() == EraCalendar.getShowaNewEraYear())
        return getYearNumber() + jimmuYear;
    return getYearNumber() + jimmuYear - 1;
  }
  
  public final int fromWesternYear(int westernYear)
  {
    if (firstYearZero && getYearNumber() == EraCalendar.getShowaNewEraYear())
        return westernYear - getYearNumber();
    // Inverse of toWesternYear: 702 - 700 + 1 = 3 for the same era.
    return westernYear - getYearNumber() + 1;
  }

	@Override
	public String toString() {
		return
			key
			+":" + name + "(" + reading + ")"
			+ " 開始年=" + startDate.toString()
			+ " 前元号=" + previousNumber.toString()
			+ " 次元号=" + nextNumber.toString()
			+ " 開始0=" + firstYearZero
			+ " 月?=" + monthUnknown
			+ " 日?=" + dayUnknown;
	}
	
  public static boolean isValidName(String name)
  {
    if (name == null || name.length() < 2 || name.length() > 5) {
      return false;
    } else {
      // Checks the 2..5 length both before and after trimming, e.g. " ab" passes while " a " fails
      // after the trim.
      String trimmedName = name.trim();
      if (trimmedName == null || trimmedName.length() < 2 || trimmedName.length() > 5)
        return false;
    }
    return true;
  }
  
  public static boolean isValidYear(int year)
  {
    if (year < 0 || year > 102) {
      return false;
    } else {
      return true;
    }
  }

/**
 * True when assertions are disabled for EraEntry, which skips every assertion check in the class.
 */
private static boolean assertionsDisabled =
  !EraEntry.class.desiredAssertionStatus();
}
