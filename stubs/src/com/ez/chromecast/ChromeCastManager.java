package com.ez.chromecast;

import app.promo.PlayListController;

/**
 * Stand-in for the Chromecast sender (a cast device and its SDK are not here): no receiver is
 * ever connected, so media loads nowhere and the player state stays idle (1).
 */
public class ChromeCastManager {
    private static final ChromeCastManager instance = new ChromeCastManager();
    private final PlayListController playList = new PlayListController();

    public static ChromeCastManager getInstance() {
        return instance;
    }

    public PlayListController getCurrentPlayListController() {
        return playList;
    }

    /** 0 unknown, 1 idle, 2 playing, 3 paused, 4 buffering. */
    public int getMediaPlayerState() {
        return 1;
    }

    public long getMediaStreamPosition() {
        return 0;
    }

    public long getMediaStreamDuration() {
        return 0;
    }

    public void loadMedia(String path, String title, String fileName, String mimeType, PlayListController list) {
    }

    public void mediaPlay() {
    }

    public void mediaPause() {
    }

    public void mediaSeek(long position) {
    }

    public void disconnect() {
    }
}
