package subscription;

/**
 * Device clock and subscription flags shared across screens for the life of the process.
 * Nothing sets PaidSubscriptionIsAvailable: the app has no billing, so it stays false.
 */
public class DeviceTimeState {

    public static boolean PaidSubscriptionIsAvailable;
    public static boolean isNetworkDialogNeedToShown;
    public static boolean isDeviceTimeChanged;
    public static boolean isNetworkTimeStamp;

    /**
     * Current time stamp in milliseconds; 0 until assigned.
     */
    public static long mCurrentTimeStamp;
}
