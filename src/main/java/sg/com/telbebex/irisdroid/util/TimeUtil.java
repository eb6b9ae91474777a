package sg.com.telbebex.irisdroid.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mavenlab.framework.MvnApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;

/**
 * Times of day kept as a count of seconds since midnight in a string (a bookmark's alarm time,
 * e.g. "27000" for 07:30), the version date of the synced data, and the time from the network.
 */
public class TimeUtil {

    private static final String TAG = "irisdroid.TimeUtil";

    /**
     * Today at 00:00, local time. A stored sync or check date before it means the data is from an
     * earlier day, so the tables are refreshed once a day.
     */
    public static Date getVersionDate() {
        // The default time zone and locale are used, so the result moves at local midnight.
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY, not HOUR, so the 12-hour AM/PM field plays no part.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * E.g. 7 and 30 give "27000".
     */
    public static String convertTimeToSecondString(int hourOfDay, int minute) {
        // No range check: 24 and 0 give "86400", and values are kept as given.
        return String.valueOf(hourOfDay * 3600 + minute * 60);
    }

    /**
     * 0 to 23 from the seconds string, e.g. "27000" gives 7.
     */
    public static int getHourOfDayFromSecondString(String seconds) {
        // parseInt throws NumberFormatException on null or non-numeric text.
        return Integer.parseInt(seconds) / 3600;
    }

    /**
     * The minutes past the hour, e.g. "27000" gives 30.
     */
    public static int getMinuteFromSecondString(String seconds) {
        return (Integer.parseInt(seconds) % 3600) / 60;
    }

    /**
     * Calendar.AM before noon, Calendar.PM from 12 on.
     */
    public static int getAMPM(int hourOfDay) {
        // 0 (midnight) is AM and 12 (noon) is PM.
        return hourOfDay < 12 ? Calendar.AM : Calendar.PM;
    }

    /**
     * Fetches the current time (epoch milliseconds, plain text) from the NetworkTimeURL service
     * on a background thread. The callback runs on the main thread: onParsingCompleted with a
     * Long, or onError when the service can't be reached or sends no number.
     */
    public static void getCurrentNetworkTime(final VolleyCallback callback) {
        // Bound to the main looper rather than the caller's, so this may be called from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new thread per call; it cannot be cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String url = MvnApplication.getMvnApplication().getString(R.string.NetworkTimeURL);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read time out separately, so onError can take about 20 s.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        // A non-200 status takes the same onError path, with a message such as
                        // "HTTP 404".
                        throw new Exception("HTTP " + status);
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            connection.getInputStream(), StandardCharsets.UTF_8));
                    // Only the first line is read. An empty body makes readLine give null, and the
                    // NullPointerException is caught below.
                    final long millis = Long.parseLong(reader.readLine().trim());
                    reader.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onParsingCompleted(millis);
                        }
                    });
                } catch (final Exception e) {
                    // Logs the exception's text only, without the stack trace.
                    Log.e(TAG, "Network time failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // valueOf turns a null message into the text "null".
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    // Runs on success and on failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
