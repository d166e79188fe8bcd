/**
 * Refreshes yuriusValue through toYuriusYears: setDate stores the date via date.set and converts
 * the argument, while recalculate converts the stored date.
 */
final class SunMoonEpoch extends YuriusEpoch {

    public SunMoonEpoch() {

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
