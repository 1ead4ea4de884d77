/*
 * Provides file orderings for list sorting: name or extension order with directories ahead of
 * files, plus a null-tolerant name ordering. Each comparator turns a file into a string key
 * prefixed by '0' for directories and '1' for files, so a plain string comparison groups
 * directories before files and then orders by the key text.
 */
package com.ez.explorer.util;

import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.Comparator;

public class FileComparators
{
    /**
     * Subclasses supply only the key; the raw Comparator casts both arguments to File, so other
     * element types throw ClassCastException.
     */
    public static abstract class BaseFileComparator implements Comparator
    {
        private boolean ascending = true;
        
        public int compare(Object object1, Object object2)
        {
            return compareFiles((File)object1, (File)object2);
        }
        
        public int compareFiles(File f1, File f2)
        {
            String key1 = buildSortKey(getSortKey(f1), f1.isDirectory());
            String key2 = buildSortKey(getSortKey(f2), f2.isDirectory());
            
            // Descending swaps the whole comparison, prefix included, so directories then sort
            // after files.
            if (ascending)
                return key1.compareTo(key2);
            
            return key2.compareTo(key1);
        }
        
        protected abstract String getSortKey(File file);
        
        public void setAscending(boolean ascending)
        {
            this.ascending = ascending;
        }
    }
    
    public static class ExtensionComparator extends FileComparators.BaseFileComparator
    {
        protected String getSortKey(File f)
        {
            return FileSizeFormatter.getExtension(f.getName());
        }
    }
    
    public static class NameComparator extends FileComparators.BaseFileComparator
    {
        protected String getSortKey(File f)
        {
            return f.getName();
        }
    }
    
    /**
     * Builds a sort key for case insensitive comparison where directories come
     * first
     */
    private static String buildSortKey(String filename, boolean directory)
    {
        // Example: directory 'Docs' gives '0docs' and file 'a.txt' gives '1a.txt', so 'Docs' sorts
        // first even though 'a' comes before 'd'.
        return directory ? ("0" + filename.toLowerCase()) : ("1" + filename
            .toLowerCase());
        
    }
    
    private static String buildSortKey(String filename, boolean directory,
        boolean caseSensitive)
    {
        return directory ? ("0" + filename) : ("1" + filename);
    }
    
    /**
     * These instances are shared, so setAscending on one changes the order for every caller using
     * it.
     */
    public static final NameComparator nameComparator = new NameComparator();
    public static final ExtensionComparator extensionComparator = new ExtensionComparator();
    
    public static final Comparator<File> fileComparator = new Comparator<File>() {
        
        public int compare(File f1, File f2)
        {
            return compareFiles(f1, f2);
        }
        
        public int compareFiles(File f1, File f2)
        {
            // Null files sort before any non-null file; two nulls are equal.
            if (f1 == null && f2 == null)
                return 0;
            
            if (f1 == null)
                return -1;
            
            if (f2 == null)
                return 1;
            
            String k1 = buildSortKey(f1.getName(), f1.isDirectory(), true);
            String k2 = buildSortKey(f2.getName(), f2.isDirectory(), true);
            
            return k1.compareToIgnoreCase(k2);
        }
    };
}
