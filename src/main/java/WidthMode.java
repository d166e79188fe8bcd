/**
 * Five width modes; copyOfValues returns a fresh copy of the values.
 */
public enum WidthMode {WIDE, NARROW, NARROW1, NARROW2, NARROW3;

    public static WidthMode[] copyOfValues() {
        return values().clone();
    }
};
