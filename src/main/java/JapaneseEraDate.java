// 年号情報を持つ西暦日付
class JapaneseEraDate extends GregorianDate {

    public JapaneseEraDate() {
        super();
        this.value = new EraList();
        this.clear();
    }
    /**
     * @param year 西暦
     * @param month 月
     * @param day 日
     * @param offset 時
     */
    public JapaneseEraDate(int year, int month, int day, double offset) {
        super();
        this.value = new EraList();
        this.setDateTime(year, month, day, offset);
    }
    private JapaneseEraDate(JapaneseEraDate another) {
        super();
        this.value = new EraList(another.value);
        if (this.value == null) {
            assert (this.value!=null);
            this.value = new EraList();
        }
        this.copyFrom(another);
    }
    /**
     * @param d1a 西暦ベース
     */
    public JapaneseEraDate(GregorianDate d1a) {
        super();
        this.value = new EraList();
        this.set(d1a);
    }
    /**
     * 簡便なコンストラクタ
     */
    public JapaneseEraDate(String era, int startYen, int y, int mzb, int d, double offset) {
        super();
        this.value = new EraList(era, startYen);
        this.setDateTime(y, mzb, d, offset);
    }
    @Override
    public final DateKind getOriginalType() {
        return DateKind.DKkNENGOU;
    }
    @Override
    public final DateKind getType() {
        return DateKind.DKkGREGORIO;
    }
    @Override
    public final CalendarDate copy() {
        return new JapaneseEraDate(this);
    }
    /**
     * @param the 指定した日付
     */
    @Override
    public final void set(GregorianDate the) {
        if (this.value == null) {
            this.value = new EraList();
        }
        this.copyFrom(the);
    }
    @Override
    public final String format(int indeedFlag) {
            if (CalendarRules.getInstance().isValidYear(getYear())) {
                // 未確定な要素について日付変換
                if ((!EraList.isNullOrEmpty(this.getValue())) && this.getYear() ==0) {
                    if (!this.converting) {this.converting = true; this.resolveYear(); this.converting= false;}
                }
                if (this.getYear() != 0) {
                    if (!this.converting) {this.converting = true; convertDefault(); this.converting= false;}
                }
            }
        if ((CalendarConstants.hasFlag(indeedFlag,65536))
                || (CalendarConstants.hasFlag(indeedFlag,131072))) {
            String j1= "";
            String j2= "";
            if (CalendarConstants.hasFlag(indeedFlag,65536)) {
                // 西暦に朔望月暦を併記する
                if (CalendarConstants.hasFlag(indeedFlag, 8)) {
                	j1= this.formatField(indeedFlag);
                } else {
                	j1= this.formatWithFlags(indeedFlag);
                }
                // 変換に失敗した場合は null となる。
                CalendarDate d3= JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);
                if (d3 != null) {
                    int JAHREZAHL = CalendarConstants.removeFlag8(indeedFlag);
                    j2= d3.formatWithFlags(JAHREZAHL);
                }
            } else {
                // 旧暦に西暦を併記する
            	int MUSTERZAHL = CalendarConstants.removeFlag8(indeedFlag);
                j2= this.formatWithFlags(MUSTERZAHL);
                // 変換に失敗した場合は null となる。
                JapaneseDate lunarCal= (JapaneseDate)JapaneseCalendarConverter.convertTo(this, DateKind.DKkKYUREKI);
                if (lunarCal != null) {
                    if (CalendarRules.getInstance().isValidYear(getYear())) {
                        // 未確定な要素について日付変換
                        lunarCal.convertDefault();
                    }

                    if (CalendarConstants.hasFlag(MUSTERZAHL, 8)) {
                        j1= lunarCal.formatField(MUSTERZAHL);
                    } else {
                        j1= lunarCal.formatWithFlags(MUSTERZAHL);
                    }
                }
            }
            // 併記する日付を括弧で付ける
            if (!StringUtils.isNullOrEmpty(j2)) {
                j1 += "("+j2+")";
            }
            return j1;
        }
        return this.formatField(indeedFlag);
    }
}
