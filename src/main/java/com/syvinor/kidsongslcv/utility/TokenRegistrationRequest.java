/*
 * A Volley POST request that sends the messaging token, a fixed request id and type, and the
 * device id stored under "androidId" as form fields.
 */
package com.syvinor.kidsongslcv.utility;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class TokenRegistrationRequest extends StringRequest {

    final String token;

    TokenRegistrationRequest(final String token,
                             final Response.Listener<String> response_listener,
                             final Response.ErrorListener error_listener) {
        // Method code 1 is Volley's POST, so the map from getParams is encoded into the request
        // body.
        super(1, "https://api.example/kidsong/freeytapirequest.php?", response_listener, error_listener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
    }

    @Override
    protected Map<String, String> getParams() {
        //Creating parameters
        Map<String, String> params = new HashMap<String, String>();
        //Adding parameters
        params.put("reqId", "2");
        params.put("token", token);
        params.put("type", "2");
        // Read each time the body is built rather than in the constructor, so the currently stored
        // id is sent.
        String android_id = PreferenceData.getInstance().getStringData("androidId");
        params.put("udid", android_id);
        //returning parameters
        return params;
    }
}
