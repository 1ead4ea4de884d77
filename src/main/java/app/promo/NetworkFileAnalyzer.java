package app.promo;

/** The folder scan's analyzer for network paths: every file counts. */
public class NetworkFileAnalyzer extends FileAnalyzer {
}
