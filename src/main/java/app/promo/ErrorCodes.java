/*
 * Pairs an int result code with an arbitrary payload. The constants name the known codes, which
 * are not contiguous, and ErrorDetail bundles a message with extra data.
 */
package app.promo;

/**
 * Result of a task: a code and an optional {@link ErrorDetail}.
 */
public class ErrorCodes {
    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;
    public static final int NO_SPACE = 12;
    public static final int COPY_INTO_ITSELF = 13;
    public static final int MOVE_INTO_ITSELF = 14;
    public static final int NAME_TAKEN = 17;

    public static class ErrorDetail {
        public String message;
        public Object data;

        public ErrorDetail(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /**
     * The constructor checks neither code against the constants above nor payload for null.
     */
    public final int code;
    public final Object payload;

    public ErrorCodes(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
