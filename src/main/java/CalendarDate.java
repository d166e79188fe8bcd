/**
 * Holds a year, month, day and float hour that concrete calendar subclasses interpret through
 * abstract methods for validity, Julian day, month lengths, calendar type and copying. A zero
 * year, month or day marks that part as unset; comparisons, arithmetic and formatting all branch
 * on those zeros. Comparison goes through compareWithFlags, which converts the other date into
 * this date's calendar type with JapaneseCalendarConverter when the types differ, then orders
 * same-type dates in compareWithOptions. The range, between and overlap tests rely only on the
 * sign of that result. Arithmetic shifts fields in place, carries overflow between hour, day,
 * month and year, and skips year zero; formatting builds text from the fields under bit flags,
 * optionally paired with a DKkSAKUBOU rendering.
 */
abstract class CalendarDate {
    /**
     * Zero means the year is unset. Negative values are printed with a BC-style prefix, and the
     * skip-zero arithmetic steps from 1 directly to -1.
     */
    protected int year;
    /**
     * Zero means the month is unset. For DKkSAKUBOU dates a negative value is a leap month whose
     * number is its absolute value.
     */
    protected int month;
    /**
     * Zero means the day is unset; several methods fill it in on copies before comparing.
     */
    protected int day;
    /**
     * Hours into the day as a float, so values passed through the double setters lose precision;
     * addHours keeps it in [0, 24).
     */
    protected float hour;

    /**
     * addDaysFractional and diffDays consult this before trusting the fields.
     */
    abstract boolean isValid();

    abstract void assignFrom(CalendarDate other);

    /**
     * Always the non-strict form.
     */
    final long getJulianDay() {
        return toJulianDay(false);
    }

    /**
     * Callers treat 0 as failure (getWeekday excepts two epoch dates), and diffDays needs a
     * positive value on both sides.
     */
    abstract long toJulianDay(boolean allowStrict);

    abstract double getDayFraction();

    abstract DateKind getType();

    /**
     * compareWithFlags converts the other date to this type, not to getType(), before comparing.
     */
    abstract DateKind getOriginalType();

    abstract int getAbnormalFlags();

    abstract int getDaysInYear();

    abstract int getDaysInMonth();

    abstract int getLastDay();

    abstract int getLastMonth();

    /**
     * Subclasses supply the per-calendar limits used by the arithmetic and range helpers;
     * getLastMonth and getLastDay also serve as the wrap targets when a day or month underflows.
     */
    abstract int getOutOfRangeFlags();

    abstract CalendarDate copy();

    // ------------------------------------------------------------------
    // Getters
    // ------------------------------------------------------------------
    public final int getYear() {
        return year;
    }

    public final int getMonth() {
        return month;
    }

    public final int getDay() {
        return day;
    }

    /**
     * Returns the stored float widened to double.
     */
    public final double getHour() {
        return hour;
    }

    // ------------------------------------------------------------------
    // Setters
    // ------------------------------------------------------------------
    public final void setYear(int value) {
        year = value;
    }

    public final void setMonth(int value) {
        month = value;
    }

    public final void setDay(int value) {
        day = value;
    }

    /**
     * Whole hours only; sets no minutes.
     */
    public final void setHour(int value) {
        hour = value;
    }

    /**
     * Narrowed to float, so fine fractions may round.
     */
    public final void setHour(double value) {
        hour = (float) value;
    }

    /**
     * Also resets the hour to 0.
     */
    public final void setDate(int y, int m, int d) {
        setDateTime(y, m, d, 0.0);
    }

    protected final void setDateTime(int y, int m, int d, double hr) {
        year = y;
        month = m;
        day = d;
        hour = (float) hr;
    }

    /**
     * Minutes are folded into fractional hours; for example, hr 9 and minutes 30 store 9.5.
     */
    public final void setDateTimeWithMinutes(int y, int m, int d, double hr, double minutes) {
        setDateTime(y, m, d, hr + minutes / 60.0);
    }

    // Copies the fields of another date, or zeroes them when the source is null
    protected void copyValuesFrom(CalendarDate source) {
        // A null source leaves the same all-zero state as clear(), which isEmpty() then reports as
        // empty.
        if (source == null) {
            year = 0;
            month = 0;
            day = 0;
            hour = 0f;
            return;
        }

        year = source.year;
        month = source.month;
        day = source.day;
        hour = source.hour;
    }

    public void clear() {
        year = 0;
        month = 0;
        day = 0;
        hour = 0f;
    }

    /**
     * The hour must also be zero, so a date with only a time set is not empty.
     */
    public boolean isEmpty() {
        return (year == 0) && (month == 0) && (day == 0) && (hour == 0f);
    }

    // ------------------------------------------------------------------
    // Mutation helpers
    // ------------------------------------------------------------------
    public final int shiftYear(int delta) {
        // Raw shift with no zero-year skip, so year 1 shifted by -1 becomes 0 (unset);
        // addYearsSkipZero adds the skip.
        year += delta;
        return year;
    }

    /**
     * No folding into 1..12; shiftMonthsNormalized does the carry into the year.
     */
    public final int shiftMonth(int delta) {
        month += delta;
        return month;
    }

    /**
     * Raw shift used only by addDaysNormalized, which then normalizes the result.
     */
    private int shiftDay(int delta) {
        day += delta;
        return day;
    }

    // ------------------------------------------------------------------
    // Formatting
    // ------------------------------------------------------------------
    public final String toFormattedString() {
        return EraNames.formatDate(this);
    }

    public final String toAlternateString() {
        return EraNames.formatDateFull(this);
    }

    // ------------------------------------------------------------------
    // Comparison helpers
    // ------------------------------------------------------------------
    private static boolean isFlagSet(int lhs, int rhs) {
        boolean result = false;

        if (CalendarConstants.hasFlag(rhs, 32)) {
            result = CalendarConstants.hasFlag(lhs, 32);
        }
        if (CalendarConstants.hasFlag(rhs, 64)) {
            result = CalendarConstants.hasFlag(lhs, 64);
            if (CalendarConstants.hasFlag(lhs, 128)) result = true;
            if (CalendarConstants.hasFlag(lhs, 256)) result = true;
            if (CalendarConstants.hasFlag(lhs, 512)) result = true;
        }
        if (CalendarConstants.hasFlag(rhs, 128)) {
            result = CalendarConstants.hasFlag(lhs, 128);
            if (CalendarConstants.hasFlag(lhs, 256)) result = true;
            if (CalendarConstants.hasFlag(lhs, 512)) result = true;
        }
        if (CalendarConstants.hasFlag(rhs, 256)) {
            result = CalendarConstants.hasFlag(lhs, 256);
            if (CalendarConstants.hasFlag(lhs, 512)) result = true;
        }
        if (CalendarConstants.hasFlag(rhs, 512)) {
            result = CalendarConstants.hasFlag(lhs, 512);
        }
        if (CalendarConstants.hasFlag(rhs, 1)) {
            result = CalendarConstants.hasFlag(lhs, 1);
        }
        if (CalendarConstants.hasFlag(rhs, 2)) {
            result = CalendarConstants.hasFlag(lhs, 2);
        }
        if (CalendarConstants.hasFlag(rhs, 4)) {
            result = CalendarConstants.hasFlag(lhs, 4);
            if (CalendarConstants.hasFlag(lhs, 2)) result = true;
        }
        if (CalendarConstants.hasFlag(rhs, 8)) {
            result = CalendarConstants.hasFlag(lhs, 8);
            if (CalendarConstants.hasFlag(lhs, 4)) result = true;
            if (CalendarConstants.hasFlag(lhs, 2)) result = true;
        }
        if (CalendarConstants.hasFlag(rhs, 16)) {
            result = CalendarConstants.hasFlag(lhs, 16);
            if (CalendarConstants.hasFlag(lhs, 2)) result = true;
            if (CalendarConstants.hasFlag(lhs, 4)) result = true;
            if (CalendarConstants.hasFlag(lhs, 8)) result = true;
        }

        return result;
    }

