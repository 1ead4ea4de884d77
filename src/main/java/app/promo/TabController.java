package app.promo;

/** The window tabs as an explorer page drives them: the page's lifecycle and its tab moves. */
public interface TabController {
    void start(int toolbarMode);

    void pause();

    void resume();

    void stop();

    void release();

    void addTab(TabPage tab);

    void insertTab(TabPage tab, int index);

    void scrollToTab(int index);

    void setCurrentTab(int index);

    void notifyTabChanged(int index);

    void onTabScaled(int index, float scale);
}
