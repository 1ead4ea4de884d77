package app.promo;

/**
 * One change of a file: type 1 created, 2 modified; the operation is the observer's mask
 * (256 create, 8 written and closed).
 */
public class FileEvent {
    private final int type;
    private final int operation;
    private final BaseItem item;
    private final boolean ignored;

    public FileEvent(int type, int operation, BaseItem item, boolean ignored) {
        this.type = type;
        this.operation = operation;
        this.item = item;
        this.ignored = ignored;
    }

    public int getType() {
        return type;
    }

    public int getOperation() {
        return operation;
    }

    public BaseItem getItem() {
        return item;
    }

    public boolean isIgnored() {
        return ignored;
    }
}
