package app.promo;

/** Names of the readers an archive can be opened with. */
public class ArchiveEngines {
    public static final String SEVEN_ZIP = "7z";
}
