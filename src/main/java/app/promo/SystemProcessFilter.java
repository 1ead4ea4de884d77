package app.promo;

/** System processes, which the memory scan never offers to stop. */
public class SystemProcessFilter {
    public static boolean isFiltered(String processName) {
        return processName.equals("system") || processName.startsWith("android.") || processName.startsWith("com.android.");
    }
}
