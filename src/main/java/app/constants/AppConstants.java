/*
 * Shared static constants: a request code, an enabled flag and page size, millisecond timeouts and
 * intervals, a shared string list, a status value, and the operating system type code read from
 * OsType when the class initializes.
 */
package app.constants;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class AppConstants {

    public static final Integer REQUEST_CODE                = 1414;


    // -------------------------------------
    // Miscellaneous constants
    // -------------------------------------
    public static final Integer  ENABLED = 1;
    public static final Integer  PAGE_LIMIT = 100;



    // ---------------
    // TIME constants
    // ---------------
    public static final Integer TIMEOUT_LONG_MS             = 120 * 1000;
    public static final Integer TIMEOUT_SHORT_MS            = 10 * 1000;
    /**
     * The default timeout is the long one, 120,000 ms.
     */
    public static final Integer TIMEOUT_DEFAULT_MS          = TIMEOUT_LONG_MS;
    public static final Integer ONE_MINUTE_MS               = 60 * 1000;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000, which fits in an int without overflow.
     */
    public static final Integer SIX_HOURS_MS                = 6 * 60 * 60 * 1000;
    public static final Integer NONE                        = 0;
    public static final Integer THIRTY_SECONDS_MS           = 30 * 1000;
    public static final Integer ONE_SECOND_MS               = 1000;


    /**
     * The reference is final but the list is mutable, and one instance is shared by every user of
     * the class.
     */
    public static final ArrayList<String> ITEMS = new ArrayList<>();


    public static final Short STATUS_OK = 1;
    public static final Short OS_TYPE_ID = app.config.types.OsType.Android.getCode();
}