    /**
     * Result magnitudes are not normalized. They can be year differences, multiples of 365 or 32,
     * or day differences, so callers use only the sign.
     */
    public final int compareTo(CalendarDate other) {
        return compareWithFlags(other, 0);
    }

    /**
     * Derives per-field options from the bit set: bit 1 turns on yearFlag (year ignored), and bits
     * 2, 4, 8 and 16 force the hour, minute, second and millisecond options on. When both years
     * are set it orders directly, or converts the other date and compares within one type. When a
     * year is unset it falls back to comparing month and day. Dates with an unset day are widened
     * to their whole month.
     */
    private int compareWithFlags(CalendarDate other, int flags) {
        boolean yearFlag = false;

        boolean hourFlag = !isFlagSet(flags, 64);
        boolean minuteFlag = !isFlagSet(flags, 128);
        boolean secondFlag = !isFlagSet(flags, 256);
        boolean msecFlag = !isFlagSet(flags, 512);

        if (isFlagSet(flags, 32)) yearFlag = false;
        if (isFlagSet(flags, 1)) yearFlag = true;
        if (isFlagSet(flags, 2)) hourFlag = true;
        if (isFlagSet(flags, 4)) minuteFlag = true;
        if (isFlagSet(flags, 8)) secondFlag = true;
        if (isFlagSet(flags, 16)) msecFlag = true;

        CalendarDate rhs = other;

        // A null other is compared against a copy of this date with year, month and day zeroed but
        // the hour kept, which routes into the unset-year branch at the end.
        if (rhs == null) {
            rhs = copy();
            rhs.year = 0;
            rhs.month = 0;
            rhs.day = 0;

            assert rhs != null : "compare(): 引数のymdがnull  "
                    + JapaneseCalendarConverter.formatDate(this, 262205)
                    + " "
                    + JapaneseCalendarConverter.formatDate(rhs, 262205)
                    + " " + hourFlag
                    + " " + minuteFlag
                    + " " + secondFlag
                    + " " + msecFlag
                    + " " + yearFlag;
        }

        // Both years are known; otherwise the fallback at the end applies.
        if ((this.year != 0) && (rhs.year != 0)) {
            if (yearFlag) {
                assert (this.year != 0)
                        && (this.month != 0)
                        && (this.day != 0)
                        && (rhs.year != 0)
                        && (rhs.month != 0)
                        && (rhs.day != 0) : "Nengappi_#compare(): this=" + format(273913)
                        + " ymd=" + rhs.format(273913)
                        + " *** !hour=" + hourFlag + " !min=" + minuteFlag + " !sec=" + secondFlag
                        + " !msec=" + msecFlag
                        + " !year=" + yearFlag;

                // With yearFlag the other date is moved into this date's original type and given
                // this year, so only month, day and time decide the result. A failed conversion
                // reports the dates as equal.
                rhs = JapaneseCalendarConverter.convertTo(rhs, getOriginalType());
                if (rhs == null) {
                    String message = "年月日オブジェクトの暦タイプを変換できない"
                            + " this=" + format(273913)
                            + " ymd(変換に失敗)=" + JapaneseCalendarConverter.formatDate(rhs, 273913);
                    return 0;
                }

                assert getType() == rhs.getType();
                rhs.year = this.year;
            } else {
                if ((this.year == 0) || (rhs.year == 0)) {
                    return 0;
                }

                // With either month unset, only the year difference is available, for example 2003
                // vs 2001 gives 2.
                if ((this.month == 0) || (rhs.month == 0)) {
                    return this.year - rhs.year;
                }

                // Two or more years apart decides the order without any calendar conversion,
                // because a calendar offset cannot reverse it.
                if (Math.abs(this.year - rhs.year) >= 2) {
                    return this.year - rhs.year;
                }
            }

            // If same type, delegate to detailed comparison
            if (getType() == rhs.getType()) {
                return compareWithOptions(rhs, hourFlag, minuteFlag, secondFlag, msecFlag, yearFlag);
            }

            // Both days are set but the types differ, so the other date is converted to this
            // date's original type and compared day by day.
            if ((this.day != 0) && (rhs.day != 0)) {
                assert (this.month != 0) && (rhs.month != 0);

                int originalRhsYear = rhs.year;
                int originalRhsMonth = rhs.month;

                CalendarDate rhsConverted = JapaneseCalendarConverter.convertTo(rhs, getOriginalType());
                // On a failed conversion, falls back to comparing year and then month. One month
                // is added to this date when this date is DKkSAKUBOU, otherwise to the other date.
                // Example: this DKkSAKUBOU 2000/2 vs other 2000/3 gives 3 - 3 = 0.
                if (rhsConverted == null) {
                    String message = "年月日オブジェクトの暦タイプを変換できない"
                            + " this=" + format(273913)
                            + " ymd(変換に失敗)=" + JapaneseCalendarConverter.formatDate(rhsConverted, 273913);

                    int result = this.year - originalRhsYear;
                    if (result == 0) {
                        int thisMonth = this.month;
                        if (getType() == DateKind.DKkSAKUBOU) {
                            thisMonth++;
                        } else {
                            originalRhsMonth++;
                        }
                        result = thisMonth - originalRhsMonth;
                    }
                    return result;
                }

                assert getType() == rhsConverted.getType();
                return compareWithOptions(rhsConverted, hourFlag, minuteFlag, secondFlag, msecFlag, yearFlag);
            }

            // Different types, at least one day unset
            assert getType() != rhs.getType();
            assert (this.month != 0) && (rhs.month != 0);
            assert (this.day == 0) || (rhs.day == 0);

            CalendarDate lhsNormalized = this;
            CalendarDate rhsNormalized = rhs;

            // A missing day becomes the 1st on a copy, so neither caller object is changed by the
            // day fills below.
            if (this.day == 0) {
                lhsNormalized = copy();
                assert lhsNormalized != null;
                lhsNormalized.day = 1;
            }

            if (rhs.day == 0) {
                rhsNormalized = rhs.copy();
                assert rhsNormalized != null;
                rhsNormalized.day = 1;
            }

            // A DKkSAKUBOU date whose year CalendarRules.isValidYear rejects is replaced by a
            // DKkGREGORIO date on day 1 of the previous month, clamped to 1. For example, month 5
            // becomes month 4 and month 1 stays 1.
            if (lhsNormalized.getType() == DateKind.DKkSAKUBOU) {
                CalendarRules.getInstance();

                if (!CalendarRules.isValidYear(lhsNormalized.year)) {
                    int normalizedMonth = lhsNormalized.month - 1;
                    if (normalizedMonth <= 0) normalizedMonth = 1;

                    lhsNormalized = JapaneseCalendarConverter.createDate(
                            lhsNormalized.year,
                            normalizedMonth,
                            1,
                            DateKind.DKkGREGORIO
                    );
                }
            }

            if (rhsNormalized.getType() == DateKind.DKkSAKUBOU) {
                CalendarRules.getInstance();

                if (!CalendarRules.isValidYear(rhsNormalized.year)) {
                    int normalizedMonth = rhsNormalized.month - 1;
                    if (normalizedMonth <= 0) normalizedMonth = 1;

                    rhsNormalized = JapaneseCalendarConverter.createDate(
                            rhsNormalized.year,
                            normalizedMonth,
                            1,
                            DateKind.DKkGREGORIO
                    );
                }
            }

            CalendarDate rhsConverted2 = JapaneseCalendarConverter.convertTo(rhsNormalized, lhsNormalized.getType());
            assert rhsConverted2 != null;

            int compareResult = lhsNormalized.compareWithOptions(
                    rhsConverted2,
                    hourFlag,
                    minuteFlag,
                    secondFlag,
                    msecFlag,
                    yearFlag
            );

            // compareWithOptions returns multiples of 32 or 365 for month or year differences, so
            // a nonzero result below 31 means same year and month and a day difference. In that
            // case a whole-month side may still contain or overlap the other, and is tested again
            // against its last day.
            if ((compareResult != 0) && (Math.abs(compareResult) < 31)) {
                // This date is dated and the other is a whole month. If this date is after the
                // month's first day, it is compared with the month's last day; a negative end
                // result means this date falls inside the month, and inside counts as equal (0).
                if ((this.day != 0) && (rhs.day == 0)) {
                    if (compareResult <= 0) {
                        return compareResult;
                    }

                    rhsNormalized.day = rhsNormalized.getDaysInMonth();
                    assert rhsNormalized.day >= 28;

                    CalendarDate rhsEnd = JapaneseCalendarConverter.convertTo(rhsNormalized, lhsNormalized.getType());
                    assert rhsEnd != null;

                    int endResult = lhsNormalized.compareWithOptions(
                            rhsEnd,
                            hourFlag,
                            minuteFlag,
                            secondFlag,
                            msecFlag,
                            yearFlag
                    );
                    if (endResult >= 0) {
                        return endResult;
                    }
                    return 0;
                }

                // Mirror case in which this date is a whole month. If the month's first day is not
                // after the other date, its last day is tested; a positive end result means the
                // other date lies inside and yields 0.
                if ((this.day == 0) && (rhs.day != 0)) {
                    if (compareResult > 0) {
                        return compareResult;
                    }

                    lhsNormalized.day = lhsNormalized.getDaysInMonth();
                    assert lhsNormalized.day >= 28;

                    int endResult = lhsNormalized.compareWithOptions(
                            rhsConverted2,
                            hourFlag,
                            minuteFlag,
                            secondFlag,
                            msecFlag,
                            yearFlag
                    );
                    if (endResult <= 0) {
                        return endResult;
                    }
                    return 0;
                }

                // Both sides are whole months. If this month starts first, its last day is
                // compared with the other start; otherwise this start is compared with the other
                // end. Any overlap yields 0.
                if ((this.day == 0) && (rhs.day == 0)) {
                    if (compareResult < 0) {
                        lhsNormalized.day = lhsNormalized.getDaysInMonth();
                        assert lhsNormalized.day >= 28;

                        int endResult = lhsNormalized.compareWithOptions(
                                rhsConverted2,
                                hourFlag,
                                minuteFlag,
                                secondFlag,
                                msecFlag,
                                yearFlag
                        );
                        if (endResult <= 0) {
                            return endResult;
                        }
                        return 0;
                    }

                    rhsNormalized.day = rhsNormalized.getDaysInMonth();
                    assert rhsNormalized.day >= 28;

                    CalendarDate rhsEnd = JapaneseCalendarConverter.convertTo(rhsNormalized, lhsNormalized.getType());
                    assert rhsEnd != null;

                    int endResult = lhsNormalized.compareWithOptions(
                            rhsEnd,
                            hourFlag,
                            minuteFlag,
                            secondFlag,
                            msecFlag,
                            yearFlag
                    );
                    if (endResult >= 0) {
                        return endResult;
                    }
                    return 0;
                }

                assert false;
                return compareResult;
            }

            return compareResult;
        }

        // At least one year is unset
        if (getType() != rhs.getType()) {
            int result = this.year - rhs.year;
            if (result == 0) {
                result = this.month - rhs.month;
            }
            if (result == 0) {
                result = this.day - rhs.day;
            }
            if (result == 0) {
                result = getType().ordinal() - rhs.getType().ordinal();
            }
            return result;
        }

        // Same type, at least one year unset, so the order comes from month and day only.
        if (this.month == rhs.month) {
            assert (this.day != 0) && (rhs.day != 0);
            return this.day - rhs.day;
        }

        // Exactly one month unset: only the days can be compared.
        if (((this.month == 0) && (rhs.month != 0))
                || ((this.month != 0) && (rhs.month == 0))) {
            return this.day - rhs.day;
        }

        // Different month numbers order by absolute value, so a leap month (negative) sorts beside
        // its plain month.
        if (Math.abs(this.month) != Math.abs(rhs.month)) {
            return Math.abs(this.month) - Math.abs(rhs.month);
        }

        // Same absolute month with opposite signs, for example -4 vs 4: the leap month sorts after
        // the plain month.
        if (this.month < 0) {
            assert rhs.month > 0;
            return 1;
        }

        assert rhs.month < 0;
        return -1;
    }

