/*
 * Builds one radio-style group of menu items for a MenuFrame. A ButtonGroup keeps at most one item
 * selected, and a list of MenuEntry objects lets callers read item, command and type back by
 * index. The JMenu itself is only stored, through setMenu and getMenu.
 */
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

final class MenuGroupBuilder
{
	private ButtonGroup buttonGroup;
	private ArrayList entries;
    private JMenu menu;
    private MenuFrame owner;

    protected MenuGroupBuilder(MenuFrame owner)
    {
    	this.owner = owner;
    	this.buttonGroup = new ButtonGroup();
    	this.entries = new ArrayList();
    }

    public final JMenu getMenu()
    {
    	return this.menu;
    }

    public final ArrayList getEntries()
    {
    	return this.entries;
    }

    /**
     * Indices count only the entries that addItem registered, not every call to it.
     */
    public final JMenuItem getMenuItem(int index)
    {
    	assert(null != this.entries && 0 <= index && index < this.entries.size());
    	return ((MenuEntry)this.entries.get(index)).getMenuItem();
    }

    public final String getLabel(int index)
    {
    	return ((MenuEntry)this.entries.get(index)).getMenuCommand();
    }

    public final int getType(int index)
    {
    	return ((MenuEntry)this.entries.get(index)).getMenuType();
    }

    public final void setMenu(JMenu menu)
    {
    	this.menu = menu;
    }

    // 種別が2か3の項目だけをボタングループと一覧に登録する．
    public final MenuEntry addItem(JMenuItem item, int type, String command)
    {
    	// The entry is built and configured for every item whatever its type, and is returned to
    	// the caller either way.
    	MenuEntry menuEntry;
    	(menuEntry = new MenuEntry(this.owner)).configure(item, type, command);
		if (type == 3 || type == 2)
		{
	        this.buttonGroup.add(item);
	        this.entries.add(menuEntry);
			assert(item instanceof JRadioButtonMenuItem);
		}
    	return menuEntry;
    }
}
