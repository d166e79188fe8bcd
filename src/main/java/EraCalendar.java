/**
 * Holds fixed reference dates in several calendar types and answers whether a date lies on one
 * side of two boundaries: the 1582 switch from the Julian to the Gregorian dates below, and
 * meijiFirstDay, 1873-01-01. Most getters read one part of a private date constant. Both boundary
 * checks decide by year alone where they can. Only in the boundary years do they look closer,
 * either by converting with DateConverter.toGregorian or by branching on the date's original type.
 */
final class EraCalendar {
    /**
     * The last Julian date and the first Gregorian date of the switch; the getters and
     * isOnOrAfterGregorianReform compare against these.
     */
    private static JulianDate lastJulianDate = new JulianDate(1582, 10, 5);
    private static GregorianDate firstGregorianDate = new GregorianDate(1582, 10, 15);

    private static LunarDate meijiStartDate = new LunarDate(1872, 12, 3);
    /**
     * Package-visible boundary for isInKyuurekiOfWareki, which also uses its year minus one (1872)
     * as the year that needs a closer check.
     */
    static final GregorianDate meijiFirstDay = new GregorianDate(1873, 1, 1);
    /**
     * The getters below expose only this list's first name and first year.
     */
    private static EraList meijiEra = new EraList ("明治", 5);

    private static LunarDate taishoStartDate = new LunarDate(1926, 11, 21);

    private static LunarDate newEraNoticeDate = new LunarDate(1988, 11, 30);
    static { new GregorianDate(1989, 1, 7); }
    private static LunarDate showaNewEraDate = new LunarDate(1988, 12, 1);
    static { new GregorianDate(1989, 1, 8); }

    /**
     * Julian day zero written once as a Gregorian date and once as a Julian date, with years
     * before year one given as negatives.
     */
    static final GregorianDate julianDayZero = new GregorianDate(-4714, 11, 24);
    static final JulianDate julianEpochStart = new JulianDate (-4713, 1, 1);

    static int getLastJulianYear() { return lastJulianDate.getYear(); }
    static int getLastJulianMonth() { return lastJulianDate.getMonth(); }
    static int getLastJulianDay() { return lastJulianDate.getDay(); }

    static int getFirstGregorianYear() { return firstGregorianDate.getYear(); }
    static int getFirstGregorianMonth() { return firstGregorianDate.getMonth(); }
    static int getFirstGregorianDay() { return firstGregorianDate.getDay(); }

    static int getMeijiStartYear() { return meijiStartDate.getYear(); }
    static int getMeijiStartMonth() { return meijiStartDate.getMonth(); }
    static int getMeijiStartDay() { return meijiStartDate.getDay(); }

    static int getMeijiFirstYear() { return meijiFirstDay.getYear(); }
    static int getMeijiFirstMonth() { return meijiFirstDay.getMonth(); }

    static String getEraName() { return meijiEra.firstName(); }
    static int getEraNumber() { return meijiEra.firstYear(); }

    static int getTaishoStartYear() { return taishoStartDate.getYear(); }

    static LunarDate getNewEraNoticeDate() { return newEraNoticeDate; }
    static int getShowaNewEraYear() { return showaNewEraDate.getYear(); }

