/*
 * Aggregate of a total count and watch-count objects keyed by string, kept in insertion order.
 */
package com.syvinor.kidsongslcv.model;

import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject;

import java.util.LinkedHashMap;

public class WatchCountSummary {
    public int  totalCount;
    public LinkedHashMap<String, WatchCountObject> dataObjects;

    public WatchCountSummary() {
         dataObjects = new LinkedHashMap<>();

    }
}
