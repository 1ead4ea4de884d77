/*
 * Marks a FileLocation as a root. The constructor reorders its arguments to name, type, path.
 */
package com.ez.explorer.widget;

import com.ez.fs.EntryType;
import com.ez.fs.FileLocation;

class RootFolder extends FileLocation {

    public RootFolder(EntryType type, String name, String path){
        super(name, type, path);
    }

    @Override
    public boolean isRoot(){
        return true;
    }
}
