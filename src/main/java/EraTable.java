/*
 * Holds the era entries read once from eras.txt and answers lookups by era name: index, start and
 * end dates, start year, aliases, next-era reference and the eras covering a date. Every name
 * lookup goes through findIndex, which records each hit in the shared lastIndex field and starts
 * its next scan near that hit. getEndDate derives an era's end from the entry named by its next
 * label, with fixed sources for recent eras and hand-set dates for listed cases. collectMatching
 * and collectNames test each era's start and end against a date's range.
 */
import java.util.ArrayList;
import java.util.Iterator;

class EraTable {
    /**
     * Entries in table order. Trailing slots may be null, and size() counts only up to the last
     * non-null slot.
     */
    private EraEntry[] entries;
    /**
     * Index of the most recent findIndex match, stored as a short; the next search begins two
     * entries before it.
     */
    private short lastIndex = 0;

    /**
     * Keeps the given array itself rather than a copy, so later changes to the array show through.
     */
    public EraTable(EraEntry[] data) {
        entries = data;
    }

    private static EraTable instance = null;

    /** 元号表(eras.txt)を一度だけ読込んで返す */
    static synchronized EraTable getInstance() {
        if (instance == null) {
            // Each row needs at least ten fields. An empty first field becomes a null key, and
            // fields 3, 4, 5, 7 and 9 must parse as ints or parseInt throws NumberFormatException.
            ArrayList<String[]> rows = CalendarRules.readResource("eras.txt");
            EraEntry[] data = new EraEntry[rows.size()];
            for (int i = 0; i < data.length; i++) {
                String[] f = rows.get(i);
                data[i] = new EraEntry(f[0].isEmpty() ? null : f[0], f[1], f[2],
                        Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                        f[6], Integer.parseInt(f[7]), f[8], Integer.parseInt(f[9]));
                // 旧暦の年末に改元した平成は、改元の年を0年とする
                data[i].firstYearZero = (data[i].getYearNumber() == EraCalendar.getShowaNewEraYear());
            }
            instance = new EraTable(data);
        }
        return instance;
    }

    /**
     * Scans back from the last slot to the first non-null one without testing slot 0. For example,
     * five slots with the last two null returns 3, and an empty array returns 0.
     */
    public int size() {
        int i;
        for (i = entries.length - 1; i > 0; i--) {
            if (entries[i] != null) {
                break;
            }
        }
        return i + 1;
    }

    public EraEntry getEntry(int index) {
        return entries[index];
    }

    public String getName(int index) {
        return getEntry(index).findRomanName();
    }

    public LunarDate getStartDate(int index) {
        return getEntry(index).getStartDate();
    }

