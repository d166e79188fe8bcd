/**
 * Holds calendar-name label arrays and two static bit helpers. Only the byte constructor fills the
 * three name arrays; the no-argument constructor leaves them null.
 */
final class CalendarConstants {
    String[] calendarNames;
    String[] shortCalendarNames;
    String[] orderedCalendarNames;
    String[][] nameLists;

    int firstIndex;
    int secondIndex;
    int thirdIndex;
    int fourthIndex;
    int fifthIndex;
    int sixthIndex;
    int seventhIndex;

    CalendarConstants(byte b) {
        calendarNames = new String[]{"グレゴリ", "ユリウス", "旧暦", "通日", "干支+六曜"};
        shortCalendarNames = new String[]{"グレゴリ", "ユリウス", "通日", "日干支"};
        orderedCalendarNames = new String[]{"旧暦", "グレゴリ", "ユリウス", "通日", "干支+六曜"};
    }

    CalendarConstants() {
    }

    public static boolean hasFlag(int i, int i2) {
        if ((i & i2) != 0) {
            return true;
        }
        return false;
    }

    public static int removeFlag8(int i) {
        // Subtracting 8 clears the bit because it was just tested as set: 12 gives 4, while 4 is
        // returned unchanged.
        if ((i & 8) != 0) {
            return i - 8;
        }
        return i;
    }
}
