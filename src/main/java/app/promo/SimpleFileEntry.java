/*
 * A SizedFileEntry built without a size, which therefore stays zero.
 */
package app.promo;

import com.ez.fs.EntryType;

public class SimpleFileEntry extends SizedFileEntry {
    public SimpleFileEntry(String name, EntryType type, String path) {
        super(name, type, path);
    }
}
