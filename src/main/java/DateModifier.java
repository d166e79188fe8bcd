/**
 * Pairs a base CalendarDate with a bit-flag word and a text. The low bits record the prefix marks
 * (?, >, <) and exclusion. Bits 0x10 to 0x200 mark which parts of the base date are unset; they
 * are raised either from the base date by syncFlagsWithBase or all at once by setAllParts.
 * computeDate then returns a copy of the base with the flagged parts zeroed, so the base date and
 * flags must be set before it is read.
 */
class DateModifier {
    private CalendarDate baseDate;            // 基準とする日付(デフォルト値)。年月日時の値は空になる場合もある

    /**
     * Bits: 0x1 ?, 0x2 >, 0x4 <, 0x8 excluded, 0x10 year, 0x20 month, 0x40 day, 0x80 night, 0x100
     * gregorian, 0x200 shift.
     */
    private int flags = 0;
    private String text = "";

    public DateModifier() {
    }

    /** Copy constructor */
    public DateModifier(DateModifier source) {
        // A null source leaves the defaults: no base date, no flags and empty text.
        if (source == null) {
            return;
        }

        if (source.baseDate == null) {
            baseDate = null;
        } else {
            baseDate = JapaneseCalendarConverter.copyDate(source.baseDate);
        }

        flags = source.flags;

        if (source.text == null) {
            // A null text becomes empty, so the copy starts with non-null text.
            text = "";
        } else {
            text = source.text;
        }
    }

    public final CalendarDate getBaseDate() {
        return baseDate;
    }

    /** フラグの立っている部分を0にした基準日のコピーを返します。<br> */
    public final CalendarDate computeDate() {
        // Without a year, month or day flag, the base itself is returned rather than a copy, even
        // when the hour, gregorian or night flags are set. A caller that changes the result
        // therefore changes the base.
        if (baseDate == null || (!hasYear() && !hasMonth() && !hasDay())) {
            return baseDate;
        }

        CalendarDate copy = baseDate.copy();

        if (hasYear()) {
            copy.setYear(0);
        }
        if (hasMonth()) {
            copy.setMonth(0);
        }
        if (hasDay()) {
            copy.setDay(0);
        }
        // The shift, gregorian and night flags only take effect here once a year, month or day
        // flag has forced a copy.
        if (hasShift()) {
            copy.setHour(0);
        }
        if (hasGregorian()) {
            if (copy instanceof JapaneseDate) {
                ((JapaneseDate) copy).prepareValue();
            }
        }
        if (hasNight()) {
            if (copy instanceof JapaneseDate) {
                ((JapaneseDate) copy).resetValue();
            }
        }

        return copy;
    }

    public final void setBaseDate(CalendarDate baseDate) {
        this.baseDate = baseDate;
    }

    // 先頭に?マークがついていた場合
    public final boolean isAmbiguous() {
        if ((flags & 0x00000001) != 0) {
            return true;
        }
        return false;
    }

    // 先頭に>マークがついていた場合
    public final boolean isAfter() {
        if ((flags & 0x00000002) != 0) {
            return true;
        }
        return false;
    }

    // 先頭に<マークがついていた場合
    public final boolean isBefore() {
        if ((flags & 0x00000004) != 0) {
            return true;
        }
        return false;
    }

    public final boolean isExcluded() {
        if ((flags & 0x00000008) != 0) {
            return true;
        }
        return false;
    }

    public final void setAmbiguous() {
        flags |= 0x00000001;
    }

    public final void setBefore() {
        flags |= 0x00000004;
    }

    public final void setAfter() {
        flags |= 0x00000002;
    }

    /* **** 基準値が設定されていない部分を処理するメソッド **** */

    /** year month day のいずれかのフラグが立っていればtrue */
    public final boolean hasAnyPart() {
        if ((flags & 0x00000010) != 0 || (flags & 0x00000020) != 0 || (flags & 0x00000040) != 0) {
            return true;
        }
        return false;
    }

    /** year month day の全部のフラグが立っていればtrue */
    public final boolean hasAllParts() {
        if ((flags & 0x00000010) != 0 && (flags & 0x00000020) != 0 && (flags & 0x00000040) != 0) {
            return true;
        }
        return false;
    }

    /** 年が未設定 */
    public final boolean hasYear() {
        if ((flags & 0x00000010) != 0) {
            return true;
        }
        return false;
    }

    /** 月が未設定 */
    public final boolean hasMonth() {
        if ((flags & 0x00000020) != 0) {
            return true;
        }
        return false;
    }

    /** 日が未設定 */
    public final boolean hasDay() {
        if ((flags & 0x00000040) != 0) {
            return true;
        }
        return false;
    }

