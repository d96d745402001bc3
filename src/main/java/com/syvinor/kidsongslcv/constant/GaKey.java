/*
 * Declares an empty interface with no constants or methods, retained through shrinking by @Keep.
 */
package com.syvinor.kidsongslcv.constant;

import androidx.annotation.Keep;

@Keep
public interface GaKey {

}
