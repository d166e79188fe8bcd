/**
 * Finds nine successive lunar phase instants, starting from a date. computeFromStart spaces the
 * entries by a fixed step in days and brackets each one within a day by walking whole days until
 * the phase difference to its target changes sign. It then calls the inherited solve over that
 * bracket, while index names the entry that evaluate adjusts. Hour offsets chosen by phase group,
 * month and day are applied last. Moon ages come from the AstroCalculator given to the
 * constructor, or from a SunMoonCalculator when that argument is null.
 */
class SyzygyCalculator extends RootFinder {
    /**
     * Reused across calls: computeFromStart refills this array and returns the same array object.
     */
    private GregorianDate[] entries;
    /**
     * Shared with evaluate, so it must name the entry being solved while solve runs.
     */
    private int index;
    private AstroCalculator source;

    SyzygyCalculator(AstroCalculator astroCalc) {
        entries = new GregorianDate[9];
        source = new SunMoonCalculator();
        if (astroCalc != null) {
            source = astroCalc;
        }
    }

    @Override
    final double evaluate(double x) {
        // Moves the entry's hour to the trial value, so after solve the entry holds the last value
        // tried until computeFromStart stores the result.
        entries[index].setHour(x);
        // Targets repeat every four entries at 0, 1, 2 and 3 steps, then return to 0 for index 4
        // and index 8.
        double k = (index % 4) * 7.388070890395092d;
        double difference = phaseDifference(entries[index], k);
        return difference;
    }

    private double phaseDifference(GregorianDate ymd, double k) {
        double difference = source.getMoonAge(ymd, false) - k;
        // Wraps the difference by 29.530589 into about ±14.78, so a target just across the cycle
        // boundary reads as near rather than far. Example: age 28 against target 0 gives 28 -
        // 29.530589 = -1.53.
        if (difference < -14.776141780790184d) {
            difference += 29.530589d;
        } else {
            if (difference > 14.776141780790184d) {
                difference -= 29.530589d;
            }
        }
        return difference;
    }

    private HourRange findSyzygyRange(GregorianDate ymdH, double k) {
        HourRange hr = new HourRange();
        // This call passes true, while phaseDifference passes false. The assertion requires the
        // age itself to be non-negative.
        double s0 = source.getMoonAge(ymdH, true) - k;
        assert s0 + k >= 0.0d : "SakubouNitiji#setRange(): getureiJ(ymd,true) の返値が異常(バグ) " + s0 + " " + k;
        // Jumps close to the target. A remainder above 23 days means the target is ahead, so k = 0
        // with s0 = 25 moves 4.53 days forward; otherwise s0 = 5 moves 5 days back.
        if (s0 > 23.0d) {
            ymdH.addDaysFractional(29.530589d - s0);
        } else {
            ymdH.addDaysFractional(-s0);
        }
        double value1 = phaseDifference(ymdH, k);
        int i = 0;
        // Gives up after 100 one-day steps and returns null.
        while (i < 100) {
            double temp;
            // A negative difference means the target lies later. The end of this day is tested,
            // and a sign change gives a bracket from the current hour to 24; otherwise the walk
            // continues from the start of the next day.
            if (value1 < 0.0d) {
                temp = ymdH.getHour();
                ymdH.setHour(24);
                double value2 = phaseDifference(ymdH, k);
                if (value2 >= 0.0d) {
                    hr.set(temp, ymdH.getHour());
                    return hr;
                }
                ymdH.setHour(0);
                ymdH.addDaysNormalized(1);
                value1 = value2;
                i++;
            } else {
                // A non-negative difference means the target lies earlier. Hour 0 of this day is
                // tested and gives a bracket from 0 to the current hour; otherwise the walk
                // continues from hour 24 of the previous day.
                temp = ymdH.getHour();
                ymdH.setHour(0);
                double previous = phaseDifference(ymdH, k);
                if (previous <= 0.0d) {
                    hr.set(ymdH.getHour(), temp);
                    return hr;
                }
                ymdH.addDaysNormalized(-1);
                ymdH.setHour(24);
                value1 = previous;
                i++;
            }
        }
        return null;
    }

    public final GregorianDate[] computeFromRange(LunarDate range0) {
        // Returns null for an invalid lunar date; otherwise converts it to Gregorian and
        // delegates.
        if (!range0.isValid()) {
            assert range0 != null;
            return null;
        }
        GregorianDate g1 = DateConverter.toGregorian(range0);
        assert g1 != null;
        return computeFromStart(g1);
    }

