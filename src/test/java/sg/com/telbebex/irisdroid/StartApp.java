package sg.com.telbebex.irisdroid;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sg.com.telbebex.irisdroid.activity.FAQTutorialActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.activity.StationFacilityXMLActivity;
import sg.com.telbebex.irisdroid.data.model.iris.MenuItem;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/**
 * The README's start command, not a test: the host part of a launch. It starts the stub server,
 * launches the launcher activity under Robolectric, allows each permission asked for, opens each
 * screen the app starts, taps Done on the tutorial, steps the main looper until the menu screen
 * shows Home, and prints that screen's visible texts and the menu entries.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Optional input: -Dstart.lat=1.3041 -Dstart.lng=103.8322 (the stored location).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Set before the first activity is built, so the app has these values from its first
        // screen.
        IrisApp.setLatitude(Double.parseDouble(System.getProperty("start.lat", "1.3041")));
        IrisApp.setLongitude(Double.parseDouble(System.getProperty("start.lng", "103.8322")));

        Activity screen = Robolectric.buildActivity(StationFacilityXMLActivity.SplashActivity.class).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());
        // Gives up after 60 s of real time and prints whatever screen was reached.
        long end = System.currentTimeMillis() + 60000;
        while (!showsHome(screen) && System.currentTimeMillis() < end) {
            AppSteps.step();
            // Permissions are answered before new screens are looked for, so a screen waiting on a
            // grant can go on in the next steps.
            ShadowActivity.PermissionsRequest request = AppSteps.pendingPermission(screen);
            if (request != null) {
                AppSteps.grantPending(screen);
                System.out.println("Allowed " + String.join(", ", request.requestedPermissions));
            }
            // Only the current screen's starts are followed. A later start by an earlier screen is
            // not seen.
            Activity next = AppSteps.startNext(screen);
            if (next != null) {
                screen = next;
                System.out.println("Opened " + screen.getClass().getSimpleName());
                if (screen instanceof FAQTutorialActivity) {
                    System.out.println("Tapped Done on the tutorial");
                    // Clicked right after setup, before any looper step has run.
                    screen.findViewById(R.id.faq_tutorial_done_button).performClick();
                }
            }
        }
        // Time for the arrival times and the other replies to come in.
        for (int i = 0; i < 100; i++) {
            // 100 steps of 20 ms each is about 2 s on both clocks, plus whatever time the steps
            // themselves take.
            AppSteps.step();
        }

        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + (showsHome(screen) ? " showing Home" : ""));
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts, true);
        System.out.println("Visible texts:" + texts);
        // Only the latest dialog is checked. One already closed is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts, true);
            System.out.println("Dialog shown:" + dialogTexts);
        }
        if (screen instanceof MenuDrawerActivity) {
            // The menu panel is closed, so its rows are read from the list's adapter.
            ListView menu = (ListView) ((MenuDrawerActivity) screen).getSupportFragmentManager()
                    .findFragmentById(R.id.slidingmenu).getView();
            StringBuilder entries = new StringBuilder();
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                // A title may span lines, so its newlines become spaces and each entry prints on
                // one line.
                entries.append("\n  ").append(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().replace('\n', ' '));
            }
            System.out.println("Menu entries:" + entries);
        }
    }

    private static boolean showsHome(Activity screen) {
        if (!(screen instanceof MenuDrawerActivity)) {
            return false;
        }
        Fragment home = ((MenuDrawerActivity) screen).getSupportFragmentManager().findFragmentByTag("Home");
        // A Home fragment that is added but hidden does not count.
        return home != null && home.isVisible();
    }

    private static void collect(View view, StringBuilder out, boolean shownOnly) {
        // A view that is not shown is skipped together with all its children.
        if (view == null || (shownOnly && !view.isShown())) {
            return;
        }
        // Views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, shownOnly);
            }
        }
    }
}
