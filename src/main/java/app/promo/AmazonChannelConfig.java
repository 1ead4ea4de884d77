package app.promo;

public class AmazonChannelConfig extends ConfigResult {
}
