/*
 * Groups fixed app-wide flags and strings. Interface fields are implicitly public static final,
 * and @Keep stops code shrinking from removing or renaming them.
 */
package com.syvinor.kidsongslcv.constant;

import androidx.annotation.Keep;

@Keep
public interface ConstantConfigData {
    boolean isAnalyticsEnable = true;
    boolean isLocalNotificationEnable=false;
    String BASE_API_URL ="http://backend.example/kidsong/freeytapirequest.php?";


    String YT_THUMB_URL = "8d94378f6e93cfeebdf43dd0df8599bb82d708533306ee0c58c645e300c59883806fa255e66572f22fb282cddf13929c";
    String SECRET_KEY_DECRYPT="YOUR_SECRET_KEY_DECRYPT";
    String APPEND_SECRET_KEY="YOUR_APPEND_SECRET_KEY";
    String mNetworkTimeStampURL="http://backend.example/kidsong/date.php?type=2";



}
