/*
 * Covers the splash screen's start-up paths against the stub server. A first start asks for
 * phone-state and then location permission, stores a key, loads notices and opens the tutorial. A
 * later start goes straight to the menu. Push registration is skipped once a registration id has
 * arrived. A start with no network offers a retry dialog. setUp starts each test from a cleared
 * key and unchecked permission flags on IrisApp, and launch builds the splash activity nested in
 * StationFacilityXMLActivity.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DialogConfirmWithTitle;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // A null key makes a launch take the first-start path unless the test stores a key itself.
        IrisApp.setIrisKey(null);
        IrisApp.haveCheckedLocationPermissionAndGranted = false;
        IrisApp.haveCheckedReadPhoneStatePermissionAndGranted = false;
    }

    private Activity launch() {
        return Robolectric.buildActivity(StationFacilityXMLActivity.SplashActivity.class).setup().get();
    }

    @Test
    public void firstStartStoresKeyLoadsNoticesAndOpensTutorial() throws Exception {
        Activity splash = launch();
        // The phone-state prompt must come first; location is asked for only after it is granted.
        assertEquals(Manifest.permission.READ_PHONE_STATE, AppSteps.pendingPermission(splash).requestedPermissions[0]);
        AppSteps.grantPending(splash);

        // The second prompt arrives asynchronously, so the test polls for it; by then the key must
        // be stored and the notices loaded.
        AppSteps.waitFor(() -> AppSteps.pendingPermission(splash) != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, AppSteps.pendingPermission(splash).requestedPermissions[0]);
        assertNotNull(IrisApp.getIrisKey());
        assertFalse(IrisApp.getNoticeList().isEmpty());

        AppSteps.grantPending(splash);
        Intent tutorial = AppSteps.waitForStarted(splash);
        assertEquals(FAQTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial must receive the image list of the category named by the faq_splash string,
        // with the older-tutorial flag set to true.
        assertArrayEquals(IrisApp.getCategory(splash, splash.getString(R.string.faq_splash)).getImages(),
                tutorial.getStringArrayExtra("FAQTutorialImages"));
        assertTrue(tutorial.getBooleanExtra("FAQOlderTutorial", false));
    }

    @Test
    public void secondStartSkipsKeyAndTutorial() {
        // What the first start left behind.
        IrisApp.setIrisKey("stored-key");
        // Together with the stored key and the location grant below, this recreates what a
        // completed first start leaves, so no permission prompt should appear.
        IrisApp.setFirstInstall(false);
        IrisApp.updateShowNewEnhancements();
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Activity splash = launch();
        assertNull(AppSteps.pendingPermission(splash));
        assertEquals(MenuDrawerActivity.class.getName(),
                AppSteps.waitForStarted(splash).getComponent().getClassName());
        // The stored key is kept rather than replaced by a newly fetched one.
        assertEquals("stored-key", IrisApp.getIrisKey());
    }

    @Test
    public void registrationReplyStopsTheNextStartRegistering() {
        IrisApp.setIrisKey("stored-key");
        launch();
        Application app = RuntimeEnvironment.getApplication();
        // Launching with a key but no registration id must start the push registration service.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());

        // The registration reply, as Google's push service sends it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reg-1", IrisApp.getRegistrationID());

        launch();
        // getNextStartedService already took the first launch's service, so null here means the
        // second launch, with the id stored, started none.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static NetworkInfo network(NetworkInfo.State state) {
        // Builds a Wi-Fi network info whose detailed state follows the given state: CONNECTED maps
        // to CONNECTED, any other state to DISCONNECTED. The caller chooses which network type it
        // is registered under.
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void noNetworkShowsRetryAndRetryTriesAgain() {
        IrisApp.setIrisKey("stored-key");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both marked disconnected, so the splash sees no network at all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(NetworkInfo.State.DISCONNECTED));

        Activity splash = launch();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof DialogConfirmWithTitle && retry.isShowing());
        // No permission prompt may be raised while the retry dialog is up.
        assertNull(AppSteps.pendingPermission(splash));

        // Only Wi-Fi comes back, and the yes button must then redo the start-up work.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(NetworkInfo.State.CONNECTED));
        retry.findViewById(R.id.dialog_confirm_yes_button).performClick();
        // With the network back, the notices load and the location prompt follows.
        AppSteps.waitFor(() -> AppSteps.pendingPermission(splash) != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, AppSteps.pendingPermission(splash).requestedPermissions[0]);
    }
}
