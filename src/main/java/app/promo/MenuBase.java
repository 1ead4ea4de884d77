package app.promo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** A set of named toolbar actions (items) and the order they show in. */
public abstract class MenuBase {
    protected String[] order;
    protected Hashtable<String, ActionMenuItem> items;

    public abstract void buildItems();

    /** The items in display order; names without an item are skipped. */
    public List<ActionMenuItem> getItems() {
        List<ActionMenuItem> list = new ArrayList<>();
        for (String name : order) {
            if (items.get(name) != null)
                list.add(items.get(name));
        }
        return list;
    }
}
