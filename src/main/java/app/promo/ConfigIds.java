/*
 * Hands out config-group keys as decimal strings taken from a shared counter. Each pickId or
 * pickIdPair call increments groups and returns the new value. The static fields make those calls
 * in their textual order when the class initializes, so idGroupOne is "1", idGroupTwo is "2", and
 * so on. Inserting, removing or reordering a field shifts every key after it.
 */
package app.promo;

import com.ez.explorer.pop.utils.FeatureFlags;

public class ConfigIds {

    /**
     * Counter shared by both pick methods. It has no initializer, so it starts at 0 and only grows
     * as each constant is initialized.
     */
    private static int groups;

    /**
     * Arguments come in the order rId2, i18nRId2, rCDId2, i18nCdId2. No argument is read: the
     * app ids are placeholders, so each group is keyed on the config server by its number (1..27).
     */
    private static String pickId(String rId2, String i18nRId2, String rCDId2, String i18nCdId2){
        if (FeatureFlags.isEnabled()) {
            return String.valueOf(++groups);
        }
        return String.valueOf(++groups);
    }

    /**
     * Two-argument form, taking rId then releaseCdId. Neither is read; the result is the group's
     * number.
     */
    private static String pickIdPair(String rId, String releaseCdId){
        // Shares the counter with pickId, so a pair-form field takes the next number in sequence
        // just as a four-argument one does.
        return String.valueOf(++groups);
    }

    /**
     * First call, so this is "1".
     */
    public static final String idGroupOne = pickId(
            ""
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupTwo = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupThree = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupFour = pickId(
            ""
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupFive = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupSix = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupSeven = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupEight = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupNine = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupTen = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");
    
    public static final String idGroupEleven = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"); 

    public static final String idGroupTwelve = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");
    
    public static final String idGroupThirteen = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"); 
    
    public static final String idGroupFourteen = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"); 
    
    public static final String idGroupFifteen = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    /**
     * Sixteenth call in order, so this is "16".
     */
    public static final String idGroupSixteen = pickId(
            ""
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupSeventeen = pickId(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"");

    /**
     * Eighteenth and last pickId call before the pair form begins, so this is "18".
     */
    public static final String idGroupEighteen = pickId(
            ""
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"");

    /**
     * First pickIdPair field, yet it gets "19" because the count carries on from the pickId calls
     * above.
     */
    public static final String idGroupNineteen = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupTwenty = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupTwentyOne = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    /**
     * The four-argument form again, continuing the same count, so this is "22".
     */
    public static final String idGroupTwentyTwo = pickId(
            ""
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");
    
    /**
     * This is "23".
     */
    public static final String idGroupTwentyThree = pickId(
    		""
            ,"APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER"
    		,"");
    
    /**
     * Pair form, "24". The next three fields are "25", "26" and "27".
     */
    public static final String idGroupTwentyFour = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");
    
    public static final String idGroupTwentyFive = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupTwentySix = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    public static final String idGroupTwentySeven = pickIdPair(
            "APP_ID_PLACEHOLDER"
            ,"APP_ID_PLACEHOLDER");

    /**
     * These two are aliases, not new calls, so they do not advance the counter: SUBSCRIPTION is
     * "21" and SPLASH_ACTIVITY is "26".
     */
    public static final String SUBSCRIPTION = idGroupTwentyOne;
    public static final String SPLASH_ACTIVITY = idGroupTwentySix;
    /**
     * A new call after all twenty-seven groups, so RECALL is "28".
     */
    public static final String RECALL = pickIdPair("APP_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER");
}
