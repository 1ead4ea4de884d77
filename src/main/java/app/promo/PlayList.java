/*
 * A play list holds its tracks in memory. load fills one from an m3u file, and save writes the
 * tracks back one path per line. A list with no path is memory-only, so save does nothing for it.
 * A list whose file failed to read refuses to save. Its name is the custom name if set, else a
 * string resource or the file name.
 */
package app.promo;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of tracks. Saved lists are m3u files (one path a line); the list of the files being
 * played (id -1) is kept in memory only.
 */
public class PlayList {
    public final long id;
    private final String path;
    private String name;
    private final int nameResId;
    private final List<Track> tracks = new ArrayList<>();
    private boolean unreadable;

    public PlayList(long id, String path, String name, int nameResId) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.nameResId = nameResId;
    }

    /** The saved list of the file, with its lines as tracks. */
    static PlayList load(long id, File file) {
        String name = file.getName();
        // The last four characters, the extension, are dropped, so "Road.m3u" gives the name
        // "Road". -1 marks that there is no string resource.
        PlayList list = new PlayList(id, file.getAbsolutePath(), name.substring(0, name.length() - 4), -1);
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines and "#" lines, the m3u comments and directives, are not tracks.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    list.tracks.add(new Track(line));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Marking the list unreadable makes save refuse, so a failed read cannot overwrite the
            // file with the tracks that were read before the failure.
            list.unreadable = true;
        }
        return list;
    }

    public void save() throws IOException {
        if (path == null) {
            return;
        }
        if (unreadable) {
            throw new IOException("Playlist could not be read: " + path);
        }
        StringBuilder text = new StringBuilder();
        for (Track track : tracks) {
            text.append(track.path).append('\n');
        }
        // The file is overwritten with the current tracks; a save therefore drops any "#" lines
        // the file held.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public String getPath() {
        return path;
    }

    /** The name given by the user, else the name of its string resource. */
    public String getName() {
        return name != null ? name : getDefaultName();
    }

    public String getCustomName() {
        return name;
    }

    public String getDefaultName() {
        // With no string resource the default name is the file name taken from the path.
        return nameResId != -1 ? FileExplorerApplication.getInstance().getString(nameResId) : PathUtils.getFileName(path);
    }

    public int getNameResId() {
        return nameResId;
    }

    public List<Track> getTracks() {
        // The live list is returned, so changes made through it are what save writes.
        return tracks;
    }

    public void addTrack(String trackPath) {
        tracks.add(new Track(trackPath));
    }

    public void clear() {
        tracks.clear();
    }
}
