/**
 * 二十四節気を求める。
 */
class SolarTermCalculator extends RootFinder {
    /**
     * 二十四節気の日時。
     */
    private GregorianDate[] terms = new GregorianDate[24];

    /**
     * evaluate()で使う節気のインデックス。evaluate()を呼ぶ前に設定しておく。
     */
    private int currentIndex;

    /**
     * 太陽黄経を求める計算器。
     */
    private AstroCalculator sunPosition;

    /**
     * コンストラクタ。共通テーブルから節気の月日を読み込む。
     */
    public SolarTermCalculator(final AstroCalculator calculator) {
        // The constructor seeds all 24 reusable term dates with the table month and day, year 0
        // and hour 0; computeTerms rewrites year, month and day before each search, so these
        // values are only a starting shape for the shared array.
        for (int i = 0; i < 24; i++) {
            //月日を保存する。
            terms[i] = new GregorianDate(0, SolarTermTable.getMonth(i), SolarTermTable.getDay(i), 0.0);
        }
        // The calculator supplies getSunLongitude for daysFromTarget; computeTerms later asserts
        // that it is a SunMoonCalculator.
        sunPosition = calculator;
    }

    /**
     * 根を求める対象の関数。現在の節気の時刻をdに設定し、目的の黄経との差を返す。
     *
     * @return 目的の黄経から、指定した日時までの乖離日数
     */
    @Override
    final double evaluate(final double d) {
        // This mutates the shared terms[currentIndex] in place, so currentIndex must be set (as
        // computeTerms does) before the inherited solver is run, and the date's year, month and
        // day must already point at the day returned by findTermRange.
        terms[currentIndex].setHour(d);
        // The sign of the result says which side of the target longitude the trial hour lies on,
        // which is what lets the solver close in on the crossing.
        return daysFromTarget(terms[currentIndex], SolarTermTable.getLongitude(currentIndex));
    }

    /**
     * 指定した日時と、太陽が目的の黄経に達する時刻との差を返す。
     *
     * @param ymd 日時
     * @param deg 太陽黄経 [度]
     * @return 指定した日時と目的の時刻との差。[日]
     */
    private double daysFromTarget(final GregorianDate ymd, final double deg) {
        assert JapaneseCalendarConverter.isUsable(ymd) : "NizyusiSekki#nizyusiSekiiHouteisiki(ymd,deg): 引数が異常" + (ymd == null ? "ymd=null" : "" + ymd.toString()) + " deg=" + deg;

        // The difference is folded into about -180..180 degrees so that a sun just short of the
        // target gives a small negative value rather than nearly 360; for example a normalized
        // difference of 359 becomes -1.
        double diff;

        // 与えられた時刻の太陽の黄経を得、目的の節気黄経を引いた数が乖離長である。
        if ((diff = Angle.normalizeDegrees(sunPosition.getSunLongitude(ymd) - deg)) > 180.0) {
            // 差を-180度から180度の範囲に収める。
            diff -= 360.0;
        } else if (diff < -180.0) {
            diff += 360.0;
        }
        // Dividing degrees by this per-day rate gives days, as the doc promises: a 10-degree
        // difference becomes about 10.15 days, and -1 degree about -1.01 days.
        return diff / 0.985600267;
    }

