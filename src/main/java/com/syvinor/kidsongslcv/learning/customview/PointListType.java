/*
 * Gson TypeToken capturing the nested list-of-lists-of-PointObj type for stroke JSON.
 */
package com.syvinor.kidsongslcv.learning.customview;

import com.syvinor.kidsongslcv.learning.model.PointObj;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class PointListType extends TypeToken<ArrayList<ArrayList<PointObj>>> {
    PointListType() {
    }
}
