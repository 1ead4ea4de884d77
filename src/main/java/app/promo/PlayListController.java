package app.promo;

import com.ez.explorer.pop.AppSettings2;

import java.util.List;
import java.util.Random;

/**
 * The queue of a player: the play list, the current track, the repeat mode (0 off, 1 one track,
 * 2 the whole list) and the order (0 in turn, 1 shuffled).
 */
public class PlayListController {
    private PlayList playlist;
    private int index = -1;
    private int repeat;
    private int order;
    private final Random random = new Random();

    public PlayList getCurrentPlaylist() {
        return playlist;
    }

    /** Plays the list from now on. */
    public boolean setPlaylist(PlayList list) {
        playlist = list;
        PlaylistManager.getInstance().setCurrentPlaylist(list);
        index = list == null || list.getTracks().isEmpty() ? -1 : 0;
        return true;
    }

    /** The tracks become those of the list playing now. */
    public void setTracks(List<Track> tracks) {
        PlayList list = PlaylistManager.getInstance().getCurrentPlaylist();
        if (list.id == -1L) {
            list.clear();
        } else {
            PlaylistManager.getInstance().setCurrentPlaylist(null);
            list = PlaylistManager.getInstance().getCurrentPlaylist();
        }
        list.getTracks().addAll(tracks);
        setPlaylist(list);
    }

    public void addPaths(List<String> paths) {
        if (playlist == null) {
            setPlaylist(PlaylistManager.getInstance().getCurrentPlaylist());
        }
        for (String path : paths) {
            playlist.addTrack(path);
        }
        if (index == -1 && getTrackCount() > 0) {
            index = 0;
        }
    }

    public int getTrackCount() {
        return playlist == null ? 0 : playlist.getTracks().size();
    }

    public boolean isValidIndex(int position) {
        return position >= 0 && position < getTrackCount();
    }

    /** The current track's index, -1 for none. */
    public int getIndex() {
        return index;
    }

    public int getOrder() {
        return index;
    }

    /** The index of the track after the current one (shuffled: any other), wrapping at the end. */
    public int getNextIndex() {
        int count = getTrackCount();
        if (count == 0) {
            return -1;
        }
        if (order == 1 && count > 1) {
            int next = random.nextInt(count - 1);
            return next >= index ? next + 1 : next;
        }
        return (index + 1) % count;
    }

    /** The index of the track before the current one, wrapping at the start. */
    public int getPreviousIndex() {
        int count = getTrackCount();
        return count == 0 ? -1 : (index - 1 + count) % count;
    }

    /** Whether the track after the current one plays when it ends (the end of the list stops unless repeating). */
    public boolean hasNext() {
        return order == 1 || repeat == 2 || index + 1 < getTrackCount();
    }

    /** Makes the track the current one; remembered marks it and its list as the last played. */
    public void select(int position, boolean remembered) {
        index = position;
        if (remembered && getCurrentTrack() != null) {
            AppSettings2.getInstance().setLastMusic(getCurrentTrack().path, playlist.getPath());
        }
    }

    public void update(int position) {
        if (isValidIndex(position)) {
            index = position;
        }
    }

    public void clearCurrent() {
        index = -1;
    }

    public boolean canRemove() {
        return playlist != null;
    }

    public Track getCurrentTrack() {
        return isValidIndex(index) ? playlist.getTracks().get(index) : null;
    }

    public void setPlaybackMode(int mode) {
        repeat = mode;
    }

    public int getPlaybackMode() {
        return repeat;
    }

    public void setPlayOrder(int order) {
        this.order = order;
    }

    public int getPlayOrder() {
        return order;
    }
}
