/**<p>Calculates positions of the sun and the moon.</p>
 */
class SunMoonCalculator extends AstroCalculator {

  /**<p>Creates the epoch object used by the calculations.</p>
   */
  public SunMoonCalculator() {
    super();
    // This single SunMoonEpoch is shared by every method. Each method that takes a GregorianDate
    // overwrites it through setDate, so its value is whatever the last such call set.
    this.date = new SunMoonEpoch();
  }

  /**<p>Returns the obliquity for the given epoch, in degrees.</p>
   */
  @Override
  public final double getObliquity(YuriusEpoch date) {

    // The polynomial runs in the epoch value divided by 100. For example, a value of 1 gives
    // epsilon2 0.01, and the result is about 23.4392967 - 0.0001300 = 23.4391667. The higher-order
    // terms are negligible here.
    double epsilon2 = date.getYuriusValue() / 100.0;
    return 23.439296666666667 - epsilon2 * 0.013004166666666666
                  - 1.638888888888889E-7 * (epsilon2 * epsilon2)
                  + 5.036111111111111E-7 * (epsilon2 * epsilon2 * epsilon2);
  }

  /**<p>Returns the sun's longitude in degrees for the given date.</p>
   */
  @Override
  public final double getSunLongitude(GregorianDate dateJ) {
    // Load the shared epoch first, because computeSunLongitude reads only the epoch's value.
    this.date.setDate(dateJ);
    return SunMoonCalculator.computeSunLongitude(this.date);
  }

  private static double computeSunLongitude(YuriusEpoch tracker) {
    double x = tracker.getYuriusValue();
    // The longitude is a mean term growing linearly in x plus a sum of sine corrections, all in
    // degrees and converted to radians for Math.sin. At x = 0 the mean part is 280.4603, and the
    // largest correction is about 1.9146 × sin(357.538°) ≈ -0.082. The amplitude of that first
    // correction drops by 5E-5 per unit of x.
    double l = 280.4603
                 + 360.00769 * x
                 + (1.9146 - 5E-5 * x) * Math.sin (Math.toRadians(357.538 + 359.991 * x))
                 + 0.02 * Math.sin (Math.toRadians(355.05 + 719.981 * x))
                 + 0.0048 * Math.sin (Math.toRadians(234.95 + 19.341 * x))
                 + 0.002 * Math.sin (Math.toRadians(247.1 + 329.64 * x))
                 + 0.0018 * Math.sin (Math.toRadians(297.8 + 4452.67 * x))
                 + 0.0018 * Math.sin (Math.toRadians(251.3 + 0.2 * x))
                 + 0.0015 * Math.sin (Math.toRadians(343.2 + 450.37 * x))
                 + 0.0013 * Math.sin (Math.toRadians(81.4 + 225.18 * x))
                 + 0.0008 * Math.sin (Math.toRadians(132.5 + 659.29 * x))
                 + 0.0007 * Math.sin (Math.toRadians(153.3 + 90.38 * x))
                 + 0.0007 * Math.sin (Math.toRadians(206.8 + 30.35 * x))
                 + 0.0006 * Math.sin (Math.toRadians(29.8 + 337.18 * x))
                 + 0.0005 * Math.sin (Math.toRadians(207.4 + 1.5 * x))
                 + 0.0005 * Math.sin (Math.toRadians(291.2 + 22.81 * x))
                 + 0.0004 * Math.sin (Math.toRadians(234.9 + 315.56 * x))
                 + 0.0004 * Math.sin (Math.toRadians(157.3 + 299.3 * x))
                 + 0.0004 * Math.sin (Math.toRadians(21.1 + 720.02 * x))
                 + 0.0003 * Math.sin (Math.toRadians(352.5 + 1079.97 * x))
                 + 0.0003 * Math.sin (Math.toRadians(329.7 + 44.43 * x));
    // The linear term grows by about 360 per unit of x, so the raw sum passes one full turn
    // quickly and must be folded back by Angle.normalizeDegrees.
    return Angle.normalizeDegrees(l);
  }

  /**<p>Returns the sidereal angle in degrees for the epoch and the given longitude.</p>
   */
  @Override
  public final double getSiderealTime(YuriusEpoch date, double lng) {

    // Besides the polynomial in the epoch value, each hour of the epoch's date adds 15 degrees,
    // and the longitude lng is added directly in degrees. For example, hour 6 adds 90.
    double k = date.getYuriusValue();
    return Angle.normalizeDegrees
        (100.4606
        + 360.007700536 * k
        + 3.879E-8 * k * k
        + 15.0 * date.getCalendarDate().getHour()
        + lng);
  }

  /**<p>Returns the moon's longitude in degrees for the given epoch.</p>
   */
  @Override
  public final double getMoonLongitude(YuriusEpoch date) {
    // The static helper is shared with getMoonAge, which needs both longitudes for one already-set
    // epoch.
    return SunMoonCalculator.computeMoonLongitude(date);
  }

