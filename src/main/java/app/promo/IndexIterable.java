package app.promo;

/** The entries of an NTFS folder index. */
public interface IndexIterable extends Iterable<IndexEntry> {
}
