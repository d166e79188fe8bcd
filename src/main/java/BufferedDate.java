/**
 * Holds one buffered date with a sexagenary index, a name and a note, and orders entries by the
 * class-wide sortMode. compareTo reads that field on every call, so changing it affects every
 * later sort of every instance. Mode 0 orders by date and breaks ties by name. Mode 1 orders by
 * name, then by the dates' compareTo. Any other value orders by name, then by compareInType under
 * DKkSAKUBOU, and falls back to the plain year only when that comparison returns 0. compareTo
 * casts its argument, so any other type throws ClassCastException. toString gives the formatted
 * date, kanji sexagenary name, name and note separated by spaces, or an empty string when date is
 * null; getLabel joins only name and note.
 */
final class BufferedDate implements Comparable {

    static int sortMode = 0; // 0: 日付順, 1: 名前順, その他: 名前と朔望での日付順

    CalendarDate date;
    int sexagenaryIndex;
    String name = "";
    String note = "";

    final CalendarDate getDate() {
        return date;
    }

    final String getSexagenaryName() {
        return StringUtils.nullToEmpty(SexagenaryCycle.getKanjiName(sexagenaryIndex));
    }

    final String getLabel() {
        return StringUtils.nullToEmpty(name) + " " +
                StringUtils.nullToEmpty(note);
    }

    public final int compareTo(final Object other) {
        final BufferedDate holiday = (BufferedDate) other;

        if (sortMode == 0) {
            if (date.isBefore(holiday.date)) {
                return -1;
            } else
            if (date.isSameDate(holiday.date)) {
                return name.compareTo(holiday.name);
            } else{
                return 1;
            }
        } else if (sortMode == 1) {
            return (name.compareTo(holiday.name) < 0) ? -1 : (name.compareTo(holiday.name) == 0) ? date.compareTo(holiday.date) : 1;
        } else {
                             // string1.compareTo(string2) < 0 if string1 is less than string2 (e.g., "ac" < "bc", "a" < "ab");
            if (name.compareTo(holiday.name) < 0) {
                return -1;
            // A return value of 0 if the strings are equal
            } else if (name.compareTo(holiday.name) == 0) {
                final int diff = date.compareInType(holiday.date, DateKind.DKkSAKUBOU);
                if (diff == 0) {
                    if (date.getYear() > holiday.date.getYear()) {
                        return 1;
                    } else
                    if (date.getYear() < holiday.date.getYear()) {
                        return -1;
                    }
                }
                return diff;

                                     // string1.compareTo(string2) > 0 if string1 is greater than string2 (e.g., "ab" > "aa", "aaa" > "aa", "b" > "a");
            } else {
                return 1;
            }
        }
    }

    public final String toString() {
        if(this.date == null){
            return "";
        }
        String result = JapaneseCalendarConverter.formatDate(date, 272446);
        return "" + result + " " +
                StringUtils.nullToEmpty(SexagenaryCycle.getKanjiName(sexagenaryIndex)) + " " +
                name + " " + note;
    }
}
