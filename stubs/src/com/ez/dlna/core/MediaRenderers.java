package com.ez.dlna.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the media renderers of the LAN (TVs and boxes reached by UPnP discovery and
 * AVTransport; no such device nor UPnP stack is here). A search finds the renderers put here
 * (none unless put), and a renderer plays a URL by keeping it.
 */
public class MediaRenderers {
    public static class Renderer {
        public final String udn;
        public final String name;
        public boolean reachable = true;
        public String playingUrl;

        Renderer(String udn, String name) {
            this.udn = udn;
            this.name = name;
        }

        /** AVTransport SetAVTransportURI + Play: false when the renderer does not answer. */
        public boolean play(String url) {
            if (!reachable) {
                return false;
            }
            playingUrl = url;
            return true;
        }
    }

    private static final Map<String, Renderer> present = new LinkedHashMap<>();

    public static synchronized Renderer put(String udn, String name) {
        Renderer renderer = new Renderer(udn, name);
        present.put(udn, renderer);
        return renderer;
    }

    public static synchronized void remove(String udn) {
        present.remove(udn);
    }

    /** SSDP search for MediaRenderer devices. */
    public static synchronized List<Renderer> search() {
        return new ArrayList<>(present.values());
    }
}
