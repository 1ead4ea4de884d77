/*
 * Holds a type, an operation code, the scanned items and an ignored flag, none of which change.
 * The constructor keeps the caller's list itself, not a copy, and getItems returns that same list.
 */
package app.promo;

import java.util.List;

/** Changes of one type and operation to several files at once (see FileEvent). */
public class BatchEvent {
    private final int type;
    private final int operation;
    private final List<ScanItem> items;
    private final boolean ignored;

    public BatchEvent(int type, int operation, List<ScanItem> items, boolean ignored) {
        this.type = type;
        this.operation = operation;
        this.items = items;
        this.ignored = ignored;
    }

    public int getType() {
        return type;
    }

    public int getOperation() {
        return operation;
    }

    public List<ScanItem> getItems() {
        return items;
    }

    public boolean isIgnored() {
        return ignored;
    }
}
