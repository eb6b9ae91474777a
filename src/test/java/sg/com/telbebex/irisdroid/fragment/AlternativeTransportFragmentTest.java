/*
 * Opens the Alternative Transport page from MenuDrawerActivity, waits for its fragment and station
 * list to load from the StubServer, then clicks the first row. The started intent is replayed into
 * AlternativeTransportInfoActivity, whose title and loaded page must match that row's code and
 * name. Waiting reuses BusFragmentTest.waitFor, which steps the main looper while replies arrive
 * on other threads.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.AlternativeTransportInfoActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlternativeTransportFragmentTest {

    /** The stations with other transport nearby; one opens its information page. */
    @Test
    public void stationsListedAndOneOpensItsPage() throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // Menu position 8 selects this page; the fragment is then found by its tag, and both the
        // fragment and its view must exist before the list is read.
        menu.onMenuSelected(8, true);
        BusFragmentTest.waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("Alternative_Transport") != null
                && menu.getSupportFragmentManager().findFragmentByTag("Alternative_Transport").getView() != null);
        View screen = menu.getSupportFragmentManager().findFragmentByTag("Alternative_Transport").getView();
        ListView list = screen.findViewById(R.id.alternative_transport_listview);
        BusFragmentTest.waitFor(() -> list.getAdapter().getCount() > 0);
        // A row is built straight from the adapter so its text can be read without depending on
        // layout.
        View row = list.getAdapter().getView(0, null, list);
        String codeNum = ((TextView) row.findViewById(R.id.alternativeTransportStationNum)).getText().toString();
        String name = ((TextView) row.findViewById(R.id.alternativeTransportStationName)).getText().toString();

        list.performItemClick(row, 0, 0);
        // getNextStartedActivity takes the intent the click fired, so the info screen is built
        // with exactly the extras the list passed.
        AlternativeTransportInfoActivity info = Robolectric.buildActivity(AlternativeTransportInfoActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The title is name then code in brackets: for a row named Dhoby Ghaut with code NS24, it
        // reads Dhoby Ghaut (NS24).
        assertEquals(name + " (" + codeNum + ")",
                ((TextView) info.findViewById(R.id.alternative_transport_info_title)).getText().toString());
        assertEquals(IrisAPI.getAlternativeTransportInfoURL(codeNum),
                shadowOf((WebView) info.findViewById(R.id.alternativeTransportWebview)).getLastLoadedUrl());
    }
}
