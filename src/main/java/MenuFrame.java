/*
 * Builds a Swing frame whose menu bar is filled through protected helpers, and finds radio items
 * by label. addMenu creates a top-level JMenu together with a MenuGroupBuilder that records it.
 * addItem, addRadioItem and addSubMenu each add a component to the builder's JMenu and an entry to
 * its list, with type code 1, 3 or 0. The frame listens to plain and radio items, so a subclass
 * reacts to clicks in actionPerformed. isSelectedItem searches every builder held in menus,
 * including the submenu builders that addSubMenu registers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

class MenuFrame extends JFrame implements ActionListener {
    private JMenuBar menuBar;
    /**
     * Holds the builder of each top-level menu and submenu in order of creation; isSelectedItem
     * scans it.
     */
    private ArrayList menus; // MenuGroupBuilder の一覧

    public MenuFrame() {
        menuBar = new JMenuBar();
        menus = new ArrayList();
        // Closing the window ends the application.
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setJMenuBar(menuBar);
    }

    public MenuFrame(String title) {
        super(title);
        menuBar = new JMenuBar();
        menus = new ArrayList();

        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setJMenuBar(menuBar);
    }

    /**
     * メニューバーにメニューを追加します。
     * @return MenuGroupBuilder
     * @param title  メニュー名
     */
    protected final MenuGroupBuilder addMenu(String title) {
        MenuGroupBuilder menuItemB = new MenuGroupBuilder(this);
        // The builder is listed here so that isSelectedItem can find items added to it later.
        this.menus.add(menuItemB);

        JMenu menu = new JMenu(title);
        this.menuBar.add(menu);

        menuItemB.setMenu(menu);

        return menuItemB;
    }
    /**
     * メニューに項目を追加します。
     * @return JMenuItem
     * @param parent  親メニュー
     */
    protected final JMenuItem addItem(MenuGroupBuilder parent, String title) {
        JMenuItem newItem = new JMenuItem(title, null);
        newItem.addActionListener(this);
        parent.getMenu().add(newItem);
        // Each component added to the JMenu is paired with an entry in the builder, which is what
        // isSelectedItem matches labels against.
        parent.addItem(newItem, 1, title);
        return newItem;
    }
    /**
     * メニューにラジオボタン項目を追加します。
     * @return JRadioButtonMenuItem
     * @param parent  親メニュー
     */
    protected final JRadioButtonMenuItem addRadioItem(MenuGroupBuilder parent, String title) {
        // New radio items start unselected, and no ButtonGroup is created here.
        return this.addRadioItem(parent, title, false);
    }
    /**
     * メニューにラジオボタン項目を追加します。
     * @return JRadioButtonMenuItem
     * @param parent  親メニュー
     */
    protected final JRadioButtonMenuItem addRadioItem(MenuGroupBuilder parent, String title, boolean setSelected) {
        JRadioButtonMenuItem newItem = new JRadioButtonMenuItem(title, setSelected);
        parent.getMenu().add(newItem);
        newItem.addActionListener(this);
        parent.addItem(newItem, 3, title);
        return newItem;
    }
    /**
     * メニューにサブメニューを追加します。
     * @return MenuEntry
     * @param parent  親メニュー
     */
    protected final MenuEntry addSubMenu(MenuGroupBuilder parent, String title) {
        JMenu newSubMenu = new JMenu(title);
        parent.getMenu().add(newSubMenu);
        // Type 0 makes the new entry carry its own builder, which is listed in menus so that radio
        // items inside submenus are searched too.
        MenuEntry nextMenuGroup = parent.addItem(newSubMenu, 0, title);
        this.menus.add(nextMenuGroup.getSubmenu());
        return nextMenuGroup;
    }

    /**
     * Plain and radio items send their events here; the body is empty, so a subclass overrides it
     * to react.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * 指定した名前のラジオボタン項目が選択されているかを返します。
     * @return boolean
     * @param target  対象アイテムの完全一致の名称
     */
    protected final boolean isSelectedItem(String target) {
        // A null or empty label, or a missing list, trips the assertion when assertions are
        // enabled and otherwise yields false.
        if (StringUtils.isNullOrEmpty(target)) {
            assert (!StringUtils.isNullOrEmpty(target));
            return false;
        }
        if (menus == null) {
            assert (menus!=null);
            return false;
        }
        // Builders are scanned in creation order. The result is the state of the first type-3
        // entry whose label equals target exactly; plain items with the same label are skipped.
        for (int mat0 = 0; mat0 < menus.size(); mat0++) {
            for (int mat1 = 0; mat1 < ((MenuGroupBuilder)menus.get(mat0)).getEntries().size(); mat1++) {
                if (
                    ((MenuGroupBuilder)menus.get(mat0)).getType(mat1) ==
                    3) {
                    if (((MenuGroupBuilder)menus.get(mat0)).getLabel(mat1) == null) {
                        assert (((MenuGroupBuilder)menus.get(mat0)).getLabel(mat1)!=null): "isSelectedItem(\""+target+"\"): "+ mat0 +":"+ mat1 +" itemTitle配列サイズ="+ ((MenuGroupBuilder)menus.get(mat0)).getEntries().size();
                    }
                    if (target.equals(((MenuGroupBuilder)menus.get(mat0)).getLabel(mat1))) {
                        return ((MenuGroupBuilder)menus.get(mat0)).getMenuItem(mat1).isSelected();
                    }
                }
            }
        }
        // Reached when no radio label matches: it fails when assertions are on and otherwise
        // reports not selected.
        assert false : "JFrameMenuBarItem#isSelectedItem(\""+ target +"\") : メニューアイテムに、一致する名前がなかった";
        return false;
    }
}