    // Compares two dates of the same calendar type
    private int compareWithOptions(CalendarDate other,
                                   boolean hourFlag,
                                   boolean minuteFlag,
                                   boolean secondFlag,
                                   boolean msecFlag,
                                   boolean yearFlag) {
        // Re-encodes the booleans as bits (year 1, hour 2, minute 4, second 8, msec 16) and
        // re-derives the options from them the same way compareWithFlags does; the bit set also
        // goes to DayTime.compare.
        int flags = 0;
        if (hourFlag) flags |= 2;
        if (minuteFlag) flags |= 4;
        if (secondFlag) flags |= 8;
        if (msecFlag) flags |= 16;
        if (yearFlag) flags |= 1;

        CalendarDate rhs = other;

        boolean yearOption = false;
        boolean hourOption = !isFlagSet(flags, 64);
        boolean minuteOption = !isFlagSet(flags, 128);
        boolean secondOption = !isFlagSet(flags, 256);
        boolean msecOption = !isFlagSet(flags, 512);

        if (isFlagSet(flags, 32)) yearOption = false;
        if (isFlagSet(flags, 1)) yearOption = true;
        if (isFlagSet(flags, 2)) hourOption = true;
        if (isFlagSet(flags, 4)) minuteOption = true;
        if (isFlagSet(flags, 8)) secondOption = true;
        if (isFlagSet(flags, 16)) msecOption = true;

        if (rhs == null) {
            assert rhs != null : "compareSameKoyomi(): 引数のymdがnull  "
                    + JapaneseCalendarConverter.formatDate(this, 262205)
                    + " " + JapaneseCalendarConverter.formatDate(rhs, 262205)
                    + " " + hourOption + " " + minuteOption + " " + secondOption + " " + msecOption
                    + " " + yearOption;
            return 0;
        }

        assert getType() == rhs.getType();

        // Ignoring the year means giving a copy of the other date this year, so the caller's
        // object is not changed.
        if (yearOption) {
            assert (this.month != 0) && (this.day != 0) && (rhs.month != 0) && (rhs.day != 0)
                    : "Nengappi_#compareSameKoyomi(): this=" + format(262205) + " ymd="
                    + rhs.format(262205) + " *** !hour=" + hourOption + " !min=" + minuteOption
                    + " !sec=" + secondOption + " !msec=" + msecOption + " !year=" + yearOption;

            if (rhs.year != this.year) {
                rhs = rhs.copy();
                if (rhs == null) {
                    assert rhs != null;
                    String message = "年月日オブジェクトが複写できない this(複写失敗)="
                            + format(273913) + " ymd=" + JapaneseCalendarConverter.formatDate(rhs, 273913);
                    return 0;
                }
                rhs.year = this.year;
            }
        } else {
            // Without the year option, an unset year makes the dates equal, and an unset month
            // gives the year difference times 365; for example 2001 vs 1999 gives 730.
            if ((this.year == 0) || (rhs.year == 0)) {
                return 0;
            }
            if ((this.month == 0) || (rhs.month == 0)) {
                return (this.year - rhs.year) * 365;
            }
        }

        int result;
        // Any year difference gives a flat -365 or 365, whatever its size.
        if (this.year < rhs.year) {
            result = -365;
        } else if (this.year > rhs.year) {
            result = 365;
        } else {
            if ((this.month == 0) || (rhs.month == 0)) {
                return 0;
            }
            // The same month gives the day difference, or 0 when either day is unset.
            if (this.month == rhs.month) {
                result = ((this.day == 0) || (rhs.day == 0)) ? 0 : this.day - rhs.day;
            } else if ((this.month > 0) && (rhs.month > 0)) {
                if (this.month < rhs.month) {
                    result = -32;
                } else if (this.month > rhs.month) {
                    result = 32;
                } else {
                    assert false : "既に処理されている条件式なので、この項が実行されることはないはず(多分バグ)";
                    result = this.day - rhs.day;
                    if ((this.day == 0) || (rhs.day == 0)) {
                        result = 0;
                    }
                }
            } else {
                // Leap months are stored as negative month numbers
                assert (this.month != 0) && (rhs.month != 0);
                assert getType() == DateKind.DKkSAKUBOU;

                // Shifting by 5 multiplies the difference of absolute months by 32; for example -3
                // vs 5 gives (3 - 5) * 32 = -64. For the same absolute month, the leap month is 31
                // after the plain one.
                int lhsMonth = this.month;
                int rhsMonth = rhs.month;
                result = (Math.abs(lhsMonth) - Math.abs(rhsMonth)) << 5;
                if (result == 0) {
                    if ((lhsMonth < 0) && (rhsMonth > 0)) {
                        result = 31;
                    } else if ((lhsMonth > 0) && (rhsMonth < 0)) {
                        result = -31;
                    }
                }
                if (result == 0) {
                    assert lhsMonth == rhsMonth;
                    result = this.day - rhs.day;
                    if ((this.day == 0) || (rhs.day == 0)) {
                        result = 0;
                    }
                }
            }
        }

        // Time is considered only when the dates are equal and fully specified.
        if ((result != 0)
                || (this.year == 0) || (this.month == 0) || (this.day == 0)
                || (rhs.year == 0) || (rhs.month == 0) || (rhs.day == 0)) {
            return result;
        }

        if ((result == 0) && !hourOption) {
            // Whatever magnitude DayTime.compare returns is clamped to -1 or 1 here.
            result = DayTime.compare(this.hour, rhs.hour, flags);
            if (result < 0) {
                result = -1;
            } else if (result > 0) {
                result = 1;
            }
        }

        return result;
    }

