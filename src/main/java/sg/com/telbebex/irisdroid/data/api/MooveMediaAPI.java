/*
 * Fetches Moove Media deal data over GET with Volley and hands it, parsed by Gson, to a
 * VolleyCallback. Both methods build a URL from the BuildConfig base URL plus a path and queue a
 * JsonObjectRequest under this class's tag. They report exactly once per request:
 * onParsingCompleted on a parsed reply, and onError on a network failure, a parse failure or, for
 * a single deal, a reply without one. No extra headers are added to these requests.
 */
package sg.com.telbebex.irisdroid.data.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

import sg.com.telbebex.irisdroid.BuildConfig;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.moove.BookmarkData;
import sg.com.telbebex.irisdroid.data.model.moove.MooveDataDetails;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;

/**
 * Moove Media deals: the bookmarked deals by their ids, and one deal by its id.
 */
public class MooveMediaAPI {

    public static final String TAG = "irisdroid.data.api.MooveMediaAPI";

    private static String PATH_DEALS = "/deals";
    private static String PATH_DEAL = "/deal";

    /**
     * Hands the deals with the given ids to the callback as BookmarkData, whatever its result.
     */
    public static void makeRequestBookmarkDealList(Context context, List<String> dealIDs, final VolleyCallback callback) {
        // The paths begin with a slash, so the base URL is joined without one of its own. The ids
        // are comma-joined and then percent-encoded, so ["12", "34"] becomes ids=12%2C34, and an
        // empty list sends an empty ids value.
        String url = Uri.parse(BuildConfig.mooveMediaBaseURL + PATH_DEALS).buildUpon()
                .appendQueryParameter("ids", TextUtils.join(",", dealIDs))
                .build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        BookmarkData bookmarkData;
                        try {
                            bookmarkData = new Gson().fromJson(response.toString(), BookmarkData.class);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                            // Without this return, onParsingCompleted would run with no parsed
                            // data after onError had already been called.
                            return;
                        }
                        callback.onParsingCompleted(bookmarkData);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message can be null when the VolleyError carries none, so onError must cope
                // with a null string.
                callback.onError(error.getLocalizedMessage());
            }
        });

        VolleyInstance.getInstance(context).addToRequestQueue(request, TAG);
    }

    /**
     * Hands the deal to the callback as MooveDataDetails; a reply that fails or holds no deal goes
     * to onError, since the deal screen cannot show without it.
     */
    public static void makeRequestSingleDeal(Activity activity, String dealID, final VolleyCallback callback) {
        // The activity serves only as the Context for the shared queue. The id goes out
        // percent-encoded as the single id parameter.
        String url = Uri.parse(BuildConfig.mooveMediaBaseURL + PATH_DEAL).buildUpon()
                .appendQueryParameter("id", dealID)
                .build().toString();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MooveDataDetails details;
                        try {
                            details = new Gson().fromJson(response.toString(), MooveDataDetails.class);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                            return;
                        }
                        // Gson leaves a field null when the reply lacks it. A well-formed reply
                        // without a deal therefore ends here as an error naming the id, for
                        // example "No deal 42". The dealID parameter can be read inside this
                        // listener because it is never reassigned.
                        if (details.getSingleDeal() == null) {
                            callback.onError("No deal " + dealID);
                        } else {
                            callback.onParsingCompleted(details);
                        }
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
