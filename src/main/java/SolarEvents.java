//
//ある日の日出・日入・南中などの情報
//
class SolarEvents {

    /**
     * Calendar date and label of the day, printed by toString.
     */
    private GregorianDate date;
    private String name;

    /**
     * All times are decimal hours, e.g. 6:30 becomes 6.5; transitAltitude is decimal degrees.
     */
    private double sunrise;
    private double sunset;
    private double dawn;
    private double dusk;
    private double sunriseAzimuth;
    private double transit;
    private double transitAltitude;


    /**
     * The assertions accept plausible clock hours or an all-zero time, which stands for no value.
     * Parts are converted to decimals; a transit of 11:45:36 becomes 11 + 0.75 + 0.01 = 11.76.
     */
    public SolarEvents(int y, int m, int d
            , String name
            , int sunrisehh, int sunrisemm
            , int transithh, int transitmm, int transitss
            , int sunsethh, int sunsetmm
            , int dawnhh, int dawnmm
            , int duskhh, int duskmm
            , double sunriseAzimuth
            , int transitAltitudedd, int transitAltitudemm) {

        assert ((4 <= sunrisehh && sunrisehh <= 7) && (0 <= sunrisemm && sunrisemm < 60))
            || (sunrisehh == 0 && sunrisemm == 0)
                : " 日出=" + sunrisehh + "時" + sunrisemm + "分"
                        + " 年月日=" + y + "." + m + "." + d;

        assert ((transithh == 11 && (0 <= transitmm && transitmm < 60) && (0 <= transitss && transitss < 60))
                || (transithh == 0 && transitmm == 0 && transitss == 0))
                : " 南中=" + transithh + "時" + transitmm + "分" + transitss + "秒"
                        + " 年月日=" + y + "." + m + "." + d;

        assert ((16 <= sunsethh && sunsethh <= 19) && (0 <= sunsetmm && sunsetmm < 60))
                || (sunsethh == 0 && sunsetmm == 0)
                : " 日入=" + sunsethh + "時" + sunsetmm + "分"
                        + " 年月日=" + y + "." + m + "." + d;


        this.date = new GregorianDate(y, m, d);
        this.name = name;

        this.sunrise = sunrisehh + ((sunrisemm / 60.0));
        this.sunset = sunsethh + ((sunsetmm / 60.0));
        this.dawn = dawnhh + ((dawnmm / 60.0));
        this.dusk = duskhh + ((duskmm / 60.0));
        this.sunriseAzimuth = sunriseAzimuth;
        this.transit = transithh + (transitmm / 60.0) + (transitss / 3600.0);
        this.transitAltitude = transitAltitudedd + (transitAltitudemm / 60.0);

    }

    public final String getName() {
        return this.name;
    }

    public String toString() {
        // Hours are divided by 24 because DayTime.formatHours takes a fraction of a day.
        String str = date.format(263672) + " " + name
                + " 日出=" + DayTime.formatHours(sunrise / 24.0)
                + " 日入=" + DayTime.formatHours(sunset / 24.0)
                + " 夜明=" + DayTime.formatHours(dawn / 24.0)
                + " 日暮=" + DayTime.formatHours(dusk / 24.0)
                + " 日出方位角=" + String.format("%5.3f", sunriseAzimuth)
                + " 南中時=" + DayTime.formatHours(transit / 24.0)
                + " 南中高度=" + String.format("%5.3f", transitAltitude)
                ;
        return str;
    }

    //[0,1,2,3]:日出、日入、夜明、日暮(時) [4]:南中時 [5]:日出方位角 [6]:南中高度
    public final double[] getTimes() {
        // A new array is built on every call, so writes by the caller do not change this object.
        double[] ret = new double[7];
        ret[0] = sunrise;
        ret[1] = sunset;
        ret[2] = dawn;
        ret[3] = dusk;
        ret[4] = transit;
        ret[5] = sunriseAzimuth;
        ret[6] = transitAltitude;
        return ret;
    }

}
