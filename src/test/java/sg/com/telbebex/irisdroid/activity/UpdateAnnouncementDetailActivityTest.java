/*
 * Opens the announcement list from the updates menu, waits for it to fill from the stub server,
 * and opens two entries through the detail screen. The first entry must load an HTML page into its
 * WebView. The second must download a file and start a viewer for it as a PDF. open clicks a row
 * on the list and builds the detail activity from the intent the list started.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.UpdatesJobs;

@RunWith(RobolectricTestRunner.class)
public class UpdateAnnouncementDetailActivityTest {

    @Test
    public void announcementsOpenAsAPageOrADownloadedPdf() throws Exception {
        Intent intent = UpdatesJobs.tap(UpdatesJobs.openUpdates(), R.id.announcement_expandable_button);
        Activity list = Robolectric.buildActivity(UpdateAnnouncementListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.announcement_list_view);
        // The pull-to-refresh header row, then the two announcements.
        UpdatesJobs.await(() -> listView.getCount() == 3);

        // Position 1 is the first announcement, because position 0 is the header row.
        Activity page = open(list, listView, 1);
        WebView webView = page.findViewById(R.id.update_announcement_detail_webview);
        UpdatesJobs.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("service36-timings.html"));

        Activity pdf = open(list, listView, 2);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled. Each poll pops one
        // started activity, and the loop waits until it pops one whose action is VIEW, passing
        // over any other starts.
        UpdatesJobs.await(() -> (started[0] = shadowOf(pdf).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent viewer = started[0];
        assertEquals("application/pdf", viewer.getType());
        byte[] bytes = Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
        // The file's first four bytes must be the PDF signature, showing that real content was
        // written to the path the viewer receives.
        assertEquals("%PDF", new String(bytes, 0, 4, "US-ASCII"));
    }

    private static Activity open(Activity list, ListView listView, int position) {
        // Clearing earlier starts ensures the intent read after the click is the one this click
        // produced.
        shadowOf(list).clearNextStartedActivities();
        listView.performItemClick(listView.getChildAt(position), position, position);
        Intent detail = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateAnnouncementDetailActivity.class, detail).setup().get();
    }
}
