//
// 日数(double)を日・時・分・秒・ミリ秒に分解して保持する
//
class DayTime {

    /**
     * Whole days of the decomposed value; only this field can end up negative after set, because
     * the fraction is floored to non-negative first, and the cast to short wraps day counts
     * outside the short range.
     */
    private short day;

    /**
     * Hour, minute, second and millisecond hold the truncated parts of the fraction of a day, kept
     * inside 0–23, 0–59, 0–59 and 0–999 by set.
     */
    private short hour;
    private short minute;
    private short second;
    private short millisecond;


    public DayTime() {
        day = 0;
        hour = 0;
        minute = 0;
        second = 0;
        millisecond = 0;

    }


    /**
     * Used by compare, format and formatHours; the argument is a count of days, not hours.
     */
    private DayTime(double varDay) {
        set(varDay);
    }


    //
    // doubleで保持された日数を分解する
    //
    private void set(double dayHourAM) {

        // 誤差吸収分(半ミリ秒)を足す
        double dayFraction;
        // The nudge moves the value away from zero by half a millisecond expressed in days, so
        // that truncating to milliseconds at the end rounds positive inputs to the nearest
        // millisecond instead of dropping a value that is a hair under a whole millisecond.
        int tmpDay;

        if (dayHourAM > 0.0) {
            dayFraction = dayHourAM + 5.787037037037037e-09;
        } else if (dayHourAM < 0.0) {
            dayFraction = dayHourAM - 5.787037037037037e-09;
        } else {
            dayFraction = dayHourAM;
        }

        // The int cast truncates toward zero, so for negative input the remaining fraction is
        // negative; the loop below borrows whole days until it is not. Example: -1.5 gives tmpDay
        // -1 and fraction about -0.5, then tmpDay -2 and fraction about 0.5, which is 12 hours.
        tmpDay = (int) dayFraction;

        // 負の値では小数部が0以上になるまで日を繰り下げる
        dayFraction -= tmpDay;
        while (dayFraction < 0.0) {
            tmpDay--;
            dayFraction++;
        }

        // 1.0になった場合は翌日の0.0にする
        if (dayFraction == 1.0d) {
            tmpDay++;
            dayFraction = 0.0;
        }

        // 型を揃える
        this.day = (short) tmpDay;

        assert dayFraction >= 0.0 && dayFraction < 1.0
                : "DayHour#set(): " + dayFraction + "が、0から1.0迄の範囲に収まらない";


        ////////////////////////////////
        double h = dayFraction * 24.0;
        int hInt = (int) h;
        this.hour = (short) hInt;
        double m = h - hInt;
        ////////////////////////////////

        assert m >= 0.0 && m < 1.0;

        ////////////////////////////////
        double s = m * 60.0;
        int sInt = (int) s;
        this.minute = (short) sInt;
        double ms = s - sInt;
        ////////////////////////////////

        assert ms >= 0.0 && ms < 1.0;

        ////////////////////////////////
        double sec = ms * 60.0;
        int secInt = (int) sec;
        this.second = (short) secInt;
        double secFraction = sec - secInt;
        ////////////////////////////////		

        assert secFraction >= 0.0 && secFraction < 1.0;

        ////////////////////////////////		
        double msec = secFraction * 1000.0;
        int msecInt = (int) msec;
        this.millisecond = (short) msecInt;
        ////////////////////////////////

        assert this.hour >= 0 && this.hour < 24
                        && this.minute >= 0 && this.minute < 60
                        && this.second >= 0 && this.second < 60
                        && this.millisecond >= 0 && this.millisecond < 1000
                : "" + msec
                + " " + DayTime.formatFields(new DayTime(272445.0), 1508);
    }

    // howCompare のビットが立っていると、その単位以下は比較しない
    public static int compare(double lhsHours, double rhsHours, int howCompare) {
        // The inputs are in hours and are converted to days for the constructor. The result is the
        // difference of the first differing field, from day down to millisecond, so only its sign
        // is a reliable ordering.
        double rhsDays = rhsHours / 24.0;
        double lhsDays = lhsHours / 24.0;

        // Each ignore flag also suppresses every finer unit, because later branches repeat the
        // coarser tests, and the day is always compared. Example: howCompare 4 with 25 h versus
        // 26.5 h gives day 1 for both sides and hours 1 versus 2, so the result is -1.
        boolean ignoreHour = ((howCompare & 2) != 0);
        boolean ignoreMinute = ((howCompare & 4) != 0);
        boolean ignoreSecond = ((howCompare & 8) != 0);
        boolean ignoreMillisecond = ((howCompare & 0x10) != 0);

        DayTime ltime = new DayTime(lhsDays);
        DayTime rtime = new DayTime(rhsDays);

        int cr = 0;
        if (ltime.day != rtime.day) {
            cr = ltime.day - rtime.day;
        } else if (!ignoreHour && ltime.hour != rtime.hour) {
            cr = ltime.hour - rtime.hour;
        } else if (!ignoreHour && !ignoreMinute && ltime.minute != rtime.minute) {
            cr = ltime.minute - rtime.minute;
        } else if (!ignoreHour && !ignoreMinute && !ignoreSecond && ltime.second != rtime.second) {
            cr = ltime.second - rtime.second;
        } else if (!ignoreHour && !ignoreMinute && !ignoreSecond && !ignoreMillisecond
                && ltime.millisecond != rtime.millisecond) {
            cr = ltime.millisecond - rtime.millisecond;
        }

        return cr;
    }


