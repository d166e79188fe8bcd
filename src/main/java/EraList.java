import java.util.ArrayList;

class EraList {

    private ArrayList names = new ArrayList();
    private ArrayList years = new ArrayList();

    private static char separator = ":".charAt(0);

    public EraList() {

    }

    public EraList(String val, int y) {
        this.set(val, y);
    }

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
                Integer tmpIfirst = (Integer) years.get(0);
                retyear = (new Integer(tmpIfirst.intValue())).intValue();
            }
        }
        return retyear;
    }

    public final int yearAt(int idx) {
        int retyear = (-1);
        if (idx < 0 || idx >= years.size()) {
            return (-1);
        }
        Integer tmpIfirst = (Integer) years.get(idx);
        retyear = (new Integer(tmpIfirst.intValue())).intValue();
        return retyear;
    }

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

    public final void setYear(int val) {
        assert (names != null && years != null);
        years.clear();
        if (!EraEntry.isValidYear(val)) {
            return;
        }
        years.add((new Integer(val)));

        return;
    }

    public final void resetNames() {

        assert (names != null && years != null);

        names.clear();

        if (!EraEntry.isValidName(null)) {
            return;
        }
        names.add(null);
    }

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
        years.add((new Integer(val)));
        names.add(name);
        return;

    }

    public final void setAll(ArrayList namez, ArrayList years2) {

        assert (names != null && years != null);

        years.clear();
        names.clear();

        if (namez == null || namez.size() <= 0 || years2 == null || years2.size() <= 0) {
            return;
        }

        int roop = namez.size();
        if (roop > years2.size()) {
            roop = years2.size();
        }

        for (int idx = 0; idx < roop; idx++) {
            if (!(((String) namez.get(idx)).length() >= 2 && ((String) namez.get(idx)).length() <= 4)) {
                System.err.println("元号名がおかしい : " + namez.get(idx) + " : " + namez.toString());
                return;
            }

            if (!(((Integer) years2.get(idx)).intValue() >= 0 && ((Integer) years2.get(idx)).intValue() <= 102)) {
                System.err.println("年度の値が異常 : " + ((Integer) years2.get(idx)).intValue() + " : " + namez.toString());
                return;
            }

            names.add(namez.get(idx));
            years.add(years2.get(idx));
        }
    }

    public final void setFrom(EraList orig) {
        if (orig == null) {
            this.clear();
            return;
        }

        this.setAll(orig.names, orig.years);
    }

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
                years.set(idx, (new Integer(yy)));
                return (true);
            } else if (name.equals((String) names.get(idx))) {
                return (true); // すでに含まれればよい
            }
        }
        years.add((new Integer(yy)));
        names.add((name));
        return (true);
    }

    public final int shiftYears(int inyear) {
        assert (names != null && years != null);

        if (years == null || years.size() <= 0) {
            return (0);
        }

        int yyy = 0;
        for (int idx = 0; idx < size(); idx++) {
            yyy = inyear + ((Integer) years.get(idx)).intValue();
            years.set(idx, (new Integer(yyy)));
        }

        return ((Integer) years.get(0)).intValue();
    }

    public final void clear() {
        assert (names != null && years != null);

        set(null, 0);
    }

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

    public final String format(int flag,  int yyyy_h) {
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
                        retval += "" + separator + "" + StringUtils.nullToEmpty((String) this.nameAt(idx)) + this.yearAt(idx) + "";
                    }
                }
            }
        }
        int zz = yyyy_h;
        String ryakurei_p =  retval;
        if (CalendarConstants.hasFlag(flag, 32768)) {
            if (!StringUtils.isNullOrEmpty(ryakurei_p)) {
                if (zz < 0) {
                    retval = "紀元前" + Math.abs(zz) + "(" + ryakurei_p + ")年";
                } else {
                    retval = zz + "" + "(" + ryakurei_p + ")年";
                }
            } else {
                if (zz < 0) {
                    retval = "紀元前" + Math.abs(zz) + "年";
                } else {
                    retval = zz + "" + "年";
                }
            }
        } else {
            if (zz < 0) {
                retval = ryakurei_p + "" + "(紀元前" + Math.abs(zz) + ")年";
            } else {
                retval = ryakurei_p + "" + "(" + zz + ")年";
            }

        }
        return retval;
    }
}
