package com.ez.explorer.ui.topclassify;

import com.ez.fs.FileLocation;

/** A category of the transfer page (1 app, 2 image, 3 music, 4 video, 5 file) at "filesend://classify/<type>". */
public class ClassifyFile extends FileLocation {
    private final int type;

    public ClassifyFile(int type, String name) {
        super(name, null, "filesend://classify/" + type);
        this.type = type;
    }

    public int getCategory() {
        return type;
    }
}
