/*
 * Callers set the callback and optional body on a VolleyServices instance, then call one of the
 * two make methods. send builds the final url, reloads the stored cookie and queues a JsonCall.
 * Volley parses the reply and any Set-Cookie pairs on its worker thread, then calls
 * deliverResponse on the main thread, which saves the cookie and calls OnSuccess. Every error goes
 * through fail, which turns the error kind into a message. callBack, body and cookie are shared by
 * all requests made through one instance.
 */
package com.landetro.app.therapist.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.landetro.app.therapist.AppController;
import com.landetro.app.therapist.R;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one JSON request through the app's Volley queue and reports the JSON object reply on the
 * main thread. Keeps the session cookie: the stored one goes out as a "Cookie" header, a new
 * Set-Cookie is stored. The system property "therapist.server" (e.g. http://127.0.0.1:8080),
 * when set, replaces the scheme, host and port of every url.
 */
public class VolleyServices {
    private static final String TAG = "VolleyServices";
    private final Context context;
    /**
     * Called on the main thread with no null check, so setCallbacks must come before any reply
     * arrives.
     */
    private ResposeCallBack callBack;
    /**
     * JsonCall.getBody reads this when Volley writes the request, not when send runs, so it must
     * stay set until the request has gone out.
     */
    private String body;
    /**
     * Each send reloads it from shared preferences and getHeaders sends it. It is overwritten only
     * when a successful reply carries Set-Cookie.
     */
    private String cookie;

    public interface ResposeCallBack {
        void OnSuccess(JSONObject response);

        void OnFailure(int statusCode);

        void OnFailure(String response);
    }

    public VolleyServices(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallbacks(ResposeCallBack callBack) {
        this.callBack = callBack;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The session cookie of the last reply, or the one sent when the reply set none. */
    public String getCookie() {
        return cookie;
    }

    public void makeJsonPostRequest(Context context, String url, String param, String token) {
        send(Request.Method.POST, url, param, token);
    }

    public void makeJsonGETRequest(Context context, String url, String param, String token) {
        send(Request.Method.GET, url, param, token);
    }

    private void send(int method, String url, String param, String token) {
        String server = System.getProperty("therapist.server");
        // The pattern matches the scheme and everything up to the first slash after "://".
        // Trailing slashes are cut from the property so the path's own leading slash is not
        // doubled.
        if (server != null && !server.isEmpty())
            url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server.replaceAll("/+$", ""));
        // param is appended as is after "?", and a null param leaves the url unchanged.
        if (param != null)
            url += "?" + param;
        cookie = GlobalFunctions.getSharedPreferenceString(GlobalVariables.SHARED_PREFERENCE_COOKIE);
        Log.d(TAG, (method == Request.Method.POST ? "POST " : "GET ") + url);
        JsonCall call = new JsonCall(method, url);
        // Tagging with the token lets the caller drop pending requests with the queue's
        // cancelAll(token).
        call.setTag(token);
        call.setShouldCache(false);
        // A 15000 ms timeout, 0 retries and multiplier 1 allow one attempt only. After 15 s Volley
        // raises TimeoutError, which fail maps to core_timeout.
        call.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        AppController.getInstance().getRequestQueue().add(call);
    }

    private void fail(VolleyError error) {
        Log.d(TAG, "Failure: " + error);
        // Order matters: connection and timeout errors are checked first, then any HTTP reply, and
        // ParseError only after that, because the ParseError made in parseNetworkResponse has no
        // networkResponse.
        if (error instanceof NoConnectionError) {
            callBack.OnFailure(R.string.core_no_connection);
        } else if (error instanceof TimeoutError) {
            callBack.OnFailure(R.string.core_timeout);
        } else if (error.networkResponse != null) {
            String message = context.getString(R.string.core_server_error) + " " + error.networkResponse.statusCode;
            try {
                // Example: a 500 reply with body {"message":"Bad code"} reports "Bad code". A body
                // that is not JSON keeps the server error text plus " 500", and null data throws
                // in the String constructor and is caught as RuntimeException.
                JSONObject json = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                message = json.optString("message", message);
            } catch (JSONException | RuntimeException ignored) {
            }
            callBack.OnFailure(message);
        } else if (error instanceof ParseError) {
            callBack.OnFailure(context.getString(R.string.core_bad_reply));
        } else {
            callBack.OnFailure(context.getString(R.string.core_no_connection));
        }
    }

    private class JsonCall extends Request<JSONObject> {
        private String newCookie;

        JsonCall(int method, String url) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    fail(error);
                }
            });
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            if (cookie != null)
                headers.put("Cookie", cookie);
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // Each Set-Cookie header adds only its name=value part. For example, "sid=a; Path=/"
            // and "lang=en; HttpOnly" give "sid=a; lang=en".
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        String pair = header.getValue().split(";", 2)[0].trim();
                        newCookie = newCookie == null ? pair : newCookie + "; " + pair;
                    }
                }
            }
            try {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // The null cache entry fits setShouldCache(false). A body that is not a JSON
                // object throws here and becomes ParseError.
                return Response.success(new JSONObject(text), null);
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // The stored cookie is replaced, not merged, and only after a successful parse, so
            // Set-Cookie on an error reply is dropped.
            if (newCookie != null) {
                cookie = newCookie;
                AppController.getInstance().getGlobalFunctions().setSharedPreferenceString(context, GlobalVariables.SHARED_PREFERENCE_COOKIE, cookie);
            }
            callBack.OnSuccess(response);
        }
    }
}
