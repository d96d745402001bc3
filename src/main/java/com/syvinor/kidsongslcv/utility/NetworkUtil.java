/*
 * Answers connectivity questions from Android system services: whether a mobile or Wi-Fi network
 * is connected, the operator name, and a coarse connection label. One shared instance is created
 * on the first getInstance call, but the public constructor also allows separate instances. The
 * methods keep no state of their own, so they can be called in any order.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.syvinor.kidsongslcv.application.AppController;

public class NetworkUtil {

    /**
     * Shared instance, created lazily by getInstance and never reset.
     */
    private static NetworkUtil mInstance;

    public NetworkUtil(){ }

    public static NetworkUtil getInstance(){
        if(mInstance == null)
            mInstance = new NetworkUtil();
        return mInstance;
    }

    public Boolean checkInternetConnection(Context aContext){
        boolean mIsConnected = false;
        // With a null context the application context from AppController is used instead, so
        // callers may pass null.
        if(aContext == null)
            aContext = AppController.getInstance().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Connected means the mobile or the Wi-Fi network info exists and reports CONNECTED. For
        // example, Wi-Fi connected and no mobile info gives true. Any other transport is not
        // checked, so it gives false.
        if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
            mIsConnected = true;
        }else
            mIsConnected = false;
        return mIsConnected;
    }

    /**
     * Returns the operator name, or an empty string when no telephony service is available.
     */
    String getNetworkOperator(Context context){
        String today = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if(telephonyManager != null)
            today = telephonyManager.getNetworkOperatorName();
        return today;
    }

    public String getNetworkType(Context context){
        // A null context or a missing connectivity service gives "Unknown" instead of throwing.
        if(context == null || context.getSystemService(Context.CONNECTIVITY_SERVICE) == null)
            return "Unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        // "Wifi" is returned only when the active network is connected and is Wi-Fi. Otherwise the
        // cellular radio type decides, even when no network is connected at all.
        if(nInfo != null && nInfo.isConnected() && nInfo.getType() == ConnectivityManager.TYPE_WIFI){
            return "Wifi";
        }else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Each cellular radio type maps to a generation label, for example EDGE gives "2G" and
            // HSPA gives "3G". Any type not listed, including an unknown one, gives "Unknown".
            switch (telephonyManager.getNetworkType()){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                default: return "Unknown";
            }
        }
    }

}
