/*
 * Pairs a Swing menu item with a command string and a numeric type code, and for code 0 creates a
 * MenuGroupBuilder around the item as a JMenu. The item, command and submenu stay null until
 * configure runs. With assertions enabled, configure checks that the code matches the item's
 * class: 0 for JMenu, 1 for a plain JMenuItem, 2 for JCheckBoxMenuItem and 3 for
 * JRadioButtonMenuItem.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

final class MenuEntry {
    private JMenuItem menuItem;
    private String menuCommand;
    private int menuType;
    private MenuGroupBuilder submenu;
    /**
     * Follows MenuFrame's assertion status, not this class's.
     */
    private static boolean assertionsOff = !MenuFrame.class.desiredAssertionStatus();
    private MenuFrame owner;

    MenuEntry(MenuFrame owner) {
        this.owner = owner;
        menuType = 1;
    }

    public final JMenuItem getMenuItem() {
        return menuItem;
    }

    public final String getMenuCommand() {
        return menuCommand;
    }

    public final int getMenuType() {
        return menuType;
    }

    public final MenuGroupBuilder getSubmenu() {
        return submenu;
    }

    public final void configure(JMenuItem menuItem, int menuType, String command) {
        this.menuItem = menuItem;
        this.menuCommand = command;
        this.menuType = menuType;

        // The cast runs before the type checks, so code 0 with an item that is not a JMenu throws
        // ClassCastException.
        if (this.menuType == 0) {
            submenu = new MenuGroupBuilder(owner);
            submenu.setMenu((JMenu) menuItem);
        }

        if (menuItem instanceof JCheckBoxMenuItem) {
            if (!assertionsOff && menuType != 2) {
                throw new AssertionError();
            }
        } else
            if (menuItem instanceof JRadioButtonMenuItem) {
            if (!assertionsOff && menuType != 3) {
                throw new AssertionError();
            }
        } else
            if (menuItem instanceof JMenu) {
            if (!assertionsOff && menuType != 0) {
                throw new AssertionError();
            }
        } else
                if (menuItem instanceof JMenuItem) { // JCheckBoxより後にチェック
            if (!assertionsOff && menuType != 1) {
                throw new AssertionError();
            }
        }
    }

}