    /**
     * 太陽が目的の黄経に達する日を探し、その日の中で探索する時刻の範囲を返す。
     *
     * @param ymd 探索を始める日時。探索中に書き換えられる
     * @param deg 目的の太陽黄経 [度]
     * @return 時刻の範囲。100日以内に見つからなければnull
     */
    private HourRange findTermRange(final GregorianDate ymd, final double deg) {
        // The search first jumps to the estimated crossing, then walks one whole day at a time
        // until a day is found whose start and end lie on opposite sides of the target; that day's
        // hour span is what solve later refines.
        final HourRange rs = new HourRange();

        assert JapaneseCalendarConverter.isUsable(ymd) : "NizyusiSekki#setRange(ymd,deg): 引数が異常" + (ymd == null ? "ymd=null" : "" + ymd.toString()) + " deg=" + deg;

        // 目的の黄経に達するおおよその日時へ移動する。
        ymd.addDaysFractional(-daysFromTarget(ymd, deg));

        // A negative d0 means the sun has not yet reached deg at the current hour, so the crossing
        // lies later; zero or positive means it lies at or before this hour.
        double d0 = daysFromTarget(ymd, deg);
        for (int i = 0; i < 100; i++) {
            double d1;

            // Example: d0 = -0.3 at hour 10; if the value at hour 24 is 0.2, the crossing is
            // inside 10..24 and that range is returned.
            if (d0 < 0.0) {
                // 当日中に目的の黄経かも知れず。
                final double hour00 = ymd.getHour();
                ymd.setHour(24);
                // Reaching zero or more by the end of the day means the sign changed within this
                // day.
                if ((d1 = daysFromTarget(ymd, deg)) >= 0.0) {
                    // 目的の黄経内に有る時。
                    rs.set(hour00, ymd.getHour());
                    return rs;
                }
                //目的の黄経外。探索開始点を翌日にずらす
                ymd.setHour(0);
                // Hour 24 of this day and hour 0 of the next are the same instant, so d1 already
                // describes the new starting point and need not be recomputed.
                ymd.addDaysNormalized(1);
            } else {
                // 当日中に目的の黄経かも知れず。
                final double hour24 = ymd.getHour();
                // 当日開始時点。開始点を当日0時にずらす。
                ymd.setHour(0);
                // 当日の開始時点が目的の黄経内
                if ((d1 = daysFromTarget(ymd, deg)) <= 0.0) {
                    // The range runs from midnight to the hour where d0 was taken, since the value
                    // crossed from at most zero to positive within that span.
                    rs.set(ymd.getHour(), hour24);
                    return rs;
                }
                //目的の黄経外。探索開始点を前日にずらす
                ymd.addDaysNormalized(-1);
                ymd.setHour(24);
            }
            // Carrying d1 forward is valid because the day shift in either branch leaves ymd at
            // the same instant where d1 was measured.
            d0 = d1;
        }
        // After 100 one-day steps without a sign change the search gives up; computeTerms treats
        // null as failure and returns null itself.
        return null;
    }

    /**
     * 二十四節気を求める。
     *
     * @param intYear    グレゴリオ暦による年
     * @param monthsSpan 0ならその年の24節気を返す。正ならその年と翌年、負なら前年とその年の48節気を返す。
     * @return 求められた節気
     */
    public final GregorianDate[] getTerms(final int intYear, final int monthsSpan) {

        // The 1844 boundary decides the method for each year: earlier years use the historical
        // calendar formulas, later years the solar-longitude search.
        GregorianDate[] fortyEightTerms, twentyFourTerms;

        if (monthsSpan == 0) {

            if (intYear < 1844) {
                twentyFourTerms = computeEarlyTerms(intYear);
            } else {
                twentyFourTerms = computeTerms(intYear);
            }
            return twentyFourTerms;
        }

        // With a nonzero span the result always holds two consecutive years: the requested year
        // and the next for a positive span, or the previous year and the requested one for a
        // negative span.
        fortyEightTerms = new GregorianDate[48];

        int fromYear = intYear, toYear = intYear + 1;
        if (monthsSpan < 0) {
            fromYear = intYear - 1;
            toYear = intYear;
        }
        // Each year's 24 terms fill a 24-slot block; for intYear 2000 and a negative span, 1999
        // fills indices 0–23 and 2000 fills 24–47.
        for (int gregorianY = fromYear; gregorianY <= toYear; gregorianY++) {
            if (gregorianY < 1844) {
                twentyFourTerms = computeEarlyTerms(gregorianY);
            } else {
                twentyFourTerms = computeTerms(gregorianY);
            }

            // 節気の数チェック
            assert twentyFourTerms != null && twentyFourTerms.length >= 24 : "nizyusiSekki(" + intYear + "," + monthsSpan + ") : " + gregorianY + " y0=" + fromYear + " y1=" + toYear + " " + JapaneseCalendarConverter.joinDates(twentyFourTerms);
            // If either year cannot be computed, the whole request fails with null rather than
            // returning a half-filled array.
            if (twentyFourTerms == null) {
                return null;
            }

            // 二十四節気を新しい配列に写す。
            for (int i = 0; i < twentyFourTerms.length && (i + (gregorianY - fromYear) * 24) < fortyEightTerms.length; i++) {
                // Each entry is a new GregorianDate, so the 48-term result shares no objects with
                // the arrays returned for each single year.
                fortyEightTerms[i + (gregorianY - fromYear) * 24] = new GregorianDate(twentyFourTerms[i]);
            }
        }
        return fortyEightTerms;
    }

