/*
 * Checks the shops path end to end against the stub server: the drawer's sync must fill the shop
 * location and shop type tables, then the Shops screen lists types and locations. Tapping Orchard
 * starts ShopListActivity, whose rows carry station units and type labels. Tapping Quick Mart
 * starts the detail page, whose WebView loads the API's detail URL for "quick-mart". Each activity
 * is built from the intent the previous one started, so the steps must run in this order.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.activity.ShopDetailHTMLActivity;
import sg.com.telbebex.irisdroid.activity.ShopListActivity;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

@RunWith(RobolectricTestRunner.class)
public class ShopsFragmentTest {

    /**
     * Casts the found view to TextView, so a wrong or missing id fails here with a cast or null
     * error rather than in an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A location lists its shops from the server by name; a shop opens its detail page. */
    @Test
    public void locationListsItsShopsAndShopOpensItsPage() throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // The Shops screen reads both tables, so the menu entry is chosen only after 2 locations
        // and 3 types are stored.
        BusFragmentTest.waitFor(() -> DatabaseUtil.getShopLocationRecordDatabase(menu).size() == 2
                && DatabaseUtil.getShopTypeRecordDatabase(menu).size() == 3);
        // Position 7 is the entry this test expects to put a fragment tagged "Shops" in place; the
        // next wait confirms that and that its view exists.
        menu.onMenuSelected(7, true);
        BusFragmentTest.waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("Shops") instanceof ShopsFragment
                && menu.getSupportFragmentManager().findFragmentByTag("Shops").getView() != null);
        View shops = menu.getSupportFragmentManager().findFragmentByTag("Shops").getView();

        ListView types = shops.findViewById(R.id.shops_type_listview);
        assertEquals("Food & Beverage", text(types.getAdapter().getView(0, null, types), R.id.shop_type_item_name));
        ListView locations = shops.findViewById(R.id.shops_location_listview);
        assertEquals(2, locations.getAdapter().getCount());
        View orchard = locations.getAdapter().getView(0, null, locations);
        assertEquals("Orchard", text(orchard, R.id.shop_location_item_label));

        // The click is expected to start the next screen from the drawer activity, whose shadow
        // records the intent; the intent's target is not checked, only used to build
        // ShopListActivity.
        locations.performItemClick(orchard, 0, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        assertEquals("Orchard", text(list.getWindow().getDecorView(), R.id.shop_list_title));
        ListView shopList = list.findViewById(R.id.shop_list_listview);
        // The shop rows fill in later than the title, so the test waits for both shops before
        // touching rows.
        BusFragmentTest.waitFor(() -> shopList.getAdapter().getCount() == 2);
        // The row on screen holds the shop's units.
        shopList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list at 480 by 1600 makes it create its child rows, so
        // getChildAt can return the first real row.
        shopList.layout(0, 0, 480, 1600);
        // Skips any header views, so this is the first shop row, Kopi Corner at adapter position 0
        // after the headers.
        View kopiCorner = shopList.getChildAt(shopList.getHeaderViewsCount());
        // Quick Mart is built straight from the adapter at position 1, not laid out, which is
        // enough for its text fields.
        View quickMart = shopList.getAdapter().getView(1, null, shopList);
        assertEquals("Kopi Corner", text(kopiCorner, R.id.shop_list_name));
        // Its unit shows the station's code number in the line's colour.
        ViewGroup unit = (ViewGroup) ((ViewGroup) ((ViewGroup) kopiCorner.findViewById(R.id.layout_shop_location)).getChildAt(0)).getChildAt(0);
        TextView code = (TextView) unit.getChildAt(0);
        assertEquals("NS22", code.getText().toString());
        // Fails with a cast error if the code's background is anything other than a plain colour.
        assertEquals(IrisApp.getColorNS(), ((ColorDrawable) code.getBackground()).getColor());
        assertEquals("Quick Mart", text(quickMart, R.id.shop_list_name));
        assertEquals("Q", text(quickMart, R.id.shop_list_alphabet_title));
        assertEquals("Convenience", text(quickMart, R.id.shop_list_type));

        // Position and id are both 1; the detail intent is then read from the shop list activity's
        // shadow.
        shopList.performItemClick(quickMart, 1, 1);
        ShopDetailHTMLActivity detail = Robolectric.buildActivity(ShopDetailHTMLActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Quick Mart", text(detail.getWindow().getDecorView(), R.id.shop_detail_html_title));
        // The detail page has to load exactly the URL the API builds for the key "quick-mart".
        assertEquals(IrisAPI.getShopDetailURL("quick-mart"),
                shadowOf((WebView) detail.findViewById(R.id.shop_detail_html_webview)).getLastLoadedUrl());
    }
}