    /**
     * Returns null for a null slot, an unknown next era or a year missing from the data. Otherwise
     * the end date is built from the next era's start date.
     */
    public LunarDate getEndDate(int index) {
        EraEntry entry = getEntry(index);
        if (entry == null) {
            return null;
        }
        assert entry.getKind() == DateKind.DKkSAKUBOU : "最初に旧暦年月日に変換しているはず";
        String name = entry.findRomanName();

        // From the Taisho start year on, end dates come from fixed sources chosen by era name
        // rather than from the next entry.
        if (entry.getYearNumber() >= EraCalendar.getTaishoStartYear()) {
            LunarDate result = null;
            if (name.equals("昭和")) {
                result = EraCalendar.getNewEraNoticeDate();
            } else if (name.equals("平成")) {
                result = new LunarDate(CalendarRules.getHeiseiDate());
            } else if (name.equals("令和") || name.equals("未来")) {
                // Open-ended eras end one year past the data range, on month 12, day 29.
                result = new LunarDate(CalendarRules.getMaxYear() + 1, 12, 29);
            }
            assert result != null : "多分、平成の後の元号が定義されていない";
            return result;
        }

        // The end year is the next era's start year plus nextNumber minus 1. For the entry
        // starting in 1177, whose next label resolves to the 1182 entry with nextNumber 2, this
        // gives 1182 + 2 - 1 = 1183, as asserted below.
        EraEntry nextEntry = findEntry(entry.getNextLabel());
        if (nextEntry == null) {
            return null;
        }

        assert nextEntry.getKind() == DateKind.DKkSAKUBOU : "最初に旧暦年月日に変換しているはず";

        LunarDate nextEr;
        // A next-era day of 0 marks an unknown change day, and day 29 of the next era's month is
        // used instead.
        if (nextEntry.getDay() != 0) {
            nextEr = new LunarDate(nextEntry.getYearNumber() + entry.getNextNumber() - 1, nextEntry.getMonth(), nextEntry.getDay());
        } else {
            nextEr = new LunarDate(nextEntry.getYearNumber() + entry.getNextNumber() - 1, nextEntry.getMonth(), 29);

            assert nextEntry.getYearNumber() == 1372 && nextEntry.getMonth() == 4 : "次元号は、文中1年4月0日改元 : 改元日が不明の唯一の例の筈　"
                    + "(" + entry.getYearNumber() + "." + entry.getMonth() + "." + entry.getDay() + ")"
                    + " (" + nextEntry.getYearNumber() + "." + nextEntry.getMonth() + "." + nextEntry.getDay() + ")";
        }

        // This entry's end is pinned to 672/12/29, whatever the next entry holds.
        if (entry.getYearNumber() == 672 && "弘文".equals(entry.findRomanName())) {
            assert (entry.getNextNumber() == 1) || (entry.getNextNumber() == 0) : "getEndInd(): 次ぎの年度が異常" + entry.getNextNumber() + " : " + entry.toString();
            nextEr.setYear(672);
            nextEr.setMonth(12);
            nextEr.setDay(29);
        } else if (entry.getNextNumber() == 0) {
            //「0年」となる場合、次の元号の1年1月1日の直前の月末を元号終了日とする
            if ((nextEr.getYear() < CalendarRules.getMinYear())
                    || (nextEr.getYear() > CalendarRules.getMaxYear())) {
                // Outside the data range no month lengths are known, so the end falls on month 12,
                // day 30 of the year before the next era begins.
                nextEr.setMonth(12);
                nextEr.setDay(30);
            } else {
                // Inside the data range, a nextNumber of 0 is only expected when the next era
                // starts on month 1, day 1.
                assert (nextEntry.getMonth() == 1) && (nextEntry.getDay() == 1);
                DataEntry re;
                if ((re = CalendarRules.getDataEntry().getDataForYear(nextEr.getYear())) == null) {
                    return null;
                }

                // Negative months denote leap months, as the -10 case below shows. When month 12
                // is leap, the leap twelfth month ends the year, so it becomes the end month.
                if (re.getLeapMonth() == 12) {
                    nextEr.setMonth(-12);
                } else {
                    nextEr.setMonth(12);
                }
                // The day is 30 or 29 according to that month's length in the year's data; if
                // neither test holds, the day keeps its earlier value.
                if (re.isThirtyDayMonthYear(nextEr.getMonth())) {
                    nextEr.setDay(30);
                } else if (re.isTwentyNineDayMonthYear(nextEr.getMonth())) {
                    nextEr.setDay(29);
                } else {
                    assert (Math.abs(nextEr.getMonth()) == 12)
                            && (re.isThirtyDayMonthYear(nextEr.getMonth())
                            || re.isTwentyNineDayMonthYear(nextEr.getMonth()));
                }
            }
        } else if (entry.getNextNumber() > 1) {
            // Eras whose next era starts more than a year later have hand-set end dates, each
            // guarded by assertions on the year, the next label and nextNumber.
            if ((entry.getYearNumber() == 1177) && entry.findRomanName().equals("治承")) {
                assert (nextEr.getYear() == 1183);
                assert (entry.getNextLabel().equals("寿永"));
                assert entry.getNextNumber() == 2;

                //終了日
                nextEr.setMonth(10);
                nextEr.setDay(30);
            } else if ((entry.getYearNumber() == 1182) && entry.findRomanName().equals("寿永")) {
                assert (nextEr.getYear() == 1185);
                assert (entry.getNextLabel()).equals("元暦");
                assert entry.getNextNumber() == 2;

                //終了日
                nextEr.setMonth(3);
                nextEr.setDay(24);
            } else if ((entry.getYearNumber() == 1332) && entry.findRomanName().equals("正慶")) {
                assert (entry.getNextLabel()).equals("元弘");
                assert entry.getNextNumber() == 3;
                assert nextEr.getYear() == 1333;

                //終了日
                nextEr.setMonth(5);
                nextEr.setDay(22);
            } else if ((entry.getYearNumber() == 1350) && entry.findRomanName().equals("観応")) {
                assert (nextEr.getYear() == 1351);
                assert (entry.getNextLabel()).equals("正平");
                assert entry.getNextNumber() == 6;

                //終了日
                nextEr.setMonth(11);
                nextEr.setDay(7);
            } else if ((entry.getYearNumber() == 1384) && (entry.findRomanName().equals("元中"))) {
                assert (nextEr.getYear() == 1392);
                assert (entry.getNextLabel()).equals("明徳");
                assert entry.getNextNumber() == 3;

                //終了日
                nextEr.setMonth(-10);   //閏10
                nextEr.setDay(5);
            } else {
                {
                    assert false : "getEndInd(i):元号テーブルが異常 : " + entry.findRomanName() + "の終了年は、"
                            + entry.getNextLabel() + entry.getNextNumber()
                            + "年ではない筈\n";
                }
                // Any other entry with nextNumber above 1 gets month 0 and day 0 when assertions
                // are off.
                nextEr.setMonth(0);
                nextEr.setDay(0);
            }
        }
        // With nextNumber 1, none of the branches above apply, so the result is the next era's
        // start date unchanged, or day 29 when that day was 0.
        return nextEr;
    }