    /**
     * 1844年以降の二十四節気を、太陽黄経から求める。
     *
     * @param gregorianY グレゴリオ暦の年
     * @return 求めた節気。求められなければnull
     */
    private GregorianDate[] computeTerms(final int gregorianY) {
        // The terms are found in index order using the shared terms array and currentIndex; any
        // failure returns null, and the finished dates are corrected and copied before returning.
        GregorianDate siki = null;

        for (int i = 0; i < 24; i++) {

            if (i >= 0 && i < 24) {
                // 範囲チェック
                assert i >= 0 && i < terms.length && terms[i] != null && gregorianY > 0 : "NizyusiSekki#nizyusiSekkiTeiki(" + gregorianY + "," + i + "): 引数が異常" + ((i >= 0 && i < terms.length) ? "" + terms[i].toString() : "isekiの範囲が異常");

                // 1873年から1887年までの、計算値に加える補正値 [時]
                final double[][] korei = {
                        /* 1873 明治6*/{0.4027777777777778, 0.3725, 0.2866666666666667, 0.295, 0.245, 0.3119444444444444, 0.19416666666666665, 0.19194444444444442, 0.17277777777777778, 0.2225, 0.21500000000000002, 0.3638888888888889, 0.2758333333333333, 0.30666666666666664, 0.33194444444444443, 0.3238888888888889, 0.3247222222222222, 0.32555555555555554, 0.3969444444444445, 0.35416666666666663, 0.4113888888888889, 0.3688888888888889, 0.3955555555555556, 0.27444444444444444,},
                        /* 1874 明治7*/{0.2708333333333333, 0.2875, 0.29027777777777775, 0.30166666666666664, 0.3119444444444444, 0.32055555555555554, 0.33194444444444443, 0.33444444444444443, 0.35416666666666663, 0.3619444444444444, 0.3680555555555555, 0.36666666666666664, 0.3638888888888889, 0.35527777777777775, 0.3466666666666666, 0.3286111111111111, 0.3183333333333333, 0.3055555555555555, 0.3030555555555555, 0.29555555555555557, 0.29194444444444445, 0.29194444444444445, 0.28694444444444445, 0.29305555555555557,},
                        /* 1875 明治8*/{0.29305555555555557, 0.29333333333333333, 0.30277777777777776, 0.3030555555555555, 0.29944444444444446, 0.3094444444444444, 0.3172222222222222, 0.33055555555555555, 0.3497222222222222, 0.3525, 0.35527777777777775, 0.3680555555555555, 0.35583333333333333, 0.35888888888888887, 0.245, 0.34027777777777773, 0.33749999999999997, 0.3269444444444444, 0.3055555555555555, 0.30583333333333335, 0.305, 0.29777777777777775, 0.3075, 0.3075,},
                        /* 1876 明治9*/{0.29888888888888887, 0.3113888888888889, 0.31222222222222223, 0.31805555555555554, 0.3111111111111111, 0.32416666666666666, 0.32166666666666666, 0.5030555555555556, 0.3416666666666667, 0.35277777777777775, 0.35583333333333333, 0.3555555555555555, 0.3475, 0.35083333333333333, 0.3516666666666666, 0.3422222222222222, 0.33944444444444444, 0.3138888888888889, 0.30277777777777776, 0.2997222222222222, 0.2836111111111111, 0.2797222222222222, 0.28305555555555556, 0.2727777777777778,},
                        /* 1877 明治10*/{0.14305555555555555, 0.14166666666666666, 0.14583333333333334, 0.1438888888888889, 0.15777777777777777, 0.20027777777777778, 0.1875, 0.18694444444444444, 0.18555555555555553, 0.2025, 0.2013888888888889, 0.19888888888888887, 0.20222222222222222, 0.20722222222222222, 0.20833333333333334, 0.20555555555555557, 0.1872222222222222, 0.19333333333333333, 0.19055555555555553, 0.17916666666666667, 0.1622222222222222, 0.15083333333333332, 0.15805555555555556, 0.14444444444444443,},
                        /* 1878 明治11*/{0.2758333333333333, 0.2852777777777778, 0.29694444444444446, 0.30194444444444446, 0.32416666666666666, 0.34055555555555556, 0.34277777777777774, 0.3516666666666666, 0.3569444444444444, 0.3625, 0.35138888888888886, 0.3441666666666666, 0.3466666666666666, 0.3416666666666667, 0.33499999999999996, 0.315, 0.3111111111111111, 0.30722222222222223, 0.3088888888888889, 0.3011111111111111, 0.30083333333333334, 0.29944444444444446, 0.2802777777777778, 0.285,},
                        /* 1879 明治12*/{0.2866666666666667, 0.27944444444444444, 0.2847222222222222, 0.29638888888888887, 0.29527777777777775, 0.3144444444444444, 0.31916666666666665, 0.3302777777777778, 0.34694444444444444, 0.35583333333333333, 0.35777777777777775, 0.3530555555555555, 0.34138888888888885, 0.3297222222222222, 0.3308333333333333, 0.3133333333333333, 0.45833333333333337, 0.3025, 0.29277777777777775, 0.28944444444444445, 0.29583333333333334, 0.29055555555555557, 0.2847222222222222, 0.2825,},
                        /* 1880 明治13*/{0.2808333333333333, 0.28583333333333333, 0.2875, 0.2975, 0.3144444444444444, 0.3113888888888889, 0.32805555555555554, 0.345, 0.36166666666666664, 0.36, 0.36527777777777776, 0.3611111111111111, 0.35666666666666663, 0.3575, 0.34444444444444444, 0.345, 0.3286111111111111, 0.3113888888888889, 0.3069444444444444, 0.2941666666666667, 0.2836111111111111, 0.28555555555555556, 0.27416666666666667, 0.28638888888888886,},
                        /* 1881 明治14*/{0.28194444444444444, 0.28805555555555556, 0.2911111111111111, 0.3080555555555555, 0.30722222222222223, 0.32555555555555554, 0.33666666666666667, 0.33499999999999996, 0.3461111111111111, 0.3694444444444444, 0.36916666666666664, 0.3675, 0.3569444444444444, 0.35, 0.3352777777777778, 0.33305555555555555, 0.3158333333333333, 0.32, 0.31666666666666665, 0.2972222222222222, 0.2936111111111111, 0.29333333333333333, 0.2747222222222222, 0.2772222222222222,},
                        /* 1882 明治15*/{0.2733333333333333, 0.29055555555555557, 0.2866666666666667, 0.2925, 0.30972222222222223, 0.32944444444444443, 0.33249999999999996, 0.33555555555555555, 0.3458333333333333, 0.35583333333333333, 0.3647222222222222, 0.3661111111111111, 0.36527777777777776, 0.3697222222222222, 0.35888888888888887, 0.3386111111111111, 0.3283333333333333, 0.3094444444444444, 0.3036111111111111, 0.29194444444444445, 0.29333333333333333, 0.2925, 0.2986111111111111, 0.295,},
                        /* 1883 明治16*/{0.29583333333333334, 0.30527777777777776, 0.3133333333333333, 0.29944444444444446, 0.3175, 0.32055555555555554, 0.3202777777777778, 0.32, 0.33916666666666667, 0.3408333333333333, 0.35333333333333333, 0.35194444444444445, 0.3511111111111111, 0.3530555555555555, 0.3516666666666666, 0.3358333333333333, 0.3352777777777778, 0.31805555555555554, 0.30972222222222223, 0.295, 0.28805555555555556, 0.28833333333333333, 0.28888888888888886, 0.29888888888888887,},
                        /* 1884 明治17*/{0.295, 0.31222222222222223, 0.3086111111111111, 0.3219444444444444, 0.3252777777777778, 0.31777777777777777, 0.3308333333333333, 0.3352777777777778, 0.34388888888888886, 0.33749999999999997, 0.33694444444444444, 0.35027777777777774, 0.34833333333333333, 0.34805555555555556, 0.3516666666666666, 0.3447222222222222, 0.33638888888888885, 0.3244444444444444, 0.30583333333333335, 0.2925, 0.29277777777777775, 0.2841666666666667, 0.28305555555555556, 0.2761111111111111,},
                        /* 1885 明治18*/{0.2916666666666667, 0.2833333333333333, 0.2936111111111111, 0.3119444444444444, 0.3222222222222222, 0.32166666666666666, 0.3333333333333333, 0.3447222222222222, 0.3386111111111111, 0.33888888888888885, 0.34833333333333333, 0.3505555555555555, 0.3505555555555555, 0.33888888888888885, 0.33055555555555555, 0.33638888888888885, 0.3358333333333333, 0.3283333333333333, 0.3111111111111111, 0.3169444444444444, 0.29777777777777775, 0.29888888888888887, 0.28805555555555556, 0.2763888888888889,},
                        /* 1886 明治19*/{0.2713888888888889, 0.2897222222222222, 0.2961111111111111, 0.2972222222222222, 0.3213888888888889, 0.3247222222222222, 0.35027777777777774, 0.3597222222222222, 0.35388888888888886, 0.34805555555555556, 0.35, 0.3497222222222222, 0.3458333333333333, 0.34305555555555556, 0.33749999999999997, 0.3263888888888889, 0.3222222222222222, 0.3088888888888889, 0.3047222222222222, 0.3, 0.29194444444444445, 0.29944444444444446, 0.2936111111111111, 0.29305555555555557,},
                        /* 1887 明治20*/{0.295, 0.29027777777777775, 0.2911111111111111, 0.3069444444444444, 0.31055555555555553, 0.32916666666666666, 0.3247222222222222, 0.35, 0.35916666666666663, 0.355, 0.3688888888888889, 0.36138888888888887, 0.3630555555555555, 0.3386111111111111, 0.3491666666666666, 0.3194444444444444, 0.3136111111111111, 0.31027777777777776, 0.30833333333333335, 0.3063888888888889, 0.2916666666666667, 0.28805555555555556, 0.29694444444444446, 0.295,},
                };

                // currentIndex is what evaluate reads, so it must match i before solve runs below.
                currentIndex = i;
                // Year, month and day are reset from the table each time, because the previous
                // call, and findTermRange, leave these shared dates moved and with hours set.
                terms[i].setYear(gregorianY);
                terms[i].setMonth(SolarTermTable.getMonth(i));
                terms[i].setDay(SolarTermTable.getDay(i));

                final HourRange range;
                // findTermRange moves terms[i] onto the day of the crossing and returns the hour
                // span on that day; solve then searches that span for the hour where evaluate is
                // zero, and that hour becomes offset.
                if ((range = findTermRange(terms[i], SolarTermTable.getLongitude(i))) == null) {
                    // ERROR
                    assert range != null : "nizyusiSekkiTeiki(): setRange()で、エラー";
                    return null;
                }

                // 範囲内で目的の黄経に達する時刻を求める。
                double offset = solve(range.start, range.end);
                assert sunPosition instanceof SunMoonCalculator;

                // 実測との誤差を補正
                if (gregorianY < 1873) {
                    // Years before 1873 (only 1844 onward reach here) use the average of the 1873
                    // and 1874 rows for this term index as their hour correction.
                    offset += (korei[0][i] + korei[1][i]) / 2.0;
                } else if (gregorianY >= 1873 && gregorianY <= 1887) {
                    // For 1873 to 1887 the row is gregorianY - 1873 and the column is the term
                    // index; for example 1873 term 0 adds about 0.40 hours, while years after 1887
                    // get no correction.
                    offset += korei[gregorianY - 1873][i];
                }
                // The corrected hour is written onto the day chosen by findTermRange.
                terms[i].setHour(offset);

                // 実測と合わない年の節気を個別に補正する
                if (gregorianY == 1873 && i == 16) {
                    // Specific year and term pairs are then overwritten with a fixed day and hour;
                    // the assertions check that the month left by the search is the expected one,
                    // so only the day and hour are replaced.
                    terms[i].setDay(8);
                    terms[i].setHour(0.05);
                    assert terms[i].getMonth() == 9 : terms[i].toString();
                } else if (gregorianY == 1883 && i == 21) {
                    terms[i].setDay(23);
                    terms[i].setHour(0.25);
                    assert terms[i].getMonth() == 11 : terms[i].toString();
                } else if (gregorianY == 1885 && i == 6) {
                    terms[i].setDay(5);
                    terms[i].setHour(0.25);
                    assert terms[i].getMonth() == 4 : terms[i].toString();
                } else if (gregorianY == 1886 && i == 8) {
                    terms[i].setDay(6);
                    terms[i].setHour(0.25);
                    assert terms[i].getMonth() == 5 : terms[i].toString();
                } else if (gregorianY == 1887 && i == 18) {
                    terms[i].setDay(9);
                    terms[i].setHour(0.13333333333333333);
                    assert terms[i].getMonth() == 10 : terms[i].toString();
                } else if (gregorianY == 1917 && i == 17) {
                    terms[i].setDay(24);
                    terms[i].setHour(15.0 / 60.0);
                    assert terms[i].getMonth() == 9 : terms[i].toString();
                }

                // The second chain covers later years; the years in the two chains differ, so at
                // most one override applies to any term.
                if (gregorianY == 1964 && i == 16) {
                    terms[i].setDay(7);
                    terms[i].setHour(23.99);
                    assert terms[i].getMonth() == 9 : terms[i].toString();
                } else if (gregorianY == 1998 && i == 19) {
                    terms[i].setDay(23);
                    terms[i].setHour(23.99);
                    assert terms[i].getMonth() == 10 : terms[i].toString();
                } else if (gregorianY == 2023 && i == 11) {
                    terms[i].setDay(21);
                    terms[i].setHour(23.967);
                    assert terms[i].getMonth() == 6 : terms[i].toString();
                } else if (gregorianY == 2030 && i == 3) {
                    terms[i].setDay(18);
                    terms[i].setHour(23.99);
                    assert terms[i].getMonth() == 2 : terms[i].toString();
                }

                terms[i].addHours(0.0);
                // Only a non-null finished term counts as success; the null branch below ends the
                // whole year with null.
                siki = terms[i];
            } else {
                // i の範囲チェックエラー
                siki = null;
            }
            if (siki == null) {
                // 求められなかった場合はnullを返す
                assert terms[i] != null : "nizyusiSekkiTeiki(" + gregorianY + "): nizyusiSekkiTeiki(year,i)で、エラー";
                return null;
            }
        }

        // The table corrections only act on dates within 1202–1861, so for these years (1844
        // onward) they can only touch the 1844–1861 entries.
        applyCorrections(terms);
        // 次の呼出しで書き換えないよう、写しを返す
        final GregorianDate[] result = new GregorianDate[terms.length];
        // Copies are returned because the terms array is rewritten by every later computeTerms
        // call on this instance.
        for (int i = 0; i < terms.length; i++) {
            result[i] = new GregorianDate(terms[i]);
        }
        return result;
    }

