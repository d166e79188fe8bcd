/**
 * Lookup table indexed 0 to 34: indices 0 to 23 read the 24-entry arrays, and 24 to 34 read the
 * 11-entry arrays at i - 24. Each entry has a kanji string, a kana string, a month, a day and a
 * longitude, kept in parallel arrays that must keep the same length and order. getMonth and getDay
 * go through createDate, which wraps the stored month and day in a GregorianDate with year 0.
 */
class SolarTermTable {

    /**
     * Parallel with the other 24-entry arrays below, so index i selects one entry in each.
     */
    private static String kanjiSekkiNames[] = {
            "\u5C0F\u5BD2", "\u5927\u5BD2", "\u7ACB\u6625", "\u96E8\u6C34", "\u5553\u87C4", "\u6625\u5206",
            "\u6E05\u660E", "\u7A40\u96E8", "\u7ACB\u590F", "\u5C0F\u6E80", "\u8292\u7A2E", "\u590F\u81F3",
            "\u5C0F\u6691", "\u5927\u6691", "\u7ACB\u79CB", "\u51E6\u6691", "\u767D\u9732", "\u79CB\u5206",
            "\u5BD2\u9732", "\u971C\u964D", "\u7ACB\u51AC", "\u5C0F\u96EA", "\u5927\u96EA", "\u51AC\u81F3"
    };
    private static String kanaSekkiNames[] = {
            "\u3057\u3087\u3046\u304B\u3093", "\u3060\u3044\u304B\u3093", "\u308A\u3063\u3057\u3085\u3093", "\u3046\u3059\u3044", "\u3051\u3044\u3061\u3064", "\u3057\u3085\u3093\u3076\u3093",
            "\u305B\u3044\u3081\u3044", "\u3053\u304F\u3046", "\u308A\u3063\u304B", "\u3057\u3087\u3046\u307E\u3093", "\u307C\u3046\u3057\u3085", "\u3052\u3057",
            "\u3057\u3087\u3046\u3057\u3087", "\u305F\u3044\u3057\u3087", "\u308A\u3063\u3057\u3085\u3046", "\u3057\u3087\u3057\u3087", "\u306F\u304F\u308D", "\u3057\u3085\u3046\u3076\u3093",
            "\u304B\u3093\u308D", "\u305D\u3046\u3053\u3046", "\u308A\u3063\u3068\u3046", "\u3057\u3087\u3046\u305B\u3064", "\u305F\u3044\u305B\u3064", "\u3068\u3046\u3058"
    };
    /**
     * Two entries per month, covering months 1 to 12 in order.
     */
    private static int sekkiMonths[] = {
            1, 1, 2, 2, 3, 3, 4, 4, 5, 5,
            6, 6, 7, 7, 8, 8, 9, 9, 10, 10,
            11, 11, 12, 12
    };
    private static int sekkiDays[] = {
            5, 20, 4, 19, 5, 20, 5, 20, 5, 21,
            5, 21, 7, 23, 7, 23, 7, 23, 8, 23,
            7, 22, 7, 22
    };
    /**
     * Degrees rise by 15 per index and wrap from 345 to 0 at index 5, so index 0 is 285 and index
     * 23 is 270.
     */
    private static double sekkiLongitudes[] = {
            285D, 300D, 315D, 330D, 345D, 0.0D, 15D, 30D, 45D, 60D,
            75D, 90D, 105D, 120D, 135D, 150D, 165D, 180D, 195D, 210D,
            225D, 240D, 255D, 270D
    };
    /**
     * Parallel 11-entry arrays, reached with index i - 24.
     */
    private static String kanjiSpecialDays[] = {
            "\u51AC\u571F\u7528", "\u7BC0\u5206", "\u6625\u5F7C\u5CB8", "\u6625\u571F\u7528", "\u516B\u5341\u516B\u591C", "\u5165\u6885",
            "\u534A\u590F\u751F", "\u590F\u571F\u7528", "\u4E8C\u767E\u5341\u65E5", "\u79CB\u5F7C\u5CB8", "\u79CB\u571F\u7528"
    };
    private static String kanaSpecialDays[] = {
            "\u3075\u3086\u306E\u3069\u3088\u3046", "\u305B\u3064\u3076\u3093", "\u306F\u308B\u306E\u3072\u304C\u3093", "\u306F\u308B\u306E\u3069\u3088\u3046", "\u306F\u3061\u3058\u3085\u3046\u306F\u3061\u3084", "\u306B\u3085\u3046\u3070\u3044",
            "\u306F\u3093\u3052\u3057\u3087\u3046", "\u306A\u3064\u306E\u3069\u3088\u3046", "\u306B\u3072\u3083\u304F\u3068\u3046\u304B", "\u3042\u304D\u306E\u3072\u304C\u3093", "\u3042\u304D\u306E\u3069\u3088\u3046"
    };
    /**
     * Months 7 and 9 each appear twice, so there is not one entry per month here.
     */
    private static int specialMonths[] = {
            1, 2, 3, 4, 5, 6, 7, 7, 9, 9,
            10
    };
    private static int specialDays[] = {
            18, 4, 18, 17, 2, 11, 2, 20, 1, 20,
            20
    };
    private static double specialLongitudes[] = {
            297D, 0.0D, 0.0D, 27D, 0.0D, 80D, 100D, 117D, 0.0D, 180D,
            207D
    };

    public static String getKanji(int i) {
        // Valid indices run from 0 to 34 (24 + 11 - 1). The bound uses the kanji array's length
        // for every accessor.
        assert i >= 0 && i <= 24 + kanjiSpecialDays.length - 1;
        if (i >= 24) {
            return kanjiSpecialDays[i - 24];
        } else {
            return kanjiSekkiNames[i];
        }
    }

    public static String getKana(int i) {
        assert i >= 0 && i <= 24 + kanjiSpecialDays.length - 1;
        if (i >= 24) {
            return kanaSpecialDays[i - 24];
        } else {
            return kanaSekkiNames[i];
        }
    }

    /**
     * For example, i = 29 reads specialLongitudes[5], which is 80.
     */
    public static double getLongitude(int i) {
        assert i >= 0 && i <= 24 + kanjiSpecialDays.length - 1;
        if (i >= 24) {
            return specialLongitudes[i - 24];
        } else {
            return sekkiLongitudes[i];
        }
    }

    /**
     * Reads the month back from the date built by createDate rather than from the array directly.
     */
    public static int getMonth(int i) {
        return createDate(i).getMonth();
    }

    public static int getDay(int i) {
        return createDate(i).getDay();
    }

    /**
     * The year is always 0. For example, i = 25 gives month 2 and day 4, from specialMonths[1] and
     * specialDays[1].
     */
    private static GregorianDate createDate(int i) {
        assert i >= 0 && i <= 24 + kanjiSpecialDays.length - 1;
        GregorianDate date;
        if (i >= 24) {
            date = new GregorianDate(0, specialMonths[i - 24], specialDays[i - 24]);
        } else {
            date = new GregorianDate(0, sekkiMonths[i], sekkiDays[i]);
        }
        return date;
    }
}
