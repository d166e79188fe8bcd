/**
 * Eleven calendar kinds. copyValues returns a clone of values(), a new array on each call.
 */
public enum CalendarType {
    GenkaReki, GihouReki, TaienReki, GokiReki, SenmyouReki,
    ZyoukyouReki, HourekiReki, KanseiReki, TenpouReki, GregorianReki, FumeiReki;

    public static CalendarType[] copyValues() {
        return CalendarType.values().clone();
    }
}