    /**
     * Uses bit 1, so the comparison ignores the year. type must satisfy
     * EraNames.isJapaneseOrGregorian; any other type falls back to this date's own type.
     */
    public final int compareInType(CalendarDate other, DateKind type) {
        int flags = 1;

        if (!EraNames.isJapaneseOrGregorian(type)) {
            assert EraNames.isJapaneseOrGregorian(type) : "compare(): 暦タイプが基本形ではない(指定できる暦タイプは基本形に限る) "
                    + type
                    + " "
                    + JapaneseCalendarConverter.formatDate(this, 262205)
                    + " "
                    + JapaneseCalendarConverter.formatDate(other, 262205)
                    + " !h=" + isFlagSet(flags, 2)
                    + " !m=" + isFlagSet(flags, 4)
                    + " !s=" + isFlagSet(flags, 8)
                    + " !ms=" + isFlagSet(flags, 16)
                    + " !y=" + isFlagSet(flags, 1);
            type = getType();
        }

        if (getType() == type) {
            return compareWithFlags(other, flags);
        }

        // This date is converted to the requested type, and the other date is then converted to
        // match inside compareWithFlags; an unusable conversion reports equal.
        CalendarDate converted = JapaneseCalendarConverter.convertTo(this, type);
        if (!JapaneseCalendarConverter.isUsable(converted)) {
            assert JapaneseCalendarConverter.isUsable(converted) : "compare(): thisを" + type + "に変換できなかった "
                    + " " + JapaneseCalendarConverter.formatDate(this, 262205)
                    + " " + JapaneseCalendarConverter.formatDate(other, 262205)
                    + " !h=" + isFlagSet(flags, 2)
                    + " !m=" + isFlagSet(flags, 4)
                    + " !s=" + isFlagSet(flags, 8)
                    + " !ms=" + isFlagSet(flags, 16)
                    + " !y=" + isFlagSet(flags, 1);
            return 0;
        }

        return converted.compareWithFlags(other, flags);
    }

