package app.promo;

/** The Amazon channel config (CMS group 16); nothing reads its fields yet. */
public class AmazonChannelConfig extends ConfigResult {
}
