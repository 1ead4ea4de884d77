package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * One audio file of a play list; title and artist come from the file's tags once loaded.
 */
public class Track {
    public final String path;
    public String title;
    public String artist;
    private boolean metadataLoaded;

    public Track(String path) {
        this.path = path;
    }

    public boolean isMetadataLoaded() {
        return metadataLoaded;
    }

    public void loadMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            // no tags: the file name stands for the title
        } finally {
            metadataLoaded = true;
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The embedded cover picture, or null. */
    public Bitmap loadArtwork(Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
