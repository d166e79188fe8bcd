final class SolarAltitude extends RootFinder {
    double declination;
    double latitude;
    GregorianDate position = new GregorianDate();
    private AstroCalculator model = new SunMoonCalculator();
    private YuriusEpoch frame;

    SolarAltitude(AstroCalculator calculator) {
        model = calculator;
        frame = model.getDate();
    }

    @Override
    public final double evaluate(double time) {
        position.setHour(time);
        frame.convertDate(position);
        double decl = declination;
        double lat = latitude;
        YuriusEpoch epoch = frame;
        double equation = model.getEquationOffset(epoch);
        double correction = model.getCorrection(epoch, decl);
        EclipticCoord coord = new EclipticCoord(equation);
        DoublePair horizontal = coord.toHorizontal(model.getMotionFactor(epoch));
        horizontal = ((EquatorialCoordinate) horizontal).pointAt(correction);
        double value = Math.sin(Math.toRadians(horizontal.second)) * Math.sin(Math.toRadians(lat)) + Math.cos(Math.toRadians(horizontal.second)) * Math.cos(Math.toRadians(horizontal.first)) * Math.cos(Math.toRadians(lat));
        value = Math.sin(Math.toRadians(
                model.getObliquityOffset(0.0D, epoch))) - value;
        return value;
    }
}
