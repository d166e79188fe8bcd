/**
 * Lists four reading modes; copyValues returns them in declaration order in a fresh array.
 */
enum ReadingMode {
    KANJI, YOMI1, YOMI2, YOMI3;

    public static ReadingMode[] copyValues() {
        return values().clone();
    }
}
