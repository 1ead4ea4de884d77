/*
 * Extends FileLocation with a public size field and setters for the name, path and absolute path;
 * setMetadata writes its argument into absolutePath.
 */
package app.promo;

import com.ez.fs.EntryType;
import com.ez.fs.FileLocation;

public class SizedFileEntry extends FileLocation {

    /**
     * Zero unless given to the four-argument constructor or assigned directly.
     */
    public long size;

    public SizedFileEntry(String name, EntryType type, String path) {
        super(name, type, path);
    }

    public SizedFileEntry(String name, EntryType type, String path, long size) {
        super(name, type, path);
        this.size = size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String s) {
        name = s;
    }

    public void setLocation(String pathStr) {
        path = pathStr;
    }

    public void setMetadata(String md) {
        absolutePath = md;
    }

}
