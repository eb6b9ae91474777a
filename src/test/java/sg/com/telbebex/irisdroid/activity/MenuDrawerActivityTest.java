/*
 * Starts StubServer before each test and checks three behaviours of the menu screen: the table
 * sync after start-up, the prompt shown when the store reports a newer version, and back
 * navigation between menu fragments. Each test waits through AppSteps for work the screen does
 * after setup, instead of assuming it is done once setup returns.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogConfirmWithTitle;
import sg.com.telbebex.irisdroid.util.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class MenuDrawerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test builds its own menu, so the server is started before every test.
        StubServer.start();
    }

    private MenuDrawerActivity launch() {
        return Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
    }

    @Test
    public void syncsTheSixTablesOlderThanTheVersionDate() {
        // A stored stop whose name and place have both changed since.
        BusStop stale = new BusStop();
        // A stop with code 09011 is stored with the wrong name and coordinates before launch, so
        // the sync must overwrite an existing row rather than only add new ones.
        stale.code = "09011";
        stale.descp = "Old name";
        stale.latitude = "1.0";
        stale.longitude = "103.0";
        stale.addRecord(RuntimeEnvironment.getApplication());
        MenuDrawerActivity activity = launch();
        Date version = TimeUtil.getVersionDate();
        // All six version dates must reach TimeUtil's version date. Waiting on all six ensures
        // every table sync has finished before the tables are read.
        AppSteps.waitFor(() -> version.equals(IrisApp.getMRTVersionDate())
                && version.equals(IrisApp.getStationVersionDate())
                && version.equals(IrisApp.getBusServiceVersionDate())
                && version.equals(IrisApp.getShopLocationVersionDate())
                && version.equals(IrisApp.getShopTypeVersionDate())
                && version.equals(IrisApp.getBusStopVersionDate()));
        assertFalse(DatabaseUtil.getBusStopRecordDatabase(activity).isEmpty());
        assertFalse(DatabaseUtil.getBusServiceRecordDatabase(activity).isEmpty());
        assertFalse(DatabaseUtil.getStationRecordDatabase(activity).isEmpty());
        // The stored stop is found again by its code. It must now carry the server's name and a
        // latitude within 1e-6 of 1.3041.
        BusStop synced = DatabaseUtil.getBusStopRecordDatabase(activity).stream()
                .filter(stop -> stop.getCode().equals("09011")).findFirst().get();
        assertEquals("Orchard Stn", synced.getDescription());
        assertEquals(1.3041, synced.getLatitude(), 1e-6);
    }

    @Test
    public void newerStoreVersionAsksToUpdateAndLaterStoresTheDate() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The installed version name is set to 2.7.0 in Robolectric's package info before launch,
        // so the version check compares the store's version against it.
        info.versionName = "2.7.0";
        launch();
        AppSteps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // Before the prompt is answered, no versionApps entry exists.
        assertFalse(IrisApp.checkVersionAppExist("versionApps"));

        // After the negative button and one AppSteps step, the versionApps entry must exist and
        // the apps version date must equal TimeUtil's version date.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppSteps.step();
        assertTrue(IrisApp.checkVersionAppExist("versionApps"));
        assertEquals(TimeUtil.getVersionDate(), IrisApp.getAppsVersionDate());
    }

    @Test
    public void backStepsBackThenAsksToExitOnHome() {
        MenuDrawerActivity activity = launch();
        // Menu item 11 shows the fragment tagged TNC in place of the one tagged Home.
        // AppSteps.step lets the transaction run before visibility is checked.
        activity.onMenuSelected(11, true);
        AppSteps.step();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("Home");
        Fragment terms = activity.getSupportFragmentManager().findFragmentByTag("TNC");
        assertTrue(terms.isVisible());
        assertFalse(home.isVisible());

        activity.onBackPressed();
        AppSteps.step();
        assertTrue(home.isVisible());
        assertFalse(terms.isVisible());

        // The screen that back left can be opened and left again.
        activity.onMenuSelected(11, true);
        AppSteps.step();
        assertTrue(terms.isVisible());
        activity.onBackPressed();
        AppSteps.step();
        assertTrue(home.isVisible());

        // Back on Home does not finish the activity. Instead it shows a DialogConfirmWithTitle,
        // and the activity stays open.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof DialogConfirmWithTitle && exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