    private boolean hasShift() {
        if ((flags & 0x00000200) != 0) {
            return true;
        }
        return false;
    }

    private boolean hasGregorian() {
        if ((flags & 0x00000100) != 0) {
            return true;
        }
        return false;
    }

    private boolean hasNight() {
        if ((flags & 0x00000080) != 0) {
            return true;
        }
        return false;
    }

    private void setYearFlag() {
        flags |= 0x00000010;
    }

    private void setMonthFlag() {
        flags |= 0x00000020;
    }

    private void setDayFlag() {
        flags |= 0x00000040;
    }

    private void setShiftFlag() {
        flags |= 0x00000200;
    }

    private void setGregorianFlag() {
        flags |= 0x00000100;
    }

    private void setNightFlag() {
        flags |= 0x00000080;
    }

    public final int setAllParts() {
        setYearFlag();
        setMonthFlag();
        setDayFlag();
        setShiftFlag();
        setGregorianFlag();
        setNightFlag();
        // Returns the whole flag word, including the prefix and exclusion bits.
        return flags;
    }

    public final void syncFlagsWithBase() {
        CalendarDate local = baseDate;
        if (local == null) {
            // With no base date, every part counts as unset.
            setAllParts();
            return;
        }

        // Zero is the unset value for each part. Flags are only added here, so a part flagged
        // earlier stays flagged even if the base now has a value for it.
        if (local.getYear() == 0) {
            setYearFlag();
        }
        if (local.getMonth() == 0) {
            setMonthFlag();
        }
        if (local.getDay() == 0) {
            setDayFlag();
        }
        if (local.getHour() == 0.0d) {
            setShiftFlag();
        }
        if (local instanceof JapaneseDate) {
            JapaneseDate jd = (JapaneseDate) local;
            if (StringUtils.isNullOrEmpty(jd.getText())) {
                setGregorianFlag();
            }
            if (jd.getNumber() == 0) {
                setNightFlag();
            }
        } else {
            // A base that is not a JapaneseDate has neither text nor number, so both of these bits
            // are set.
            setGregorianFlag();
            setNightFlag();
        }
    }

    public final void clearYearFlag() {
        if (hasYear()) {
            // The subtraction is guarded by the test so that clearing an unset bit does not borrow
            // from neighbouring bits; the other clear methods follow the same rule.
            flags -= 0x00000010;
        }
    }

    public final void clearMonthFlag() {
        if (hasMonth()) {
            flags -= 0x00000020;
        }
    }

    public final void clearDayFlag() {
        if (hasDay()) {
            flags -= 0x00000040;
        }
    }

    public final void clearShiftFlag() {
        if (hasShift()) {
            flags -= 0x00000200;
        }
    }

    public final void clearGregorianFlag() {
        if (hasGregorian()) {
            flags -= 0x00000100;
        }
    }

    public final void clearNightFlag() {
        if (hasNight()) {
            flags -= 0x00000080;
        }
    }

    public final String getText() {
        return text;
    }

    public final void setText(String str) {
        text = str;
    }


    public final void setExcludedText(String str) {
        // Sets the exclusion bit together with the text; plain setText leaves that bit untouched.
        assert str != null;
        text = str;
        flags |= 0x00000008;
    }

    /*   **** ふたたび汎用ぽい機能のメソッド **** */

    // 年の値
    public final int getBaseYear() {
        // Returns 0 when there is no base, the same value syncFlagsWithBase treats as unset.
        if (baseDate == null) {
            return 0;
        }
        return baseDate.getYear();
    }

    // 月の値
    public final int getBaseMonth() {
        if (baseDate == null) {
            return 0;
        }
        return baseDate.getMonth();
    }

    // 日の値
    public final int getBaseDay() {
        if (baseDate == null) {
            return 0;
        }
        return baseDate.getDay();
    }

    /** 主にデバッグ用のtoString<br> */
    @Override
    public String toString() {
        String s = "";
        s = s + JapaneseCalendarConverter.formatDate(baseDate, 273917);
        // Prints each mark or flag as 1 or 0 in a fixed order, then the text.
        s = s + " ?:" + (isAmbiguous() ? 1 : 0);
        s = s + " >:" + (isAfter() ? 1 : 0);
        s = s + " <:" + (isBefore() ? 1 : 0);
        s = s + " x:" + (isExcluded() ? 1 : 0);
        s = s + " g:" + (hasGregorian() ? 1 : 0);
        s = s + " n:" + (hasNight() ? 1 : 0);
        s = s + " y:" + (hasYear() ? 1 : 0);
        s = s + " m:" + (hasMonth() ? 1 : 0);
        s = s + " d:" + (hasDay() ? 1 : 0);
        s = s + " " + this.text;
        return s;
    }
}