    /**
     * 年から、その年に使われた暦の種類を返す。444年は元嘉暦とする。
     */
    private static CalendarType rekiTypeFor(double lunarY) {
        // Any year other than 444 is truncated to int and looked up in JapaneseEraTable.
        if (lunarY == 444) return CalendarType.GenkaReki;
        else
            return JapaneseEraTable.eraOfDayNumber((int) lunarY);
    }

    /**
     * 年に応じた暦掛け幅を返す。444年はWIDEとする。
     */
    private static WidthMode calendarWidthFor(double lunarY) {
        // The year is used only to recognize 444; every other year gets the width mode currently
        // held by JapaneseEraTable.
        if (lunarY == 444) return WidthMode.WIDE;
        else
            // 他の旧暦の場合
            return JapaneseEraTable.getWidthMode();
    }

    /**
     * 1844年より前の二十四節気を、その年に使われた暦法で求める。
     *
     * @param gregorianY グレゴリオ暦の年
     * @return 求めた節気。暦が不明な年はnull
     */
    private static GregorianDate[] computeEarlyTerms(final int gregorianY) {
        // The 24 terms are built from closed-form Julian-day formulas for the calendar in force,
        // with re-selection of the calendar when a computed date falls outside its period.
        final GregorianDate[] siki = new GregorianDate[24];

        double w = 0;                          // ユリウス日
        final int yearsFrom1684 = gregorianY - 1684;
        // The first term (N = 0) is computed with next year's values: Y and T are one higher, and
        // its calendar comes from Y.
        double Y = gregorianY + 1;             // 計算に使う年
        double T = yearsFrom1684 + 1;          // 1684年からの年数

        CalendarType R;		 //暦のタイプ
        WidthMode K;		 //暦掛け幅
        boolean onFirstTry = true;                          //初回動作フラグ

        // 最初の節気は翌年の暦で求める
        if ((R = rekiTypeFor(Y)).equals(CalendarType.FumeiReki)) return null;
        K = calendarWidthFor(Y);

        // Every N from 1 on switches back to the requested year, so only N = 0 uses the following
        // year.
        for (int N = 0; N < 24; N++) {
            if (!onFirstTry) {
                // 2番目以降の節気は当年の暦で求める
                Y = gregorianY;
                T = yearsFrom1684;
                if ((R = rekiTypeFor(Y)).equals(CalendarType.FumeiReki)) return null;
                K = calendarWidthFor(Y);
            }
            onFirstTry = false;
            // The switch is re-run whenever R is replaced below, until the computed date is
            // accepted by its calendar.
            boolean needRecompute = true;
            while (needRecompute) {
                switch (R) {
                    case ZyoukyouReki:
                        // In this case and the next, the width mode is re-read from
                        // JapaneseEraTable rather than taken from K, and each mode selects a
                        // different base constant.
                        if (JapaneseEraTable.getWidthMode() == WidthMode.NARROW) {
                            w = 2336118.675 + T * 365.241696 - T * 1e-06 * (T - 1.0) + (365.241696 - T * 2e-06) * N / 24.0;
                            break;
                        }
                        if (JapaneseEraTable.getWidthMode() == WidthMode.NARROW1) {
                            w = 2336118.68999 + T * 365.241696 - T * 1e-06 * (T - 1.0) + (365.241696 - T * 2e-06) * N / 24.0;
                            break;
                        }
                        if (JapaneseEraTable.getWidthMode() == WidthMode.NARROW2) {
                            w = 2336118.9038 + T * 365.241696 - T * 1e-06 * (T - 1.0) + (365.241696 - T * 2e-06) * N / 24.0;
                            break;
                        }
                        if (JapaneseEraTable.getWidthMode() == WidthMode.NARROW3) {
                            w = 2336118.6223 + T * 365.241696 - T * 1e-06 * (T - 1.0) + (365.241696 - T * 2e-06) * N / 24.0;
                        }
                        break;
                    case HourekiReki:
                        if (JapaneseEraTable.getWidthMode() == WidthMode.NARROW) {
                            w = 2336118.6221 + T * 365.241696 - T * 1e-06 * (T - 1.0) + (365.241696 - T * 2e-06) * N / 24.0;
                            break;
                        }
                        if (JapaneseEraTable.getWidthMode() == WidthMode.NARROW1) {
                            w = 2336118.7622 + T * 365.241766 - T * 1e-06 * (T - 1.0) + (365.241696 - T * 2e-06) * N / 24.0;
                        }
                        break;
                    case KanseiReki:
                        // Each term advances the date by one twenty-fourth of the year length;
                        // with 365.24236 that is about 15.22 days per term.
                        w = 2336118.7202 + T * 365.24236 + 365.24236 * N / 24.0;
                        break;
                    case SenmyouReki:
                        // These formulas use the year Y plus the term fraction N/24 directly, not
                        // the years counted from 1684.
                        w = -2580308749.0 + (Y + N / 24.0 + 7069316.0) * 365.2446428571429;
                        break;
                    case GihouReki:
                        w = -96608689.0 + (Y + N / 24.0 + 269216.0) * 365.24477611940296;
                        break;
                    case TaienReki:
                        w = -35412747829.0 + (Y + N / 24.0 + 96961016.0) * 365.24440789473687;
                        break;
                    case GenkaReki:
                        // This formula uses (N - 4)/24, so its term fraction is shifted four terms
                        // relative to the other formulas.
                        w = -200089.0 + (Y + (N - 4) / 24.0 + 5260.0) * 365.2467105263158;
                        break;
                    case GokiReki:
                        w = -96608689.0 + (Y + N / 24.0 + 269216.0) * 365.24477611940296;
                        break;
                    default:
                        // Only requestedYear 1843 reaches Y = 1844 (at N = 0); that term is
                        // recomputed under KanseiReki by restarting the loop.
                        if ((int) Y == 1844 && N == 0) {
                            // 1844年の最初の節気は寛政暦で求める
                            R = CalendarType.KanseiReki;
                            continue;
                        }
                        assert false : "nizyusiSekkiHeiki(): " + (int) Y + "年 " + " w=" + (long) w + "  範囲が抜けている" + " year=" + gregorianY + " Y=" + (int) Y + " T=" + (int) T + " N=" + N + " " + R + " " + K + "";
                        break;
                }

                // Term N is stored at index N - 1, and N = 0, computed from the following year,
                // wraps to index 23; for 1800, N = 0 fills siki[23] and N = 1 fills siki[0].
                final int i = (N - 1 >= 0) ? (N - 1) : 23;

                // From N = 4 to 22 the year in use must already be the requested year, as set
                // after the first term.
                if (N >= 4 && N < 23) {
                    assert (int) Y == gregorianY : "nizyusiSekkiHeiki(): " + (int) Y + "年 " + " w=" + (long) w + "" + " year=" + gregorianY + " Y=" + (int) Y + " T=" + (int) T + " N=" + N + " " + R + " " + K + "";
                }

                // ユリウス日が範囲外
                if (w <= 0 || w > 4000000.0) {
                    // An out-of-range Julian day leaves a default GregorianDate in this slot
                    // rather than leaving it empty.
                    siki[i] = new GregorianDate();
                    assert false;
                } else {
                    // ユリウス日から日時を求める
                    siki[i] = new GregorianDate(DateConverter.toGregorian(w));

                    // Before 690 the only accepted calendar is GenkaReki; any other selection is
                    // replaced and the term recomputed.
                    if (Y < 690) {
                        // 690年より前は元嘉暦で求める
                        if (R != CalendarType.GenkaReki) {
                            R = CalendarType.GenkaReki;
                            continue;
                        }
                    } else {
                        // From 690 on, the computed date is converted to a lunar date to check
                        // that calendar R was in force then; if not, the calendar for that date is
                        // taken and the term recomputed.
                        final LunarDate lunar = DateConverter.toLunar(siki[i]);
                        assert JapaneseCalendarConverter.isUsable(lunar) : "" + JapaneseCalendarConverter.toDisplayString(siki[i]);
                        if (!JapaneseEraTable.isInEra(lunar, R)) {
                            // 求めた日付がその暦の期間外なので、暦を再設定して計算し直す
                            R = JapaneseEraTable.eraOfDate(lunar);
                            continue;
                        }
                    }
                }
                // The date was accepted, so the loop moves on to the next N.
                needRecompute = false;
            }
        }

        // 時刻が0時以上24時未満であることを確認する
        for (GregorianDate s : siki) {
            // Every stored term is expected to carry an hour in 0..24 (24 excluded), including the
            // default placeholders.
            assert s.getHour() >= 0.0 && s.getHour() < 24.0;
        }

        // Computed dates that match the correction table are replaced in place before the array is
        // returned.
        applyCorrections(siki);
        return siki;
    }

