package sg.com.telbebex.irisdroid.data.api;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mavenlab.framework.MvnApplication;

import org.json.JSONObject;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleSearchPrediction;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;

/**
 * Google place autocomplete, and the key that the map's directions requests carry.
 */
public class GooglePlaceAPI {

    public static final String TAG = "irisdroid.data.api.GooglePlaceAPI";

    private static String PATH_AUTOCOMPLETE = "autocomplete/json";

    /**
     * The Google key, read from the string resources of the running application when the class
     * loads; empty if no application has started.
     */
    public static String key_direction = MvnApplication.getMvnApplication() == null ? ""
            : MvnApplication.getMvnApplication().getString(R.string.GOOGLE_PLACE_API_KEY);

    /**
     * Hands the places predicted for the typed text to the callback as a GoogleSearchPrediction.
     */
    public static void getAutoCompletePlace(Activity activity, String input, final VolleyCallback callback) {
        String url = Uri.parse(activity.getString(R.string.GooglePlaceURL) + PATH_AUTOCOMPLETE).buildUpon()
                .appendQueryParameter("input", input)
                .appendQueryParameter("key", activity.getString(R.string.GOOGLE_PLACE_API_KEY))
                .build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GoogleSearchPrediction prediction;
                        try {
                            prediction = new Gson().fromJson(response.toString(), GoogleSearchPrediction.class);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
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

        VolleyInstance.getInstance(activity).addToRequestQueue(request, TAG);
    }
}
