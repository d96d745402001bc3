/*
 * Picks the app's current time, preferring a server timestamp over the device clock, and offers
 * date arithmetic and formatting helpers. A caller registers a TimestampCallback through
 * setCallbackMethod(Context, ...). When online, a VolleyRequestTask fetches the time and reports
 * through OnSuccessResponse or OnErrorResponse; when offline, the device clock is used at once.
 * Each path stores the chosen time under "currentLocalTimeStamp" or "currentNetworkTimeStamp",
 * zeroes the other key, sets DeviceTimeState.isNetworkTimeStamp and passes the time to the
 * callback. The comparison methods read DeviceTimeState.mCurrentTimeStamp, which this class never
 * writes.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.syvinor.kidsongslcv.AsyncTask.VolleyRequestTask;
import com.syvinor.kidsongslcv.volley.VolleyRequestManager.VolleyCallback;

import app.log.Logger;
import subscription.DeviceTimeState;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimestampHelper implements VolleyCallback {
    private static final String log_Tag = "TimeStampCallback";
    private static TimestampHelper mInstance;
    /**
     * Type codes for convertTimeStampToDate; type 1 has no named constant.
     */
    public static final int FORMAT_DD_MMM_YYYY = 5;
    private static final int TIME_DATE = 4;
    private static final int DATE_ONLY = 3;
    private static final int DATE_TIME = 2;
    private VolleyRequestTask volleyGetAsyncTask;
    /**
     * The last chosen time in epoch milliseconds, taken either from the server reply or from the
     * device clock.
     */
    private long CurrentTimeStamp = 0;
    private TimestampCallback timestampCallBack;

    public interface TimestampCallback {
        public void AppLastActiveTimeStamp(long timestamp);
    }

    /**
     * Adds whole days as milliseconds, so 2 days adds 172,800,000 ms. Zero returns the same
     * instant; only a negative count throws.
     */
    public static Timestamp addDays(int daysToBeAdded, long timestamp) throws Exception {
        if (daysToBeAdded < 0) {
            throw new Exception("Day in wrong format.");
        }
        Timestamp finalTime = new Timestamp(timestamp);
        Long time = dayToMilliseconds(daysToBeAdded);
        return new Timestamp(finalTime.getTime() + time);
    }

    /**
     * When offline, the result is produced synchronously, and the stored callback is called before
     * this method returns.
     */
    private void checkTimeStamp(Context context) {
        boolean mInternetConnection = NetworkUtil.getInstance().checkInternetConnection(context);
        if (mInternetConnection) {
            volleyGetAsyncTask = new VolleyRequestTask();
            String url = "https://api.example/kidsong/date.php?type=" + "2";
            volleyGetAsyncTask.SetCallbackUrl(url, this);
            volleyGetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Logger.info(log_Tag, "System timeStamp 1 : " + CurrentTimeStamp);
            CurrentTimeStamp = getDeviceTimestamp();
            PreferenceData.getInstance().setTimeStamp("currentLocalTimeStamp", CurrentTimeStamp);
            PreferenceData.getInstance().setTimeStamp("currentNetworkTimeStamp", 0L);
            DeviceTimeState.isNetworkTimeStamp = false;
            timestampCallBack.AppLastActiveTimeStamp(CurrentTimeStamp);
        }
    }

    /**
     * Drops only the callback and keeps the singleton, so a pending server reply still updates the
     * preferences but notifies nobody.
     */
    public void unregisterOnPauseTimeStampCallback() {
        if (timestampCallBack != null) {
            timestampCallBack = null;
        }
    }

    /**
     * True only when timeStamp is strictly later than DeviceTimeState.mCurrentTimeStamp.
     */
    public boolean compareTwoTimestamp(long timeStamp) {
        if (timeStamp > DeviceTimeState.mCurrentTimeStamp) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when timeStamp is at most days days ahead of the current time, which includes any time
     * in the past. With days = 3 the limit is 259,200,000 ms.
     */
    public boolean compareTwoTimestamp(long timeStamp, int days) {
        if (timeStamp - DeviceTimeState.mCurrentTimeStamp <= days * 24 * 60 * 60 * 1000L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when more than days days have passed since oldTimeStamp. With days = 1, a gap of
     * 86,400,001 ms is true and a gap of exactly 86,400,000 ms is false.
     */
    public boolean compareTwoTimeStamps(long oldTimeStamp, int days) {
        Logger.info(log_Tag, "compareTwoTimeStamps " + (DeviceTimeState.mCurrentTimeStamp - oldTimeStamp));
        if ((DeviceTimeState.mCurrentTimeStamp - oldTimeStamp) > days * 24 * 60 * 60 * 1000L) {
            return true;
        } else {
            return false;
        }
    }

    public void setCallbackMethod(Context context, TimestampCallback timestampCallBack) {
        this.timestampCallBack = timestampCallBack;
        checkTimeStamp(context);
    }

    /**
     * Only swaps the listener and starts no check; a reply already in flight reports to the new
     * listener.
     */
    public void setCallbackMethod(TimestampCallback timestampCallBack) {
        this.timestampCallBack = timestampCallBack;
    }

    /**
     * Also clears the singleton, so the next getInstance builds a new helper. When no callback is
     * set, nothing changes, not even the singleton.
     */
    public void unregisterTimeStampCallback() {
        if (timestampCallBack != null) {
            timestampCallBack = null;
            mInstance = null;
        }
    }

    private static Long dayToMilliseconds(int day) {
        return day * 24 * 60 * 60 * 1000L;
    }

    private Long getDeviceTimestamp() {
        return System.currentTimeMillis();
    }

    public static TimestampHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TimestampHelper();
        }
        return mInstance;
    }

    @Override
    public void OnSuccessResponse(String responseString, int requestCode) {
        // The finished task is detached, cancelled and dropped first, so the field no longer
        // points at a completed request.
        if (volleyGetAsyncTask != null) {
            volleyGetAsyncTask.clearCallbackListener();
            volleyGetAsyncTask.cancel(true);
            volleyGetAsyncTask = null;
        }
        // An empty reply, "null" or "(null)" falls back to the device clock. Any other reply that
        // is not a decimal long falls back to the device clock as well.
        Long networkTimeStamp = null;
        if (!AppUtils.isNullOrEmpty(responseString)) {
            try {
                networkTimeStamp = Long.parseLong(responseString);
            } catch (NumberFormatException e) {
                networkTimeStamp = null;
            }
        }
        // Exactly one of the two preference keys ends up holding a time and the other holds 0,
        // which tells readers where the time came from.
        if (networkTimeStamp != null) {
            CurrentTimeStamp = networkTimeStamp;
            PreferenceData.getInstance().setTimeStamp("currentLocalTimeStamp", 0L);
            PreferenceData.getInstance().setTimeStamp("currentNetworkTimeStamp", CurrentTimeStamp);
            DeviceTimeState.isNetworkTimeStamp = true;
            Logger.info(log_Tag, "network timeStamp 2 : " + CurrentTimeStamp);
        } else {
            CurrentTimeStamp = getDeviceTimestamp();
            PreferenceData.getInstance().setTimeStamp("currentLocalTimeStamp", CurrentTimeStamp);
            PreferenceData.getInstance().setTimeStamp("currentNetworkTimeStamp", 0L);
            DeviceTimeState.isNetworkTimeStamp = false;
            Logger.info(log_Tag, "network null timeStamp 3 : " + CurrentTimeStamp);
        }
        if (timestampCallBack != null) {
            timestampCallBack.AppLastActiveTimeStamp(CurrentTimeStamp);
        }
    }

    @Override
    public void OnErrorResponse(int requestCode) {
        if (volleyGetAsyncTask != null) {
            volleyGetAsyncTask.clearCallbackListener();
            volleyGetAsyncTask.cancel(true);
            volleyGetAsyncTask = null;
        }
        CurrentTimeStamp = getDeviceTimestamp();
        Logger.info(log_Tag, "network error response timeStamp 4 : " + CurrentTimeStamp);
        PreferenceData.getInstance().setTimeStamp("currentLocalTimeStamp", CurrentTimeStamp);
        PreferenceData.getInstance().setTimeStamp("currentNetworkTimeStamp", 0L);
        DeviceTimeState.isNetworkTimeStamp = false;
        if (timestampCallBack != null) {
            timestampCallBack.AppLastActiveTimeStamp(CurrentTimeStamp);
        }
    }

    @Override
    public int OnTimeOutResponse() {
        return 0;
    }

    public static int getYear(long timeStamp) {
        Calendar calander = Calendar.getInstance();
        calander.setTimeInMillis(timeStamp);
        return calander.get(Calendar.YEAR);
    }


    public static int getMonth(long timeStamp) {
        Calendar calander = Calendar.getInstance();
        calander.setTimeInMillis(timeStamp);
        // Calendar months start at 0, so 1 is added to give 1 to 12.
        return calander.get(Calendar.MONTH) + 1;
    }


    public static int getDay(long timeStamp) {
        Calendar calander = Calendar.getInstance();
        calander.setTimeInMillis(timeStamp);
        return calander.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * True when both instants fall on the same calendar day in the device's default time zone; the
     * time of day is ignored.
     */
    public static boolean compareToDate(long timeStamp1, long timeStamp2) {
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dateOne = new Date(timeStamp1);
        Date dateTwo = new Date(timeStamp2);
        Logger.info(log_Tag, "compareToDate SimpleDateFormat 1 : " + dateOne.after(dateTwo) + ", " + dateTwo.after(dateOne) + ", " + dateOne.equals(dateTwo) + ", " + dateOne.toString() + ", " + dateTwo.toString());
        Logger.info(log_Tag, "compareToDate SimpleDateFormat 2 : " + sdformat.format(dateOne) + ", " + sdformat.format(dateTwo) + ", " + sdformat.format(dateOne).equals(sdformat.format(dateTwo)));
        return sdformat.format(dateOne).equals(sdformat.format(dateTwo));
    }

    /**
     * Maps an ISO 8601 period of one to seven days, or "P1W", to its day count as a string.
     * Anything else, such as "P2W" or a lowercase "p1d", gives "3". A null argument throws
     * NullPointerException from the string switch.
     */
    public String convertISO8601intoString(String iso8601) {
        String day;
        switch (iso8601) {
            case "P1D":
                day = String.valueOf(1);
                break;
            case "P2D":
                day = String.valueOf(2);
                break;
            case "P3D":
                day = String.valueOf(3);
                break;
            case "P4D":
                day = String.valueOf(4);
                break;
            case "P5D":
                day = String.valueOf(5);
                break;
            case "P6D":
                day = String.valueOf(6);
                break;
            case "P7D":
            case "P1W":
                day = String.valueOf(7);
                break;
            default:
                day = String.valueOf(3);
                break;
        }
        return day;
    }

    /**
     * Formats with English names in the default time zone. Each pattern's comma splits the time
     * from the date, and the second piece keeps its leading space. Type 5 gives the time, " | "
     * and then the date with an upper-cased month. Type 2 gives the date, " at" and then the time.
     * Type 4 pairs the time with a numeric date. Type 1 keeps only the date. Unknown types and any
     * exception return "".
     */
    public String convertTimeStampToDate(long timeStamp, int type) {
        String result = "";
        try {
            switch (type) {
                case FORMAT_DD_MMM_YYYY:
                    DateFormat sdfDate = new SimpleDateFormat("hh:mm a, d MMMM yyyy", Locale.ENGLISH);
                    String[] format3 = sdfDate.format(new Date(timeStamp)).split(",");
                    result = format3[0] + " | " + format3[1].toUpperCase();
                    break;
                case DATE_TIME:
                    String[] formattedDate = new SimpleDateFormat("dd MMMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(timeStamp)).split(",");
                    result = formattedDate[0] + " at" + formattedDate[1].toUpperCase();
                    break;
                case DATE_ONLY:
                    result = new SimpleDateFormat("yyyy MMMM dd", Locale.ENGLISH).format(new Date(timeStamp));
                    break;
                case TIME_DATE:
                    String[] format2 = new SimpleDateFormat("hh:mm a, dd-MM-yyyy", Locale.ENGLISH).format(new Date(timeStamp)).split(",");
                    result = format2[0] + " | " + format2[1].toUpperCase();
                    break;
                case 1:
                    result = new SimpleDateFormat("dd MMMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(timeStamp)).split(",")[0];
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Returns hour h on the same calendar day as timeStamp, with minutes and seconds set to 0 and
     * the milliseconds kept from timeStamp. An h outside 0–23 rolls into a neighbouring day,
     * because Calendar is lenient by default.
     */
    public long getCountExpireDate(long timeStamp, int h) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeStamp);
        calendar1.set(Calendar.HOUR_OF_DAY, h);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        long timestampExpire1 = calendar1.getTimeInMillis();
        Logger.info(log_Tag, "Current time:" + calendar1.getTime());
        return timestampExpire1;
    }
}
