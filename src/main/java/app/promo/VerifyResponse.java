package app.promo;

/** Answer of {@link VerifyApi}: 200 genuine, 1014 already used, anything else failed. */
public class VerifyResponse {
    public int code;
}
