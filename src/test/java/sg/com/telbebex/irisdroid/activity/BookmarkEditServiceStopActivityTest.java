/*
 * Walks the edit screen of a service bookmark through the screens it starts, handing each result
 * back the way the system would. A service is picked, then its direction, then a stop loaded from
 * the stub server. A time is set in the picker dialog and repeat days are set on their own screen.
 * Finally the alert is switched on and the saved row is checked. The second test saves an alert
 * whose time has already passed today and checks the alarms scheduled in AlarmManager.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BookmarkStopSelectionAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** Job: a service bookmark gets another service and stop, a time, repeat days and the alert. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkEditServiceStopActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The stub server is started once for the whole class, because the stop list is fetched
        // from it.
        StubServer.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is only peeked and not consumed, so back() can later take the same intent
        // with getNextStartedActivity and match the result to it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // receiveResult needs the intent that was started, to find its request code. That is why
        // next() must have left it in place, and why each back() call consumes it.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(to).getResultIntent());
    }

    @Test
    public void serviceStopTimeRepeatAndAlertAreChangedAndSaved() throws Exception {
        DatabaseUtil.addBookmarkRecordDatabase(app, new Bookmark("7", "09011", "Orchard Stn", "Orchard Rd", "1"));
        BusService service = new BusService();
        service.serviceNo = "14";
        service.direction = "1";
        service.operator = "SMRT";
        service.fromBusStop = "Dhoby Ghaut Stn";
        service.toBusStop = "Opp Parliament House";
        DatabaseUtil.addBusServiceRecordDatabase(app, service);
        service.direction = "2";
        service.fromBusStop = "Opp Parliament House";
        service.toBusStop = "Dhoby Ghaut Stn";
        DatabaseUtil.addBusServiceRecordDatabase(app, service);
        // The bookmark is read back from the database rather than taken from the object built
        // above, so it carries the id that the save later keeps.
        Bookmark bookmark = DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).get(0);
        Activity edit = Robolectric.buildActivity(BookmarkEditServiceStopActivity.class,
                new Intent(app, BookmarkEditServiceStopActivity.class).putExtra(IntentKey.BookmarkEditServiceStop, bookmark))
                .setup().get();
        // The stop field shows the stop code and road joined with " - ".
        assertEquals("09011 - Orchard Rd", text(edit, R.id.bookmark_edit_stopCode_value));

        edit.findViewById(R.id.layout_bookmark_edit_serviceNo).performClick();
        Activity services = next(edit, BookmarkEditServiceActivity.class);
        shadowOf((ListView) services.findViewById(R.id.bookmark_edit_service_listview)).performItemClick(0);
        // 14 runs both ways: the second list asks which, and the way back is picked.
        shadowOf((ListView) services.findViewById(R.id.bookmark_edit_service_toward_listview)).performItemClick(1);
        // The stop screen is built from the intent that the service screen started after the
        // direction was picked.
        Activity stops = next(services, BookmarkEditStopActivity.class);
        ListView stopList = stops.findViewById(R.id.bookmark_edit_stop_listview);
        // This waits up to 15 seconds. It idles the main looper so the reply posted from the stub
        // server's threads is handled, and sleeps to give those threads time. If the list is still
        // empty at the end, the count assert below fails.
        long end = System.currentTimeMillis() + 15000;
        while (stopList.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The stops of service 14 towards Dhoby Ghaut Stn, from the stub server.
        assertEquals(5, stopList.getAdapter().getCount());
        // The stop is taken before the click so its code, road and description can be compared
        // with what ends up in the edit screen and the database.
        BusStop stop = ((BookmarkStopSelectionAdapter) stopList.getAdapter()).getItemList().get(1);
        shadowOf(stopList).performItemClick(1);
        // The inner result goes first: the stop screen's result reaches the service screen, and
        // only then is the service screen's result intent read and handed to the edit screen.
        back(services, stops);
        back(edit, services);
        assertEquals("14", text(edit, R.id.bookmark_edit_serviceNo_value));
        assertEquals(stop.getCode() + " - " + stop.getRoad(), text(edit, R.id.bookmark_edit_stopCode_value));

        edit.findViewById(R.id.layout_bookmark_edit_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:45 gives "07:45 AM" on screen and is stored as 7×3600 + 45×60 = 27900 seconds.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:45 AM", text(edit, R.id.bookmark_edit_time_value));

        edit.findViewById(R.id.layout_bookmark_edit_repeat).performClick();
        Activity repeat = next(edit, BookmarkEditRepeatActivity.class);
        // Each tap flips its day. After the two taps Monday is off and Saturday is on, which gives
        // the list below. Every day label in that text is followed by a space, so it ends with
        // one.
        repeat.findViewById(R.id.layout_bookmark_edit_repeat_monday).performClick();
        repeat.findViewById(R.id.layout_bookmark_edit_repeat_saturday).performClick();
        repeat.findViewById(R.id.bookmark_edit_repeat_back).performClick();
        back(edit, repeat);
        assertEquals("Tu We Th Fr Sa ", text(edit, R.id.bookmark_edit_repeat_value));

        ((ToggleButton) edit.findViewById(R.id.bookmark_edit_alert_toggle)).setChecked(true);
        edit.findViewById(R.id.bookmark_edit_done_button).performClick();

        Bookmark saved = DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).get(0);
        // The same id shows the save updated the existing bookmark and did not insert a new one.
        assertEquals(bookmark.getId(), saved.getId());
        assertEquals("14", saved.getServiceNo());
        // Direction "2" comes from picking row 1 of the direction list.
        assertEquals("2", saved.getDirection());
        assertEquals(stop.getCode(), saved.getBusStopCode());
        assertEquals(stop.getDescription(), saved.getBusStopDescription());
        assertEquals("27900", saved.getAlarmTime());
        assertEquals("0", saved.getIsMonday());
        assertEquals("1", saved.getIsSaturday());
        assertEquals("1", saved.getIsOn());
    }

    /** An alert every day at 00:00, a time gone by today: none of its alarms is set in the past. */
    @Test
    public void alertTimeGoneByTodayFirstRingsAWeekOn() {
        // Saturday and Sunday are added to the days the bookmark already carries. The seven alarms
        // expected below are one for each day.
        Bookmark bookmark = new Bookmark("7", "09011", "Orchard Stn", "Orchard Rd", "1");
        bookmark.setIsSaturday("1");
        bookmark.setIsSunday("1");
        // alarmTime is in seconds after midnight, as the 27900 above shows, so "0" is 00:00.
        bookmark.alarmTime = "0";
        DatabaseUtil.addBookmarkRecordDatabase(app, bookmark);
        Activity edit = Robolectric.buildActivity(BookmarkEditServiceStopActivity.class,
                new Intent(app, BookmarkEditServiceStopActivity.class).putExtra(IntentKey.BookmarkEditServiceStop,
                        DatabaseUtil.getBookmarkServiceStopRecordDatabase(app).get(0))).setup().get();
        ((ToggleButton) edit.findViewById(R.id.bookmark_edit_alert_toggle)).setChecked(true);
        edit.findViewById(R.id.bookmark_edit_done_button).performClick();

        // now is read after the save, so an alarm scheduled for a moment already gone by today
        // would have a trigger time at or before it and fail the check.
        long now = System.currentTimeMillis();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(7, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertTrue(alarm.getTriggerAtMs() > now);
        }
    }
}
