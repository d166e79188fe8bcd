final class CalendarTypeSwitchMap {

    static final int[] $SwitchMap$CalendarType = new int[CalendarType.values().length];

    static {
        try {
            $SwitchMap$CalendarType[CalendarType.DKkYURIUS_GREGORIO.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            $SwitchMap$CalendarType[CalendarType.DKkGREGORIO.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$CalendarType[CalendarType.DKkNENGOU.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$CalendarType[CalendarType.DKkWAREKI.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
        try {
            $SwitchMap$CalendarType[CalendarType.DKkYURIUS.ordinal()] = 5;
        } catch (NoSuchFieldError localNoSuchFieldError4) {
        }
        try {
            $SwitchMap$CalendarType[CalendarType.DKkSAKUBOU.ordinal()] = 6;
        } catch (NoSuchFieldError localNoSuchFieldError5) {
        }
        try {
            $SwitchMap$CalendarType[CalendarType.DKkKYUREKI.ordinal()] = 7;
        } catch (NoSuchFieldError localNoSuchFieldError6) {
        }
    }
}
