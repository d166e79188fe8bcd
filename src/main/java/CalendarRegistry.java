/*
 * Keeps one shared instance for each of five calendar kinds in static arrays and keeps them
 * consistent with a single Julian day held by the DateConverter in slot 4. setJulianDay stores a
 * new day and clears the per-slot flags, except those for the selected slot and slot 4. Each
 * getter such as getGregorianCalendar then converts from that Julian day on its first read and
 * marks its slot, so later reads reuse the stored object until the next setJulianDay. Display-mode
 * flags sit alongside, and getRangeCalendarMonth caches its result, keyed on the Julian day,
 * koyomi mode and range mode.
 */
import java.awt.Color;
import java.awt.SystemColor;

class CalendarRegistry {
    private static boolean showLunar = true;
    private static boolean rangeCalendarMode = true;
    private static boolean useOldCalendar = true;
    private static boolean showMonthly = false;
    /**
     * Shares AstroInfoPanel's row label array. Its length sizes calendars, calendarTypes and
     * calendarSet, and the static block needs at least five labels, for slots 0 to 4.
     */
    private static String[] calendarTitles = AstroInfoPanel.rowLabels;
    /**
     * Slot treated as selected; the default 1 is the Gregorian slot. The lazy getters never
     * convert into whichever slot this names; that object is returned as it stands.
     */
    private static int selectedIndex = 1;
    static GregorianDate currentDate = JapaneseCalendarConverter.getToday();
    /**
     * Both fields get today's Julian day. baseJulianDay is declared just below without an
     * initializer, so this value stands, and the static block passes it to setJulianDay.
     */
    static long currentJulianDay = baseJulianDay = DateConverter.julianDayOf(currentDate);
    private static long baseJulianDay;
    static boolean calendarsEnabled = true;
    private static CalendarDate[] calendars;
    private static DateKind[] calendarTypes;
    private static boolean[] calendarSet;
    static final Color cyanColor;
    static final Color purpleColor;
    static final Color controlTextColor;
    static final Color blueColor;
    static final Color purpleAccentColor;
    /**
     * True when assertions are disabled for this class; the range checks then return a fallback
     * value instead of throwing AssertionError.
     */
    private static boolean assertionsOff;

    static {
        assertionsOff = !CalendarRegistry.class.desiredAssertionStatus();
        (calendars = new CalendarDate[calendarTitles.length])[0] = new OldCalendarDate();
        calendars[1] = new GregorianDate();
        calendars[2] = new JulianDate();
        calendars[3] = new MixedCalendarDate();
        calendars[4] = new DateConverter();

        (calendarTypes = new DateKind[calendarTitles.length])[0] = DateKind.DKkKYUREKI;
        calendarTypes[1] = DateKind.DKkGREGORIO;
        calendarTypes[2] = DateKind.DKkYURIUS;
        calendarTypes[3] = DateKind.DKkYURIUS_GREGORIO;
        calendarTypes[4] = DateKind.DKkTUUJITU;

        calendarSet = new boolean[calendarTitles.length];
        cyanColor = new Color(0,140,140);
        purpleColor = new Color(140,40,255);
        controlTextColor = SystemColor.controlText;
        blueColor =  Color.BLUE ;
        purpleAccentColor = new Color(140,40,255);

        // Must run after the arrays exist, because setJulianDay clears calendarSet and writes to
        // the converter in slot 4.
        setJulianDay(getBaseJulianDay());

        // The cache fields are declared further down without initializers, so these are the
        // starting values getRangeCalendarMonth first compares against; rangeCache stays null
        // until a computation stores an array.
        rangeCache = null;
        cachedKoyomiFlag = false;
        cachedUseOld = false;
        cachedJulianDay = 0;
    }

    static long getBaseJulianDay() {
        return baseJulianDay;
    }
    static void setBaseJulianDay(long newBase) {
        baseJulianDay = newBase;
    }

    /**
     * Also resets rangeCalendarMode to true. That field is a cache key of getRangeCalendarMonth,
     * so its next call recomputes if the mode had been false.
     */
    public static void setUseOldCalendar(boolean usingOld) {
        useOldCalendar = usingOld;
        rangeCalendarMode = true;
    }

    public static boolean isUseOldCalendar() {
        return useOldCalendar;
    }

    public static void setShowMonthly(boolean setting) {
        showMonthly = setting;
    }
    public static boolean isShowMonthly() {
        return showMonthly;
    }

    public static void setRangeCalendarMode(boolean usingOld) {
        rangeCalendarMode = usingOld;
    }

    public static boolean isRangeCalendarMode() {
        return rangeCalendarMode;
    }

    static void setShowLunar(boolean setting) {
        showLunar = setting;
    }

