package app.promo;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/** An APK file on the storage, as the app manager lists it: installed through the package installer. */
public class ApkFileEntry extends LocalFile {
    public ApkFileEntry(File file) {
        super(file);
    }
}
