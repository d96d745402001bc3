/*
 * getData parses the text into a JSONObject, and jsonToMap then walks it. toMap copies each key
 * and toList each element, and they call one another whenever a value is itself an object or
 * array, so the tree is converted at any depth. Malformed text makes getData throw JSONException.
 */
package com.syvinor.kidsongslcv.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Turns the config ("plist") text, stored as JSON, into nested LinkedHashMaps (objects, keys in
 * file order) and ArrayLists (arrays); other values stay as org.json gives them.
 */
public class PlistParser {

    public LinkedHashMap<String, Object> getData(String data) throws JSONException {
        return jsonToMap(new JSONObject(data));
    }

    private List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
    private LinkedHashMap<String, Object> toMap(JSONObject object) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            // Numbers, strings, booleans and JSONObject.NULL are stored unchanged; only nested
            // objects and arrays are rebuilt.
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private LinkedHashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
        LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
        // An object just parsed by getData is a new instance and never the NULL sentinel, so this
        // always goes on to toMap. An empty object gives an empty map.
        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }
}
