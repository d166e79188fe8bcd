/**
 * Stores an hour angle and a declination, passed through Angle.normalizeDegrees and
 * Angle.normalizeLatitude, and prints both to three decimals.
 */
final class CelestialPoint extends DoublePair {
	public CelestialPoint() {
		super();
	}

	public CelestialPoint(double hourAngle, double declination) {
		super(Angle.normalizeDegrees(hourAngle), Angle.normalizeLatitude(declination));
	}

	@Override
	public final String toString() {
		return "時角赤緯座標(t" + String.format("%5.3f", first)
			+ ",δ" + String.format("%5.3f", second) + ")";
	}
}
