/*
 * Runs a OneMap search with Volley and hands the Gson-parsed reply to the callback, or an error
 * message if the request or the parsing fails. Each request calls the callback once.
 */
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
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapSearchPrediction;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;

/**
 * OneMap address search.
 */
public class OneMapAPI {

    public static final String TAG = "irisdroid.data.api.OneMapAPI";

    private static String PATH_SEARCH = "search";

    /**
     * Hands the first page of places matching the text, with their coordinates and address
     * details, to the callback as a OneMapSearchPrediction.
     */
    public static void makeRequest(Context context, String searchValue, final VolleyCallback callback) {
        // The resource and path are concatenated directly, so the resource must end in a
        // separator. The search text is percent-encoded, so "ang mo kio" goes out as
        // searchVal=ang%20mo%20kio.
        String url = Uri.parse(context.getString(R.string.OneMapURL) + PATH_SEARCH).buildUpon()
                .appendQueryParameter("searchVal", searchValue)
                .appendQueryParameter("returnGeom", "Y")
                .appendQueryParameter("getAddrDetails", "Y")
                .appendQueryParameter("pageNum", "1")
                .build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        OneMapSearchPrediction prediction;
                        try {
                            prediction = new Gson().fromJson(response.toString(), OneMapSearchPrediction.class);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                            // The return stops onParsingCompleted from running after a parse
                            // failure has already been reported through onError.
                            return;
                        }
                        callback.onParsingCompleted(prediction);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.getLocalizedMessage());
            }
        });

        // Requests from this class go to the shared queue under TAG, which keeps them apart from
        // the other API classes' tags.
        VolleyInstance.getInstance(context).addToRequestQueue(request, TAG);
    }
}
