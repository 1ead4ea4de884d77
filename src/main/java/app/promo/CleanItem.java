/*
 * One node in a tree of cleaner rows: a fixed id and level, a set of display fields, a size, and
 * checked and deletable flags. A child joins its parent's list in its constructor, so the tree is
 * built just by creating items with a parent. Nothing in this class removes a child.
 */
package app.promo;

import java.util.ArrayList;
import java.util.List;

/** One row of the cleaner's tree (a category, an app, a folder) with its size and check state. */
public class CleanItem {
    private final int id;
    private final int level;
    /**
     * getChildren returns this live list, and only the add in the constructor locks it.
     */
    private final List<CleanItem> children = new ArrayList<>();
    /**
     * setCategory and setCategoryType both write this same category field.
     */
    private int category, flags, state, itemType;
    private String tag, title, name, actionLabel, packageName, path;
    private long size;
    private boolean checked, deletable;

    /**
     * Makes a root item at level 0 with no parent.
     */
    public CleanItem(int id) {
        this(id, 0, null);
    }

    /** Joins the parent's children. */
    public CleanItem(int id, int level, CleanItem parent) {
        this.id = id;
        this.level = level;
        if (parent != null) {
            // Locks the parent's list, so items created on several threads can join the same
            // parent.
            synchronized (parent.children) {
                parent.children.add(this);
            }
        }
    }

    public List<CleanItem> getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryType(int category) {
        this.category = category;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the same title field as setTitle.
     */
    public void setDisplayName(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