    /**
     * Returns the index of the first entry, in scan order, whose name's first token equals the
     * given name. Null, empty and unmatched input all give -1.
     */
    public int findIndex(String name) {
        if ((name == null) || (name.length() == 0)) {
            return -1;
        }

        int i;
        // A trailing 天皇 is removed only when at least two characters come before it and it ends
        // the string; any other placement gives -1. For example, a six-character name ending in it
        // becomes its first four characters.
        if ((name.length() > 2) && (name.indexOf("天皇") >= 0)) {
            if ((i = name.indexOf("天皇")) < 2) {
                return -1;
            }
            if (i + 2 != name.length()) {
                return -1;
            }
            assert (i >= 2) && (name.length() >= 4);
            name = name.substring(0, i);    //'天皇'を除去する
        }

        // Scanning starts two entries before the last hit, clamped to 0. It goes forward to the
        // end, then backward from just before the start, so each entry is tested once; with
        // lastIndex 10 it tests 8 to the end, then 7 down to 0.
        if ((i = lastIndex - 2) < 0) {
            i = 0;
        }

        for (int j = i; j < size(); j++) {
            if (!StringTokens.firstTokenEquals(name, getName(j), StringTokens.getDefaultSeparators())) {
                continue;
            }
            assert (getStartDate(j).getOriginalType() == DateKind.DKkSAKUBOU);
            lastIndex = (short) j;
            return j;
        }

        for (int j = i - 1; j >= 0; j--) {
            if (!StringTokens.firstTokenEquals(name, getName(j), StringTokens.getDefaultSeparators())) {
                continue;
            }
            assert (getStartDate(j).getOriginalType() == DateKind.DKkSAKUBOU);
            lastIndex = (short) j;
            return j;
        }
        return -1;
    }

    public EraEntry findEntry(String name) {
        int i;
        if ((i = findIndex(name)) < 0) {
            return null;
        }
        return getEntry(i);
    }

    public String findName(String name) {
        EraEntry entry;
        if ((entry = findEntry(name)) != null) {
            return entry.findRomanName();
        }
        return null;
    }

    /**
     * Returns the entry's key, which is null when the row's first field was empty.
     */
    public String findShortName(String name) {
        EraEntry entry;
        if ((entry = findEntry(name)) != null) {
            return entry.getKey();
        }
        return null;
    }

    public String[] findAliases(String name) {
        if (name == null) {
            return null;
        }

        EraEntry entry;
        if ((entry = findEntry(name)) == null) {
            return null;
        }
        return entry.getReadingVariants();
    }

    public LunarDate findStart(String name) {
        return findStartDate(name, true);
    }

    /**
     * originalDate is passed to the entry's getDate. A null name trips the assertion when
     * assertions are on and otherwise yields null.
     */
    public LunarDate findStartDate(String name, boolean originalDate) {
        if (name == null) {
            assert name != null : "GengouTblArray.getStart(null): 引数がnull";
            return null;
        }

        EraEntry entry;
        if ((entry = findEntry(name)) == null) {
            return null;
        }
        return entry.getDate(originalDate);
    }

    public int findStartYear(String name) {
        return findStartYear(name, true);
    }

