final class AngleTracker extends YuriusEpoch {

    public AngleTracker() {

    }

    @Override
    public final double recalculate() {
        return yuriusValue = toYuriusYears(date);
    }

    @Override
    public final void setDate(GregorianDate date) {
        this.date.set(date);
        yuriusValue = toYuriusYears(date);
    }
}
