/*
 * Sends a POST request with a JSON body asking for unavailable lifts on all lines to a fixed
 * endpoint, using Volley. The reply JSON object goes to the caller's callback through
 * onParsingCompleted, and a failure goes through onError as message text. The request is added to
 * the shared VolleyInstance queue under this class's TAG, so results arrive later through the
 * callback rather than as a return value.
 */
package sg.com.telbebex.irisdroid.data.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;

public class SSCSAPI {

    public static final String TAG = "irisdroid.data.api.SSCSAPI";

    private static String baseURL = "https://web.transit.example/SSCS_API/";
    private static String PATH_TRAIN_LIFT_MAINTENANCE = "sscs_api_lift_availability.aspx";

    public static void retrieveLiftMaintenance(Context context, final VolleyCallback callback){
        String url = baseURL + PATH_TRAIN_LIFT_MAINTENANCE;

        Map<String, String> params = new HashMap<>();
        params.put("Line","All");
        params.put("Type","Unavailable");

        // The body becomes a JSON object with the keys Line = "All" and Type = "Unavailable";
        // JSONObject does not keep the map's key order.
        JSONObject paramObject = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, paramObject,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onParsingCompleted(response);
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // getLocalizedMessage may be null when the VolleyError carries no message, so
                // callers can receive a null string.
                callback.onError(error.getLocalizedMessage());
            }
        });

        VolleyInstance.getInstance(context).addToRequestQueue(request, TAG);
    }
}
