/*
 * Preference key names used through Preferences and AppState, so the code that writes a setting
 * and the code that reads it use the same entry. Every value stored under these keys is text.
 */
package shared;

/**
 * Keys of the values that the app keeps in its preferences.
 */
public final class AppKeys {
    public static final String STATE_KEY = "state";
    public static final String FLAG_KEY = "flag";
    public static final String LOCATION_KEY = "location";
    public static final String FLAG_CODE_KEY = "flag_code";
    public static final String START_TIME_KEY = "start_time";
    public static final String RATED_KEY = "rated";
    public static final String LOADING_TIMEOUT_KEY = "loading_timeout";
    public static final String RESUME_KEY = "resume";
    public static final String REWARD_TIMEOUT_KEY = "reward_timeout";
    public static final String RATE_COUNT_KEY = "rate_count";
    public static final String SESSION_KEY = "session";
}
