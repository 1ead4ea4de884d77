package app.promo;

/** A folder chosen for auto backup, with the backup type (1 pictures, 2 videos, 3 music, 4 folders). */
public class BackupFolder {
    public String path;
    public int type;
}
