package com.ez.fs.impl.pcs;

import app.promo.FileOps;

/** The cloud drive's files (pcs:// paths) as its server serves them. */
public class PcsFileSystem {
    /** The server's short form of a link, or null when it gives none. */
    public static String shortenUrl(String url) {
        try {
            return FileOps.call("shorturl", "url", url).optString("url", null);
        } catch (Exception e) {
            return null;
        }
    }
}
