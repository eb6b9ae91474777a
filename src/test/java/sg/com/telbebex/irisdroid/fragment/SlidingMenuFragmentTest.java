/*
 * Checks the sliding menu: it lists 13 entries, and tapping entry 11 while the drawer is open
 * shows the "TNC" screen instead of "Home". The tap also stores 11 as the current page, moves the
 * selected flag and closes the drawer.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.data.model.iris.MenuItem;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuFragmentTest {

    /**
     * Every test here starts the stub server before the drawer activity is built.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void listsTheEntriesAndOpensTheTappedScreenByItsTag() {
        MenuDrawerActivity activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // The <fragment> tag gives the menu's list the id slidingmenu.
        ListView menu = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.slidingmenu).getView();
        assertEquals(13, menu.getAdapter().getCount());
        assertEquals("Terms & Conditions", ((MenuItem) menu.getAdapter().getItem(11)).getTitle());

        // Opens the drawer first, so the last check can show that the tap closes it.
        activity.onMenuButtonSelected();
        assertTrue(activity.slidingMenu.isMenuShowing());
        // A null view with position and id 11 is enough for the list's item click listener.
        menu.performItemClick(null, 11, 11);
        // The screen checks come only after this step, so the switch the tap starts is not
        // expected to be complete at once.
        AppSteps.step();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TNC").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("Home").isVisible());
        // The tapped position is also kept app-wide, not only in the list.
        assertEquals(11, IrisApp.getCurrentPagePosition());
        assertTrue(((MenuItem) menu.getAdapter().getItem(11)).getSelected());
        // Only one entry stays selected: the previous one, position 0, loses its flag.
        assertFalse(((MenuItem) menu.getAdapter().getItem(0)).getSelected());
        assertFalse(activity.slidingMenu.isMenuShowing());
    }
}
