/*
 * Converts between slash-separated strings and string lists through a lazily created shared
 * instance. The plain pair removes duplicates in both directions, and list2String also drops empty
 * items. The Game pair keeps every item in its given order.
 */
package com.syvinor.kidsongslcv.utility;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StringListUtils {
    public static StringListUtils getInstance(){

        if (mInstance==null){
            mInstance=new StringListUtils();
        }
        return mInstance;
    }
    public static StringListUtils mInstance;

    public ArrayList<String> String2List(String Des){
        ArrayList<String> splitSet= new ArrayList<>();
        // A limit of 0 drops trailing empty strings, so "a/b/" gives [a, b], while "/a" keeps a
        // leading empty item.
        String[]playListArray = Des.split("/",0);
        for(String s: playListArray){
            if(!splitSet.contains(s)) {
                splitSet.add(s);
                Logger.info("","getPlaylist0 "+s);
            }

        }
        return splitSet;
    }
    public ArrayList<String> String2ListGame(String Des){
        ArrayList<String> splitSet= new ArrayList<>();
        final String[]playListArray = Des.split("/",0);
        for(String s: playListArray){
                splitSet.add(s);
                Logger.info("","getPlaylist0 "+s);
        }
        return splitSet;
    }


    public String list2String(List<String> List){
        String stringList="";
        for(String s:List){
            // Wrapping both sides in slashes matches whole items only: with "ab/" built, "b" is
            // still added because "/ab/" has no "/b/".
            if(!s.isEmpty() && !("/" + stringList).contains("/" + s + "/")) {
                stringList += s + "/";
            }
        }
        return stringList;
    }
    public String list2StringGame(List<String> List){
        String stringList="";
        for(String s:List){
                // Every item gets a trailing slash, so [a, b] becomes "a/b/", which
                // String2ListGame splits back to [a, b].
                stringList += s + "/";
        }
        return stringList;
    }

}
