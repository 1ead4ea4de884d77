package app.promo;

import java.util.Arrays;
import java.util.List;

/**
 * Features sold one by one as in-app items ("es_premium_<category>_..."), next to the subscriptions.
 */
public class PremiumItems {
    public static final List<String> CATEGORIES = Arrays.asList("autobackup");
}
