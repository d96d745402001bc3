/*
 * Holds a single key string, "newvideodetails", in an interface retained through shrinking by
 * @Keep.
 */
package com.syvinor.kidsongslcv.constant;

import androidx.annotation.Keep;

@Keep
public interface PinPointKeys {
    String newvideodetails = "newvideodetails";
}
