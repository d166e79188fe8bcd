/**
 * Function for root finding whose roots are moonrise and moonset. evaluate sets the hour on the
 * shared date, converts it into the calculator's epoch, and turns the Moon's ecliptic longitude
 * into equatorial coordinates at the local sidereal time. It returns the sine of the rise/set
 * altitude minus the sine of the Moon's altitude. Callers set longitude, latitude and date before
 * calling findRoots.
 */
final class MoonAltitude extends RootFinder {
    double longitude;
    double latitude;
    GregorianDate date = new GregorianDate();
    private AstroCalculator model = new SunMoonCalculator();
    private YuriusEpoch epoch;

    MoonAltitude(AstroCalculator calculator) {
        model = calculator;
        epoch = model.getDate();
    }

    @Override
    public final double evaluate(double time) {
        date.setHour(time);
        epoch.convertDate(date);
        double moonLongitude = model.getMoonLongitude(epoch);
        double siderealTime = model.getSiderealTime(epoch, longitude);
        EclipticCoord coord = new EclipticCoord(moonLongitude);
        CelestialPoint point = coord.toEquatorial(model.getObliquity(epoch)).pointAt(siderealTime);
        double value = Math.sin(Math.toRadians(point.second)) * Math.sin(Math.toRadians(latitude)) + Math.cos(Math.toRadians(point.second)) * Math.cos(Math.toRadians(point.first)) * Math.cos(Math.toRadians(latitude));
        value = Math.sin(Math.toRadians(
                model.getRiseSetAltitude(0.0D, epoch))) - value;
        return value;
    }
}