    public final GregorianDate[] computeFromStart(GregorianDate g0) {
        if (!g0.isValid()) {
            assert g0 != null;
            return null;
        }
        // index is the field evaluate reads, so it advances only after each entry is solved.
        index = 0;
        while (index < entries.length) {
            double k;
            if (index == 0) {
                // Entry 0 is a copy of the start. Later entries copy entry 0, which is already
                // solved, and move index steps ahead, so entry 2 moves 14.776 days.
                entries[index] = new GregorianDate(g0);
            } else {
                entries[index] = new GregorianDate(entries[0]);
                k = ((double) index) * 7.388070890395092d;
                entries[index].addDaysFractional(k);
            }
            k = (index % 4) * 7.388070890395092d;
            // findSyzygyRange moves the entry itself onto the bracketing day, so solve only has to
            // settle the hour.
            HourRange hr = findSyzygyRange(entries[index], k);
            if (hr == null) {
                // Any entry that cannot be bracketed makes the whole call return null.
                assert hr != null : "sakuboubi(): setRange()で、エラー";
                return null;
            }
            double sx = solve(hr.start, hr.end);
            entries[index].setHour(sx);
            index++;
        }
        assert source instanceof SunMoonCalculator;
        // Corrections run only after all nine entries are solved.
        entries = applyCorrections(entries);
        return entries;
    }

