/*
 * A Robolectric test of bookmark alerts against the stub server. Saving a bookmark with its alert
 * on must schedule one weekly AlarmManager alarm for each chosen day, whose request codes are
 * stored on the bookmark. Broadcasting one alarm's saved intent must post a notification that
 * shows arrivals taken from the stub server. After the alert is turned off, the same broadcast
 * posts nothing. The stub server's clock is fixed during the test and reset after each test, and
 * saveAlert always edits the first stored service-stop bookmark, so the test must add one first.
 */
package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Clock;
import java.time.Instant;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BookmarkEditServiceStopActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** Job: the alert sets a weekly alarm per chosen day; the alarm posts the arrivals, unless off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * The application and its notification manager are shared by the helper and the test, and
     * Robolectric shadows both.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * The test fixes the stub server's clock, so after each test it goes back to the system clock
     * in the zone StubServer.SG.
     */
    @After
    public void resetClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    /** Turns the alert on or off in the edit screen and saves. */
    private void saveAlert(boolean on) {
        // The first stored service-stop bookmark is taken, so with none stored, get(0) throws.
        Bookmark bookmark = DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).get(0);
        BookmarkEditServiceStopActivity edit = Robolectric.buildActivity(BookmarkEditServiceStopActivity.class,
                new Intent(app, BookmarkEditServiceStopActivity.class).putExtra(IntentKey.BookmarkEditServiceStop, bookmark))
                .setup().get();
        ((ToggleButton) edit.findViewById(R.id.bookmark_edit_alert_toggle)).setChecked(on);
        // Pressing done saves the toggle state, which schedules the alarms when the alert is on
        // and leaves them off when it is not.
        edit.findViewById(R.id.bookmark_edit_done_button).performClick();
    }

    @Test
    public void alertSetsWeeklyAlarmsAndPostsArrivalsOnlyWhenOn() throws Exception {
        // A fixed clock keeps the arrival times returned by the stub server the same on every run.
        StubServer.setClock(Clock.fixed(Instant.parse("2026-12-14T01:00:00Z"), StubServer.SG));
        Bookmark bookmark = new Bookmark("7", "09031", "Dhoby Ghaut Stn", "Orchard Rd", "1");
        // The alert time is 8:15, which every scheduled trigger must match below.
        bookmark.alarmTime = TimeUtil.convertTimeToSecondString(8, 15);
        // With Tuesday, Thursday and Friday cleared, the assertions below expect alarms only on
        // Monday and Wednesday.
        bookmark.isTue = "0";
        bookmark.isThu = "0";
        bookmark.isFri = "0";
        DatabaseUtil.addBookmarkRecordDatabase(app, bookmark);
        saveAlert(true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Two alarms, one for each day left on.
        assertEquals(2, scheduled.size());
        Set<String> codes = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // The interval must be one week, 7 × 86,400,000 ms = 604,800,000 ms.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            // The trigger time is read in the default time zone, where it must fall at 8:15 on one
            // of the two days.
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
            assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(15, at.get(Calendar.MINUTE));
            // The request codes of the pending intents are collected so they can be matched
            // against the ones stored on the bookmark.
            codes.add(String.valueOf(shadowOf(alarm.operation).getRequestCode()));
        }
        Bookmark saved = DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).get(0);
        // requestIds holds the codes joined by commas, for example "101,102", and is compared as a
        // set, so order does not matter.
        assertEquals(codes, new HashSet<>(Arrays.asList(saved.requestIds.split(","))));

        // The alarm fires: the arrivals of service 7 at 09031 come from the stub server.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // Broadcasting the alarm's saved intent stands in for the alarm going off.
        app.sendBroadcast(fired);
        // The arrivals are fetched off the main thread, so the test polls for up to 15 s of real
        // time, idling the looper so the posted notification work can run.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Notification notification = shadowOf(notifications).getNotification(0);
        // contentView is a RemoteViews, so applying it inflates real views whose text can be read.
        View shown = notification.contentView.apply(app, null);
        assertEquals("Your bus service 7 at bus stop 09031",
                ((TextView) shown.findViewById(R.id.notifyTitleTV)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.bus_service_eta)).getText().toString().startsWith("Next Bus: "));
        // Tapping the notification must open MenuDrawerActivity.
        assertEquals(MenuDrawerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Notifications are cleared so the last check sees only what the second broadcast posts.
        notifications.cancelAll();
        saveAlert(false);
        // The same intent is sent again with the alert now off, and this time it must post
        // nothing.
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