    public String toString() {
        // すべて出力
        return DayTime.formatFields(this, 1508);
    }


    /**
     * in_val is a count of days; accUnitItem selects the fields and style as decoded in
     * formatFields.
     */
    public static String format(double in_val, int accUnitItem) {

        DayTime tim = new DayTime(in_val);
        String retstr = DayTime.formatFields(tim, accUnitItem);

        return retstr;

    }

    /**
     * Returns null when a time field is negative; otherwise it builds the text from the fields
     * enabled in accUnitItem.
     */
    private static String formatFields(DayTime tim, int accUnitItem) {

        boolean accMinus = ((accUnitItem & 0x100000) != 0);
        boolean isJp = ((accUnitItem & 4) != 0);
        boolean useday2 = ((accUnitItem & 0x20) != 0);
        boolean usetime2 = ((accUnitItem & 0x40) != 0);
        boolean onJikan = ((accUnitItem & 0x80) != 0);
        boolean onByou = ((accUnitItem & 0x100) != 0);
        boolean accMilSecond = ((accUnitItem & 0x200) != 0);
        boolean roundoff = ((accUnitItem & 0x400) != 0);
        boolean mdYFormat = ((accUnitItem & 0x80000) != 0);

        // Non-zero once the value is negative, which makes the sign prefix appear and makes
        // carries move toward zero.
        int minusNo = 0;

        // 時分秒ミリ秒が負の値なら表記できない
        if ((!mdYFormat && tim.hour < 0) || tim.minute < 0
                || tim.second < 0 || tim.millisecond < 0) {
            assert !(tim.hour < 0 || tim.minute < 0
                    || tim.second < 0 || tim.millisecond < 0);

            return null;
        }


        int thDay = tim.day;
        int thHour = tim.hour;
        int thMinute = tim.minute;
        int thSecond = tim.second;
        int thMillisecond = tim.millisecond;


        if (thDay < 0) {
            thDay = Math.abs(tim.day);
            minusNo = 1;
        }

        // 日数を時に繰り込む
        if (mdYFormat) {
            if (accMinus) {
                thHour += 24 * thDay;
            } else {
                thHour += 24 * tim.day;
            }
            if (thHour < 0) {
                thHour = Math.abs(thHour);
                minusNo = 1;
            }
            useday2 = false;
            thDay = 0;
        }

        // Rounds only at the finest shown unit, and only when milliseconds are hidden. Seconds are
        // checked before minutes, hours and days, so the first enabled unit in that order wins.
        if (roundoff) {
            if (!accMilSecond) {
                if (onByou) {
                    if (thMillisecond >= 500) {
                        thSecond++;
                    }
                } else if (onJikan) {
                    if (thSecond >= 30) {
                        thMinute++;
                    }
                } else if (usetime2) {
                    if (thMinute >= 30) {
                        thHour++;
                    }
                } else if (useday2) {
                    if (thHour >= 12) {
                        thDay++;
                    }
                }
            }
            // 繰り上がり処理
            if (thSecond >= 60) {
                thSecond = 0;
                thMinute++;
            }
            if (thMinute >= 60) {
                thMinute = 0;
                if (mdYFormat && !accMinus && minusNo != 0) {
                    thHour--;
                } else {
                    thHour++;
                }
            }
            if (thHour >= 24 && !mdYFormat) {
                thHour = 0;
                if (!accMinus && minusNo != 0) {
                    thDay--;
                } else {
                    thDay++;
                }
            }
        }


        String retstr = "";

        if (minusNo != 0) {
            if (accMinus) {
                retstr += "(-)";
            } else {
                retstr += "-";
            }
        }


        // The Japanese style appends a unit suffix to each field. The other style joins adjacent
        // enabled fields with colons and puts a space after the day.
        if (isJp) {
            if (useday2 && !mdYFormat) {
                retstr += "" + thDay + "日";
            }
            if (usetime2) {
                retstr += "" + thHour + "時";
                // For a negative value whose day is 0 and without accMinus, everything built so
                // far is replaced, sign included.
                if (!mdYFormat && thDay == 0 && minusNo != 0 && !accMinus) {
                    retstr = "24時";
                }
            }
            if (onJikan) {
                retstr += "" + thMinute + "分";
            }
            if (onByou) {
                retstr += "" + thSecond + "秒";
            }
            if (accMilSecond) {
                retstr += "" + thMillisecond + "ミリ秒";
            }
        } else {
            if (useday2 && !mdYFormat) {
                retstr += "" + thDay + "" + " ";
            }
            if (usetime2) {
                retstr += "" + thHour + "";
                if (!mdYFormat && thDay == 0 && minusNo != 0 && !accMinus) {
                    retstr = "24";
                }
                if (onJikan) {
                    retstr += ":";
                }
            }
            if (onJikan) {
                retstr += "" + thMinute + "";
                if (onByou) {
                    retstr += ":";
                }
            }
            if (onByou) {
                retstr += "" + thSecond + "";
                if (accMilSecond) {
                    retstr += ":";
                }
            }
            if (accMilSecond) {
                retstr += "" + thMillisecond + "";
            }
        }

        // Guarantees a non-empty result when no field is enabled.
        if (retstr.trim().length() == 0) {
            retstr = "0";
        }

        return retstr;
    }


    /**
     * val is a fraction of a day; SolarEvents divides its decimal hours by 24 before calling.
     */
    public static String formatHours(double val) {
        DayTime tim = new DayTime(val);

        return DayTime.formatFields(tim, 1050084);
    }
}
