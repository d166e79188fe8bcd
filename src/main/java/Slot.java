/**
 * 整数と値の組
 */
final class Slot {
    /**
     * The fields are package-visible, and the constructor stores both arguments as given.
     */
    int value;
    Object payload;
    Slot() {
    }
    Slot(int value, Object payload) {
        this.value = value;
        this.payload = payload;
    }
}
