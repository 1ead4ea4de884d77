package app.promo;

/** A fixed row of the home list: its view type (0 storage grid, 1 function entries, 8 LAN devices, 5 log header) and data. */
public class HomeItem {
    public final int type;
    public Object data;

    public HomeItem(int type) {
        this.type = type;
    }
}
