/*
 * Shows one line of text in a label on the bottom panel, placed using AstroInfoPanel's field
 * geometry, and can fill it with a year's month numbers split by a per-month flag. layoutPanel
 * must run before setLabelText or showMonths, since it creates the label they write to.
 */
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JLabel;

final class DisplayPanel {

    private static JLabel label = null;
    static Container container = null;

    /**
     * Creates the container and label only on the first call; later calls just refresh the font
     * and bounds.
     */
    static void layoutPanel() {
        int x = AstroInfoPanel.getFieldX(8);
        int w = AstroInfoPanel.getFieldWidth(8);
        int h = AstroInfoPanel.getFieldHeight(0);
        if (container == null) {
            container = new Container();
            container.setLayout(new GridLayout(1, 1));
            ScreenLayout.bottomPanel.add(container);
        }
        if (label == null) {
            label = new JLabel();
            container.add(label);
        }
        label.setFont(AstroInfoPanel.createFont(4));
        container.setBounds(x, 0, w, h);
    }

    static void setLabelText(String text) {
        label.setText(text);
    }

    /**
     * Months whose flag is set are listed under the first heading and the rest under the second. A
     * negative month prints as its absolute value in parentheses, so -4 becomes "(4) ".
     */
    static void showMonths(LunarDate date) {
        int year = date.getYear();
        int[] months = CalendarRules.getDataEntry().getMonthNumbers(year);

        String mess = "大月: ";

        for (int i = 0; i < months.length; i++) {
            int mo = months[i];
            if (CalendarRules.getDataEntry().isFlagSet(year, mo)) {
                if (mo < 0) {
                    mess += "(" + Math.abs(mo) + ") ";
                } else {
                    mess += "" + mo + " ";
                }
            }
        }

        mess += "　小月: ";
        for (int i = 0; i < months.length; i++) {
            int mo = months[i];
            if (!CalendarRules.getDataEntry().isFlagSet(year, mo)) {
                if (mo < 0) {
                    mess += "(" + Math.abs(mo) + ") ";
                } else {
                    mess += "" + mo + " ";
                }
            }
        }
        setLabelText(mess);
    }
}
