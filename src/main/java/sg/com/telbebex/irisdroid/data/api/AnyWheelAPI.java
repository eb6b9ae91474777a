package sg.com.telbebex.irisdroid.data.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.anywheel.NearbyDevices;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;

/**
 * AnyWheel: the shared bicycles and other devices near a point.
 */
public class AnyWheelAPI {

    public static final String TAG = "irisdroid.data.api.AnyWheelAPI";

    private static String PATH_DEVICE_NEARBY = "device/nearby";

    /**
     * Hands the devices within radius metres of the point to the callback as NearbyDevices.
     * timestamp is the request time in unix seconds.
     */
    public static void searchDeviceNearby(Context context, double latitude, double longitude, Integer radius, Long timestamp, final VolleyCallback callback) {
        String url = Uri.parse(context.getString(R.string.AnyWheelURL) + PATH_DEVICE_NEARBY).buildUpon()
                .appendQueryParameter("lat", String.valueOf(latitude))
                .appendQueryParameter("lng", String.valueOf(longitude))
                .appendQueryParameter("radius", String.valueOf(radius))
                .appendQueryParameter("timestamp", String.valueOf(timestamp))
                .appendQueryParameter("key", context.getString(R.string.ANYWHEEL_API_KEY))
                .build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        NearbyDevices nearbyDevices;
                        try {
                            nearbyDevices = new Gson().fromJson(response.toString(), NearbyDevices.class);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                            return;
                        }
                        callback.onParsingCompleted(nearbyDevices);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.getLocalizedMessage());
            }
        });

        VolleyInstance.getInstance(context).addToRequestQueue(request, TAG);
    }
}