    /**
     * A null other is never the same date.
     */
    public final boolean isSameDate(CalendarDate other) {
        CalendarDate rhs = other;
        return (rhs != null) && compareWithFlags(rhs, 0) == 0;
    }

    public final boolean isBefore(CalendarDate other) {
        return isBeforeWithFlags(other, 0);
    }

    /**
     * A null other is neither before nor after.
     */
    private boolean isBeforeWithFlags(CalendarDate other, int flags) {
        if (other == null) return false;
        if (compareWithFlags(other, flags) < 0) return true;
        return false;
    }

    public final boolean isAfter(CalendarDate other) {
        return isAfterWithFlags(other, 0);
    }

    private boolean isAfterWithFlags(CalendarDate other, int flags) {
        if (other == null) return false;
        if (compareWithFlags(other, flags) > 0) return true;
        return false;
    }

    private boolean isNotAfter(CalendarDate other, int flags) {
        return !isAfterWithFlags(other, flags);
    }

    public final boolean isNotBefore(CalendarDate other) {
        return isNotBeforeWithFlags(other, 0);
    }

    /**
     * Because a null other makes isBeforeWithFlags false, this returns true for null.
     */
    private boolean isNotBeforeWithFlags(CalendarDate other, int flags) {
        return !isBeforeWithFlags(other, flags);
    }

    public final boolean isBetween(CalendarDate start, CalendarDate end) {
        return isBetweenWithFlags(start, end, 0);
    }

    /**
     * Inclusive at both ends and accepts the endpoints in either order; for example 5 lies between
     * 9 and 1 through the second test.
     */
    private boolean isBetweenWithFlags(CalendarDate start, CalendarDate end, int flags) {
        assert (start != null) && (end != null);

        if (isNotBeforeWithFlags(start, flags) && isNotAfter(end, flags)) return true;
        if (isNotBeforeWithFlags(end, flags) && isNotAfter(start, flags)) return true;

        return false;
    }

    public final boolean isWithinRange(CalendarDate[] range) {
        return isWithinRangeWithFlags(range, 0);
    }

    /**
     * Needs at least two non-null elements; elements past index 1 are ignored.
     */
    private boolean isWithinRangeWithFlags(CalendarDate[] range, int flags) {
        if ((range != null)
                && (range.length >= 2)
                && (range[0] != null)
                && (range[1] != null)) {
            return isBetweenWithFlags(range[0], range[1], flags);
        }
        return false;
    }

    /**
     * Passes bit 2, which through isFlagSet forces the hour, minute, second and millisecond
     * options on in compareWithFlags.
     */
    public static boolean isInRangeArray(CalendarDate target, CalendarDate[] range) {
        if ((target != null)
                && (range != null)
                && (range.length >= 2)
                && (range[0] != null)
                && (range[1] != null)) {
            return target.isWithinRangeWithFlags(range, 2);
        }
        return false;
    }

    /**
     * Both arrays must be ascending, as the asserts require, and then the result comes from
     * isRangeContained with outer as the first interval.
     */
    public static boolean isRangeWithin(CalendarDate[] outer, CalendarDate[] inner) {
        if ((outer != null)
                && (outer.length >= 2)
                && (outer[0] != null)
                && (outer[1] != null)) {
            if ((inner != null)
                    && (inner.length >= 2)
                    && (inner[0] != null)
                    && (inner[1] != null)) {
                assert outer[0].isNotAfter(outer[1], 0)
                        : "isContained(): 範囲が昇順ではない " + outer[0].format(272445)
                        + ">" + outer[1].format(272445);

                assert inner[0].isNotAfter(inner[1], 0)
                        : "isContained(): 範囲が昇順ではない " + inner[0].format(272445)
                        + ">" + inner[1].format(272445);

                return isRangeContained(outer[0], outer[1], inner[0], inner[1]);
            }
        }
        return false;
    }

    /**
     * No ordering check here; isRangeContained asserts it.
     */
    public static boolean isBetweenRangeArray(CalendarDate inner1, CalendarDate inner2, CalendarDate[] outer) {
        if ((inner1 != null) && (inner2 != null)) {
            if ((outer != null)
                    && (outer.length >= 2)
                    && (outer[0] != null)
                    && (outer[1] != null)) {
                return isRangeContained(inner1, inner2, outer[0], outer[1]);
            }
        }
        return false;
    }

    /**
     * True when the intervals [a1, a2] and [b1, b2] share at least one point: either an end of a
     * lies inside b, or a spans all of b. Example: [1, 5] and [4, 9] share 4..5 and give true,
     * while [1, 3] and [4, 9] give false.
     */
    private static boolean isRangeContained(CalendarDate a1,
                                            CalendarDate a2,
                                            CalendarDate b1,
                                            CalendarDate b2) {
        if ((a1 == null)
                || (a2 == null)
                || (b1 == null)
                || (b2 == null)) {
            return false;
        }

        assert a1.isNotAfter(a2, 0)
                : "isContained(): 範囲が昇順ではない " + a1.format(272445)
                + ">" + a2.format(272445);
        assert b1.isNotAfter(b2, 0)
                : "isContained(): 範囲が昇順ではない " + b1.format(272445)
                + ">" + b2.format(272445);

        if (a1.isBetweenWithFlags(b1, b2, 0) || a2.isBetweenWithFlags(b1, b2, 0)) {
            return true;
        }

        if (a1.isNotAfter(b1, 0) && a2.isNotBeforeWithFlags(b2, 0)) {
            return true;
        }

        return false;
    }

    // ------------------------------------------------------------------
    // Calendar math
    // ------------------------------------------------------------------
    public final int getWeekday() {
        // Returns -1 before any Julian-day work for an unset year, a month outside -12..12, or a
        // day outside 1..31.
        if ((year == 0)
                || (month < -12)
                || (month > 12)
                || (day <= 0)
                || (day > 31)) {
            return -1;
        }

        long julianDay = toJulianDay(false);
        int weekday = -1;

        // A Julian day of 0 normally means failure. It is accepted only for the
        // EraCalendar.julianEpochStart and julianDayZero dates, and a result outside 0..6 also
        // becomes -1.
        if (julianDay != 0) {
            weekday = JapaneseCalendarConverter.dayOfWeek(julianDay);
            if ((weekday < 0) || (weekday > 6)) weekday = -1;
        } else if (((julianDay == 0)
                && (year == EraCalendar.julianEpochStart.year)
                && (month == EraCalendar.julianEpochStart.month)
                && (day == EraCalendar.julianEpochStart.day))
                || ((julianDay == 0)
                && (year == EraCalendar.julianDayZero.year)
                && (month == EraCalendar.julianDayZero.month)
                && (day == EraCalendar.julianDayZero.day))) {
            weekday = JapaneseCalendarConverter.dayOfWeek(julianDay);
        } else {
            weekday = -1;
            assert false : "Nengappi_.getWeek():" + format(262205)
                    + " : ユリウス通日が計算できない";
        }

        return weekday;
    }

