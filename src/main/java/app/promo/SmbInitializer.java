package app.promo;

/** Sets up jcifs once (names through DNS, no DFS referrals) and loads the saved SMB hosts. */
public class SmbInitializer {
    private static boolean initialized;

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        jcifs.Config.setProperty("jcifs.resolveOrder", "DNS");
        jcifs.Config.setProperty("jcifs.smb.client.dfs.disabled", "true");
        FileSystemRouter.loadSmbHosts();
    }
}