    public int findStartYear(String name, boolean originalDate) {
        if (name == null) {
            assert name != null : "GengouTblArray.getStartYear(null): 引数がnull";
            return 0;
        }

        EraEntry entry;
        if ((entry = findEntry(name)) == null) {
            return 0;
        }
        return entry.getYearNumber(originalDate);
    }

    public int findEndYear(String name) {
        return findEndYear(name, true);
    }

    /**
     * Returns the matched entry's getMonth(originalDate), or 0 for a null or unknown name.
     */
    public int findEndYear(String name, boolean originalDate) {
        if (name == null) {
            return 0;
        }

        EraEntry entry;
        if ((entry = findEntry(name)) == null) {
            return 0;
        }
        return entry.getMonth(originalDate);
    }

    public int findMonth(String name) {
        return findMonth(name, true);
    }

    /**
     * Returns the matched entry's getDay(originalDate), or 0 for a null or unknown name.
     */
    public int findMonth(String name, boolean originalDate) {
        if (name == null) {
            return 0;
        }

        EraEntry entry;
        if ((entry = findEntry(name)) == null) {
            return 0;
        }
        return entry.getDay(originalDate);
    }

    public LunarDate findEndDate(String name) {
        int i;
        if ((i = findIndex(name)) < 0) {
            return null;
        }
        return getEndDate(i);
    }

    /**
     * Pairs the entry's next label with its nextNumber; returns null for a null or unknown name.
     */
    public EraList findEraRef(String name) {
        EraEntry entry;
        if ((name != null) && ((entry = findEntry(name)) != null)) {
            return new EraList(entry.getNextLabel(), entry.getNextNumber());
        }

        return null;
    }

    public int findYearAt(String key, int wyear) {
        EraEntry entry;
        if ((entry = findEntry(key)) == null) {
            return 0;
        }
        return entry.toWesternYear(wyear);
    }

    /**
     * Lists the entries whose start-to-end span passes CalendarDate.isRangeWithin against date's
     * range for oid. It returns null for a null date, year 0, no range or no match, and never
     * returns an empty list.
     */
    public ArrayList collectMatching(CalendarDate date, int oid) {
        if ((date == null) || (date.getYear() == 0)) {
            return null;
        }

        ArrayList v = new ArrayList();
        CalendarDate ldate[] = new CalendarDate[2];
        CalendarDate dr[] = date.getRange(oid);
        CalendarDate dateRg1[] = null;
        // When oid has flag 8, eras for which this year is their year 1 are tested against the
        // range from getRange(4) instead.
        if (CalendarConstants.hasFlag(oid, 8)) {
            dateRg1 = date.getRange(4);
        }

        if (dr == null) {
            assert dr != null : "getData(): 引数の範囲が求まらない " + date.format(272445);
            return null;
        }

        int i;
        int year = date.getYear();
        for (i = 0; i < size(); i++) {
            ldate[0] = getStartDate(i);
            ldate[1] = getEndDate(i);

            // Entries lacking a start or an end are skipped when assertions are off.
            if ((ldate[0] == null) || (ldate[1] == null)) {
                assert (ldate[0] != null) && (ldate[1] != null) : "getData():" + i + ": 開始年か終了年が未定義" + getEntry(i).toString();
                continue;
            }
            if ((dateRg1 != null) && (getEntry(i).fromWesternYear(year) == 1)) {
                if (CalendarDate.isRangeWithin(dateRg1, ldate)) {
                    v.add(getEntry(i));
                }
            } else {
                if (CalendarDate.isRangeWithin(dr, ldate)) {
                    v.add(getEntry(i));
                }
            }
        }
        if (v.size() <= 0) {
            return null;
        }
        return v;
    }

    /**
     * Maps each matching entry's non-empty name to the era year of date's year via
     * fromWesternYear. Returns null when nothing matches or no name remains.
     */
    public EraList collectNames(CalendarDate date, int oid) {
        ArrayList al;
        if ((al = collectMatching(date, oid)) == null) {
            return null;
        }

        EraList ref = new EraList();
        int year = date.getYear();
        for (Iterator itor = al.iterator(); itor.hasNext(); ) {
            EraEntry gi = (EraEntry) itor.next();
            String key;
            if (!StringUtils.isNullOrEmpty(key = gi.findRomanName())) {
                ref.add(key, gi.fromWesternYear(year));
            }
        }

        if (ref.size() <= 0) {
            return null;
        }
        return ref;
    }
}