    /**
     * True only for years -45 through -9 inclusive; both ends are exclusive in the test.
     */
    static boolean isWithinEraRange(int wYear) {
        if (wYear > -46 && wYear < -8) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns true when the date is on or after firstGregorianDate. Null and year 0 count as not
     * before, so they also return true.
     */
    static Boolean isOnOrAfterGregorianReform(CalendarDate dateParse) {
        Boolean isBeforeReform;
        if (dateParse == null || dateParse.getYear() == 0) {
            isBeforeReform = false;
        }
        else if (dateParse.getYear() < firstGregorianDate.getYear()) {
            isBeforeReform = true;
        }
        else if (dateParse.getYear() > firstGregorianDate.getYear()) {
            isBeforeReform = false;
        }
        else {
            // Only dates in year 1582 are converted. For example, a date that converts to
            // 1582-10-14 has day 14 < 15 and returns false, while 1582-10-15 returns true.
            GregorianDate gregorian = DateConverter.toGregorian(dateParse);
            if (gregorian.getYear() < firstGregorianDate.getYear()) {
                isBeforeReform = true;
            }
            else if (gregorian.getYear() > firstGregorianDate.getYear()) {
                isBeforeReform = false;
            }
            else if (gregorian.getMonth() < firstGregorianDate.getMonth()) {
                isBeforeReform = true;
            }
            else if (gregorian.getMonth() > firstGregorianDate.getMonth()) {
                isBeforeReform = false;
            }
            else if (gregorian.getDay() < firstGregorianDate.getDay()) {
                isBeforeReform = true;
            }
            else {
                isBeforeReform = false;
            }
        }
        return !isBeforeReform;
    }

    /**
     * Null and year 0 give false, negative years and years before 1872 give true, and years after
     * 1873 give false; only 1872 and 1873 reach the switch.
     */
    static Boolean isInKyuurekiOfWareki(CalendarDate dateParse) {
        if (dateParse == null || dateParse.getYear() == 0) {
            return false;
        }
        else if (dateParse.getYear() < 0) {
            return true;
        }
        else if (dateParse.getYear() < (meijiFirstDay.getYear() - 1)) {
            return true;
        }
        else if (dateParse.getYear() > meijiFirstDay.getYear()) {
            return false;
        }

        // The cut-off within 1872 depends on which calendar the date was originally written in.
        switch(dateParse.getOriginalType()) {
        case DKkYURIUS_GREGORIO:
        case DKkGREGORIO:
        case DKkNENGOU:
        case DKkWAREKI:
            if (dateParse.getYear() >= meijiFirstDay.getYear()) {
                return false;
            }
            else { return true; }

        // For this type the cut-off is 1872-12-20: 1872-12-19 returns true and 1872-12-20 returns
        // false.
        case DKkYURIUS:
            if (dateParse.getYear() >= meijiFirstDay.getYear()) {
                return false;
            }
            else if (dateParse.getYear() < (meijiFirstDay.getYear() - 1)) {
                return true;
            }
            if (dateParse.getYear() == (meijiFirstDay.getYear() - 1)) {
                if (dateParse.getMonth() < 12) { return true; }
                else if (dateParse.getMonth() == 12 && dateParse.getDay() < 20) { return true; }
                else { return false; }
            }
            break;

        // For these types, 1872 dates before December count as inside, and so do days 1 and 2 of
        // month 12; day 3 onward returns false.
        case DKkSAKUBOU:
        case DKkKYUREKI:
            if (dateParse.getYear() >= meijiFirstDay.getYear()) {
                return false;
            }
            else if (dateParse.getYear() < (meijiFirstDay.getYear() - 1)) {
                return true;
            }

            if (dateParse.getYear() == (meijiFirstDay.getYear() - 1)) {
                if (dateParse.getMonth() < 12) { return true; }
                else if (dateParse.getMonth() == 12 && dateParse.getDay() == 1) { return true; }
                else if (dateParse.getDay() == 2) { return true; }
                else { return false; }
            }
            break;

        default:
            break;
        }

        assert false : "isInKyuurekiOfWareki(): 前で全ての条件が処理されているので、ここに達することはないはず";
        // Types not listed in the switch fall through to here and are decided by the year of their
        // Gregorian conversion alone.
        GregorianDate comparable = DateConverter.toGregorian(dateParse);
        if (comparable.getYear() < meijiFirstDay.getYear()) return true;
        return false;
    }

    /**
     * Plain negation of isInKyuurekiOfWareki, so null and year 0 return true here.
     */
    static Boolean isNotInKyuurekiOfWareki(CalendarDate dateParse) {
        Boolean isOnOrAfterReform = isInKyuurekiOfWareki(dateParse);
        return !isOnOrAfterReform;
    }
}
