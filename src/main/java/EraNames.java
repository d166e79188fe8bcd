/**<p>Names and symbols of the calendar types.</p>
 */
final class EraNames {

  /**<p>Name and symbol of each calendar type, indexed by the DateKind ordinal; the order must match DateKind.</p>
   */
  private static final String[][] eraNames = {
    {"\u65e7\u66a6", "K"},
    {"\u548c\u66a6", "W"},
    {"\u6714\u671b\u66a6", "S"},
    {"\u30e6\u30ea\u30a6\u30b9\u30fb\u30b0\u30ec\u30b4\u30ea\u30aa\u66a6", "YG"},
    {"\u5e74\u53f7\u30b0\u30ec\u30b4\u30ea\u30aa\u66a6", "N"},
    {"\u30b0\u30ec\u30b4\u30ea\u30aa\u66a6", "G"},
    {"\u30e6\u30ea\u30a6\u30b9\u66a6", "Y"},
    {"\u30e6\u30ea\u30a6\u30b9\u901a\u65e5", "T"},
    {"\u62bd\u8c61\u66a6\u5e74\u53f7", "n"},
    {"\u62bd\u8c61\u66a6\u6642", "h"},
    {"?", "?"}
    };

  private static int FLAG_FULL = 1;

  private static int FLAG_SHORT = 2;

  private static int FLAG_USE_DATE = 4;

  private static int FLAG_MERGE_SAKUBOU = 8;

  private static int FLAG_DEFAULT = EraNames.FLAG_FULL + EraNames.FLAG_MERGE_SAKUBOU;

  /**<p>Returns the calendar type of the date, or DKkFUMEI for null.</p>
   */
  public static DateKind typeOf(CalendarDate date) {
    if (date == null) {
      return DateKind.DKkFUMEI;
    }
    return date.getType();
  }

  /**<p>Returns the symbol of the original calendar type of the date.</p>
   */
  public static String formatDate(CalendarDate eraDate) {
    return EraNames.formatDateWithFlags(eraDate, EraNames.FLAG_FULL);
  }

  /**
   * With FLAG_USE_DATE the date's current type is used, otherwise its original type; a null date
   * gives DKkFUMEI either way.
   */
  private static String formatDateWithFlags(CalendarDate eraDate, int flags) {
    DateKind type = ((flags & EraNames.FLAG_USE_DATE) != 0) ? EraNames.typeOf(eraDate) : (eraDate == null) ? DateKind.DKkFUMEI : eraDate.getOriginalType();
    return EraNames.formatEraWithFlags(type, flags);
  }

  /**<p>Returns the symbol of the calendar type.</p>
   */
  public static String formatEra(DateKind type) {
    return formatEraWithFlags(type, FLAG_FULL);
  }

  private static String formatEraWithFlags(DateKind type, int flags) {
    // Column 0 of eraNames holds the name and column 1 the symbol. FLAG_FULL wins over FLAG_SHORT
    // and selects the symbol; with neither flag the name is returned.
    int typeIndex = 0;
    if ((flags & FLAG_FULL) != 0) {
      typeIndex = 1;
    }
    else if ((flags & FLAG_SHORT) != 0){
      typeIndex = 0;
    }
    // Merging shows DKkSAKUBOU under the DKkKYUREKI entry.
    if ((flags & FLAG_MERGE_SAKUBOU) != 0) {
      switch (type) {
      case DKkSAKUBOU:
        type = DateKind.DKkKYUREKI;
        break;
      }
    }
    // Indexing by ordinal relies on eraNames following the DateKind order; a null type throws
    // NullPointerException.
    return eraNames[type.ordinal()][typeIndex];
  }

  /**<p>Returns the symbol of the calendar type of the date, showing the Sakubou calendar as Kyureki.</p>
   */
  public static String formatDateFull(CalendarDate eraDate) {
    // 9 | 4 = 13: symbol column, Sakubou merged, current rather than original type.
    return EraNames.formatDateWithFlags(eraDate, FLAG_DEFAULT | FLAG_USE_DATE);
  }

  public static boolean isJapaneseOrGregorian(DateKind type) {
    // Only these three types return true.
    if (type == DateKind.DKkSAKUBOU || type == DateKind.DKkGREGORIO || type == DateKind.DKkYURIUS) {
      return true;
    }
    return false;
  }

  /**<p>Maps related calendar types to a common type.</p>
   */
  public static DateKind normalizeType(DateKind type) {

    DateKind normalizedType;
    // A null type throws NullPointerException. Kyureki folds into Sakubou, and Nengou and Tuujitu
    // fold into Gregorio; every other type is returned unchanged.
    switch (type) {
    case DKkKYUREKI:
    case DKkSAKUBOU:
      normalizedType = DateKind.DKkSAKUBOU;
      break;
    case DKkNENGOU:
    case DKkGREGORIO:
    case DKkTUUJITU:
      normalizedType = DateKind.DKkGREGORIO;
      break;
    case DKkYURIUS:
      normalizedType = DateKind.DKkYURIUS;
      break;
    case DKkWAREKI:
      normalizedType = DateKind.DKkWAREKI;
      break;
    case DKkYURIUS_GREGORIO:
      normalizedType = DateKind.DKkYURIUS_GREGORIO;
      break;
    case DKkFUMEI:
      normalizedType = DateKind.DKkFUMEI;
      break;
    default:
      normalizedType = type;
      break;
    }
    return normalizedType;
  }

  /**<p>Returns the calendar type in use on the given Julian day.</p>
   */ 
  public static DateKind typeForJulianDay(long julianDay) {

    // Days before the Meiji first day but at or after 1883618 are Sakubou; all other days are
    // Gregorio.
    if (julianDay < EraCalendar.meijiFirstDay.getJulianDay()) {
      // The return value is not used.
      CalendarRules.getInstance();
      if (julianDay >= 1883618L) {
        return DateKind.DKkSAKUBOU;
      }
    }
    return DateKind.DKkGREGORIO;
  }

  /**<p>Returns the calendar type in use in the given year.</p>
   */
  public static DateKind typeForYear(int year) {
    DateKind eraType;
    CalendarRules.getInstance();
    // Invalid years give Gregorio, the same as years from Meiji on.
    if (CalendarRules.isValidYear(year)) {
      if (year < EraCalendar.getMeijiFirstYear()) {
        eraType = DateKind.DKkSAKUBOU;
      }
      else {
        eraType = DateKind.DKkGREGORIO;
      }
    }
    else {
      eraType = DateKind.DKkGREGORIO;
    }
    return eraType;
  }

  /**<p>Returns the calendar type for an era name and a year within that era.</p>
   */
  public static DateKind typeForName(String eraName, int yearNumber) {

    // Stays 0 for a null or empty name, and findStartYear's 0 is passed on unchanged; either way
    // typeForYear(0) decides the result.
    int result = 0;
    if (!StringUtils.isNullOrEmpty(eraName)) {

      result = EraTable.getInstance().findStartYear(eraName);
      // Year 1 of the era is its start year, so a start of 1000 with yearNumber 3 gives 1002. A
      // yearNumber of 0 leaves the start year.
      if (result != 0 && yearNumber != 0) {
        result += yearNumber - 1;
      }
    }
    return EraNames.typeForYear(result);
  }

}