    /**
     * An unset year stays unset and returns 0. Crossing zero skips it; for example 2 + (-3) gives
     * -1, which is moved to -2, because the years counted are 1, -1 and -2.
     */
    public final int addYearsSkipZero(int years) {
        int originalYear = year;

        if (originalYear == 0) return 0;

        shiftYear(years);

        if ((originalYear > 0) && (year <= 0)) {
            shiftYear(-1);
        } else if ((originalYear < 0) && (year >= 0)) {
            shiftYear(1);
        }

        return year;
    }

    /**
     * Not final, so subclasses may replace it; addDaysNormalized calls it for every month carry.
     */
    public int addMonthsNormalized(int months) {
        return shiftMonthsNormalized(months);
    }

    // 太陽暦の月を進める(和暦の太陽暦部分からも使う)
    protected final int shiftMonthsNormalized(int months) {
        // Returns 0 for an unset year, which addDaysNormalized treats as a stop signal.
        int originalYear = year;

        if (originalYear == 0) return 0;

        assert (getOriginalType() == DateKind.DKkYURIUS)
                || (getOriginalType() == DateKind.DKkYURIUS_GREGORIO)
                || (getOriginalType() == DateKind.DKkGREGORIO)
                || (getType() == DateKind.DKkGREGORIO)
                : "Nengappi_#nextMonth(): 暦タイプが西暦ではない : "
                + format(272445)
                + " 暦=" + EraNames.formatDate(this)
                + " 暦タイプ=" + getOriginalType()
                + " 暦タイプnow=" + getType();

        assert (getOriginalType() != DateKind.DKkWAREKI)
                && (getOriginalType() != DateKind.DKkSAKUBOU)
                && (getOriginalType() != DateKind.DKkKYUREKI)
                : "Nengappi_#nextMonth(): 暦タイプが朔望暦 : "
                + format(272445)
                + " 暦=" + EraNames.formatDate(this)
                + " 暦タイプ=" + getOriginalType()
                + " 暦タイプnow=" + getType();

        // Folds the month into the year: after % the month lies in -11..11, and each loop runs at
        // most once to reach 1..12. Example: month 11 + 3 = 14 gives year + 1 and month 2. Month 1
        // - 1 = 0 wraps to month 12 of the previous year.
        shiftMonth(months);
        shiftYear(month / 12);
        month %= 12;

        while (month <= 0) {
            shiftMonth(12);
            shiftYear(-1);
        }

        while (month > 12) {
            shiftMonth(-12);
            shiftYear(1);
        }

        // The same zero-year skip as addYearsSkipZero.
        if ((originalYear > 0) && (year <= 0)) {
            shiftYear(-1);
        } else if ((originalYear < 0) && (year >= 0)) {
            shiftYear(1);
        }

        return month;
    }

    public final int addMonths(int months) {
        assert getType() != DateKind.DKkSAKUBOU;
        return addMonthsNormalized(months);
    }

    /**
     * Adds days and carries them into months and years. Calling it with 0 normalizes fields that
     * were edited directly, as addHours does. Month 0 means the last month of the previous year,
     * and month 13 wraps forward or back depending on the day. Example: Jan 30 + 5 gives day 35,
     * which is more than 31, so it becomes Feb 4. Returns 0 if a month carry reaches an unset
     * year.
     */
    public final int addDaysNormalized(int days) {
        int lastDays;

        shiftDay(days);

        // DKkSAKUBOU dates are excluded because for them month 0 is not read as the previous
        // year's last month.
        if ((month == 0) && (getType() != DateKind.DKkSAKUBOU)) {
            addYearsSkipZero(-1);
            month = getLastMonth();
            lastDays = getLastDay();
            shiftDay(lastDays);
        } else if (month == 13) {
            if (day <= 0) {
                month = getLastMonth();
                lastDays = getLastDay();
                shiftDay(lastDays);
            } else {
                addYearsSkipZero(1);
                month = 1;
            }
        }

        if (day > 0) {
            int daysInMonth = getDaysInMonth();
            while (day > daysInMonth) {
                assert daysInMonth > 0
                        : format(272445);

                if (day <= daysInMonth) break;

                shiftDay(-daysInMonth);
                if (addMonthsNormalized(1) == 0) return 0;

                daysInMonth = getDaysInMonth();
            }
        } else {
            // Borrowing steps back one month and adds that month's getLastDay(), falling back to
            // 30 when it is not positive. Example: day 0 in March becomes the last day of
            // February.
            while (day <= 0) {
                if (addMonthsNormalized(-1) == 0) return 0;

                lastDays = getLastDay();
                if (lastDays <= 0) lastDays = 30;

                shiftDay(lastDays);
            }
        }

        return day;
    }

    /**
     * Goes through hours so fractions carry correctly; for example 1.5 days adds 36 hours, giving
     * one extra day and 12 extra hours.
     */
    public final int addDaysFractional(double days) {
        addHours(days * 24.0);

        if (!isValid()) {
            assert false
                    : "Nengappi_#nextDay(double): Nengappi_オブジェクトの値の整合性が狂った : 追加日="
                    + days
                    + " "
                    + format(272445)
                    + " ret=日=" + day
                    + " " + JapaneseCalendarConverter.toDisplayString(this);
            return 0;
        }

        return day;
    }

    /**
     * Example: hour 22 + 5 = 27 gives a carry of 1 and hour 3. For 2 - 5 = -3 the int cast
     * truncates the carry to 0, so the loop adds 24 to give hour 21 and a carry of -1.
     */
    public final double addHours(double hours) {
        int dayCarry;

        hour += hours;
        dayCarry = (int) (hour / 24.0);
        hour -= dayCarry * 24;

        while (hour < 0f) {
            hour += 24.0F;
            dayCarry--;
        }

        assert (hour >= 0f) && (hour < 24.0);

        // The carried days are added raw, and the next call folds them into months and years.
        day += dayCarry;
        addDaysNormalized(0);

        return hour;
    }

