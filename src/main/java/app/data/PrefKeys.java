package app.data;

/**
 * The one preferences file of the app and the process-wide flags.
 */
public class PrefKeys {

    /**
     * The preferences file shared by UserSession and SpUtils, so a value stored through one is
     * read through the other (e.g. "SP_USER_PIC", "sp_app_business_domain").
     */
    public static final String PREFS_NAME = "yuekan_prefs";

    /**
     * Whether the withdraw tips under the balance bars may show; set again on every start of
     * the home page and cleared once a balance bar is tapped.
     */
    public static boolean WITHDRAW_TIPS_ENABLED = true;

    /**
     * Set once a withdrawal has gone through in this process.
     */
    public static boolean HAS_WITHDRAWN = false;
}
