package app.promo;

/** The folder scan's analyzer for other paths: every file counts. */
public class DefaultFileAnalyzer extends FileAnalyzer {
}
