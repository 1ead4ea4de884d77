package app.promo;

/** Marks a first data row of the log feed that heads it (a card above the time cards). */
public class HeaderItem {
}
