/**
 * 計算機
 */
class AstroCalculator {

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
	public double moonAge(final YuriusEpoch time) {
		assert false : " この関数 tukiSisa(KeikaYurius T) は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double computeValue(final GregorianDate date, final boolean flag) {
		assert false : " この関数  は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getMotionFactor(final YuriusEpoch keikaSaku) {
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
	public double getCorrection(final YuriusEpoch time, final double longitude) {
		assert false : " この関数 kouseiji(KeikaYurius T4, double keido) は定義されていない";
		return 0.0;
	}

	/**
	 * この基底クラスでは定義されていない。
	 */
	public double getEquationOffset(final YuriusEpoch time) {
		assert false : " この関数  は定義されていない";
		return 0.0;
	}

	public final HorizontalCoordinate getEclipticPosition(final double longitudeDeg,
			final double eclipticLatitude,
			final GregorianDate queryDate)
	{
		return computePosition(longitudeDeg, eclipticLatitude, queryDate);
	}

	public HorizontalCoordinate computePosition(final double eclipticLongitude,
			final double eclipticLatitude,
			final GregorianDate computeTime)
	{
		final YuriusEpoch astroTime = new YuriusEpoch(computeTime);
		return computeApparentPosition(eclipticLongitude, eclipticLatitude, astroTime);
	}

	/**
	 * 経度・緯度と時刻から方位角と高度を求める。
	 */
	public final HorizontalCoordinate computeApparentPosition(
			final double eclipticLongitude,
			final double eclipticLatitude,
			final YuriusEpoch computeTime)
	{
		final double equationOffset = getEquationOffset(computeTime);
		final double correction = getCorrection(computeTime, eclipticLongitude);
		EquatorialCoordinate equatorial = new EclipticCoord(equationOffset).toHorizontal(getMotionFactor(computeTime));
		CelestialPoint horizontal = equatorial.pointAt(correction);
		final double hourAngle = horizontal.first;
		final double declination = horizontal.second;
		final double sinAltitude = Math.sin(Math.toRadians(declination)) * Math.sin(Math.toRadians(eclipticLatitude)) + 
				Math.cos(Math.toRadians(declination)) * Math.cos(Math.toRadians(eclipticLatitude)) * Math.cos(Math.toRadians(hourAngle));
		double altitude = Math.toDegrees(Math.asin(sinAltitude));
		final double sinAzimuth = -Math.cos(Math.toRadians(declination)) * Math.sin(Math.toRadians(hourAngle)) / Math.cos(Math.toRadians(altitude));
		final double azimuthBySin = Math.toDegrees(Math.asin(sinAzimuth));
		final double azimuthByCos = Math.toDegrees(Math.acos(
				(Math.sin(Math.toRadians(declination)) * Math.cos(Math.toRadians(eclipticLatitude)) - 
				Math.cos(Math.toRadians(declination)) * Math.sin(Math.toRadians(eclipticLatitude)) * Math.cos(Math.toRadians(hourAngle))) / Math.cos(Math.toRadians(altitude))
				));
		final double numerator = -Math.cos(Math.toRadians(declination)) * Math.sin(Math.toRadians(hourAngle));
		final double denominator = Math.sin(Math.toRadians(declination)) * Math.cos(Math.toRadians(eclipticLatitude)) - 
				Math.cos(Math.toRadians(declination)) * Math.sin(Math.toRadians(eclipticLatitude)) * Math.cos(Math.toRadians(hourAngle));
		double angle;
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


	public final double getObliquityOffset(final double value, final YuriusEpoch time) {
		final double age = moonAge(time);
		return -0.5855555555555556 - 0.035333333333333335 * Math.sqrt(value) + age;

	}

	@Override
	public String toString() {
		if (getDate() == null)
			return "TenmonEmulateの経過ユリウス世紀=null";
		return  getDate().toString();
	}

}