    static boolean isShowLunar() {
        return showLunar;
    }

    public static int getCalendarCount() {
        return calendars.length;
    }

    /**
     * Out-of-range indices return false when assertions are off and throw when they are on.
     */
    private static boolean isCalendarSet(final int idx) {
        boolean result = false;
        final boolean bOk = (idx >= 0) && (idx < calendars.length);
        if (bOk) {
            result = calendarSet[idx];
        } else {
            if (!assertionsOff && (idx < 0 || idx >= calendars.length)) {
                throw new AssertionError("setKoyomiSetted(): 引数の範囲が異常 " + idx);
            }
        }

        return result;
    }

    private static void markCalendarSet(final int idx) {
        final boolean bOk = (idx >= 0) && (idx < calendars.length);
        if (bOk) {
            calendarSet[idx] = true;
        } else {
            if (!assertionsOff && (idx < 0 || idx >= calendars.length)) {
                throw new AssertionError("setKoyomiSetted(): 引数の範囲が異常 " + idx);
            }
        }
    }

    public static String getCalendarTitle(final int idx) {
        final boolean bOk = (idx >= 0) && (idx < calendars.length);
        if (!bOk) {
            if (!assertionsOff && (idx < 0 || idx >= calendars.length)) {
                throw new AssertionError("getCalendarTitle(): 引数の範囲が異常 " + idx);
            }
            return "";
        }
        return calendarTitles[idx];
    }

    /**
     * Searches the titles in order, and the first equal title wins. A null, empty or unknown title
     * gives -1, or throws AssertionError when assertions are on.
     */
    public static int getCalendarNumber(final String title) {
        int result = -1;
        if (StringUtils.isNullOrEmpty(title)) {
            if (!assertionsOff) {
                throw new AssertionError("getCalendarNumber(): getCalendarTitle(): " + "正しい引数がセットされていない " + title);
            }
            return result;
        }

        for (int i = 0; i < calendars.length; i++) {
            if (calendarTitles[i].equals(title)) {
                result = i;
                break;
            }
        }
        boolean bOk = (result >= 0) && (result < calendars.length);
        if (!bOk) {
            if (!assertionsOff) {
                throw new AssertionError("getCalendarNumber(): getCalendarTitle(): " + "正しい引数がセットされていない " + title);
            }
            return result;
        }

        return result;
    }

    public static void setSelectedIndex(final int arg) {
        selectedIndex = arg;
    }

