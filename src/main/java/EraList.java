/*
 * Keeps a sequence of era-name and year pairs in two parallel lists, pairing index i of one list
 * with index i of the other, and renders them as text. The set, setAll and add methods validate
 * each pair, through EraEntry or inline range checks, before storing it; failures are reported on
 * standard error and leave the list short or empty. Readers such as nameAt, yearAt and isEmpty
 * return sentinels (null, "" or -1) instead of throwing. toString and format join the first pair
 * with any further valid pairs using ':' and append 年; format can also combine that text with a
 * western year.
 */
import java.util.ArrayList;

class EraList {

    /**
     * Raw lists: elements are read back by casting to String and Integer, so foreign element types
     * fail with ClassCastException on read.
     */
    private ArrayList names = new ArrayList();
    private ArrayList years = new ArrayList();

    private static char separator = ":".charAt(0);

    public EraList() {

    }

    public EraList(String val, int y) {
        this.set(val, y);
    }

    /**
     * Copies pairs up to the shorter list's length; a null source leaves this list empty.
     */
    public EraList(EraList orig) {
        if (orig == null) {
            return;
        }

        assert (orig.names != null);
        assert (orig.years != null);

        int sz = orig.size();

        for (int idx = 0; idx < sz; idx++) {
            this.years.add(orig.years.get(idx));
            this.names.add(orig.names.get(idx));
        }
    }

    /**
     * The shorter of the two lengths, so a pair count never reads past either list.
     */
    public final int size() {
        int retcnt = names.size();

        if (retcnt > years.size()) {
            retcnt = years.size();
        }

        return retcnt;
    }

    public final int firstYear() {
        int retyear = (-1);

        if (years != null) {
            if (years.size() >= 1) {
                retyear = ((Integer) years.get(0)).intValue();
            }
        }
        return retyear;
    }

    /**
     * Bounds are checked against the years list, not size(); out of range gives -1.
     */
    public final int yearAt(int idx) {
        int retyear = (-1);
        if (idx < 0 || idx >= years.size()) {
            return (-1);
        }
        retyear = ((Integer) years.get(idx)).intValue();
        return retyear;
    }

    /**
     * Returns "" when empty, while nameAt returns null for a missing index.
     */
    public final String firstName() {
        if (names != null) {
            if (names.size() >= 1) {
                return (String) names.get(0);
            }
        }
        return "";
    }

    public final String nameAt(int idx) {
        String retname = null;

        if (idx < 0 || idx >= names.size()) {
            return null;
        }

        retname = (String) names.get(idx);
        return retname;
    }

    /**
     * Replaces all years with at most one, and names are left untouched, so size() becomes 0 or 1
     * regardless of how many names remain.
     */
    public final void setYear(int val) {
        assert (names != null && years != null);
        years.clear();
        if (!EraEntry.isValidYear(val)) {
            return;
        }
        years.add(val);

        return;
    }

    /**
     * A null entry is added back only if EraEntry accepts null as a name.
     */
    public final void resetNames() {

        assert (names != null && years != null);

        names.clear();

        if (!EraEntry.isValidName(null)) {
            return;
        }
        names.add(null);
    }

    /**
     * Always clears first, so a null or empty name, or a negative year, silently yields an empty
     * list; clear() relies on this through set(null, 0).
     */
    public final void set(String name, int val) {

        assert (names != null && years != null);

        years.clear();
        names.clear();

        if (StringUtils.isNullOrEmpty(name) || (val < 0)) {
            return;
        }

        if (!EraEntry.isValidYear(val)) {
            System.err.println("年度の値が異常 " + val);
            return;
        }

        if (!EraEntry.isValidName(name)) {
            System.err.println("元号名がおかしい : " + name);
            return;
        }
        years.add(val);
        names.add(name);
        return;

    }

    /**
     * Pairs up to the shorter input length. Each name must have 2–4 characters and each year must
     * be 0–102; the first failing pair stops the loop and keeps the pairs accepted before it.
     */
    public final void setAll(ArrayList otherNames, ArrayList otherYears) {

        assert (names != null && years != null);

        years.clear();
        names.clear();

        if (otherNames == null || otherNames.size() <= 0 || otherYears == null || otherYears.size() <= 0) {
            return;
        }

        int count = otherNames.size();
        if (count > otherYears.size()) {
            count = otherYears.size();
        }

        for (int idx = 0; idx < count; idx++) {
            if (!(((String) otherNames.get(idx)).length() >= 2 && ((String) otherNames.get(idx)).length() <= 4)) {
                System.err.println("元号名がおかしい : " + otherNames.get(idx) + " : " + otherNames.toString());
                return;
            }

            if (!(((Integer) otherYears.get(idx)).intValue() >= 0 && ((Integer) otherYears.get(idx)).intValue() <= 102)) {
                System.err.println("年度の値が異常 : " + ((Integer) otherYears.get(idx)).intValue() + " : " + otherNames.toString());
                return;
            }

            names.add(otherNames.get(idx));
            years.add(otherYears.get(idx));
        }
    }

    public final void setFrom(EraList orig) {
        if (orig == null) {
            this.clear();
            return;
        }

        this.setAll(orig.names, orig.years);
    }