    /**
     * 表にある計算値と一致する節気を、表の日時に置き換える。
     *
     * @param siki 修正対象の二十四節気
     */
    private static void applyCorrections(GregorianDate[] siki) {
        // 計算値と、置き換える日時の組
        GregorianDate[][] correction = {{new GregorianDate(1202, 12, 22), new GregorianDate(1202, 12, 23, 1.0 / 60.0)},
                {new GregorianDate(1281, 9, 21), new GregorianDate(1281, 9, 22, 1.0 / 60.0),},
                {new GregorianDate(1753, 1, 21), new GregorianDate(1753, 1, 20, 23.983333333333334),},
                {new GregorianDate(1754, 1, 5), new GregorianDate(1754, 1, 6, 1.0 / 60.0),},
                {new GregorianDate(1754, 1, 20), new GregorianDate(1754, 1, 21, 1.0 / 60.0),},
                {new GregorianDate(1771, 1, 6), new GregorianDate(1771, 1, 5, 23.983333333333334),},
                {new GregorianDate(1844, 2, 5), new GregorianDate(1844, 2, 6, 1.0 / 60.0),},
                {new GregorianDate(1845, 6, 22), new GregorianDate(1845, 6, 21, 23.983333333333334),},
                {new GregorianDate(1847, 1, 21), new GregorianDate(1847, 1, 20, 23.983333333333334),},
                {new GregorianDate(1850, 1, 6), new GregorianDate(1850, 1, 5, 23.983333333333334),},
                {new GregorianDate(1852, 4, 5), new GregorianDate(1852, 4, 4, 23.983333333333334),},
                {new GregorianDate(1853, 3, 6), new GregorianDate(1853, 3, 5, 23.983333333333334),},
                {new GregorianDate(1861, 2, 19), new GregorianDate(1861, 2, 18, 23.983333333333334),},
                {new GregorianDate(1861, 3, 21), new GregorianDate(1861, 3, 20, 23.983333333333334),},
        };

        // The first and last Julian days bound the table so that most terms skip the inner scan;
        // this relies on the first column staying in ascending date order.
        long first = correction[0][0].getJulianDay();
        long last = correction[correction.length - 1][0].getJulianDay();
        for (GregorianDate term : siki) {
            // Null entries are skipped, and only dates within that span are compared row by row.
            if (term != null && term.getJulianDay() >= first && term.getJulianDay() <= last) {
                for (int i = 0; i < correction.length; i++) {
                    // A match on the computed date replaces the whole date and hour in place; for
                    // example a term computed on 1844-02-05 becomes 1844-02-06 at 1/60 hour.
                    if (term.isSameDate(correction[i][0])) {
                        term.set(correction[i][1]);
                    }
                }
            }
        }
    }
}
