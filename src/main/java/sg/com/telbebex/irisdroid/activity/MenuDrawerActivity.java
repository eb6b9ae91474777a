/*
 * Hosts the app's screens as tagged fragments inside one content area, with a left sliding drawer
 * for navigation. onCreate first refreshes the local transit and shop tables, then builds the menu
 * items, the drawer and the Home page, and may check the store listing for a newer app version.
 * Menu picks, address clicks and back presses all go through switchFragment, which hides every
 * known page and then adds or shows the target. fragmentBackStack keeps the positions of pages
 * that were left, and the back key pops it before offering the exit dialog. Each table refresh
 * fetches a list asynchronously and writes it to the database on its own thread.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;

import org.jsoup.Jsoup;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusServiceParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.MRTParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ShopLocationParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ShopTypeParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.StationParserHandler;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.fragment.HomeFragment;
import sg.com.telbebex.irisdroid.fragment.JourneyPlannerFragment;
import sg.com.telbebex.irisdroid.fragment.SlidingMenuFragment;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.HomeFirstBusStopListener;
import sg.com.telbebex.irisdroid.listener.HomeFragmentListener;
import sg.com.telbebex.irisdroid.listener.HomeSearchAddressBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.LocationGrantedListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogConfirmWithTitle;
import sg.com.telbebex.irisdroid.util.DialogDeleteBookmarkConfirm;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.TimeUtil;

public class MenuDrawerActivity extends AppCompatActivity implements
        MenuListener, FinishLoadingListener, HomeFragmentListener,
        DialogDeleteBookmarkConfirm.OnDialogBookmarkConfirmClickListener,
        DialogConfirmWithTitle.OnDialogClickListener, HomeFirstBusStopListener,
        HomeSearchAddressBusStopClickListener {

    /**
     * hideAllFragment hides only the fragments whose tags appear here, so a menu item whose tag is
     * missing from this array would stay visible under the next page.
     */
    private final String[] TAGS = { "Home", "Nearby", "Bus", "Train",
            "Updates", "Journey_Planner", "Bookmarks", "Shops",
            "Alternative_Transport", "My_Deals", "Contact_Us",
            "Bus_Cleanliness", "FAQs", "TNC", "Search"};

    /**
     * Implemented by the bookmarks fragment; the two delete-confirm callbacks below cast that
     * fragment to this type and forward the user's choice to it.
     */
    public static interface OnBookmarkDeleteConfirm {
        public void onBookmarkDeleteOKClick(String tag, Bookmark bookmark);

        public void onBookmarkDeleteOKClick(String tag, int position);
    }

    private static String TAG = "irisdroid.MenuDrawerActivity";
    public SlidingMenu slidingMenu;
    /**
     * Holds page positions, not fragments: each entry is the position that was on screen when a
     * new page was opened, and onBackPressed removes the last entry to go back to it.
     */
    private ArrayList<Integer> fragmentBackStack;
    private DialogConfirmWithTitle exitDialog;
    /**
     * Static, so getAddToBackStack can report the flag of the most recent switchFragment call
     * without holding an activity instance.
     */
    private static boolean addToBackStack = false;
    private LocationGrantedListener locationGrantedListener;

    /**
     * Static flags that onBackPressed reads to learn whether the journey planner is in its map
     * view or its direction view; each is cleared once that view has been left.
     */
    public static boolean is_from_map = false;
    public static boolean is_from_direction = false;
    Dialog dialog;

    @Override
    public void safetyMessageAppear() {
        // The null check covers calls that arrive before initSlidingMenu has created the menu;
        // swiping is turned off while the safety message is up and turned back on when it goes.
        if (slidingMenu != null)
            slidingMenu.setSlidingEnabled(false);
    }

    @Override
    public void safetyMessageDisappear() {
        if (slidingMenu != null)
            slidingMenu.setSlidingEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_drawer);
        // Each table refresh only starts an async fetch, so the database writes can still be
        // running after the Home page is on screen.
        updateDatabase();
        // init has to run before initFragment, because getFragmentClass and getFragmentTag read
        // the menu item list that init builds.
        init();
        initSlidingMenu();
        initFragment();

        // Location updates start here only when permission is already granted; otherwise the Home
        // page is notified later through onRequestPermissionsResult.
        if(IrisApp.isLocationGranted())
        IrisApp.initIrisLocation(getApplicationContext());
        checkVersion();
    }

    public void checkVersion(){

        // With no stored check date the store lookup always runs. With one, it runs only when the
        // month of the stored date differs from the month of TimeUtil.getVersionDate and the day
        // of the month matches. For example, stored 5 Mar and current 5 Apr gives "Mar" against
        // "Apr" and "05" against "05", so the lookup runs; stored 5 Mar and current 6 Apr does
        // not.
        if(IrisApp.checkVersionAppExist("versionApps")) {

           String versionDate = (String) DateFormat.format("MMM", IrisApp.getAppsVersionDate());
           String vTime = (String) DateFormat.format("MMM", TimeUtil.getVersionDate());
           if (!vTime.equalsIgnoreCase(versionDate)) {

            String day = (String) DateFormat.format("dd", IrisApp.getAppsVersionDate());
            String currentDay = (String) DateFormat.format("dd", TimeUtil.getVersionDate());
            if (currentDay.equalsIgnoreCase(day)) {
                new GetVersionCode().execute();
                   }
            }

        }
        else{
            new GetVersionCode().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IrisApp.setIsAppRunning(true);
        // Location updates stop whenever the activity leaves the foreground; only onCreate starts
        // them again in this class.
        IrisApp.stopIrisLocationUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the app-wide state already shows the activity is going
        // away while the teardown runs.
        IrisApp.setIsAppRunning(false);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        // The current page starts at Home to match the page initFragment shows, so the first menu
        // pick compares against Home.
        IrisApp.setCurrentPagePosition(PageKey.HOME);
        IrisApp.setMenuItemList();
    }

    /**
     * Initialization of sliding menu
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        // Sliding starts off and is turned on only by safetyMessageDisappear; the menu key and the
        // menu button can still open the drawer through toggle.
        slidingMenu.setSlidingEnabled(false);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // Margin touch mode means a swipe has to begin near the screen edge to drag the drawer
        // open.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // Attaching with SLIDING_CONTENT moves only the content area, so this has to run after
        // setContentView in onCreate.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.slidingmenu);
    }

    /**
     * Initialization of fragment and set the default fragment to HomeFragment
     */
    private void initFragment() {
        fragmentBackStack = new ArrayList<Integer>();
        // Home is shown without a back stack entry, so pressing back on it reaches the exit dialog
        // straight away.
        switchFragment(getFragmentClass(PageKey.HOME), getFragmentTag(PageKey.HOME), PageKey.HOME, false, null);
    }

    /**
     * Hide all fragment
     */
    private void hideAllFragment() {
        // All hides go into one transaction, committed before switchFragment opens its own
        // transaction for the page being shown.
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        for (String tag: TAGS) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity state was
        // saved, at the cost of losing it if the activity is then rebuilt.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment with the given tag, creating it when it does not exist yet.
     * The place id is passed to the journey planner as its destination.
     */
    private void switchFragment(Class<?> oclass, String tag, int backStackPosition,
                                boolean addToBackStack, String placeId) {
        Fragment newFragment;
        // The parameter hides the static field with the same name, so only the field keeps this
        // call's value once the method returns.
        this.addToBackStack = addToBackStack;
        hideAllFragment();
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        newFragment = getSupportFragmentManager().
                findFragmentByTag(tag);
        // A fragment found by its tag is reused and just shown again, so it keeps its state; a new
        // one is made with reflection from the menu item's class.
        if (newFragment == null) {
            Log.d(TAG, "Creating " + oclass.getSimpleName());
            try {
                newFragment = (Fragment) oclass.newInstance();

                if (tag.equalsIgnoreCase(getFragmentTag(PageKey.JOURNEY_PLANNER)) && placeId != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BusStopEnd", placeId);
                    newFragment.setArguments(bundle);
                }else if(tag.equalsIgnoreCase(getFragmentTag(PageKey.HOME))){
                        // Only a newly made Home fragment is recorded as the location listener, so
                        // a granted permission can reach it later.
                        setLocationGrantedListener((HomeFragment)newFragment);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // If reflection fails, newFragment stays null, nothing is added or pushed, and the
            // screen is left with every page hidden.
            if (newFragment != null) {
                if (addToBackStack) {
                    fragmentBackStack.add(backStackPosition);
                }
                fragmentTransaction.add(R.id.layout_content, newFragment,
                        tag) ;
                fragmentTransaction.commitAllowingStateLoss();
            }
        }else {
            // A reused journey planner gets the new place id through fresh arguments; no other
            // page receives arguments from here.
            if (tag.equalsIgnoreCase(getFragmentTag(PageKey.JOURNEY_PLANNER)) && placeId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("BusStopEnd", placeId);
                newFragment.setArguments(bundle);
            }
            if (addToBackStack){
                fragmentBackStack.add(backStackPosition);
            }
            fragmentTransaction.show(newFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {

        // The checks run from the deepest state outward: direction view, then map view, then an
        // open drawer, then the page back stack, and only when all are empty the exit prompt.
        if(is_from_direction){

            // Going back from directions resets the planner to its input list: map and direction
            // widgets are hidden, the route is cleared from the map, the alert switch is turned
            // off, and the start and end markers that exist are drawn again.
            JourneyPlannerFragment.relativeLayoutMapView.setVisibility(View.GONE);
            JourneyPlannerFragment.relativeLayoutListView.setVisibility(View.VISIBLE);
            JourneyPlannerFragment.floatingActionButtonLocation.setVisibility(View.GONE);
            JourneyPlannerFragment.layout_journeyp_input_route.setVisibility(View.VISIBLE);
            JourneyPlannerFragment.layout_journeyp_direction_bar.setVisibility(View.GONE);
            JourneyPlannerFragment.journeyp_direction.setVisibility(View.GONE);
            JourneyPlannerFragment.ic_back.setVisibility(View.GONE);
            JourneyPlannerFragment.mGoogleMap.clear();
            JourneyPlannerFragment.point_click = true;
            JourneyPlannerFragment.journeyp_alert_switch.setChecked(false);
            JourneyPlannerFragment.journeyp_switch_view.setText(R.string.jp_btn_view_map);
            if(JourneyPlannerFragment.marker_start!=null)
            JourneyPlannerFragment.mGoogleMap.addMarker(JourneyPlannerFragment.marker_start);
            if(JourneyPlannerFragment.marker_end!=null)
            JourneyPlannerFragment.mGoogleMap.addMarker(JourneyPlannerFragment.marker_end);
            is_from_direction = false;
        }else if(is_from_map){
            // Going back from the list of routes shows the map view again and sets the toggle
            // button's label back to the routes text.
            JourneyPlannerFragment.relativeLayoutMapView.setVisibility(View.VISIBLE);
            JourneyPlannerFragment.relativeLayoutListView.setVisibility(View.GONE);
            is_from_map = false;
            JourneyPlannerFragment.journeyp_switch_view.setText(R.string.jp_btn_travel_routes);
        }else if(slidingMenu.isMenuShowing())
            slidingMenu.toggle();
        else {
            // Example: Home, then Bus, then Train leaves the positions of Home and Bus in the
            // list; back removes Bus and shows it, and a second back removes Home. switchFragment
            // is called with false so the pop is not pushed again.
            int position = fragmentBackStack.size();
            if (position != 0){
                position = fragmentBackStack.remove(position - 1);
                Log.d(TAG, "Back to position = " + position);
                switchFragment(getFragmentClass(position), getFragmentTag(position),
                        position, false, null);
                SlidingMenuFragment slidingMenuFragment =
                        (SlidingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.slidingmenu);
                // Keeps the menu highlight and the current page position in line with the
                // screen shown.
                slidingMenuFragment.onMenuSelected(position, true);
                IrisApp.setCurrentPagePosition(position);
            }else {
                Log.d(TAG, "Fragment back stack = 0");
                // The Yes and No answers come back through onYesClick and onNoClick, both of which
                // use this stored dialog.
                exitDialog = DialogUtil
                        .confirmDialog(this,
                                getString(R.string.error_title),
                                getString(R.string.exit_application),
                                getString(R.string.button_no),
                                getString(R.string.button_yes));
                exitDialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the drawer and consumes the event; every other key
        // goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenu.toggle();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Both lookups go through IrisApp's menu item list, so a position only works if init has
     * already built that list.
     */
    public Class<?> getFragmentClass(int position) {
        return IrisApp.getMenuItem(position).getFragmentClass();
    }

    public String getFragmentTag(int position) {
        return IrisApp.getMenuItem(position).getTag();
    }

    private void updateDatabase() {
        updateMRTs();
        updateStations();
        updateBusService();
        updateShopLocation();
        updateShopType();
        updateBusStop();
    }



    public void updateMRTs() {
        // Each refresh below follows the same steps: compare the stored version date of its table
        // with TimeUtil.getVersionDate, fetch only when the stored date is earlier, and on a
        // non-null parsed result start a thread that writes the list with that date.
        Date storedDate = IrisApp.getMRTVersionDate();
        final Date appVersionDate = TimeUtil.getVersionDate();
        if (storedDate.before(appVersionDate)) {
            // The callback's error argument is not read; a null result simply skips the write, so
            // the table stays at its older date until a later launch.
            IrisAPI.generateMRTListTask((result, e) -> {
                MRTParserHandler parsedResult = (MRTParserHandler) result;
                if (parsedResult != null) {
                    new MRTUpdateThread(parsedResult, appVersionDate).start();
                }
            });
        }
    }

    public void updateStations() {
        Date storedDate = IrisApp.getStationVersionDate();
        final Date appVersionDate = TimeUtil.getVersionDate();
        if (storedDate.before(appVersionDate)) {
            IrisAPI.generateStationListTask((result, e) -> {
                StationParserHandler parsedResult = (StationParserHandler) result;
                if (parsedResult != null) {
                    new StationUpdateThread(parsedResult, appVersionDate).start();
                }
            });
        }
    }

    public void updateBusService() {
        Date storedDate = IrisApp.getBusServiceVersionDate();
        final Date appVersionDate = TimeUtil.getVersionDate();
           // Bus services are also refetched when IrisApp asks for an immediate operator update,
           // even if the stored date is current; updateImmediateDatabaseUpdateForOperator is
           // called only once a parsed list has arrived.
           if (storedDate.before(appVersionDate) || IrisApp.needImmediateDatabaseUpdateForOperator()) {
            IrisAPI.generateNewBusServiceListTask((result, e) -> {
                BusServiceParserHandler parsedResult = (BusServiceParserHandler) result;
                if (parsedResult != null) {
                    IrisApp.updateImmediateDatabaseUpdateForOperator();
                    new BusServiceUpdateThread(parsedResult, appVersionDate).start();
                }
            });
        }
    }

    public void updateBusStop() {
        Date storedDate = IrisApp.getBusStopVersionDate();
        final Date appVersionDate = TimeUtil.getVersionDate();
        if (storedDate.before(appVersionDate)) {
            IrisAPI.generateBusStopListByCodeTask("", (result, e) -> {
                BusStopParserHandler parsedResult = (BusStopParserHandler) result;
                if (parsedResult != null) {
                    new BusStopUpdateThread(parsedResult, appVersionDate).start();
                }
            });
        }
    }

    public void updateShopLocation() {
        Date storedDate = IrisApp.getShopLocationVersionDate();
        final Date appVersionDate = TimeUtil.getVersionDate();
        if (storedDate.before(appVersionDate)) {
            IrisAPI.generateShopLocationListTask((result, e) -> {
                ShopLocationParserHandler parsedResult = (ShopLocationParserHandler) result;
                if (parsedResult != null) {
                    new ShopLocationUpdateThread(parsedResult, appVersionDate).start();
                }
            });
        }
    }

    public void updateShopType() {
        Date storedDate = IrisApp.getShopTypeVersionDate();
        final Date appVersionDate = TimeUtil.getVersionDate();
        if (storedDate.before(appVersionDate)) {
            IrisAPI.generateShopTypeListTask((result, e) -> {
                ShopTypeParserHandler parsedResult = (ShopTypeParserHandler) result;
                if (parsedResult != null) {
                    new ShopTypeUpdateThread(parsedResult, appVersionDate).start();
                }
            });
        }
    }

    /**
     * Each update thread takes its parsed list off the callback's thread for the database write,
     * and writes nothing when the list is empty, so an empty response never replaces stored
     * records.
     */
    public class BusStopUpdateThread extends Thread {

        private BusStopParserHandler result;
        private Date versionDate;

        /**
         * The version date is taken when the refresh starts, not when the write happens, so the
         * date saved with the records is the one that was compared.
         */
        BusStopUpdateThread(BusStopParserHandler result, Date versionDate) {
            this.result = result;
            this.versionDate = versionDate;
        }

        public void run() {
            Log.d(TAG, "Bus stop size : " + result.getBusStops().size());
            if (result.getBusStops().size() > 0) {
                DatabaseUtil.updateBusStopRecordDatabase(getApplicationContext(),
                        result.getBusStops(), versionDate);
            }
        }
    }

    public class StationUpdateThread extends Thread {

        private StationParserHandler result;
        private Date versionDate;

        StationUpdateThread(StationParserHandler result, Date versionDate) {
            this.result = result;
            this.versionDate = versionDate;
        }

        public void run() {
            Log.d(TAG, "Station size = " + result.getStationList().size());
            if (result.getStationList().size() > 0) {
                DatabaseUtil.updateStationRecordDatabase(getApplicationContext(),
                        result.getStationList(), versionDate);
            }
        }
    }

    public class BusServiceUpdateThread extends Thread {

        private BusServiceParserHandler result;
        private Date versionDate;

        BusServiceUpdateThread(BusServiceParserHandler result, Date versionDate) {
            this.result = result;
            this.versionDate = versionDate;
        }

        public void run() {
            Log.d(TAG, "Bus service size : " + result.getBusServiceList().size());
            if (result.getBusServiceList().size() > 0) {
                DatabaseUtil.updateBusServiceRecordDatabase(getApplicationContext(),
                        result.getBusServiceList(), versionDate);
            }
        }
    }

    public class MRTUpdateThread extends Thread {

        private MRTParserHandler result;
        private Date versionDate;

        MRTUpdateThread(MRTParserHandler result, Date versionDate) {
            this.result = result;
            this.versionDate = versionDate;
        }

        public void run() {
            Log.d(TAG, "Mrt size = " + result.getMRTList().size());
            if (result.getMRTList().size() > 0) {
                DatabaseUtil.updateMRTRecordDatabase(getApplicationContext(),
                        result.getMRTList(), versionDate);
            }
        }
    }

    // Shop Location
    public class ShopLocationUpdateThread extends Thread {

        private ShopLocationParserHandler result;
        private Date versionDate;

        ShopLocationUpdateThread(ShopLocationParserHandler result, Date versionDate) {
            this.result = result;
            this.versionDate = versionDate;
        }

        public void run() {
            Log.d(TAG, "Shop location size = " + result.getShopLocationList().size());
            if (result.getShopLocationList().size() > 0) {
                DatabaseUtil.updateShopLocationRecordDatabase(getApplicationContext(),
                        result.getShopLocationList(), versionDate);
            }
        }
    }

    // Shop Type
    public class ShopTypeUpdateThread extends Thread {

        private ShopTypeParserHandler result;
        private Date versionDate;

        ShopTypeUpdateThread(ShopTypeParserHandler result, Date versionDate) {
            this.result = result;
            this.versionDate = versionDate;
        }

        public void run() {
            Log.d(TAG, "Shop Type size = " + result.getShopTypeList().size());
            if (result.getShopTypeList().size() > 0) {
                DatabaseUtil.updateShopTypeRecordDatabase(getApplicationContext(),
                        result.getShopTypeList(), versionDate);
            }
        }
    }

    /**
     * Returns the back stack flag of the latest switchFragment call, which onMenuSelected sets to
     * true only when the page actually changes.
     */
    public static boolean getAddToBackStack() {
        return addToBackStack;
    }

    @Override
    public void onFinishLoading() {
        // When a page reports that it has finished loading, an open drawer is closed so the loaded
        // content can be seen.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        }
    }

    @Override
    public void onMenuSelected(int position, boolean slidingMenu) {
        // Picking the page already on screen pushes nothing, so picking it again cannot fill the
        // back stack with copies. The position pushed is the page being left, not the one picked.
        boolean addToBackStack = false;
        int currentPosition = IrisApp.getCurrentPagePosition();
        if (position != currentPosition) {
            addToBackStack = true;
        }
        // The parameter hides the drawer field; when true, the drawer fragment is also told the
        // picked position so its highlight follows.
        if (!slidingMenu) {
            switchFragment(getFragmentClass(position), getFragmentTag(position),
                    currentPosition, addToBackStack, null);
            IrisApp.setCurrentPagePosition(position);
        }else{
            switchFragment(getFragmentClass(position), getFragmentTag(position),
                    currentPosition, addToBackStack, null);
            SlidingMenuFragment slidingMenuFragment =
                    (SlidingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.slidingmenu);
            IrisApp.setCurrentPagePosition(position);
            slidingMenuFragment.onMenuSelected(position, slidingMenu);

        }
    }

    @Override
    public void onMenuButtonSelected() {
        // The menu button opens and closes the drawer even while swiping is turned off.
        slidingMenu.toggle();
    }

    @Override
    public void onServiceStopOKClick(String tag, Bookmark bookmark) {
        // Nothing happens if the bookmarks page has not been made yet; otherwise it is cast to
        // OnBookmarkDeleteConfirm, so it has to implement that interface.
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(getFragmentTag(PageKey.BOOKMARKS));
        if (fragment != null) {
            ((OnBookmarkDeleteConfirm) fragment).onBookmarkDeleteOKClick(tag, bookmark);
        }
    }

    @Override
    public void onJourneyPlannerOKClick(String tag, int position) {
        // Same forwarding as onServiceStopOKClick, with a list position in place of a bookmark
        // object.
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(getFragmentTag(PageKey.BOOKMARKS));
        if (fragment != null) {
            ((OnBookmarkDeleteConfirm) fragment).onBookmarkDeleteOKClick(tag, position);
        }
    }

    @Override
    public void onYesClick() {
        // Yes on the exit prompt closes the dialog and finishes the activity, which leads on to
        // onDestroy.
        exitDialog.dismiss();
        finish();
    }

    @Override
    public void onNoClick() {
        exitDialog.dismiss();
    }

    @Override
    public void onAddressBusStopClick(BusStop busStop) {

    }

    @Override
    public void onAddressClick(String placeId) {
        // Home is pushed as the return position whatever page is on screen, so back from the
        // planner always goes to Home. The place id becomes the planner's destination argument.
        switchFragment(getFragmentClass(PageKey.JOURNEY_PLANNER), getFragmentTag(PageKey.JOURNEY_PLANNER),
                PageKey.HOME, true, placeId);
        SlidingMenuFragment slidingMenuFragment =
                (SlidingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.slidingmenu);
        // The drawer highlight and the stored current page are moved to the journey planner so
        // later menu picks compare against it.
        slidingMenuFragment.onMenuSelected(PageKey.JOURNEY_PLANNER, true);
        IrisApp.setCurrentPagePosition(PageKey.JOURNEY_PLANNER);
        Log.e("place id",placeId);
    }

    @Override
    public void onFinishGetFirstBusStop(BusStop busStop) {
        // Stored in busStopStart; no other code in this class reads it.
        busStopStart = busStop;
    }

    public void setLocationGrantedListener(LocationGrantedListener listener){
        // Set by switchFragment when it makes a new Home fragment; onRequestPermissionsResult
        // falls back to looking up Home by its tag when this is still null.
        this.locationGrantedListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

       // Only request code 1 is handled, and only when the first result is a grant. The Home
       // fragment is then told so it can start using location.
       if(requestCode==1) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (locationGrantedListener == null) {
                locationGrantedListener = (HomeFragment) getSupportFragmentManager()
                        .findFragmentByTag(getFragmentTag(PageKey.HOME));
            }
            locationGrantedListener.onLocationGranted();
         }
       }
    }

    private BusStop busStopStart;

    /**
     * Fetches the store listing page, reads one element's text as the published version name, and
     * compares it with the installed version name on the main thread.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            // Any failure, whether network, timeout or a missing element, is caught and leaves the
            // result null, so no dialog appears and only the debug log records the attempt.
            try {
                // The request waits up to 30 seconds and sends fixed user agent and referrer
                // headers; the text is taken from the indexed match of the CSS selector.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            String currentVersion = null;
            // A null or empty result skips the comparison. Any difference in the text counts as a
            // newer version, since the two strings are compared for equality and not by order.
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                try {
                    currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (!currentVersion.equals(onlineVersion)) {

                    // Showing a dialog on a finishing activity would fail, so only the log entry
                    // is written in that case.
                    if (!isFinishing()) { // do not show a dialog on a finishing activity
                        showUpdateDialog();
                    }
                    Log.e(TAG, "onPostExecute: Current version " + currentVersion + " Playstore version " + onlineVersion);
                }
            }
            Log.d("update", "Current version " + currentVersion + " Playstore version " + onlineVersion);
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Version Available");
        builder.setMessage("You may update SBS Transit app at the app store!");
        // The Update button first tries the store app through a market URI, and falls back to the
        // web page of the listing when no app on the device can open that URI.
        builder.setPositiveButton("Update", (DialogInterface.OnClickListener) (dialogInterface, which) -> {
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            dialogInterface.dismiss();
        });

        builder.setNegativeButton("Later", (dialogInterface,which) -> {
            // Later saves the current version date, which checkVersion reads on the next launch to
            // decide when to look again.
            IrisApp.updateAppsVersionDate(TimeUtil.getVersionDate());
            dialogInterface.dismiss();
        });
        // The dialog cannot be cancelled, so it closes only through one of its two buttons; the
        // shown dialog is kept in the dialog field.
        builder.setCancelable(false);
        dialog = builder.show();
    }

}
