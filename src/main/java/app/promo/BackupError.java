package app.promo;

/** Why a task failed: 9 wifi lost, 12 no space, 15 invalid account, 16 cancelled, 17 invalid folder. */
public class BackupError {

    public static class TaskPayload {
        public String message;

        public TaskPayload(String message) {
            this.message = message;
        }
    }

    public final int code;
    public final Object detail;

    public BackupError(int code, Object detail) {
        this.code = code;
        this.detail = detail;
    }
}