  private static double computeMoonLongitude(YuriusEpoch tracker) {
    double x;
    // x is assigned inside the first product. Java evaluates operands left to right, so every
    // later use of x reads the epoch value. Moving the assignment out of this first operand would
    // leave x unassigned where it is read. The first sine term's argument itself carries four
    // small sine corrections.
    double w = 218.3161 + 4812.67881 * (x = tracker.getYuriusValue())
        + 6.2887 * Math.sin (Math.toRadians(134.961 + 4771.9886 * x
        + (0.004 * Math.sin (Math.toRadians(119.5 + 1.33 * x))
        + 0.002 * Math.sin (Math.toRadians(55.0 + 19.34 * x))
        + 0.0006 * Math.sin (Math.toRadians(71.0 + 0.2 * x))
        + 0.0006 * Math.sin (Math.toRadians(54.0 + 19.3 * x)))
        ))
        + 1.274 * Math.sin (Math.toRadians(100.738 + 4133.3536 * x))
        + 0.6583 * Math.sin (Math.toRadians(235.7 + 8905.3422 * x))
        + 0.2136 * Math.sin (Math.toRadians(269.926 + 9543.9773 * x))
        + 0.1856 * Math.sin (Math.toRadians(177.525 + 359.9905 * x))
        + 0.1143 * Math.sin (Math.toRadians(6.546 + 9664.0404 * x))
        + 0.0588 * Math.sin (Math.toRadians(214.22 + 638.635 * x))
        + 0.0572 * Math.sin (Math.toRadians(103.21 + 3773.363 * x))
        + 0.0533 * Math.sin (Math.toRadians(10.66 + 13677.331 * x))
        + 0.0459 * Math.sin (Math.toRadians(238.18 + 8545.352 * x))
        + 0.041 * Math.sin (Math.toRadians(137.43 + 4411.998 * x))
        + 0.0348 * Math.sin (Math.toRadians(117.84 + 4452.671 * x))
        + 0.0305 * Math.sin (Math.toRadians(312.49 + 5131.979 * x))
        + 0.0153 * Math.sin (Math.toRadians(130.84 + 758.698 * x))
        + 0.0125 * Math.sin (Math.toRadians(141.51 + 14436.029 * x))
        + 0.011 * Math.sin (Math.toRadians(231.59 + 4892.052 * x))
        + 0.0107 * Math.sin (Math.toRadians(336.44 + 13038.696 * x))
        + 0.01 * Math.sin (Math.toRadians(44.89 + 14315.966 * x))
        + 0.0085 * Math.sin (Math.toRadians(201.5 + 8266.71 * x))
        + 0.0079 * Math.sin (Math.toRadians(278.2 + 4493.34 * x))
        + 0.0068 * Math.sin (Math.toRadians(53.2 + 9265.33 * x))
        + 0.0052 * Math.sin (Math.toRadians(197.2 + 319.32 * x))
        + 0.005 * Math.sin (Math.toRadians(295.4 + 4812.66 * x))
        + 0.0048 * Math.sin (Math.toRadians(235.0 + 19.34 * x))
        + 0.004 * Math.sin (Math.toRadians(13.2 + 13317.34 * x))
        + 0.004 * Math.sin (Math.toRadians(145.6 + 18449.32 * x))
        + 0.004 * Math.sin (Math.toRadians(119.5 + 1.33 * x))
        + 0.0039 * Math.sin (Math.toRadians(111.3 + 17810.68 * x))
        + 0.0037 * Math.sin (Math.toRadians(349.1 + 5410.62 * x))
        + 0.0027 * Math.sin (Math.toRadians(272.5 + 9183.99 * x))
        + 0.0026 * Math.sin (Math.toRadians(107.2 + 13797.39 * x))
        + 0.0024 * Math.sin (Math.toRadians(211.9 + 988.63 * x))
        + 0.0024 * Math.sin (Math.toRadians(252.8 + 9224.66 * x))
        + 0.0022 * Math.sin (Math.toRadians(240.6 + 8185.36 * x))
        + 0.0021 * Math.sin (Math.toRadians(87.5 + 9903.97 * x))
        + 0.0021 * Math.sin (Math.toRadians(175.1 + 719.98 * x))
        + 0.0021 * Math.sin (Math.toRadians(105.6 + 3413.37 * x))
        + 0.002 * Math.sin (Math.toRadians(55.0 + 19.34 * x))
        + 0.0018 * Math.sin (Math.toRadians(4.1 + 4013.29 * x))
        + 0.0016 * Math.sin (Math.toRadians(242.2 + 18569.38 * x))
        + 0.0012 * Math.sin (Math.toRadians(339.0 + 12678.71 * x))
        + 0.0011 * Math.sin (Math.toRadians(276.5 + 19208.02 * x))
        + 0.0009 * Math.sin (Math.toRadians(218.0 + 8586.0 * x))
        + 0.0008 * Math.sin (Math.toRadians(188.0 + 14037.3 * x))
        + 0.0008 * Math.sin (Math.toRadians(204.0 + 7906.7 * x))
        + 0.0007 * Math.sin (Math.toRadians(140.0 + 4052.0 * x))
        + 0.0007 * Math.sin (Math.toRadians(275.0 + 4853.3 * x))
        + 0.0007 * Math.sin (Math.toRadians(216.0 + 278.6 * x))
        + 0.0006 * Math.sin (Math.toRadians(128.0 + 1118.7 * x))
        + 0.0005 * Math.sin (Math.toRadians(247.0 + 22582.7 * x))
        + 0.0005 * Math.sin (Math.toRadians(181.0 + 19088.0 * x))
        + 0.0005 * Math.sin (Math.toRadians(114.0 + 17450.7 * x))
        + 0.0005 * Math.sin (Math.toRadians(332.0 + 5091.3 * x))
        + 0.0004 * Math.sin (Math.toRadians(313.0 + 398.7 * x))
        + 0.0004 * Math.sin (Math.toRadians(278.0 + 120.1 * x))
        + 0.0004 * Math.sin (Math.toRadians(71.0 + 9584.7 * x))
        + 0.0004 * Math.sin (Math.toRadians(20.0 + 720.0 * x))
        + 0.0003 * Math.sin (Math.toRadians(83.0 + 3814.0 * x))
        + 0.0003 * Math.sin (Math.toRadians(66.0 + 3494.7 * x))
        + 0.0003 * Math.sin (Math.toRadians(147.0 + 18089.3 * x))
        + 0.0003 * Math.sin (Math.toRadians(311.0 + 5492.0 * x))
        + 0.0003 * Math.sin (Math.toRadians(161.0 + 40.7 * x))
        + 0.0003 * Math.sin (Math.toRadians(280.0 + 23221.3 * x))
        ;
    // The result is folded the same way as the sun longitude, so the two can be subtracted in
    // getMoonAge.
    return Angle.normalizeDegrees(w);
  }

