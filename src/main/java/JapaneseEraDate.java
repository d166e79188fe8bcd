// 年号情報を持つ西暦日付
class JapaneseEraDate extends GregorianDate {

    /**
     * Each constructor creates the era list before setting any date field, since set and format
     * read it.
     */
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
    /**
     * Used by copy(): the era list is built from the other date's list first, and copyFrom then
     * takes its date fields.
     */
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
     * @param date 西暦ベース
     */
    public JapaneseEraDate(GregorianDate date) {
        super();
        this.value = new EraList();
        this.set(date);
    }
    /**
     * 簡便なコンストラクタ
     */
    public JapaneseEraDate(String era, int eraYear, int y, int m, int d, double offset) {
        super();
        // The era name and era year go into the EraList, while the Gregorian fields are set
        // separately, so both are kept side by side.
        this.value = new EraList(era, eraYear);
        this.setDateTime(y, m, d, offset);
    }
    @Override
    public final DateKind getOriginalType() {
        // Reports the era kind as the origin, unlike getType, which reports the Gregorian kind of
        // the stored fields.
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
     * @param date 指定した日付
     */
    @Override
    public final void set(GregorianDate date) {
        // The existing era list is kept rather than rebuilt from the argument; copyFrom then takes
        // the given date's fields.
        if (this.value == null) {
            this.value = new EraList();
        }
        this.copyFrom(date);
    }
    @Override
    public final String format(int formatFlags) {
            // For a year the rules accept, missing parts are completed before formatting. With era
            // data but year 0, the year is resolved from the era; once a year is known,
            // convertDefault fills the rest.
            if (CalendarRules.getInstance().isValidYear(getYear())) {
                // 未確定な要素について日付変換
                if ((!EraList.isNullOrEmpty(this.getValue())) && this.getYear() ==0) {
                    // The converting flag blocks re-entering these conversions while one is
                    // running, and it is reset after each call.
                    if (!this.converting) {this.converting = true; this.resolveYear(); this.converting= false;}
                }
                if (this.getYear() != 0) {
                    if (!this.converting) {this.converting = true; convertDefault(); this.converting= false;}
                }
            }
        // Flag 65536 puts a DKkSAKUBOU conversion in brackets after this date, and 131072 puts
        // this date in brackets after the old-calendar form. When both are set, 65536 wins.
        if ((CalendarConstants.hasFlag(formatFlags,65536))
                || (CalendarConstants.hasFlag(formatFlags,131072))) {
            String j1= "";
            String j2= "";
            if (CalendarConstants.hasFlag(formatFlags,65536)) {
                // 西暦に朔望月暦を併記する
                if (CalendarConstants.hasFlag(formatFlags, 8)) {
                	// Flag 8 selects formatField over formatWithFlags for the main text.
                	j1= this.formatField(formatFlags);
                } else {
                	j1= this.formatWithFlags(formatFlags);
                }
                // 変換に失敗した場合は null となる。
                CalendarDate d3= JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);
                if (d3 != null) {
                    // The bracketed date is formatted without flag 8.
                    int plainFlags = CalendarConstants.removeFlag8(formatFlags);
                    j2= d3.formatWithFlags(plainFlags);
                }
            } else {
                // 旧暦に西暦を併記する
            	int plainFlags = CalendarConstants.removeFlag8(formatFlags);
                j2= this.formatWithFlags(plainFlags);
                // 変換に失敗した場合は null となる。
                JapaneseDate lunarCal= (JapaneseDate)JapaneseCalendarConverter.convertTo(this, DateKind.DKkKYUREKI);
                if (lunarCal != null) {
                    if (CalendarRules.getInstance().isValidYear(getYear())) {
                        // 未確定な要素について日付変換
                        lunarCal.convertDefault();
                    }

                    if (CalendarConstants.hasFlag(plainFlags, 8)) {
                        j1= lunarCal.formatField(plainFlags);
                    } else {
                        j1= lunarCal.formatWithFlags(plainFlags);
                    }
                }
            }
            // 併記する日付を括弧で付ける
            if (!StringUtils.isNullOrEmpty(j2)) {
                // Example: j1 "A" and j2 "B" give "A(B)"; an empty j2 leaves j1 unchanged.
                j1 += "("+j2+")";
            }
            return j1;
        }
        // Without either flag, only formatField is used, after the year completion above.
        return this.formatField(formatFlags);
    }
}
