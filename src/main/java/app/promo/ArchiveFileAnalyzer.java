package app.promo;

/** The folder scan's analyzer for archive paths: every file counts. */
public class ArchiveFileAnalyzer extends FileAnalyzer {
}
