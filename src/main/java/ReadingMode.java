enum ReadingMode {
    KANJI, YOMI1, YOMI2, YOMI3;

    public static ReadingMode[] copyValues() {
        ReadingMode[] oldArray = values();
        ReadingMode[] newArray = (ReadingMode[]) (Object[]) (oldArray.clone());
        return newArray;
    }
}
