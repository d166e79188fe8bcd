/**
 * Holds an ecliptic position as a pair of degrees, first for longitude and second for latitude.
 * toEquatorial converts it to right ascension and declination for an obliquity z given in degrees.
 * The one-argument constructor normalizes the longitude and sets the latitude from
 * normalizeLatitude(0). Declination comes from asin. Right ascension comes from atan, which alone
 * spans only -90 to 90, so the result is moved into the right quadrant by the sign of cos λ.
 * toString prints longitude to three decimals and latitude to four.
 */
final class EclipticCoord extends DoublePair {

    public EclipticCoord(){
        super();
    }

    /**黄経を入力*/
    public EclipticCoord(final double λ){
        super(Angle.normalizeDegrees(λ), Angle.normalizeLatitude(0));
    }

    /**黄道傾斜角 z で赤道座標(赤経,赤緯)に変換*/
    public final EquatorialCoordinate toEquatorial(final double z){
        final double lambda = first;
        final double beta = second;

        double h =
                Math.toDegrees(
                        Math.asin(
                                Math.sin(Math.toRadians(beta)) * Math.cos(Math.toRadians(z)) +
                                Math.cos(Math.toRadians(beta)) * Math.sin(Math.toRadians(lambda)) *
                                Math.sin(Math.toRadians(z))
                        )
                );
        final double val1 = Math.sin(Math.toRadians(lambda)) * Math.cos(Math.toRadians(z));
        final double val2 = Math.tan(Math.toRadians(beta)) * Math.sin(Math.toRadians(z));
        double A;

        final double cosλ = Math.cos(Math.toRadians(lambda));
        if (cosλ == 0) {
            A = val1 - val2 < 0 ? -90 : 90;
        } else {
            if (val1 - val2 == 0) {
                A = 0;
            } else {
                A = Math.toDegrees(Math.atan((val1 - val2) / cosλ));
            }
        }
        if (cosλ > 0){
            A = Angle.normalizeLatitude(A);
        } else {
            A = Angle.normalizeDegrees(A);
            if (A < 90){
                A += 180;
            } else
                if (A > 270){
                    A -= 180;
                }
        }

        return new EquatorialCoordinate(A, h);
    }

    public final String toString(){
        return "黄道座標(" +
                "黄経λ" + String.format("%5.3f", first) + "," +
                "黄緯β" + String.format("%5.4f", second) + ")";
    }
}
