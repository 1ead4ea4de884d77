package app.promo;

import com.ez.explorer.util.AudioUtils;

import java.io.File;

/** The folder scan's analyzer for media paths: pictures, audio and video only. */
public class MediaFileAnalyzer extends FileAnalyzer {
    @Override
    protected boolean accept(File file) {
        String name = file.getName();
        return AudioUtils.isImageFile(name) || AudioUtils.isAudioFile(name) || AudioUtils.isVideoFile(name);
    }
}