    public static String getSelectedTitle() {
        return getCalendarTitle(selectedIndex);
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Maps the selected index to its title and back, so with duplicate titles the first slot
     * carrying that title is resolved.
     */
    public static CalendarDate getSelectedCalendar() {
        final int index = getCalendarNumber(getCalendarTitle(getSelectedIndex()));
        if (!assertionsOff && (index < 0 || index >= calendars.length)) {
            throw new AssertionError();
        }
        return getCalendar(index);
    }

    public static CalendarDate getCalendar(final int index) {
        if (!assertionsOff && (index < 0 || index >= calendars.length)) {
            throw new AssertionError();
        }
        int tmpIndex  = index;
        CalendarDate calendar = null;

        // Reached only with assertions off: an invalid index falls back to the selected slot
        // instead of failing.
        if (index < 0 || index >= calendars.length) {
            tmpIndex = selectedIndex;
        }
        // Goes through resolveCalendar, so the shared object is converted to the current Julian
        // day before it is returned.
        calendar = resolveCalendar(calendarTypes[tmpIndex]);
        return calendar;
    }

    /**暦の種類に対応する暦を返す*/
    private static CalendarDate resolveCalendar(final DateKind calendarType) {
        CalendarDate result = null;
        // Several kinds share an instance: DKkNENGOU uses the Gregorian slot and DKkSAKUBOU the
        // old-calendar slot. DKkWAREKI picks between those two by the kind EraNames reports for
        // the current Julian day.
        switch (calendarType) {
            case DKkGREGORIO:
            case DKkNENGOU:
                result = getGregorianCalendar();
                break;

            case DKkYURIUS:
                result = getYuriusCalendar();
                break;

            case DKkYURIUS_GREGORIO:
                result = getYuriusGregorianCalendar();
                break;

            case DKkSAKUBOU:
            case DKkKYUREKI:
                result = getKyurekiCalendar();
                break;

            case DKkTUUJITU:
                result = getJulianDayCalc();
                break;

            case DKkWAREKI:
                if (EraNames.typeForJulianDay(getCurrentJulianDay()) == DateKind.DKkGREGORIO) {
                    result = getGregorianCalendar();
                }else{
                    result = getKyurekiCalendar();
                }
                break;

            // getSelectedCalendar resolves the selected slot's kind from calendarTypes. Each of
            // the five kinds stored there has its own case above, so that call does not come back
            // to this default.
            default:
                result = getSelectedCalendar();
                break;
        }
        return result;
    }

    /**
     * Returns the shared instance of the same kind as date's original type, positioned at the
     * current Julian day, not date itself; null gives the selected calendar.
     */
    public static CalendarDate getEquivalentCalendar(final CalendarDate date) {
        CalendarDate result;
        if (date != null) {
            result = resolveCalendar(date.getOriginalType());
        } else {
            result = getSelectedCalendar();
        }
        return result;
    }

    public static GregorianDate getGregorianCalendar() {
        // Converts from the slot-4 Julian day only on the first read after setJulianDay, and only
        // when Gregorian is not the selected slot. After storing the result it passes the
        // Gregorian date to assignFrom on the slot-4 converter, then marks the slot so later calls
        // return the stored object.
        if (!isCalendarSet(1) && selectedIndex != 1) {
            final GregorianDate g =
                    DateConverter.toGregorian(((DateConverter)calendars[4]).getJulianDayValue());
            ((GregorianDate) calendars[1]).set(g);
            calendars[4].assignFrom(calendars[1]);
            markCalendarSet(1);
        }
        return (GregorianDate) calendars[1];
    }

    public static JulianDate getYuriusCalendar() {
        // Same lazy pattern as the Gregorian getter, without writing back into slot 4.
        if (!isCalendarSet(2) && selectedIndex != 2) {
            final JulianDate ye = DateConverter.toJulian(((DateConverter)calendars[4]).getJulianDayValue());
            ((JulianDate) calendars[2]).setFrom(ye);
            markCalendarSet(2);
        }
        return (JulianDate) calendars[2];
    }

    public static MixedCalendarDate getYuriusGregorianCalendar() {
        if (!isCalendarSet(3) && selectedIndex != 3) {
            final MixedCalendarDate yg = DateConverter.toJulianGregorian(((DateConverter)calendars[4]).getJulianDayValue());

            ((MixedCalendarDate) calendars[3]).copyFrom(yg);
            markCalendarSet(3);
        }
        return (MixedCalendarDate) calendars[3];
    }

    /**
     * Returns slot 0 without the lazy conversion, so it can still hold the date of an earlier
     * Julian day, or a cleared date.
     */
    public static OldCalendarDate getKyurekiCalendarUnchecked() {
        return (OldCalendarDate) calendars[0];
    }

    public static OldCalendarDate getKyurekiCalendar() {
        String bug = "";
        // When slot 0 is already converted or is the selected slot, the stored object is returned
        // unchanged.
        if (!isCalendarSet(0)) {
            if (selectedIndex != 0) {
                // Three checks guard the conversion: the Julian day must pass isOutOfRange, it
                // must lie inside CalendarRules' range, and toLunar must return non-null. Any
                // failure builds a message naming the year, with a BC prefix for negative years,
                // so -50 becomes BC50.
                if (isOutOfRange(((DateConverter)calendars[4]).getJulianDayValue())) {
                    String year = "" + Math.abs(getSelectedCalendar().getYear());
                    if (getSelectedCalendar().getYear() < 0) {
                        year = "BC" + year;
                    }
                    bug += bug +
                            year + "年は暦のサポート範囲外です" + bug;
                } else {
                    CalendarRules.getInstance();
                    if (CalendarRules.isInRange(((DateConverter)calendars[4]).getJulianDayValue())) {
                        final LunarDate le =
                                DateConverter.toLunar(((DateConverter)calendars[4]).getJulianDayValue());
                        if (le == null) {
                            String year = "" + Math.abs(getSelectedCalendar().getYear());
                            if (getSelectedCalendar().getYear() < 0) {
                                year = "BC" + year;
                            }
                            bug += "" + year + "年は旧暦のサポート範囲外です" + "(プログラムのバグ?)";
                        } else {
                            calendars[0].assignFrom(le);
                            markCalendarSet(0);
                        }
                    } else {
                        String year = "" + Math.abs(getSelectedCalendar().getYear());
                        if (getSelectedCalendar().getYear() < 0) {
                            year = "BC" + year;
                        }
                        bug += "" + year + "年は旧暦のサポート範囲外です";
                    }
                }
            }

            // On failure slot 0 is cleared and left unmarked, so the next read tries the
            // conversion again.
            if (!StringUtils.isNullOrEmpty(bug)) {
                calendars[0].clear();
            }
        }

        return ((OldCalendarDate) calendars[0]);
    }

    private static DateConverter getJulianDayCalc() {
        return (DateConverter) calendars[4];
    }

    public static long getCurrentJulianDay() {
        return ((DateConverter) calendars[4]).getJulianDayValue();
    }

    /**
     * Clears every computed flag, then marks the selected slot and slot 4 as current, so the other
     * calendars are reconverted on their next read. Returns its argument.
     */
    public static long setJulianDay(final long JD) {
        final DateConverter jdd = getJulianDayCalc();
        for(int i = 0; i < calendarSet.length; i++) {
            calendarSet[i] = false;
        }
        calendarSet[selectedIndex] = true;
        markCalendarSet(4);
        jdd.setJulianDay(JD);
        return JD;
    }

    /**
     * Calling getGregorianCalendar here runs its lazy conversion; today's date is used only if
     * that getter returns null.
     */
    public static CalendarDate getCurrentOrDefaultCalendar() {
        GregorianDate result;
        if (getGregorianCalendar() == null) {
            if (!assertionsOff && getGregorianCalendar() == null) {
                throw new AssertionError();
            }
            result = JapaneseCalendarConverter.getToday();
        } else {
            result = getGregorianCalendar();
        }
        if (!assertionsOff && result == null) {
            throw new AssertionError();
        }
        return result;
    }

    /**
     * Builds the year span from the month span: it keeps element 0 of getRange(4) on the month
     * start and element 1 of getRange(4) on the month end.
     */
    public static CalendarDate[] getRangeCalendarYear() {
        final CalendarDate[] months = getRangeCalendarMonth();
        final CalendarDate[] result = months[0].getRange(4);
        final CalendarDate[] tmp = months[1].getRange(4);
        result[1] = tmp[1];
        if (!assertionsOff && result == null) {
            throw new AssertionError("getRangeCalendarYear(): " + JapaneseCalendarConverter.joinFormattedDates(result));
        }

        return result;
    }

    private static CalendarDate[] rangeCache;
    private static boolean cachedKoyomiFlag;
    private static boolean cachedUseOld;
    private static long cachedJulianDay;

    /**
     * Recomputes only when the Julian day, Wkoyomi.isKoyomiMode() or rangeCalendarMode differs
     * from the cached keys. Otherwise it returns the same array object, so a caller that changes
     * its elements changes the cache.
     */
    public static CalendarDate[] getRangeCalendarMonth() {
        CalendarDate startDate;

        if (cachedJulianDay != getCurrentJulianDay() ||
                cachedKoyomiFlag != Wkoyomi.isKoyomiMode() ||
                cachedUseOld != rangeCalendarMode ) {

            // With rangeCalendarMode off, the range starts from the old calendar when
            // CalendarRules covers the current day, and from the Gregorian calendar otherwise.
            if (!rangeCalendarMode) {
                CalendarRules.getInstance();
                if (CalendarRules.isInRange(getCurrentJulianDay())) {
                    startDate = getKyurekiCalendar();
                }else{
                    startDate = getGregorianCalendar();
                }
            } else {
                startDate = getGregorianCalendar();
            }
            if (!assertionsOff && startDate == null) {
                throw new AssertionError("getRangeCalendarMonth(): JD=" + getJulianDayCalc() +
                        " G=" + getGregorianCalendar() + " K=" + getKyurekiCalendar());
            }

            final CalendarDate[] months = startDate.getRange(2);

            if (!assertionsOff && months == null) {
                throw new AssertionError("getRangeCalendarMonth(): " +
                        JapaneseCalendarConverter.formatDate(startDate, 273917));
            }

            // Outside koyomi mode the end moves to the end of the following month. If months[1] is
            // day 31 of a 31-day month, adding one day moves into the next month, and setDay then
            // sets it to that month's last day, such as 30.
            if (!Wkoyomi.isKoyomiMode()) {
                months[1].addDaysNormalized(1);
                if (!assertionsOff && months[0].getMonth() == months[1].getMonth()) {
                    throw new AssertionError();
                }
                months[1].setDay(months[1].getDaysInMonth());
            }
            if (!assertionsOff && months == null) {
                throw new AssertionError("getRangeCalendarMonth(): " +
                        JapaneseCalendarConverter.formatDate(startDate, 273917));
            }
            // The keys are stored only after a full computation, so an exception above leaves the
            // previous cache and keys in place.
            rangeCache = months;
            cachedKoyomiFlag = Wkoyomi.isKoyomiMode();
            cachedUseOld = rangeCalendarMode;
            cachedJulianDay = getCurrentJulianDay();
            return months;
        }

        return rangeCache;    }

    /**
     * Accepts Julian days 1 through 4,000,000 inclusive; 0, negative values and anything larger
     * count as out of range.
     */
    static boolean isOutOfRange(final long julianDay) {
        if (julianDay <= 0 || julianDay > 4000000L) {
            return true;
        }

        return false;
    }
}
