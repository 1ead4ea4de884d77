package app.promo;

/** One row of the unlock page: a lock card's key and state with the texts shown for it. */
public class UnlockItem {
    private final String key;
    private String category;
    private boolean locked = true;
    private boolean enabled;
    public String title;
    public String message;
    public String buttonText;
    public int iconId;

    public UnlockItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