    public final int diffDays(CalendarDate other) {
        if (other == null) {
            assert false : "Nengappi_#diffDay(ymd) : 引数がnull this=" + format(272445) + " " + JapaneseCalendarConverter.toDisplayString(this);
            return 0;
        }

        // Same type, year and month: the plain day difference, without any validity or Julian-day
        // check.
        if ((getType() == other.getType())
                && (year == other.year)
                && (month == other.month)) {
            return day - other.day;
        }

        if (!isValid() || !JapaneseCalendarConverter.isUsable(other)) {
            assert false : "Nengappi_#diffDay(ymd) : 年月日が異常(正規化されていない?) "
                    + "ymd=" + JapaneseCalendarConverter.formatDate(other, 272445)
                    + " " + JapaneseCalendarConverter.toDisplayString(other)
                    + " this=" + format(272445)
                    + " " + JapaneseCalendarConverter.toDisplayString(this);
            return 0;
        }

        // Both Julian days must be positive; the result is this minus other, so a later this gives
        // a positive value.
        long left = toJulianDay(false);
        long right = other.toJulianDay(false);

        if ((left > 0) && (right > 0)) {
            return (int) (left - right);
        }

        assert false
                : "Nengappi_#diffDay(ymd) : ユリウス通日が求まらない this="
                + left
                + "  ymd="
                + right
                + " this="
                + format(272445)
                + " ymd="
                + other.format(272445);

        return 0;
    }

    public final int getDaysInYearValue() {
        return getDaysInYear();
    }

    // ------------------------------------------------------------------
    // Range helpers
    // ------------------------------------------------------------------
    //
    // Builds a [start, end] pair from this date, filling in the unset
    // month and day parts according to the flags.
    //
    public final CalendarDate[] getMonthRange() {
        return buildRange(2);
    }

    public final CalendarDate[] getRange(int flags) {
        return buildRange(flags);
    }

    /**
     * Copies this date twice and fills the unset parts of the start and end copies as bit flags
     * select. Bit 8 acts as bit 2, and the checks run in order 1, 2, 4. Bit 1 fills only unset
     * parts, bit 2 also spans the whole month, and bit 4 spans the whole year. Any other flags
     * give null. Example under bit 1: a 2000 date with month and day unset gives 2000/1/1 through
     * 2000/getLastMonth()/getDaysInMonth().
     */
    private CalendarDate[] buildRange(int flags) {
        CalendarDate[] range = new CalendarDate[2];

        range[0] = JapaneseCalendarConverter.copyDate(this);
        range[1] = JapaneseCalendarConverter.copyDate(this);

        if (CalendarConstants.hasFlag(flags, 8)) {
            flags = 2;
        }

        if (CalendarConstants.hasFlag(flags, 1)) {
            if (range[0].month == 0) range[0].month = 1;
            if (range[1].month == 0) range[1].month = range[1].getLastMonth();
            if (range[0].day == 0) range[0].day = 1;
            // Must run after the month line, because getDaysInMonth depends on the month just set.
            if (range[1].day == 0) range[1].day = range[1].getDaysInMonth();
        } else if (CalendarConstants.hasFlag(flags, 2)) {
            if (range[0].month == 0) range[0].month = 1;
            if (range[1].month == 0) range[1].month = this.getLastMonth();
            range[0].day = 1;
            range[1].day = range[1].getDaysInMonth();
        } else if (CalendarConstants.hasFlag(flags, 4)) {
            range[0].month = 1;
            range[0].day = 1;
            range[1].month = range[1].getLastMonth();
            range[1].day = range[1].getDaysInMonth();
        } else {
            assert CalendarConstants.hasFlag(flags, 1)
                    || CalendarConstants.hasFlag(flags, 2)
                    || CalendarConstants.hasFlag(flags, 4)
                    : "Nengappi_#getRange(): 引数が異常=" + flags;
            range = null;
            return range;
        }

        assert (range[0].year != 0) && (range[0].month != 0) && (range[0].day != 0);
        assert (range[1].year != 0) && (range[1].month != 0) && (range[1].day != 0);

        // The start hour is 0 and the end hour is 24, so the range covers all of its last day.
        range[0].hour = 0;
        range[1].hour = 24.0F;
        return range;
    }

    // ------------------------------------------------------------------
    // Miscellaneous
    // ------------------------------------------------------------------
    public final String getAbnormalText() {
        // Builds one label for each set bit among 4, 2 and 1, in that order, joined by a
        // separator; no abnormal flags give an empty string.
        String text = "";
        int abnormalFlags = getAbnormalFlags();

        if (abnormalFlags == 0) return text;

        if ((abnormalFlags & 4) != 0) {
            text = "年が異常";
        }

        if ((abnormalFlags & 2) != 0) {
            if (text.length() > 0) {
                text = text + "・";
            }
            text = text + "月が異常";
        }

        if ((abnormalFlags & 1) != 0) {
            if (text.length() > 0) {
                text = text + "・";
            }
            text = text + "日が異常";
        }

        return text;
    }

    /**
     * Acts only when bit 0x40000 is set. It takes the first pattern in list order whose last
     * occurrence starts after index 0 and removes that run of unknown or zero parts, keeping a
     * leading ')' or unit character. If the run ends the string it is cut off; if more text
     * follows that does not start with '.', the run is spliced out; after '.' the string stays
     * unchanged. Example: "2000.?.?" matches ".?.?" at index 4 and becomes "2000". A string that
     * is entirely unknown then collapses to "?".
     */
    private static String formatSimplified(String dateString, int flags) {
        if (StringUtils.isNullOrEmpty(dateString)) return "";

        if ((flags & 0x40000) == 0) return dateString;

        final String[] simplifiedPatterns = {
                ".?.?",
                ".0.0",
                ")?.?",
                ")0.0",
                ".?",
                ")?",
                ")0",
                "年?月?日",
                "年0月0日",
                "月?日",
                "月0日"
        };

        final String[] fullPatterns = {
                "?.?.?",
                "0.0.0",
                "?.?",
                "0.0",
                "0",
                "?年?月?日",
                "?月?日",
                "?日",
                "0年0月0日",
                "0月0日",
                "0日"
        };

        int patternIndex = 0;
        while (patternIndex < simplifiedPatterns.length) {
            int matchIndex = dateString.lastIndexOf(simplifiedPatterns[patternIndex]);

            if (matchIndex <= 0) {
                patternIndex++;
                continue;
            }

            assert dateString.charAt(matchIndex) == simplifiedPatterns[patternIndex].charAt(0)
                    && dateString.charAt(matchIndex + 1) == simplifiedPatterns[patternIndex].charAt(1);

            int afterMatchIndex = matchIndex + simplifiedPatterns[patternIndex].length();
            int cutoffIndex = matchIndex;

            if ((simplifiedPatterns[patternIndex].charAt(0) == ')')
                    || (simplifiedPatterns[patternIndex].charAt(0) == '年')
                    || (simplifiedPatterns[patternIndex].charAt(0) == '月')) {
                cutoffIndex++;
            }

            assert afterMatchIndex <= dateString.length();

            if (afterMatchIndex >= dateString.length()) {
                dateString = dateString.substring(0, cutoffIndex);
            } else if (dateString.charAt(afterMatchIndex) != '.') {
                assert afterMatchIndex < dateString.length();
                dateString = dateString.substring(0, cutoffIndex) + dateString.substring(afterMatchIndex);
            }
            break;
        }

        for (int index = 0; index < fullPatterns.length; index++) {
            if (dateString.equals(fullPatterns[index])) {
                dateString = "?";
                break;
            }
        }

        return dateString;
    }

