package app.promo;

/** The folder scan's analyzer for local paths: every file counts. */
public class InternalFileAnalyzer extends FileAnalyzer {
}
