/**
 * 計算機
 */
class AstroCalculator {

	/**
	 * Only getDate and toString read this field, and nothing in this class assigns it, so toString
	 * prints the null text unless a subclass sets it.
	 */
	protected YuriusEpoch date;

	/**
	 * @return 経過ユリウス世紀
	 */
	public YuriusEpoch getDate() {
		return date;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getMoonParallax(final YuriusEpoch time) {
		// The base versions of the seven calculation methods fail the assert when assertions are
		// enabled, and return 0.0 otherwise; computeApparentPosition depends on getMoonLongitude,
		// getSiderealTime and getObliquity giving real values.
		assert false : " この関数 tukiSisa(KeikaYurius T) は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getMoonAge(final GregorianDate date, final boolean flag) {
		assert false : " この関数  は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getObliquity(final YuriusEpoch time) {
		assert false : " この関数 koudouKeisya(NengappiG ymdh) は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getSunLongitude(final GregorianDate date) {
		assert false : " この関数  は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getOffset(final GregorianDate date) {
		assert false : " この関数  は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getSiderealTime(final YuriusEpoch time, final double longitude) {
		assert false : " この関数 kouseiji(KeikaYurius T4, double keido) は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getMoonLongitude(final YuriusEpoch time) {
		assert false : " この関数  は定義されていない";
		return 0.0;
	}

	/**
	 * This final entry point delegates to the overridable computePosition, which by default wraps
	 * the Gregorian date in a YuriusEpoch and calls computeApparentPosition.
	 */
	public final HorizontalCoordinate getHorizontalPosition(final double longitude,
			final double latitude,
			final GregorianDate date)
	{
		return computePosition(longitude, latitude, date);
	}

	public HorizontalCoordinate computePosition(final double longitude,
			final double latitude,
			final GregorianDate date)
	{
		return computeApparentPosition(longitude, latitude, new YuriusEpoch(date));
	}

	/**
	 * 経度・緯度と時刻から方位角と高度を求める。
	 */
	public final HorizontalCoordinate computeApparentPosition(
			final double longitude,
			final double latitude,
			final YuriusEpoch time)
	{
		final double moonLongitude = getMoonLongitude(time);
		final double siderealTime = getSiderealTime(time, longitude);
		// Only the moon's ecliptic longitude is passed; it is turned into equatorial form with the
		// obliquity, and pointAt with the sidereal time gives the hour angle in first and the
		// declination in second.
		EquatorialCoordinate equatorial = new EclipticCoord(moonLongitude).toEquatorial(getObliquity(time));
		CelestialPoint point = equatorial.pointAt(siderealTime);
		final double hourAngle = point.first;
		final double declination = point.second;
		// sin(altitude) = sin δ sin φ + cos δ cos φ cos H, with δ the declination, φ the latitude
		// and H the hour angle, all in degrees and converted to radians.
		final double sinAltitude = Math.sin(Math.toRadians(declination)) * Math.sin(Math.toRadians(latitude)) + 
				Math.cos(Math.toRadians(declination)) * Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(hourAngle));
		double altitude = Math.toDegrees(Math.asin(sinAltitude));
		// Numerator and denominator form the tangent of the azimuth; atan only returns values
		// within ±90, so the quadrant is resolved separately below.
		final double numerator = -Math.cos(Math.toRadians(declination)) * Math.sin(Math.toRadians(hourAngle));
		final double denominator = Math.sin(Math.toRadians(declination)) * Math.cos(Math.toRadians(latitude)) - 
				Math.cos(Math.toRadians(declination)) * Math.sin(Math.toRadians(latitude)) * Math.cos(Math.toRadians(hourAngle));
		double angle;
		// A zero denominator would divide by zero, so the angle is set straight to ±90 by the sign
		// of the numerator.
		if (denominator == 0){
			if (numerator < 0)
				angle = -90;
			else
				angle = 90;
		}
		else
		{
			if (numerator == 0)
			{
				angle = 0;
			}
			else
			{
				angle = Math.toDegrees(Math.atan(numerator / denominator));
			}
		}

		double azimuth;
		// With a positive denominator the atan angle is already in the right half-circle;
		// otherwise the direction lies 180 degrees away, so normalized values below 90 or above
		// 270 are moved by 180.
		if (denominator > 0)
		{
			azimuth = Angle.normalizeLatitude(angle);
		}
		else
		{
			azimuth = Angle.normalizeDegrees(angle);
			if (azimuth < 90)
				azimuth += 180;
			else if (azimuth > 270)
				azimuth -= 180;
		}
		return new HorizontalCoordinate(azimuth, altitude);
	}


	public final double getRiseSetAltitude(final double height, final YuriusEpoch time) {
		// The result is a constant, minus a term that grows with the square root of height, plus
		// the moon parallax; for height 100 it is -0.5856 - 0.3533 + parallax = -0.9389 +
		// parallax.
		return -0.5855555555555556 - 0.035333333333333335 * Math.sqrt(height) + getMoonParallax(time);

	}

	@Override
	public String toString() {
		if (getDate() == null)
			return "TenmonEmulateの経過ユリウス世紀=null";
		return  getDate().toString();
	}

}