  /**<p>Returns the moon's horizontal parallax at the given epoch, in degrees.</p>
   */
  @Override
  public final double getMoonParallax(YuriusEpoch date) {
    double x;
    // The first term is the constant 0.9507, since sin 90° is 1. As in computeMoonLongitude, x is
    // assigned in the first term that uses it and then reused by the terms that follow.
    return 0.9507 * Math.sin(Math.toRadians(90.0))
          + 0.0518 * Math.sin(Math.toRadians(224.98 + 4771.989 * (x = date.getYuriusValue())))
          + 0.0095 * Math.sin(Math.toRadians(190.7 + 4133.35 * x))
          + 0.0078 * Math.sin(Math.toRadians(325.7 + 8905.34 * x))
          + 0.0028 * Math.sin(Math.toRadians(0.0 + 9543.98 * x))
          + 0.0009 * Math.sin(Math.toRadians(100.0 + 13677.3 * x))
          + 0.0005 * Math.sin(Math.toRadians(329.0 + 8545.4 * x))
          + 0.0004 * Math.sin(Math.toRadians(194.0 + 3773.4 * x))
          + 0.0003 * Math.sin(Math.toRadians(227.0 + 4412.0 * x));
  }

  /**<p>Returns the moon's longitude minus the sun's, divided by 12.181799733; with wrap, a negative difference is first raised by 360 degrees.</p>
   */
  @Override
  public final double getMoonAge(GregorianDate dateJC, boolean wrap) {

    // The assert runs only when assertions are enabled. Otherwise a null date reaches setDate
    // unchecked.
    assert dateJC != null : "TenmonEmulate2000#getureiJ():-> \u5f15\u6570\u306eNengappiG\u304cnull " + wrap;

    this.date.setDate(dateJC);
    // Both longitudes come from the same epoch. Their difference can be negative: moon 10 and sun
    // 350 give -340, which is about -27.91 after division. With wrap it becomes 20, giving about
    // 1.642.
    double elongation = SunMoonCalculator.computeMoonLongitude(this.date) - SunMoonCalculator.computeSunLongitude(this.date);
    if (wrap && elongation < 0.0) {
      elongation += 360.0;
    }
    return elongation / 12.181799733;
  }

  /**<p>Calculates the position for the given longitude, latitude and date.</p>
   */
  @Override
  public final HorizontalCoordinate computePosition(double longitude, double latitude, GregorianDate date) {
    this.date.setDate(date);
    // The shared epoch is set from the date before the position is computed from it.
    return computeApparentPosition(longitude, latitude, this.date);
  }

  @Override
  public final YuriusEpoch getDate() {
    // This returns the shared epoch object itself, so a caller sees the changes made by later
    // setDate calls.
    return this.date;
  }

}
