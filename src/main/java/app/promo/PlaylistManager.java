/*
 * Keeps one shared set of play lists for the app's files folder: a default list stored as
 * default.m3u, saved lists stored as .m3u files in a playlists sub-folder, and the list playing
 * now. getInstance builds a new manager when the files folder differs from the one the current
 * manager was made for. Saved lists are read from disk on the first getPlaylists call and cached.
 * createPlaylist appends to that cache, so ids run 1, 2, 3 in sorted file order, then continue for
 * lists created later.
 */
package app.promo;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The default play list, the lists the user saved (m3u files of the app's playlists folder) and
 * the one playing now.
 */
public class PlaylistManager {
    private static PlaylistManager instance;
    private final File folder;
    private PlayList defaultPlaylist;
    private PlayList currentPlaylist;
    private List<PlayList> saved;

    private PlaylistManager() {
        File files = FileExplorerApplication.getInstance().getFilesDir();
        folder = new File(files, "playlists");
        folder.mkdirs();
        File file = new File(files, "default.m3u");
        // The default list always has id 0; it is read from disk when the file exists, otherwise
        // it starts empty with the playlist_default title resource.
        defaultPlaylist = file.exists() ? PlayList.load(0, file) : new PlayList(0, file.getAbsolutePath(), null, R.string.playlist_default);
    }

    public static synchronized PlaylistManager getInstance() {
        // The playlists folder's parent is the files folder it was built from, so a changed files
        // folder yields a new manager, dropping the cached saved lists and the current list.
        if (instance == null || !instance.folder.getParentFile().equals(FileExplorerApplication.getInstance().getFilesDir())) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    /** The saved lists, by name. */
    public List<PlayList> getPlaylists() {
        if (saved == null) {
            saved = new ArrayList<>();
            // listFiles returns null when the folder cannot be listed, so with no readable folder
            // the cache stays empty.
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".m3u"));
            if (files != null) {
                // Files sort by pathname, so ids follow name order.
                Arrays.sort(files);
                for (File file : files) {
                    // The id is the list's position plus one, so the first file gets 1 and 0 stays
                    // with the default list.
                    saved.add(PlayList.load(saved.size() + 1, file));
                }
            }
        }
        return saved;
    }

    public PlayList getDefaultPlaylist() {
        return defaultPlaylist;
    }

    /** The list playing now; with none, a new unsaved one (id -1). */
    public PlayList getCurrentPlaylist() {
        if (currentPlaylist == null) {
            // The fallback has no file path and no name, only the playlist_playing title resource.
            currentPlaylist = new PlayList(-1, null, null, R.string.playlist_playing);
        }
        return currentPlaylist;
    }

    public void setCurrentPlaylist(PlayList playlist) {
        currentPlaylist = playlist;
    }

    /** A new saved list of the name, empty. */
    public PlayList createPlaylist(String name) throws IOException {
        File file = new File(folder, name + ".m3u");
        if (file.exists()) {
            throw new IOException("Play list already exists: " + name);
        }
        // getPlaylists runs first, so the cache is loaded before the size gives the next id; with
        // three saved lists the new one gets 4.
        PlayList list = new PlayList(getPlaylists().size() + 1, file.getAbsolutePath(), name, -1);
        // Saving comes before the add, so a save that throws leaves the cache without the list.
        list.save();
        getPlaylists().add(list);
        return list;
    }
}
