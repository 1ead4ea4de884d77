package app.promo;

/** What an explorer page keeps of its view while shown; let go when the page is destroyed. */
public class ViewState {
}
