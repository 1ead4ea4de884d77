package app.promo;

/**
 * A lock card: a feature held by its lock name, optionally needing the feature named by key,
 * free or paid, and locked until unlocked.
 */
public class CardItem {
    private final String lockName;
    private final String key;
    private final String category;
    private final boolean paid;
    private boolean enabled = true;
    private boolean locked = true;

    public CardItem(String lockName, String key, String category, boolean paid) {
        this.lockName = lockName;
        this.key = key;
        this.category = category;
        this.paid = paid;
    }

    public String getLockName() {
        return lockName;
    }

    public String getName() {
        return lockName;
    }

    public String getLockId() {
        return lockName;
    }

    public String getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLockEnabled() {
        return enabled;
    }

    public boolean isActivated() {
        return enabled;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isPremiumItem() {
        return paid;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isUnlocked() {
        return !locked;
    }

    /** LockRegistry passes save = false when it loads the stored state; a true save is its saveItem's job. */
    public void setLocked(boolean locked, boolean save) {
        this.locked = locked;
    }
}
