/*
 * Builds LTA DataMall GET requests, sends them through the shared Volley queue and turns each JSON
 * reply into a model object with Gson. Both public methods only put together a URL and a target
 * type. The private request method then adds the headers, parses the reply and reports to the
 * callback. Each request ends in exactly one call on the callback: onParsingCompleted with the
 * parsed object, or onError with a message.
 */
package sg.com.telbebex.irisdroid.data.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;

/**
 * LTA DataMall: bus arrivals at a stop and the bus services' frequencies. Every request carries the
 * account key in the AccountKey header.
 */
public class LTADatamallAPI {

    public static final String TAG = "irisdroid.data.api.LTADatamallAPI";

    private static String PATH_BUS_ARRIVAL = "BusArrivalv2";
    private static String PATH_BUS_SERVICES = "BusServices";

    /**
     * Hands a BusArrival for the service at the stop to the callback.
     */
    public static void makeRequest(Context context, String busStopCode, String serviceNo, final VolleyCallback callback) {
        // The string resource is joined to the path with no separator added, so it must end in
        // one. The query values are percent-encoded, so stop 83139 and service 15 give
        // BusArrivalv2?BusStopCode=83139&ServiceNo=15.
        String url = Uri.parse(context.getString(R.string.LTADatamallURL) + PATH_BUS_ARRIVAL).buildUpon()
                .appendQueryParameter("BusStopCode", busStopCode)
                .appendQueryParameter("ServiceNo", serviceNo)
                .build().toString();
        request(context, url, BusArrival.class, callback);
    }

    /**
     * Hands the whole BusServices reply to the callback as Gson's untyped map: "value" holds one map
     * per service and direction, with ServiceNo, Direction and the peak/off-peak frequencies.
     */
    public static void retreiveBusFrequencyRangeDetailFromLTA(Context context, final VolleyCallback callback) {
        // This URL takes no query parameters. With Object.class, Gson keeps the JSON untyped, so
        // numeric fields arrive as Double values rather than ints.
        request(context, context.getString(R.string.LTADatamallURL) + PATH_BUS_SERVICES, Object.class, callback);
    }

    private static void request(Context context, String url, final Class<?> type, final VolleyCallback callback) {
        // The key is read once here so the anonymous request below can return it each time Volley
        // asks for headers.
        final String accountKey = context.getString(R.string.LTA_ACCOUNT_KEY);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Object result;
                        try {
                            result = new Gson().fromJson(response.toString(), type);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                            // Returning here keeps a failed parse from also reaching
                            // onParsingCompleted, so the callback hears about each request only
                            // once.
                            return;
                        }
                        callback.onParsingCompleted(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.getLocalizedMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("AccountKey", accountKey);
                headers.put("accept", "application/json");
                return headers;
            }
        };

        VolleyInstance.getInstance(context).addToRequestQueue(request, TAG);
    }
}
