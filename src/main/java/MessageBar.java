/*
 * Shows a line of status text in a blue label inside ScreenLayout's bottom panel. layoutPanel
 * creates the container and label once and adds them to the layout. On every call it recomputes
 * bounds and font from the current scale, using a different vertical offset when the buffer or
 * display is enabled. It must run before setMessage or appendMessage, since both use the label.
 * appendMessage joins new text onto the current text with " : " unless the text is already there.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JLabel;

class MessageBar {
    private static JLabel messageLabel = null;
    private static Container messagePanel = null;
    private static boolean assertionsOff = !MessageBar.class.desiredAssertionStatus();

    static void layoutPanel() {
        // Multiplying by 0 makes this 0, so the panel starts at the left edge and spans the full
        // scaled width.
        final int offsetTop = (int) (0 * ScreenLayout.getScale());
        final int width = ScreenLayout.getScaledWidth() - offsetTop;
        final int height = AstroInfoPanel.getFieldHeight(7);
        final int offsetLeft = offsetTop;
        final int top;
        if (Wkoyomi.bufferEnabled || Wkoyomi.displayEnabled) {
            // Uses the scaled row height: for a row height of 40 and spacing of 4, top is (120 -
            // 8) / 4 = 28. The other branch uses the unscaled row height: (40 - 4) / 2 = 18.
            top = (int)((ScreenLayout.getScaledRowHeight(4)*3.0 - ScreenLayout.getSpacing()*2.0)/4.0);
        } else {
            top = (int) ((ScreenLayout.getRowHeight(4) - ScreenLayout.getSpacing()) / 2.0);
        }

                                                   //メッセージ表示用
        if (messagePanel == null) {
            messagePanel = new Container();
            messagePanel.setLayout(new GridLayout(1, 1));
            ScreenLayout.bottomPanel.add(messagePanel);
            ScreenLayout.leftPanel.add(ScreenLayout.bottomPanel);
        }
        if (messageLabel == null) {
            messageLabel = new JLabel();
            messageLabel.setForeground(Color.BLUE);
            messagePanel.add(messageLabel);
        }

        ScreenLayout.bottomPanel.setBounds(ScreenLayout.getScaledRowLeft(4), ScreenLayout.getScaledRowTop(4), ScreenLayout.getScaledRowWidth(4), ScreenLayout.getScaledRowHeight(4));

        messageLabel.setFont(AstroInfoPanel.createFont(5));

        messagePanel.setBounds(offsetLeft,top,width,height);
    }

    static void appendMessage(final String msg) {
        if (StringUtils.isNullOrEmpty(msg)) {
            return;
        }
        String workStr = messageLabel.getText().trim();
        String newMsg = msg;
        if (!StringUtils.isNullOrEmpty(workStr)) {
            // If the current text already contains msg, nothing changes.
            if (workStr.indexOf(msg) >= 0) {
                // 重複抑制
                return;
            }
            // If msg contains the current text, msg replaces it: current "A" and msg "A B" give "A
            // B", while msg "C" gives "A : C".
            if (msg.indexOf(workStr) < 0) {
                newMsg = workStr + " : " + msg;
            }
        }
        setMessage(newMsg.trim());
    }

    static void setMessage(final String msg) {

        if (!assertionsOff && messageLabel == null) {
            throw new AssertionError();
        }
        messageLabel.setText(msg);
    }
}
