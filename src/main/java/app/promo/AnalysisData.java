package app.promo;

/** What the analysis of an installed app keeps for later: the folders it writes to. */
public class AnalysisData {

    /** A folder of an app, offered for deletion once the app is removed; its size scan once started. */
    public static class RemnantItem {
        public final String path;
        /** Set for a folder that starts unchecked. */
        public boolean preselected;
        private FileTask task;

        public RemnantItem(String path) {
            this.path = path;
        }

        public FileTask getTask() {
            return task;
        }

        public void setTask(FileTask task) {
            this.task = task;
        }
    }
}
