/**
 * Normalizes and formats angles in degrees. The static helpers fold any value into 0..360,
 * -180..180 or the latitude range -90..90. Each helper first reduces the value with wrapAngle,
 * which keeps the sign and records the removed whole turns in the static wrapCount. Instances hold
 * degrees, minutes and seconds, and formatDegreesMinutes fills a DegreeAngle from a decimal value
 * and prints its degrees and minutes.
 */
class Angle {
    private static double wrapCount;
    protected double degrees;
    protected double minutes;
    private double seconds;

    /**
     * Units per full turn; toString prints 度 when it is 360 and 時 otherwise.
     */
    private double fullCircle;

    public Angle() {
        fullCircle = 360;
        degrees = 0.0d;
        minutes = 0.0d;
        seconds = 0.0d;
    }

    public static double degreesToHours(double degree) {
        // Scales 360 degrees to 24 hours, so 90 gives 6.
        return (degree / 360.0d) * 24.0d;
    }

    private static double wrapAngle(double angle, double fullCircle) {
        assert fullCircle > 0.0d;
        if (Math.abs(angle) >= fullCircle) {
            // The cast truncates toward zero, so the sign is kept: 725 removes 720 and leaves 5,
            // and -725 removes -720 and leaves -5. wrapCount is static and is overwritten on every
            // call.
            wrapCount = ((int) (angle / fullCircle)) * fullCircle;
            angle -= wrapCount;
        } else {
            wrapCount = 0.0d;
        }
        assert angle >= (-fullCircle) && angle <= fullCircle;
        return angle;
    }

    public static double normalizeDegrees(double degree) {
        double ang = wrapAngle(degree, 360.0d);
        if (ang < 0.0d) {
            // A wrapped negative value is shifted up one turn, so -30 becomes 330.
            ang += 360.0d;
        }
        assert ang >= 0.0d && ang <= 360.0d;
        return ang;
    }

    public static double normalizeSigned(double degree) {
        double ang = wrapAngle(degree, 360.0d);
        // Example: 200 becomes -160 and -200 becomes 160.
        if (ang > 180.0d) {
            ang -= 360.0d;
        } else if (ang < -180.0d) {
            ang += 360.0d;
        }
        assert ang >= -180.0d && ang <= 180.0d : "ang=" + ang + " must -180..180";
        return ang;
    }

    public static double normalizeLatitude(double degree) {
        double ang = wrapAngle(degree, 360.0d);
        // An angle past a pole is reflected, so 100 becomes 80 and -100 becomes -80. Values of 300
        // and -300 only lose a turn, giving -60 and 60.
        if (ang > 90.0d && ang < 270.0d) {
            ang = 180.0d - ang;
        } else if (ang >= 270.0d) {
            ang -= 360.0d;
        } else if (ang < -90.0d && ang >= -270.0d) {
            ang = -180.0d - ang;
        } else if (ang < -270.0d) {
            ang += 360.0d;
        }
        assert ang >= -90.0d && ang <= 90.0d;
        return ang;
    }

    @Override
    public String toString() {
        if (fullCircle == 360.0d) {
            // Rounds half away from zero, using the sign of degrees for both fields; seconds are
            // printed unrounded.
            return "" + ((int) (degrees + 0.5d * Math.signum(degrees))) + "度" + ((int) (minutes + 0.5d * Math.signum(degrees))) + "分" + seconds + "秒";
        }
        return "" + ((int) (degrees + 0.5d * Math.signum(degrees))) + "時" + ((int) (minutes + 0.5d * Math.signum(degrees))) + "分" + seconds + "秒";
    }

    public static String formatDegreesMinutes(double degree) {
        // half a second of arc, for rounding
        double halfSecond = 1.388888888888889E-4d;
        Angle angle = new DegreeAngle();
        degree = wrapAngle(degree, angle.fullCircle);
        if (degree > 0.0d) {
            // Adding half a second before truncating rounds to the nearest second. Negative values
            // move the other way so that truncation toward zero stays symmetric.
            degree += halfSecond;
        } else if (degree < 0.0d) {
            degree -= halfSecond;
        }
        angle.degrees = (int) degree;
        // Example: 10.5 gives 10 degrees, then 0.50014 * 60 = 30.008 gives 30 minutes and about
        // 0.5 seconds, printed as 10度30分.
        degree = (degree - angle.degrees) * 60.0d;
        angle.minutes = (int) degree;
        angle.seconds = (degree - angle.minutes) * 60.0d;
        assert angle.degrees * angle.minutes >= 0.0d && angle.degrees * angle.seconds >= 0.0d;
        return "" + ((int) (angle.degrees + (0.5d * Math.signum(angle.degrees)))) + "度" + ((int) (angle.minutes + (0.5d * Math.signum(angle.minutes)))) + "分";
    }
}
