package sg.com.telbebex.irisdroid.data.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app. It is built on the application context, so holding it
 * in a static field keeps no activity alive.
 */
public class VolleyInstance {

    private static VolleyInstance instance;
    private final RequestQueue requestQueue;

    private VolleyInstance(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyInstance getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyInstance(context);
        }
        return instance;
    }

    /**
     * The tag lets a caller cancel its pending requests together through the queue.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
