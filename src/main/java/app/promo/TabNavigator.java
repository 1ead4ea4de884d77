package app.promo;

/** The explorer's windows as the address bar finds them: the window at a position, or null. */
public interface TabNavigator {
    TabPage getTab(int index);
}
