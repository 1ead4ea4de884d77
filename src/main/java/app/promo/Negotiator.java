package app.promo;

/** Finds the SMB protocol a host speaks: 1, 2 or 0 for none. */
public interface Negotiator {
    int negotiate();
}
