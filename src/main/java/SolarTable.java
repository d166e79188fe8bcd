/**
 * 地点の日出・日入の時刻を、太陽の高度が日出入高度になる時刻として求める。
 */
final class SolarTable extends RootFinder {

	/** 日出入の太陽の高度 [度] (大気差35分8秒、視半径16分、視差8.8秒) */
	private static final double SUNRISE_ALTITUDE = -0.5855555555555556 - 0.26666666666666666 + 0.0024444444444444444;

	/**
	 * evaluate reads this calculator's epoch right after calling getSunLongitude(time).
	 */
	private final AstroCalculator sun = new SunMoonCalculator();
	private final GregorianDate time;
	private final GeoPlace place;

	private SolarTable(GregorianDate date, GeoPlace place) {
		time = new GregorianDate(date);
		this.place = place;
	}

	/**
	 * 時刻の太陽の高度と日出入高度との差(sin)を返す
	 * @param hour 時刻 [時]
	 */
	@Override
	double evaluate(double hour) {
		time.setHour(hour);
		double longitude = sun.getSunLongitude(time);
		YuriusEpoch epoch = sun.getDate();
		CelestialPoint point = new EclipticCoord(longitude).toEquatorial(sun.getObliquity(epoch))
				.pointAt(sun.getSiderealTime(epoch, place.longitude));
		// Standard altitude formula: point.second is used as the declination and point.first as
		// the hour angle, together with the place's latitude.
		double sinAltitude = Math.sin(Math.toRadians(point.second)) * Math.sin(Math.toRadians(place.latitude))
				+ Math.cos(Math.toRadians(point.second)) * Math.cos(Math.toRadians(place.latitude)) * Math.cos(Math.toRadians(point.first));
		// The value is positive while the sun is below the rise/set altitude, so the roots mark
		// the crossings.
		return Math.sin(Math.toRadians(SUNRISE_ALTITUDE)) - sinAltitude;
	}

	/**
	 * 日出・日入の時刻を求める
	 * @param date 日付
	 * @param cityName 地点名
	 * @return [0]:日出 [1]:日入 の時刻 [時](日本標準時)。その日に出入りがなければ 0
	 */
	static double[] getValues(GregorianDate date, String cityName) {
		SolarTable table = new SolarTable(date, CityTable.findCity(cityName));
		double[] roots = table.findRoots();
		double[] values = new double[2];
		// findRoots ends its results with 0.0. A missing event leaves its slot at 0, and a later
		// root of the same kind overwrites an earlier one.
		for (int i = 0; roots[i] != 0.0; i++) {
			// 高度との差が増える(太陽が沈む)のが日入
			values[table.isRising(i) ? 1 : 0] = roots[i];
		}
		return values;
	}
}