    /**
     * Validated pairs go into the first empty-name slot, if any. A name already present returns
     * true without updating its year; otherwise the pair is appended. Example: adding ("大正", 1) to
     * [明治 45] appends it, making size 2.
     */
    public final boolean add(String name, int yy) {
        assert (names != null && years != null);

        if (!EraEntry.isValidYear(yy)) {
            System.err.println("年度の値が異常 " + yy);
            return (false);
        }

        if (!EraEntry.isValidName(name)) {
            System.err.println("元号名がおかしい : " + name + " 長=" + StringUtils.nullToEmpty(name).length() + " : " + this.toString());
            return (false);
        }

        for (int idx = 0; idx < size(); idx++) {

            if (StringUtils.isNullOrEmpty((String) names.get(idx))) {
                assert (!StringUtils.isNullOrEmpty((String) names.get(idx)));
                names.set(idx, (name));
                years.set(idx, yy);
                return (true);
            } else if (name.equals((String) names.get(idx))) {
                return (true); // すでに含まれればよい
            }
        }
        years.add(yy);
        names.add((name));
        return (true);
    }

    /**
     * Adds inyear to every year and returns the new first year, or 0 when there are no years.
     * Example: years [1, 3] with inyear 10 become [11, 13] and 11 is returned.
     */
    public final int shiftYears(int inyear) {
        assert (names != null && years != null);

        if (years == null || years.size() <= 0) {
            return (0);
        }

        int shifted = 0;
        for (int idx = 0; idx < size(); idx++) {
            shifted = inyear + ((Integer) years.get(idx)).intValue();
            years.set(idx, shifted);
        }

        return ((Integer) years.get(0)).intValue();
    }

    public final void clear() {
        assert (names != null && years != null);

        set(null, 0);
    }

    /**
     * Empty also covers a first pair with a blank name or a negative year, so such lists render as
     * "".
     */
    private boolean isEmpty() {
        assert (names != null && years != null);

        if (names == null || years == null) {
            return (true);
        }

        if (size() <= 0) {
            return (true);
        }

        if (StringUtils.isNullOrEmpty(nameAt(0)) || yearAt(0) < 0) {
            return (true);
        } else {
            return (false);
        }
    }

    public static boolean isNullOrEmpty(EraList val) {
        if (val == null) {
            return (true);
        }
        return val.isEmpty();
    }

    /**
     * The branch is chosen by CalendarConstants.hasFlag with flag 0. One variant prints years
     * only; the other prints name plus year. Later pairs are joined with ':' up to the first
     * invalid pair.
     */
    public String toString() {
        EraList self = this;

        if (self.isEmpty()) {
            return "";
        }
        String retval;
        if (CalendarConstants.hasFlag(0, 16384)) {
            retval = "" + self.yearAt(0);

            if (CalendarConstants.hasFlag(0, 8192)) {
                for (int idx = 1; idx < self.size(); idx++) {
                    if (StringUtils.isNullOrEmpty(self.nameAt(idx)) || self.yearAt(idx) < 0) {
                        break;
                    }
                    retval += ""+separator + "" + self.yearAt(idx);
                }
            }
            retval += "年";
        } else {
            retval = "" + StringUtils.nullToEmpty(self.nameAt(0)) + self.yearAt(0);
            if (CalendarConstants.hasFlag(0, 8192)) {

                for (int idx = 1; idx < self.size(); idx++) {
                    if (StringUtils.isNullOrEmpty(self.nameAt(idx)) || self.yearAt(idx) < 0) {
                        break;
                    }
                    retval += ""+separator + "" + StringUtils.nullToEmpty(self.nameAt(idx)) + self.yearAt(idx);
                }

            }

            retval += "年";
        }
        return retval;
    }

    /**
     * With bit 16384 the era text is empty. Bit 32768 puts the western year first, otherwise the
     * era comes first. Example: pair 平成 5 with year 1993 gives "平成5(1993)年", or "1993(平成5)年" when
     * 32768 is set; negative years print as 紀元前 with their absolute value.
     */
    public final String format(int flag,  int year) {
        assert (names != null && years != null);
        
        String retval = "";

        if (StringUtils.isNullOrEmpty(this.nameAt(0)) || this.yearAt(0) < 0) {
            // 元号なし
        } else if(CalendarConstants.hasFlag(flag, 16384)){
        	retval = "";
        }else {
            retval = "" + this.nameAt(0) + this.yearAt(0);

            if (CalendarConstants.hasFlag(flag, 8192)) {
                for (int idx = 1; idx < this.size(); idx++) {
                    if (StringUtils.isNullOrEmpty(this.nameAt(idx)) || this.yearAt(idx) < 0) {
                        break;
                    }
                    if (StringUtils.isNullOrEmpty(this.nameAt(idx))) {
                    } else {
                        retval += "" + separator + "" + StringUtils.nullToEmpty(this.nameAt(idx)) + this.yearAt(idx) + "";
                    }
                }
            }
        }
        String eraText =  retval;
        if (CalendarConstants.hasFlag(flag, 32768)) {
            if (!StringUtils.isNullOrEmpty(eraText)) {
                if (year < 0) {
                    retval = "紀元前" + Math.abs(year) + "(" + eraText + ")年";
                } else {
                    retval = year + "" + "(" + eraText + ")年";
                }
            } else {
                if (year < 0) {
                    retval = "紀元前" + Math.abs(year) + "年";
                } else {
                    retval = year + "" + "年";
                }
            }
        } else {
            if (year < 0) {
                retval = eraText + "" + "(紀元前" + Math.abs(year) + ")年";
            } else {
                retval = eraText + "" + "(" + year + ")年";
            }

        }
        return retval;
    }
}
