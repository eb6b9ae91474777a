/*
 * Opens the deal details screen through a deep link against StubServer. openLink builds the entry
 * screen with a VIEW intent on the link, takes the intent it starts, checks that it targets the
 * details screen, and builds that screen from it. The tests check a known deal's fields and image,
 * the expired dialog shown for an unknown id, and the share and open-page intents. A final test
 * bookmarks a deal, finds it in the saved-deals fragment and removes it from there.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.MooveMediaBookmarkAdapter;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.fragment.MooveMediaFragment;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class MooveMediaDetailsActivityTest {

    /**
     * The page link for deal 101, expected both as the shared text and as the data of the
     * open-page intent.
     */
    private static final String PAGE = "http://localhost:18089/pages/deal_101.html";

    @Before
    public void secondStart() throws Exception {
        StubServer.start();
        // Each test starts with a stored key, first install cleared, new enhancements updated and
        // fine location granted, so the app is on a later start.
        IrisApp.setIrisKey("stored-key");
        IrisApp.setFirstInstall(false);
        IrisApp.updateShowNewEnhancements();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The entry screen hands a deep link's deal id on to the details screen, which fetches it. */
    private static StationFacilityXMLActivity.MooveMediaDetailsActivity openLink(String link) {
        Activity splash = Robolectric.buildActivity(StationFacilityXMLActivity.SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The class check fails if the link led anywhere other than the details screen.
        Intent intent = AppSteps.waitForStarted(splash);
        assertEquals(StationFacilityXMLActivity.MooveMediaDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StationFacilityXMLActivity.MooveMediaDetailsActivity.class, intent).setup().get();
    }

    private static String firstRow(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // Row 0 is requested with no recycled view and cast to TextView, so the list's rows must
        // be TextViews.
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void deepLinkShowsTheDealAndUnknownIdShowsExpired() {
        StationFacilityXMLActivity.MooveMediaDetailsActivity details = openLink("irisdroid://deals/101");
        // deals is set once the fetch completes, so the test waits on that field before reading
        // the screen.
        AppSteps.waitFor(() -> details.deals != null);
        assertEquals("1-for-1 kopi", firstRow(details, R.id.deals_details_title));
        assertEquals("Kopi Corner Pte Ltd", ((TextView) details.findViewById(R.id.company_name_details)).getText().toString());
        // The image loads separately from the text, so its drawable is waited on by itself.
        AppSteps.waitFor(() -> ((ImageView) details.findViewById(R.id.moove_media_details_image_view)).getDrawable() != null);

        // Deal 999 is unknown to the server. The details screen hides scroll_view and shows a
        // dialog, and the dialog's text is checked.
        StationFacilityXMLActivity.MooveMediaDetailsActivity expired = openLink("irisdroid://deals/999");
        AppSteps.waitFor(() -> expired.findViewById(R.id.scroll_view).getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your Link is Expired", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
    }

    @Test
    public void shareHandsOnTheShareLinkAndOpenTheDealLink() {
        StationFacilityXMLActivity.MooveMediaDetailsActivity details = openLink("irisdroid://deals/101");
        AppSteps.waitFor(() -> details.deals != null);

        details.findViewById(R.id.moove_media_bookmark_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT is a SEND intent carrying the page link as its
        // text.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.deals_details_button_page).performClick();
        // The page button starts a VIEW intent whose data is the same link.
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(PAGE), open.getData());
    }

    @Test
    public void savedDealIsListedWithItsDetailsAndRemoved() {
        StationFacilityXMLActivity.MooveMediaDetailsActivity details = openLink("irisdroid://deals/102");
        AppSteps.waitFor(() -> details.deals != null);
        details.findViewById(R.id.moove_media_details_bookmark).performClick();
        // The bookmark table stores deal ids, here exactly the single string "102".
        assertEquals(Collections.singletonList("102"), DatabaseUtil.getMooveMediaRecordDatabase(details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.moove_media_details_bookmark_active).getVisibility());

        // The saved deals screen, hosted by the menu screen under its My_Deals tag.
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // The fragment is added by hand under PageKey.MOOVE_MEDIA_TAG with commitNow, so it is
        // attached before its view is looked up.
        menu.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_content, new MooveMediaFragment(), PageKey.MOOVE_MEDIA_TAG).commitNow();
        RecyclerView saved = menu.getSupportFragmentManager().findFragmentByTag(PageKey.MOOVE_MEDIA_TAG)
                .getView().findViewById(R.id.recycler_view);
        // The saved list fills asynchronously, so the test waits for one item. That item must
        // carry the name of deal 102.
        AppSteps.waitFor(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals("20% off screen repair", ((MooveMediaBookmarkAdapter) saved.getAdapter()).getAllItemList().get(0).getName());

        // A row is created and bound by hand with view type 0, since the RecyclerView is never
        // laid out. Clicking the row's active bookmark icon must empty both the adapter and the
        // table.
        RecyclerView.ViewHolder row = saved.getAdapter().createViewHolder(saved, 0);
        saved.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.moove_media_bookmark_icon_active).performClick();
        assertEquals(0, saved.getAdapter().getItemCount());
        assertTrue(DatabaseUtil.getMooveMediaRecordDatabase(menu).isEmpty());
    }
}
