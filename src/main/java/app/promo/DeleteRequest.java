package app.promo;

/** A file the user chose to delete from an analysis result, by its path. */
public class DeleteRequest {
    public final String path;

    public DeleteRequest(String path) {
        this.path = path;
    }
}
