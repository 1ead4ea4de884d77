package app.promo;

public class SamplingParser extends ConfigResult {
}
