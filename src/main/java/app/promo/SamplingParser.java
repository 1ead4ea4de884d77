package app.promo;

/** The sampling switch config (CMS group 20); nothing reads its fields yet. */
public class SamplingParser extends ConfigResult {
}
