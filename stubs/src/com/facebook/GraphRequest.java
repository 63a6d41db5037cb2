// Stand-in for the Facebook SDK's GraphRequest (facebook-core), which can't be had here. Nothing
// goes to Facebook: "/me" is answered from the current local AccessToken and Profile with the
// fields asked for (id, name, email, first_name, last_name). Without a token, or for another
// path, the response has no JSON object. The callback runs later on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        Profile profile = Profile.getCurrentProfile();
        if (accessToken == null || profile == null || !"/me".equals(graphPath)
                || !profile.getId().equals(accessToken.getUserId()))
            return null;
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                field = field.trim();
                if (field.equals("id"))
                    me.put("id", profile.getId());
                else if (field.equals("name"))
                    me.put("name", profile.getName());
                else if (field.equals("email"))
                    me.put("email", profile.email);
                else if (field.equals("first_name"))
                    me.put("first_name", profile.getFirstName());
                else if (field.equals("last_name"))
                    me.put("last_name", profile.getLastName());
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
