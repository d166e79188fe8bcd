/*
 * Builds the month tables and their title lines for a calendar window, for a month given either as
 * an OldCalendarDate or as a GregorianDate. The two show methods check the date, work out the
 * shown month (the given one, or the month after it when next is true), and compose a title from
 * the era list of that month. They then call one of three build methods, which fill a string grid
 * with several lines per week and record where captions and highlights go in a CalendarConstants
 * that also becomes the tableState field. Title labels, tables and scroll panes live in shared
 * ScreenLayout arrays indexed 0 for the current month and 1 for the next. When the window is not
 * expanded, the call with next false must come before the call with next true, because only the
 * first rebuilds the labels and clears the panels the second fills.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

class CalendarView {
    /**
     * Shared palette constants; several alias the same java.awt colour, for example textColor and
     * blackColor are both black, dimColor is lightGrayColor, and todayColor equals blueColor.
     */
    static final Color blackColor = Color.BLACK;
    static final Color whiteColor = Color.WHITE;
    static final Color blueColor = Color.BLUE;
    static final Color lightGrayColor = Color.LIGHT_GRAY;
    static final Color pinkColor = Color.PINK;
    static final Color textColor = Color.BLACK;
    static final Color cyanColor = Color.CYAN;
    static final Color redColor = Color.RED;
    static final Color dimColor = lightGrayColor;
    static final Color magentaColor = Color.MAGENTA;
    static final Color backgroundColor = Color.WHITE;
    static final Color todayColor = Color.BLUE;
    static final Color yellowColor = Color.YELLOW;

    /**
     * Grid of the most recent build; each build method overwrites it with its fresh result, so
     * after a show call it describes the table that call produced, next-month tables included.
     */
    private CalendarConstants tableState;

    private CalendarConstants buildJapaneseGrid(OldCalendarDate monthStart) {
        // Julian day number of the month's first day; it is incremented once per grid cell,
        // trailing cells included.
        long julianDay = DateConverter.julianDayOf((LunarDate) JapaneseCalendarConverter.firstDayOf(monthStart));
        // Weekday of the first day, used directly as the column index 0 to 6 of the first cell.
        int startDayCol = JapaneseCalendarConverter.dayOfWeek(julianDay);
        CalendarConstants tableState = new CalendarConstants((byte) 0);
        int remainingDays = monthStart.getLastDay();
        // Ceiling division giving the number of weeks; a 30-day month starting in column 3 needs
        // (3 + 30 + 6) / 7 = 5 weeks, so 25 string rows.
        int rowCount = (startDayCol + remainingDays + 7 - 1) / 7;
        // seventhIndex holds the week count and sixthIndex the lines per week; a cell's line k in
        // week w is row w * sixthIndex + k.
        tableState.seventhIndex = rowCount;
        int rowsPerWeek = 5;
        tableState.sixthIndex = rowsPerWeek;
        tableState.nameLists = new String[rowCount * rowsPerWeek][7];
        // firstIndex and secondIndex stay -1 when there are no leading or trailing cells, for
        // example a 28-day month starting in column 0 fills exactly four weeks.
        tableState.firstIndex = -1;
        tableState.secondIndex = -1;
        // cells before the first day; the first of them carries the row captions
        for (int leadingCell = 0; leadingCell < startDayCol; ++leadingCell) {
            int line;
            if (leadingCell == 0) {
                // The caption loop runs over the caption array length while blank cells run over
                // sixthIndex, so both counts must fit the five lines of the week.
                for (line = 0; line < tableState.orderedCalendarNames.length; ++line) {
                    tableState.nameLists[line][leadingCell] = tableState.orderedCalendarNames[line];
                }
            } else {
                for (line = 0; line < tableState.sixthIndex; ++line) {
                    tableState.nameLists[line][leadingCell] = "";
                }
            }
            // Marks that captions were placed in the first row block, which starts at row 0.
            tableState.firstIndex = 0;
        }
        // Both dates start at the same Julian day as the grid's first cell and move forward
        // together with it.
        GregorianDate gregorianDate = DateConverter.toGregorian(julianDay);
        JulianDate julianDate = DateConverter.toJulian(julianDay);
        int displayDay = 0;
        for (int week = 0; week < tableState.seventhIndex; ++week) {
            // Only the first week starts at startDayCol; it is reset to 0 after each week, so
            // later weeks start at column 0.
            for (int cellIndex = startDayCol; cellIndex < 7; ++cellIndex, ++julianDay) {
                ++displayDay;
                // Records the week and column of the day carried by the argument; called with day
                // 1, this is the first cell of the month.
                if (monthStart.getDay() == displayDay) {
                    tableState.thirdIndex = week;
                    tableState.fourthIndex = cellIndex;
                }
                // Cells past the month's last day: column 6 of the final week repeats the captions
                // and the others are blanked. In the 30-day example, week 4 holds days 26 to 30 in
                // columns 0 to 4, column 5 is blank, column 6 gets captions, and secondIndex
                // becomes 4 * 5 = 20.
                if (displayDay > remainingDays) {
                    if (cellIndex == 6) {
                        for (int m = 0; m < tableState.orderedCalendarNames.length; ++m) {
                            tableState.nameLists[week * tableState.sixthIndex + m][cellIndex] = tableState.orderedCalendarNames[m];
                        }
                    } else {
                        for (int m = 0; m < tableState.sixthIndex; ++m) {
                            tableState.nameLists[week * tableState.sixthIndex + m][cellIndex] = "";
                        }
                    }
                    tableState.secondIndex = week * tableState.sixthIndex;
                    // The dates are not advanced for trailing cells, since nothing more is written
                    // from them.
                    continue;
                }
                // Day number of the old-calendar month, counted from 1 cell by cell.
                String text = "" + displayDay + "";
                tableState.nameLists[(week * tableState.sixthIndex)][cellIndex] = text;
                text = "" + gregorianDate.getMonth() + "." + gregorianDate.getDay();
                tableState.nameLists[week * tableState.sixthIndex + 1][cellIndex] = text;
                text = "" + julianDate.getMonth() + "." + julianDate.getDay();
                tableState.nameLists[week * tableState.sixthIndex + 2][cellIndex] = text;
                text = "" + julianDay;
                tableState.nameLists[week * tableState.sixthIndex + 3][cellIndex] = text;
                text = "" + SexagenaryCycle.getDayName(julianDay) + " " + RokuyoCalendar.getRokuyo(julianDay);
                tableState.nameLists[week * tableState.sixthIndex + 4][cellIndex] = text;
                // Step the calendars after the cell is written so the first cell shows the month's
                // first day.
                gregorianDate.addDaysNormalized(1);
                julianDate.addDaysNormalized(1);
            }
            startDayCol = 0;
        }
        if (KoyomiWindow.getInputType() == 0) {
            tableState.fifthIndex = 0;
        } else if (KoyomiWindow.getInputType() == 1) {
            tableState.fifthIndex = 1;
        } else if (KoyomiWindow.getInputType() == 2) {
            tableState.fifthIndex = 2;
        } else if (KoyomiWindow.getInputType() == 4) {
            tableState.fifthIndex = 3;
        } else if (KoyomiWindow.getInputType() == 3) {
            if (EraCalendar.isOnOrAfterGregorianReform(monthStart)) {
                tableState.fifthIndex = 1;
            } else {
                tableState.fifthIndex = 2;
            }
        } else {
            tableState.fifthIndex = -1;
        }
        // Stores the new grid in the field as well as returning it, so the caller's field and the
        // returned object are one and the same.
        this.tableState = tableState;
        return tableState;
    }

    private CalendarConstants buildGregorianGrid(GregorianDate monthStart) {
        long julianDay = DateConverter.julianDayOf((GregorianDate) JapaneseCalendarConverter.firstDayOf(monthStart));
        int startDayCol = JapaneseCalendarConverter.dayOfWeek(julianDay);
        CalendarConstants tableState = new CalendarConstants((byte) 0);
        int remainingDays = monthStart.getLastDay();
        int rowCount = (startDayCol + remainingDays + 7 - 1) / 7;
        tableState.seventhIndex = rowCount;
        int rowsPerWeek = 5;
        tableState.sixthIndex = rowsPerWeek;
        tableState.nameLists = new String[rowCount * rowsPerWeek][7];
        tableState.firstIndex = -1;
        tableState.secondIndex = -1;
        // Leading cells before the first day; column 0 of the first week takes the captions, other
        // leading columns are blanked.
        for (int leadingCell = 0; leadingCell < startDayCol; ++leadingCell) {
            int line;
            if (leadingCell == 0) {
                for (line = 0; line < tableState.calendarNames.length; ++line) {
                    tableState.nameLists[line][leadingCell] = tableState.calendarNames[line];
                }
            } else {
                for (line = 0; line < tableState.sixthIndex; ++line) {
                    tableState.nameLists[line][leadingCell] = "";
                }
            }
            tableState.firstIndex = 0;
        }
        // The lunar and Julian dates start at the first cell's Julian day and advance one day per
        // written cell.
        LunarDate lunarDate = DateConverter.toLunar(julianDay);
        JulianDate julianDate = DateConverter.toJulian(julianDay);
        int displayDay = 0;
        for (int week = 0; week < tableState.seventhIndex; ++week) {
            for (int cellIndex = startDayCol; cellIndex < 7; ++cellIndex, ++julianDay) {
                ++displayDay;
                if (monthStart.getDay() == displayDay) {
                    tableState.thirdIndex = week;
                    tableState.fourthIndex = cellIndex;
                }
                if (displayDay > remainingDays) {
                    if (cellIndex == 6) {
                        for (int k = 0; k < tableState.calendarNames.length; ++k) {
                            tableState.nameLists[week * tableState.sixthIndex + k][cellIndex] = tableState.calendarNames[k];
                        }
                    } else {
                        for (int k = 0; k < tableState.sixthIndex; ++k) {
                            tableState.nameLists[week * tableState.sixthIndex + k][cellIndex] = "";
                        }
                    }
                    tableState.secondIndex = week * tableState.sixthIndex;
                    continue;
                }
                String text = "" + displayDay + "";
                tableState.nameLists[(week * tableState.sixthIndex)][cellIndex] = text;
                text = "" + lunarDate.getMonth() + "." + lunarDate.getDay();
                tableState.nameLists[week * tableState.sixthIndex + 2][cellIndex] = text;
                text = "" + julianDate.getMonth() + "." + julianDate.getDay();
                tableState.nameLists[week * tableState.sixthIndex + 1][cellIndex] = text;
                text = "" + julianDay;
                tableState.nameLists[week * tableState.sixthIndex + 3][cellIndex] = text;
                text = "" + SexagenaryCycle.getDayName(julianDay) + " " + RokuyoCalendar.getRokuyo(julianDay);
                tableState.nameLists[week * tableState.sixthIndex + 4][cellIndex] = text;
                lunarDate.addDaysNormalized(1);
                julianDate.addDaysNormalized(1);
            }
            startDayCol = 0;
        }
        if (KoyomiWindow.getInputType() == 0) {
            tableState.fifthIndex = 2;
        } else if (KoyomiWindow.getInputType() == 1) {
            tableState.fifthIndex = 0;
        } else if (KoyomiWindow.getInputType() == 2) {
            tableState.fifthIndex = 1;
        } else if (KoyomiWindow.getInputType() == 4) {
            tableState.fifthIndex = 3;
        } else if (KoyomiWindow.getInputType() == 3) {
            if (EraCalendar.isOnOrAfterGregorianReform(monthStart)) {
                tableState.fifthIndex = 0;
            } else {
                tableState.fifthIndex = 1;
            }
        } else {
            tableState.fifthIndex = -1;
        }
        this.tableState = tableState;
        return tableState;
    }

    private CalendarConstants buildCompactGrid(GregorianDate monthStart) {
        long julianDay = DateConverter.julianDayOf((GregorianDate) JapaneseCalendarConverter.firstDayOf(monthStart));
        int startDayCol = JapaneseCalendarConverter.dayOfWeek(julianDay);
        CalendarConstants tableState = new CalendarConstants((byte) 0);
        int remainingDays = monthStart.getLastDay();
        int rowCount = (startDayCol + remainingDays + 7 - 1) / 7;
        tableState.seventhIndex = rowCount;
        // Four lines per week here, so rows number weeks * 4 and every row offset below uses
        // sixthIndex 4.
        int rowsPerWeek = 4;
        tableState.sixthIndex = rowsPerWeek;
        tableState.nameLists = new String[rowCount * rowsPerWeek][7];
        tableState.firstIndex = -1;
        tableState.secondIndex = -1;
        for (int leadingCell = 0; leadingCell < startDayCol; ++leadingCell) {
            int line;
            if (leadingCell == 0) {
                for (line = 0; line < tableState.shortCalendarNames.length; ++line) {
                    tableState.nameLists[line][leadingCell] = tableState.shortCalendarNames[line];
                }
            } else {
                for (line = 0; line < tableState.sixthIndex; ++line) {
                    tableState.nameLists[line][leadingCell] = "";
                }
            }
            tableState.firstIndex = 0;
        }
        // Only a Julian date is tracked alongside the Julian day number in this layout.
        JulianDate julianDate = DateConverter.toJulian(julianDay);
        int displayDay = 0;
        for (int week = 0; week < tableState.seventhIndex; ++week) {
            for (int cellIndex = startDayCol; cellIndex < 7; ++cellIndex, ++julianDay) {
                ++displayDay;
                if (monthStart.getDay() == displayDay) {
                    tableState.thirdIndex = week;
                    tableState.fourthIndex = cellIndex;
                }
                if (displayDay > remainingDays) {
                    if (cellIndex == 6) {
                        for (int k = 0; k < tableState.shortCalendarNames.length; ++k) {
                            tableState.nameLists[week * tableState.sixthIndex + k][cellIndex] = tableState.shortCalendarNames[k];
                        }
                    } else {
                        for (int k = 0; k < tableState.sixthIndex; ++k) {
                            tableState.nameLists[week * tableState.sixthIndex + k][cellIndex] = "";
                        }
                    }
                    tableState.secondIndex = week * tableState.sixthIndex;
                    continue;
                }
                String text = "" + displayDay + "";
                tableState.nameLists[(week * tableState.sixthIndex)][cellIndex] = text;
                text = "" + julianDate.getMonth() + "." + julianDate.getDay();
                tableState.nameLists[week * tableState.sixthIndex + 1][cellIndex] = text;
                text = "" + julianDay;
                tableState.nameLists[week * tableState.sixthIndex + 2][cellIndex] = text;
                text = "" + SexagenaryCycle.getDayName(julianDay);
                tableState.nameLists[week * tableState.sixthIndex + 3][cellIndex] = text;
                julianDate.addDaysNormalized(1);
            }
            startDayCol = 0;
        }
        if (KoyomiWindow.getInputType() != 0) {
            if (KoyomiWindow.getInputType() == 1) {
                tableState.fifthIndex = 0;
            } else if (KoyomiWindow.getInputType() == 2) {
                tableState.fifthIndex = 1;
            } else if (KoyomiWindow.getInputType() == 4) {
                tableState.fifthIndex = 2;
            } else {
                tableState.fifthIndex = -1;
            }
        } else {
            tableState.fifthIndex = -1;
        }
        this.tableState = tableState;
        return tableState;
    }

    /**
     * Shows an old-calendar month in slot 0, or the following month in slot 1 when next is true,
     * as a title label plus a table inside a scroll pane. Nothing is drawn when the date is empty,
     * unusable or outside the rule range; the slot's title is then cleared.
     */
    final void showJapaneseCalendar(OldCalendarDate monthStart, boolean next) {
        // Index into the shared title, table and scroll pane arrays: 0 for the current month, 1
        // for the next.
        int displayIndex = -1;
        if (next) {
            displayIndex = 1;
        } else {
            displayIndex = 0;
        }
        // The whole display runs only for a non-empty, usable date inside the calendar rules'
        // range; otherwise control falls to the clearing code at the end.
        if (!JapaneseCalendarConverter.isNullOrEmpty(monthStart) && JapaneseCalendarConverter.isUsable(monthStart)
                && CalendarRules.getInstance().isInRange(monthStart)) {
            assert !CalendarRegistry.isRangeCalendarMode() : "月カレンダ表示モードが旧暦ではない";
            OldCalendarDate shownMonth = new OldCalendarDate(monthStart);
            // Work on a copy set to day 1, so the caller's date keeps its day for the highlighted
            // cell.
            shownMonth.setDay(1);
            if (next) {
                shownMonth.addMonthsNormalized(1);
                // If the following month leaves the rule range, the method returns without
                // touching the display; with assertions enabled the assert fails first.
                if (!CalendarRules.getInstance().isInRange(shownMonth)) {
                    assert CalendarRules.getInstance().isInRange(shownMonth) : "翌月の旧暦が、旧暦設定範囲を超えた "
                            + shownMonth.toStringDetailed(true);
                    return;
                }
            }
            int weekday = shownMonth.getWeekday();
            // A weekday outside 0 to 6 cannot place the first cell in a column, so the title shows
            // an error message and no table is built.
            if (weekday < 0 || weekday > 6) {
                if (ScreenLayout.titleLabels[displayIndex] != null) {
                    ScreenLayout.titleLabels[displayIndex].setText("エラー : 曜日が求まらない");
                }
                return;
            }
            // List of era names and years in force during the shown month, read by index through
            // nameAt and yearAt.
            EraList eraInfo = shownMonth.convert(8);
            assert eraInfo != null;
            assert JapaneseCalendarConverter.isUsable(shownMonth) : "calendarDisplay(): ymdK="
                    + JapaneseCalendarConverter.formatDefault(shownMonth) + " "
                    + JapaneseCalendarConverter.toDisplayString(shownMonth) + " ymd0="
                    + JapaneseCalendarConverter.formatDefault(monthStart);
            assert !JapaneseCalendarConverter.isNullOrEmpty(monthStart) && JapaneseCalendarConverter.isUsable(monthStart)
                    : "calendarDisplay(): ymd0=" + JapaneseCalendarConverter.formatDefault(monthStart) + " "
                    + JapaneseCalendarConverter.toDisplayString(monthStart) + " ymdK="
                    + JapaneseCalendarConverter.formatDefault(shownMonth);
            // Julian or Gregorian equivalent of the shown month, used below for the
            // Gregorian-switch note.
            CalendarDate calendarDate = DateConverter.toJulianGregorian(shownMonth);
            assert !JapaneseCalendarConverter.isNullOrEmpty(calendarDate) && JapaneseCalendarConverter.isUsable(calendarDate)
                    : "calendarDisplay(): ymdY=" + JapaneseCalendarConverter.formatDefault(calendarDate) + " "
                    + JapaneseCalendarConverter.toDisplayString(calendarDate) + " ymd0="
                    + JapaneseCalendarConverter.formatDefault(monthStart) + " ymdK="
                    + JapaneseCalendarConverter.formatDefault(shownMonth);
            // long era lists get a shorter title when the window is not expanded
            boolean needsCollapsedDisplay = false;
            if (!Wkoyomi.isExpanded()) {
                // With exactly three eras, the title collapses when their names total 8 or more
                // characters, or when at least two of them are in their first year; for example
                // names of length 2, 3 and 3 sum to 8 and collapse it.
                if (eraInfo.size() == 3) {
                    int totalNameLength = 0;
                    int firstYearCount = 0;
                    // Counting stops at the first era with a null or empty name or a negative
                    // year, so later entries are ignored.
                    for (int i = 0; i < eraInfo.size() && eraInfo.nameAt(i) != null && !eraInfo.nameAt(i).equals("")
                            && eraInfo.yearAt(i) >= 0; ++i) {
                        totalNameLength += eraInfo.nameAt(i).length();
                        if (eraInfo.yearAt(i) == 1) {
                            ++firstYearCount;
                        }
                    }
                    if (totalNameLength >= 8) {
                        needsCollapsedDisplay = true;
                    }
                    if (firstYearCount >= 2) {
                        needsCollapsedDisplay = true;
                    }
                }
                if (eraInfo.size() > 3) {
                    needsCollapsedDisplay = true;
                }
                // Listed years always collapse the title, whatever the era count, but only while
                // the window is not expanded.
                if (shownMonth.getYear() == 749) {
                    needsCollapsedDisplay = true;
                }
                if (shownMonth.getYear() == 1375 && eraInfo.size() >= 3) {
                    assert needsCollapsedDisplay;
                    needsCollapsedDisplay = true;
                }
            }
            String labelText;
            // The first era's short name prefixes the title unless none is found or a collapsed
            // title has three or more eras.
            String prefix = EraTable.getInstance().findShortName(eraInfo.nameAt(0));
            if (prefix == null) {
                labelText = "";
            } else if (needsCollapsedDisplay && eraInfo.size() >= 3) {
                labelText = "";
            } else {
                labelText = prefix + "・";
            }
            // Appends each era as name, year and 年; the first also gets the month. For an era
            // named E in its 3rd year, a leap 4th month that is long, this gives prefix・E3年閏4月大.
            for (int i = 0; i < eraInfo.size() && eraInfo.nameAt(i) != null && !eraInfo.nameAt(i).equals("")
                    && eraInfo.yearAt(i) >= 0; ++i) {
                if (i > 0) {
                    labelText = labelText + " ";
                }
                labelText = labelText + eraInfo.nameAt(i) + eraInfo.yearAt(i) + "年";
                if (i == 0) {
                    // A negative month marks a leap month: it gets 閏 and its absolute value is
                    // printed.
                    if (shownMonth.getMonth() < 0) {
                        labelText = labelText + "閏";
                    }
                    labelText = labelText + "" + Math.abs(shownMonth.getMonth()) + "月";
                    // 大 marks a long month and 小 a short one, as decided by the calendar rules for
                    // that year and month.
                    if (CalendarRules.getInstance().isLongMonth(shownMonth.getYear(), shownMonth.getMonth())) {
                        labelText = labelText + "大";
                    } else {
                        labelText = labelText + "小";
                    }
                }
                // An era in its first year gets its start date after 改元; a collapsed title uses
                // the alternative date format to keep it short.
                if (eraInfo.yearAt(i) == 1) {
                    int dateFormat = 52;
                    if (needsCollapsedDisplay) {
                        dateFormat = 48;
                    }
                    String changeDateText = EraTable.getInstance().findStartDate(eraInfo.nameAt(i), false).format(dateFormat);
                    labelText = labelText + "(改元" + changeDateText + ")";
                }
                // The Gregorian-switch note is added only when the Julian or Gregorian month
                // equals the last Julian month and that month is 9.
                if (calendarDate.getYear() == EraCalendar.getLastJulianYear()
                        && calendarDate.getMonth() == EraCalendar.getLastJulianMonth() && calendarDate.getMonth() == 9) {
                    labelText = labelText + "(グレゴリオ暦切換=G" + EraCalendar.getFirstGregorianYear() + "年"
                            + EraCalendar.getFirstGregorianMonth() + "月" + EraCalendar.getFirstGregorianDay() + "日)";
                } else if (shownMonth.getYear() == EraCalendar.getMeijiStartYear()
                        && shownMonth.getMonth() == EraCalendar.getMeijiStartMonth()
                        && eraInfo.yearAt(i) == EraCalendar.getEraNumber()
                        && EraCalendar.getEraName().equals(eraInfo.nameAt(i))) {
                    labelText = labelText + "(明治新暦切換12月3日)";
                }
                // An era whose year count starts above 1 gets its end date when it ends in the
                // shown year, in the shown month or later; a missing era only trips the assertion.
                EraList entry = EraTable.getInstance().findEraRef(eraInfo.nameAt(i));
                if (entry == null) {
                    assert false : "calendarDisplay(): 次元号が見付からない(多分バグ) " + eraInfo.nameAt(i);
                } else if (entry.firstYear() > 1) {
                    LunarDate lastDate = EraTable.getInstance().findEndDate(eraInfo.nameAt(i));
                    assert lastDate != null : "calendarDisplay(): " + eraInfo.nameAt(i)
                            + "の最終年月日が見付からない(多分バグ) ";
                    if (lastDate.getYear() == shownMonth.getYear()
                            && (lastDate.isAfter(shownMonth) || lastDate.getMonth() == shownMonth.getMonth())) {
                        labelText = labelText + "(" + lastDate.format(263220) + "終)";
                    }
                }
            }
            // A current-month call, or any call in expanded mode, empties the top panel, detaches
            // it and makes new labels for every slot, discarding the previous titles.
            if (!next || Wkoyomi.isExpanded()) {
                ScreenLayout.topPanel.removeAll();
                ScreenLayout.leftPanel.remove(ScreenLayout.topPanel);
                for (int labelIndex = 0; labelIndex < ScreenLayout.titleLabels.length; ++labelIndex) {
                    ScreenLayout.titleLabels[labelIndex] = new JLabel("", 0);
                    ScreenLayout.titleLabels[labelIndex].setFont(AstroInfoPanel.createFont(6));
                    ScreenLayout.titleLabels[labelIndex].setBorder(ScreenLayout.panelBorder);
                }
            }
            // The slot's label is added to the top panel even when that panel is detached; it
            // becomes visible once the panel is attached again.
            ScreenLayout.topPanel.add(ScreenLayout.titleLabels[displayIndex]);
            ScreenLayout.titleLabels[displayIndex].setText(labelText);
            // Only a next-month call, or any expanded-mode call, attaches the top panel and places
            // it in layout row 5, so in normal mode the title appears once the next-month call
            // runs.
            if (next || Wkoyomi.isExpanded()) {
                ScreenLayout.leftPanel.add(ScreenLayout.topPanel);
                ScreenLayout.topPanel.setBounds(ScreenLayout.getScaledRowLeft(5), ScreenLayout.getScaledRowTop(5),
                        ScreenLayout.getScaledRowWidth(5), ScreenLayout.getScaledRowHeight(5));
            }
            // The next month is built from its day-1 copy; the current month from the caller's
            // date, so the caller's day is the one highlighted.
            CalendarConstants tableState;
            if (next) {
                tableState = this.buildJapaneseGrid(shownMonth);
            } else {
                tableState = this.buildJapaneseGrid(monthStart);
            }
            // The build method has already placed the same object in the field, so these copies
            // keep field and local value identical.
            this.tableState.nameLists = tableState.nameLists;
            assert tableState.nameLists != null;
            this.tableState.firstIndex = tableState.firstIndex;
            this.tableState.secondIndex = tableState.secondIndex;
            if (!next) {
                this.tableState.thirdIndex = tableState.thirdIndex;
                this.tableState.fourthIndex = tableState.fourthIndex;
            }
            // Column headers are the short weekday names, matching the column index from
            // dayOfWeek.
            DefaultTableModel model = new DefaultTableModel(tableState.nameLists,
                    JapaneseCalendarConverter.getShortWeekdayNames());
            ScheduleTable table = new ScheduleTable(this, model);
            table.applyHighlight(tableState, displayIndex);
            ScreenLayout.tables[displayIndex] = table;
            // Mode 0 turns off JTable automatic column resizing, so the table keeps its column
            // widths and can scroll sideways.
            if (Wkoyomi.horizontalScroll || Wkoyomi.twoMonthMode) {
                ScreenLayout.tables[displayIndex].setAutoResizeMode(0);
            }
            // Same pattern as the title: the footer is emptied and detached on the current-month
            // call and reattached in layout row 6 on the next-month call or in expanded mode.
            if (!next || Wkoyomi.isExpanded()) {
                ScreenLayout.footerPanel.removeAll();
                ScreenLayout.leftPanel.remove(ScreenLayout.footerPanel);
            }
            ScreenLayout.scrollPanes[displayIndex] = new JScrollPane(ScreenLayout.tables[displayIndex]);
            ScreenLayout.footerPanel.add(ScreenLayout.scrollPanes[displayIndex]);
            ScreenLayout.scrollPanes[displayIndex].setMinimumSize(
                    new Dimension(ScreenLayout.getScaledRowWidth(6), ScreenLayout.getScaledRowHeight(6)));
            if (next || Wkoyomi.isExpanded()) {
                ScreenLayout.leftPanel.add(ScreenLayout.footerPanel);
                ScreenLayout.footerPanel.setBounds(ScreenLayout.getScaledRowLeft(6), ScreenLayout.getScaledRowTop(6),
                        ScreenLayout.getScaledRowWidth(6), ScreenLayout.getScaledRowHeight(6));
            }
            // Showing the window again makes the swapped panels take effect.
            KoyomiWindow.getInstance().setVisible(true);
            return;
        }
        // Reached only for rejected input; the assertions report which check failed, then the
        // slot's title is blanked when it exists.
        assert !JapaneseCalendarConverter.isNullOrEmpty(monthStart);
        assert JapaneseCalendarConverter.isUsable(monthStart);
        assert CalendarRules.getInstance().isInRange(monthStart);
        if (ScreenLayout.titleLabels[displayIndex] != null) {
            ScreenLayout.titleLabels[displayIndex].setText("");
        }
    }

    /**
     * Shows a Gregorian month in slot 0, or the following month in slot 1, with a five-line table
     * when an old-calendar date exists for it and a four-line table otherwise. Unlike the
     * old-calendar path there is no range check on the argument itself.
     */
    final void showGregorianCalendar(GregorianDate monthStart, boolean next) {
        int displayIndex = -1;
        if (next) {
            displayIndex = 1;
        } else {
            displayIndex = 0;
        }
        // Only a non-empty, usable date is drawn; anything else falls through to clearing the
        // title.
        if (!JapaneseCalendarConverter.isNullOrEmpty(monthStart) && JapaneseCalendarConverter.isUsable(monthStart)) {
            OldCalendarDate oldDate = new OldCalendarDate();
            // A day-1 copy of the argument, moved one month ahead for the next-month slot.
            JapaneseEraDate japaneseDate = new JapaneseEraDate(monthStart);
            japaneseDate.setDay(1);
            if (next) {
                japaneseDate.addMonths(1);
            }
            // The old-calendar date is filled only inside the rule range; otherwise it stays empty
            // and its year reads 0.
            if (CalendarRules.getInstance().isInRange(japaneseDate)) {
                oldDate.assign(DateConverter.toLunar(japaneseDate));
                // A conversion yielding year 0 is cleared as well, so year 0 uniformly means that
                // no old-calendar date exists.
                if (oldDate.getYear() == 0) {
                    oldDate.clear2();
                }
            }
            // As in the old-calendar path, a weekday outside 0 to 6 shows an error title and
            // builds nothing.
            int weekday = japaneseDate.getWeekday();
            if (weekday < 0 || weekday > 6) {
                if (ScreenLayout.titleLabels[displayIndex] != null) {
                    ScreenLayout.titleLabels[displayIndex].setText("エラー : 曜日が求まらない");
                }
                return;
            }
            CalendarDate calendarDate = DateConverter.toJulianGregorian(japaneseDate);
            EraList eraInfo = japaneseDate.convert(8);
            // without an old-calendar date the table drops the lunar row
            int itemCount = oldDate.getYear() == 0 ? 4 : 5;
            boolean needsCollapsedDisplay = false;
            // Negative years print with a BC prefix and their absolute value, so year -100, month
            // 3 starts the title as BC100年3月.
            String yearPrefix = japaneseDate.getYear() < 0 ? "BC" : "";
            String labelText = "" + yearPrefix + Math.abs(japaneseDate.getYear()) + "年";
            // In normal mode, four or more eras, or the listed old-calendar year, drop the year
            // text and collapse the title, leaving only the month.
            if (!Wkoyomi.isExpanded() && eraInfo != null && (eraInfo.size() >= 4 || oldDate.getYear() == 749)) {
                labelText = "";
                needsCollapsedDisplay = true;
            }
            labelText = labelText + "" + japaneseDate.getMonth() + "月";
            // Era details are added only when an old-calendar date exists, since their end dates
            // are compared with it.
            if (itemCount > 4) {
                for (int i = 0; eraInfo != null && i < eraInfo.size() && eraInfo.nameAt(i) != null
                        && eraInfo.nameAt(i).length() != 0 && eraInfo.yearAt(i) >= 0; ++i) {
                    int eraYear = eraInfo.yearAt(i);
                    labelText = labelText + " " + eraInfo.nameAt(i) + eraYear + "年";
                    // An era in year 1 or 0 gets its start month and day; a zero day from the era
                    // table is replaced by 1 so the conversion has a valid day.
                    if (eraYear == 1 || eraYear == 0) {
                        int day = EraTable.getInstance().findMonth(eraInfo.nameAt(i));
                        if (day == 0) {
                            day = 1;
                        }
                        GregorianDate startDate = DateConverter.toGregorian(new LunarDate(
                                EraTable.getInstance().findStartYear(eraInfo.nameAt(i)),
                                EraTable.getInstance().findEndYear(eraInfo.nameAt(i)), day));
                        assert startDate != null;
                        // When the era table holds no day, the day is printed as ? instead of the
                        // substituted 1.
                        if (EraTable.getInstance().findMonth(eraInfo.nameAt(i), false) == 0) {
                            labelText = labelText + "(改元" + startDate.getMonth() + "月?日)";
                        } else {
                            labelText = labelText + "(改元" + startDate.getMonth() + "月" + startDate.getDay() + "日)";
                        }
                    }
                    // The Gregorian-switch note uses the same month-9 test as the old-calendar
                    // title.
                    if (calendarDate.getYear() == EraCalendar.getLastJulianYear()
                            && calendarDate.getMonth() == EraCalendar.getLastJulianMonth() && calendarDate.getMonth() == 9) {
                        labelText = labelText + "(グレゴリオ暦切換=G" + EraCalendar.getFirstGregorianYear() + "年"
                                + EraCalendar.getFirstGregorianMonth() + "月" + EraCalendar.getFirstGregorianDay() + "日)";
                    } else if (japaneseDate.getYear() == EraCalendar.getMeijiFirstYear()
                            && japaneseDate.getMonth() == EraCalendar.getMeijiFirstMonth()
                            || eraInfo.yearAt(i) == EraCalendar.getEraNumber()
                            && EraCalendar.getEraName().equals(eraInfo.nameAt(i))
                            && oldDate.getMonth() == EraCalendar.getMeijiStartMonth()) {
                        // The condition groups as (Meiji first year and month) or (era year and
                        // name match and old-calendar month is the Meiji start month), so either
                        // alone adds this note.
                        labelText = labelText + "(明治新暦切換1873年1月1日)";
                    }
                    // An era starting above year 1 that ends in the old-calendar year, in its
                    // month or later, gets its end date, converted to Gregorian before formatting.
                    EraList entry = EraTable.getInstance().findEraRef(eraInfo.nameAt(i));
                    if (entry == null) {
                        assert false : "calendarDisplay(): 次元号が見付からない(多分バグ) " + eraInfo.nameAt(i);
                    } else if (entry.firstYear() > 1) {
                        LunarDate lastDate = EraTable.getInstance().findEndDate(eraInfo.nameAt(i));
                        assert lastDate != null : "calendarDisplay(): " + eraInfo.nameAt(i)
                                + "の最終年月日が見付からない(多分バグ) ";
                        if (lastDate.getYear() == oldDate.getYear()
                                && (lastDate.isAfter(oldDate) || lastDate.getMonth() == oldDate.getMonth())) {
                            GregorianDate endDate = DateConverter.toGregorian(lastDate);
                            labelText = labelText + "(" + endDate.format(263220) + "終)";
                        }
                    }
                }
                // Uncollapsed titles end with the reading of the year's earthly branch, derived
                // from the Gregorian year's position in the sexagenary cycle.
                if (eraInfo != null && !needsCollapsedDisplay) {
                    labelText = labelText + "(" + SexagenaryCycle.branchReading(SexagenaryCycle.getBranchIndex(
                            SexagenaryCycle.toCycleIndex(japaneseDate.getYear()))) + ")";
                }
            }
            // Rebuilds all title labels on a current-month or expanded-mode call; here the top
            // panel is emptied but stays attached to the left panel.
            if (!next || Wkoyomi.isExpanded()) {
                ScreenLayout.topPanel.removeAll();
                for (int labelIndex = 0; labelIndex < ScreenLayout.titleLabels.length; ++labelIndex) {
                    ScreenLayout.titleLabels[labelIndex] = new JLabel("", 0);
                    ScreenLayout.titleLabels[labelIndex].setFont(AstroInfoPanel.createFont(6));
                    ScreenLayout.titleLabels[labelIndex].setBorder(ScreenLayout.panelBorder);
                }
            }
            // Shown from the next-month call, or any expanded-mode call, the top panel is added to
            // the left panel and placed in layout row 5.
            ScreenLayout.topPanel.add(ScreenLayout.titleLabels[displayIndex]);
            ScreenLayout.titleLabels[displayIndex].setText(labelText);
            if (next || Wkoyomi.isExpanded()) {
                ScreenLayout.leftPanel.add(ScreenLayout.topPanel);
                ScreenLayout.topPanel.setBounds(ScreenLayout.getScaledRowLeft(5), ScreenLayout.getScaledRowTop(5),
                        ScreenLayout.getScaledRowWidth(5), ScreenLayout.getScaledRowHeight(5));
            }
            CalendarConstants tableState;
            // The five-line grid needs the old-calendar date; the four-line grid serves months
            // without one.
            if (itemCount > 4) {
                tableState = next ? this.buildGregorianGrid(japaneseDate) : this.buildGregorianGrid(monthStart);
            } else {
                tableState = next ? this.buildCompactGrid(japaneseDate) : this.buildCompactGrid(monthStart);
            }
            // The build method already stored this object in the field, so these assignments leave
            // it unchanged.
            this.tableState.nameLists = tableState.nameLists;
            assert tableState.nameLists != null;
            this.tableState.firstIndex = tableState.firstIndex;
            this.tableState.secondIndex = tableState.secondIndex;
            if (!next) {
                this.tableState.thirdIndex = tableState.thirdIndex;
                this.tableState.fourthIndex = tableState.fourthIndex;
            }
            DefaultTableModel model = new DefaultTableModel(tableState.nameLists,
                    JapaneseCalendarConverter.getShortWeekdayNames());
            // itemCount is only ever 4 or 5 by its derivation above; the assertion guards the
            // table layout that depends on it.
            assert itemCount == 4 || itemCount == 5 : "CalendarTableの前 ITEMCNT=" + itemCount;
            ScheduleTable table = new ScheduleTable(this, model);
            table.applyHighlight(tableState, displayIndex);
            ScreenLayout.tables[displayIndex] = table;
            if (Wkoyomi.horizontalScroll || Wkoyomi.twoMonthMode) {
                ScreenLayout.tables[displayIndex].setAutoResizeMode(0);
            }
            // Unlike the old-calendar path, the footer is reattached and placed in row 6 on the
            // current-month call itself, before the scroll pane is added.
            if (!next || Wkoyomi.isExpanded()) {
                ScreenLayout.footerPanel.removeAll();
                ScreenLayout.leftPanel.remove(ScreenLayout.footerPanel);
                ScreenLayout.leftPanel.add(ScreenLayout.footerPanel);
                ScreenLayout.footerPanel.setBounds(ScreenLayout.getScaledRowLeft(6), ScreenLayout.getScaledRowTop(6),
                        ScreenLayout.getScaledRowWidth(6), ScreenLayout.getScaledRowHeight(6));
            }
            // Each call wraps its table in a new scroll pane and appends it to the footer panel.
            ScreenLayout.scrollPanes[displayIndex] = new JScrollPane(ScreenLayout.tables[displayIndex]);
            ScreenLayout.scrollPanes[displayIndex].setMinimumSize(
                    new Dimension(ScreenLayout.getScaledRowWidth(6), ScreenLayout.getScaledRowHeight(6)));
            ScreenLayout.footerPanel.add(ScreenLayout.scrollPanes[displayIndex]);
            // Showing the window applies the rebuilt panels.
            KoyomiWindow.getInstance().setVisible(true);
            return;
        }
        // Reached only for rejected input; assertions report it, then the slot's title is blanked
        // when the label exists.
        assert !JapaneseCalendarConverter.isNullOrEmpty(monthStart) : "calendarDisplay(): 引数の年月日がゼロ "
                + JapaneseCalendarConverter.formatDate(monthStart, 274425) + " 次=" + next;
        assert JapaneseCalendarConverter.isUsable(monthStart);
        if (ScreenLayout.titleLabels[displayIndex] != null) {
            ScreenLayout.titleLabels[displayIndex].setText("");
        }
    }
}