    private static GregorianDate[] applyCorrections(GregorianDate[] ymda) {
        // i picks the phase group and j visits i, i+4 and i+8, so group 0 covers entries 0, 4 and
        // 8. Since i is below 4, i % 4 equals i.
        for (int i = 0; i < 4; i++) {
            for (int j = i; j < ymda.length; j += 4) {
                int m = ymda[j].getMonth();
                int d = ymda[j].getDay();
                // Each group moves the entry back by an hour amount chosen by its month. Some
                // months choose by day and leave days outside the listed ranges unshifted.
                if (i % 4 == 0) {
                    if (m == 1) {
                        ymda[j].addHours(-0.010833333333333334d);
                    } else if (m == 2) {
                        ymda[j].addHours(-0.011944444444444445d);
                    } else if (m == 3) {
                        ymda[j].addHours(-0.006388888888888889d);
                    } else if (m == 4) {
                        ymda[j].addHours(-0.01361111111111111d);
                    } else if (m == 5) {
                        ymda[j].addHours(-0.017222222222222222d);
                    } else if (m == 6) {
                        ymda[j].addHours(-0.015833333333333335d);
                    } else if (m == 7) {
                        ymda[j].addHours(-0.0077777777777777776d);
                    } else if (m == 8) {
                        ymda[j].addHours(-0.006388888888888889d);
                    } else if (m == 9) {
                        ymda[j].addHours(-0.0125d);
                    } else if (m == 10) {
                        ymda[j].addHours(-0.015555555555555555d);
                    } else if (m == 11) {
                        ymda[j].addHours(-0.013888888888888888d);
                    } else if (m == 12) {
                        ymda[j].addHours(-0.005277777777777778d);
                    }
                } else if (i % 4 == 1) {
                    if (m == 1) {
                        ymda[j].addHours(-0.5333333333333333d);
                    } else if (m == 2) {
                        ymda[j].addHours(-0.5333333333333333d);
                    } else if (m == 3) {
                        // Example: in group 1, a March 20 entry moves back 0.25 hours, March 10
                        // moves back 0.533 hours, and March 25 is left as is.
                        if (d <= 17) {
                            ymda[j].addHours(-0.5333333333333333d);
                        } else if (d > 17 && d < 23) {
                            ymda[j].addHours(-0.25d);
                        }
                    } else if (m == 4) {
                        ymda[j].addHours(-0.009444444444444445d);
                    } else if (m == 5) {
                        ymda[j].addHours(-0.011111111111111112d);
                    } else if (m == 6) {
                        ymda[j].addHours(-0.017777777777777778d);
                    } else if (m == 7) {
                        ymda[j].addHours(-0.004722222222222222d);
                    } else if (m == 8) {
                        ymda[j].addHours(-0.006388888888888889d);
                    } else if (m == 9) {
                        ymda[j].addHours(-0.016666666666666666d);
                    } else if (m == 10) {
                        ymda[j].addHours(-0.011666666666666667d);
                    } else if (m == 11) {
                        ymda[j].addHours(-0.011111111111111112d);
                    } else if (m == 12) {
                        // In this group, December days up to 19 are not shifted.
                        if (d > 19 && d < 22) {
                            ymda[j].addHours(-0.25d);
                        }
                        if (d >= 22) {
                            ymda[j].addHours(-0.5166666666666667d);
                        }
                    }
                } else if (i % 4 == 2) {
                    if (m == 1) {
                        ymda[j].addHours(-0.5386111111111112d);
                    } else if (m == 2) {
                        ymda[j].addHours(-0.525d);
                    } else if (m == 3) {
                        if (d <= 20) {
                            ymda[j].addHours(-0.55d);
                        } else if (d > 20 && d < 24) {
                            ymda[j].addHours(-0.25d);
                        }
                    } else if (m == 4) {
                        ymda[j].addHours(-0.011944444444444445d);
                    } else if (m == 5) {
                        ymda[j].addHours(-0.01638888888888889d);
                    } else if (m == 6) {
                        ymda[j].addHours(-0.011111111111111112d);
                    } else if (m == 7) {
                        ymda[j].addHours(-0.0016666666666666668d);
                    } else if (m == 8) {
                        ymda[j].addHours(-0.008888888888888889d);
                    } else if (m == 9) {
                        // September days up to 16 are left unshifted.
                        if (d > 16 && d < 24) {
                            ymda[j].addHours(-0.25d);
                        } else if (d >= 24) {
                            ymda[j].addHours(-0.5d);
                        }
                    } else if (m == 10) {
                        ymda[j].addHours(-0.5116666666666666d);
                    } else if (m == 11) {
                        ymda[j].addHours(-0.5033333333333333d);
                    } else if (m == 12) {
                        ymda[j].addHours(-0.5116666666666666d);
                    }
                } else if (i % 4 == 3) {
                    if (m == 1) {
                        ymda[j].addHours(-0.5533333333333333d);
                    } else if (m == 2) {
                        ymda[j].addHours(-0.5616666666666668d);
                    } else if (m == 3) {
                        if (d <= 20) {
                            ymda[j].addHours(-0.5333333333333333d);
                        } else if (d > 20 && d <= 27) {
                            ymda[j].addHours(-0.25d);
                        }
                    } else if (m == 4) {
                        ymda[j].addHours(-0.012222222222222223d);
                    } else if (m == 5) {
                        ymda[j].addHours(-0.018333333333333333d);
                    } else if (m == 6) {
                        // June days up to 16 are left unshifted.
                        if (d > 16 && d < 25) {
                            ymda[j].addHours(-0.25d);
                        } else if (d >= 25) {
                            ymda[j].addHours(-0.5666666666666667d);
                        }
                    } else if (m == 7) {
                        ymda[j].addHours(-0.5133333333333333d);
                    } else if (m == 8) {
                        ymda[j].addHours(-0.5216666666666667d);
                    } else if (m == 9) {
                        ymda[j].addHours(-0.5316666666666666d);
                    } else if (m == 10) {
                        ymda[j].addHours(-0.5466666666666666d);
                    } else if (m == 11) {
                        ymda[j].addHours(-0.5399999999999999d);
                    } else if (m == 12) {
                        ymda[j].addHours(-0.5549999999999999d);
                    }
                }
            }
        }
        return ymda;
    }

    public static GregorianDate[] adjustRange(int mode, GregorianDate[] sakubouBi, LunarDate range0, LunarDate range1) {
        // The assertion message names each argument that is null.
        assert sakubouBi != null && range0 != null && range1 != null : "" + (sakubouBi == null ? " sakubouBi==null" : "") + (range0 == null ? " range0=null" : "") + (range1 == null ? " range1=null" : "");
        // mode is passed last to findGregorianRanges; adjustEnds does the same for Gregorian
        // bounds.
        return JapaneseCalendarConverter.findGregorianRanges(sakubouBi, range0, range1, mode);
    }

    public static GregorianDate[] adjustEnds(int mode, GregorianDate[] sakubouBi, GregorianDate range0, GregorianDate range1) {
        assert sakubouBi != null && range0 != null && range1 != null : "" + (sakubouBi == null ? " sakubouBi==null" : "") + (range0 == null ? " range0=null" : "") + (range1 == null ? " range1=null" : "");
        return JapaneseCalendarConverter.findGregorianRanges(sakubouBi, range0, range1, mode);
    }
}