    @Override
    public String toString() {
        return format(262200);
    }

    public String toStringDetailed(boolean includeTime) {
        int flags = 262200;
        if (includeTime) flags = 273913;
        return format(flags);
    }

    /**
     * Without any of bits 0x1000, 0x10000 or 0x20000 the date is formatted alone. Otherwise it is
     * paired with its DKkSAKUBOU conversion, and bit 0x1000 is added to the flags.
     */
    public String format(int flags) {
        if (((flags & 0x11000) == 0) && ((flags & 0x21000) == 0)) {
            return formatSimplified(formatWithFlags(flags), flags);
        }

        int dualFlags = flags | 0x1000;

        // DKkGREGORIO dates are rendered only through their DKkSAKUBOU conversion. Bits 0x21000
        // (135168) or 0x11000 (69632) are rewritten before LunarDate.format, and a failed
        // conversion falls back to the plain text.
        if (getType() == DateKind.DKkGREGORIO) {
            LunarDate lunarDate = (LunarDate) JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);

            if (lunarDate == null) {
                return formatWithFlags(flags);
            }

            int lunarFlags;
            if ((dualFlags & 0x21000) == 0x21000) {
                lunarFlags = (dualFlags - 135168) | 0x11000;
            } else {
                if ((dualFlags & 0x11000) != 0) {
                    dualFlags -= 69632;
                }
                lunarFlags = dualFlags | 0x21000;
            }
            return formatSimplified(lunarDate.format(lunarFlags), lunarFlags);
        }

        if (getType() != DateKind.DKkSAKUBOU) {
            LunarDate lunarDate = (LunarDate) JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);
            String output = formatSimplified(formatWithFlags(flags), flags);

            if (lunarDate == null) {
                return output;
            }

            // With bit 0x20000 the lunar text leads and this date's text follows in parentheses;
            // otherwise this date's text leads and the lunar text is appended in parentheses when
            // it is not empty.
            if ((dualFlags & 0x21000) == 0x21000) {
                int lunarFlags = dualFlags - 135168;
                if ((lunarFlags & 0x11000) != 0) {
                    lunarFlags -= 69632;
                }
                String lunarPart = formatSimplified(lunarDate.format(lunarFlags), lunarFlags);
                if (!StringUtils.isNullOrEmpty(output)) {
                    output = lunarPart + "(" + output + ")";
                } else {
                    output = lunarPart;
                }
            } else if ((dualFlags & 0x11000) != 0) {
                int lunarFlags = dualFlags - 69632;
                if ((lunarFlags & 0x21000) != 0) {
                    lunarFlags -= 135168;
                }
                String suffix = formatSimplified(lunarDate.format(lunarFlags), lunarFlags);
                if (!StringUtils.isNullOrEmpty(suffix)) {
                    output = output + "(" + suffix + ")";
                }
            } else {
                String suffix = formatSimplified(lunarDate.format(dualFlags), dualFlags);
                if (!StringUtils.isNullOrEmpty(suffix)) {
                    output = output + "(" + suffix + ")";
                }
            }
            return output;
        }

        if (getType() == DateKind.DKkSAKUBOU) {
            return formatSimplified(format(dualFlags), dualFlags);
        }

        return formatWithFlags(flags);
    }

    /**
     * Bit 4 selects the style with unit characters; without it a dotted style is used. Bits 8, 16,
     * 32 and 64 show year, month, day and time. Unset parts print as "?". Example in dotted style:
     * 2000/3/5 with bits 8, 16 and 32 gives "2000.3.5", and a DKkSAKUBOU year prints in
     * parentheses without the dot, as in "(2000)3.5".
     */
    public final String formatWithFlags(int flags) {
        String text = "";
        boolean showYear = (flags & 8) != 0;
        boolean showMonth = (flags & 0x10) != 0;
        boolean showDay = (flags & 0x20) != 0;
        boolean showTime = (flags & 0x40) != 0;

        if ((flags & 4) != 0) {
            String sign = "";
            int monthValue = month;

            // Leap months are stored as negative month numbers
            if ((month <= 0) && (getType() == DateKind.DKkSAKUBOU)) {
                sign = "閏";
                monthValue = Math.abs(monthValue);
                if (month == 0) sign = "";
            }

            if (showYear) {
                if (year == 0) {
                    text = "?年";
                } else if (year < 0) {
                    text = "紀元前" + Math.abs(year) + "年";
                } else if (DateKind.DKkSAKUBOU == getType()) {
                    text = "(" + year + ")年";
                } else {
                    text = "" + year + "年";
                }
            }

            if (showMonth) {
                if (monthValue == 0) {
                    text = text + sign + "?" + "月";
                } else {
                    text = text + sign + monthValue + "月";
                }
            }

            if (showDay) {
                if (day == 0) {
                    text = text + "?日";
                } else {
                    text = text + day + "日";
                }
            }
        } else {
            // In dotted style the raw month is printed, so a negative month keeps its sign.
            int monthValue = month;

            if (showYear) {
                if (year == 0) {
                    text = "?.";
                } else {
                    String yearLabel = "" + Math.abs(year);

                    if (year < 0) yearLabel = "BC" + yearLabel;
                    if (DateKind.DKkSAKUBOU == getType()) {
                        text = "(" + yearLabel + ")";
                    } else {
                        text = "" + yearLabel + ".";
                    }
                }
            }

            if (showMonth) {
                if (monthValue == 0) {
                    text = text + "?";
                } else {
                    text = text + "" + monthValue;
                }
            }

            if (showDay) {
                if (day == 0) {
                    text = text + ".?";
                } else {
                    text = text + "." + day;
                }
            }
        }

        if (showTime) {
            // Sets 0x80000 and removes bit 32 when the day is shown before DayTime.format, which
            // receives the hour as a fraction of a day.
            flags |= 0x80000;
            if (showDay) {
                flags = flags - 32;
            }
            String timeText = DayTime.format(hour / 24.0, flags);
            // Dotted style separates the date and time with ';' only when there is time text.
            if (((flags & 4) == 0)
                    && !StringUtils.isNullOrEmpty(timeText)) {
                text = text + ";";
            }
            text = text + timeText;
        }

        // Simplification runs on the combined text, before any era tail is appended.
        text = formatSimplified(text, flags);

        String tail = "";
        if ((flags & 1) != 0) {
            tail = EraNames.formatDate(this);
        }
        // Bit 2 is checked after bit 1, so when both are set the full era form replaces the short
        // one.
        if ((flags & 2) != 0) {
            tail = EraNames.formatDateFull(this);
        }

        return text + tail;
    }
}
