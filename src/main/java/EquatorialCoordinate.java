/**
 * Keeps right ascension in first and declination in second, in degrees; the two-argument
 * constructor normalizes both through Angle. pointAt returns a CelestialPoint whose first is the
 * hour angle, computed as sidereal time minus right ascension through Angle.normalizeSigned, with
 * the declination kept.
 */
final class EquatorialCoordinate extends DoublePair
{
	public EquatorialCoordinate()
	{
	}

	public EquatorialCoordinate(double rightAscension_deg, double delta_deg)
	{
		super(Angle.normalizeDegrees(rightAscension_deg), Angle.normalizeLatitude(delta_deg));
	}
	
	/** 恒星時から時角を求めた座標を返す．
	 * @param siderealTime 恒星時の値
	 * @return CelestialPoint
	 **/
	public final CelestialPoint pointAt(double siderealTime)
	{
		CelestialPoint result;

		// 時角(=恒星時-赤経)
		result = new CelestialPoint(this.first, this.second);
		result.first = Angle.normalizeSigned(siderealTime - this.first);
        return result;
    }

	@Override
	public final String toString()
    {
        return "赤道座標(赤経\u03B1" + String.format("%5.3f", this.first) + "(" + String.format("%5.3f", Angle.degreesToHours(this.first)) + ")" + ",赤緯\u03B4" + String.format("%5.3f", this.second) + ")";
    }
}
