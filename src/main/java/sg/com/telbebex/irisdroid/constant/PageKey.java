/*
 * Describes the app's pages as three parallel sets of constants joined by name: an int index, a
 * string tag and a fragment class, such as HOME, HOME_TAG and HOME_CLASS. Importing every fragment
 * type here ties this constants file to the fragment package, so moving or renaming a fragment
 * class breaks compilation here.
 */
package sg.com.telbebex.irisdroid.constant;

import sg.com.telbebex.irisdroid.fragment.AlternativeTransportFragment;
import sg.com.telbebex.irisdroid.fragment.BookmarkFragment;
import sg.com.telbebex.irisdroid.fragment.BusFragment;
import sg.com.telbebex.irisdroid.fragment.ContactUsLandingFragment;
import sg.com.telbebex.irisdroid.fragment.FAQsFragment;
import sg.com.telbebex.irisdroid.fragment.HomeFragment;
import sg.com.telbebex.irisdroid.fragment.JourneyPlannerFragment;
import sg.com.telbebex.irisdroid.fragment.MooveMediaFragment;
import sg.com.telbebex.irisdroid.fragment.NearbyFragment;
import sg.com.telbebex.irisdroid.fragment.SearchFragment;
import sg.com.telbebex.irisdroid.fragment.ShopsFragment;
import sg.com.telbebex.irisdroid.fragment.TNCFragment;
import sg.com.telbebex.irisdroid.fragment.TrainFragment;
import sg.com.telbebex.irisdroid.fragment.UpdatesFragment;

public interface PageKey {
    /**
     * Indices run from 0 to 14 with no gaps, one per tag below; a new page given the next free
     * value, 15, keeps the sequence unbroken.
     */
    public static final int HOME = 0;
    public static final int NEARBY = 1;
    public static final int BUS = 2;
    public static final int TRAIN = 3;
    public static final int UPDATES = 4;
    public static final int JOURNEY_PLANNER = 5;
    public static final int BOOKMARKS = 6;
    public static final int SHOPS = 7;
    public static final int ALTERNATIVE_TRANSPORT = 8;
    public static final int MOOVE_MEDIA = 9;
    public static final int CONTACT_US = 10;
    public static final int BUS_CLEANLINESS = 11;
    public static final int FAQS = 12;
    public static final int TERMSCONDITIONS = 13;
    public static final int SEARCH = 14;

    /**
     * Tags use underscores in place of spaces, and their text need not echo the field name.
     */
    public static final String HOME_TAG = "Home";
    public static final String NEARBY_TAG = "Nearby";
    public static final String BUS_TAG = "Bus";
    public static final String TRAIN_TAG = "Train";
    public static final String UPDATES_TAG = "Updates";
    public static final String JOURNEY_PLANNER_TAG = "Journey_Planner";
    public static final String BOOKMARKS_TAG = "Bookmarks";
    public static final String SHOPS_TAG = "Shops";
    public static final String ALTERNATIVE_TRANSPORT_TAG = "Alternative_Transport";
    /**
     * MOOVE_MEDIA's tag text is "My_Deals" and TERMSCONDITIONS uses "TNC", so searching tag values
     * by field name will not find these two.
     */
    public static final String MOOVE_MEDIA_TAG = "My_Deals";
    public static final String CONTACT_US_TAG = "Contact_Us";
    public static final String BUS_CLEANLINESS_TAG = "Bus_Cleanliness";
    public static final String FAQS_TAG = "FAQs";
    public static final String TERMSCONDITIONS_TAG = "TNC";
    public static final String SEARCH_TAG = "Search";

    /**
     * Each holds a class literal and creates no fragment instance; names do not always line up
     * with the index constants, as BOOKMARKS pairs with BOOKMARK_CLASS and CONTACT_US with a
     * landing fragment.
     */
    public static final Class<?> HOME_CLASS = HomeFragment.class;
    public static final Class<?> NEARBY_CLASS = NearbyFragment.class;
    public static final Class<?> BUS_CLASS = BusFragment.class;
    public static final Class<?> TRAIN_CLASS = TrainFragment.class;
    public static final Class<?> UPDATES_CLASS = UpdatesFragment.class;
    public static final Class<?> JOURNEY_PLANNER_CLASS = JourneyPlannerFragment.class;
    public static final Class<?> BOOKMARK_CLASS = BookmarkFragment.class;
    public static final Class<?> SHOPS_CLASS = ShopsFragment.class;
    public static final Class<?> ALTERNATIVE_TRANSPORT_CLASS = AlternativeTransportFragment.class;
    public static final Class<?> MOOVE_MEDIA_CLASS = MooveMediaFragment.class;
    public static final Class<?> CONTACT_US_CLASS = ContactUsLandingFragment.class;
    public static final Class<?> FAQS_CLASS = FAQsFragment.class;
    public static final Class<?> TERMSCONDITIONS_CLASS = TNCFragment.class;
    public static final Class<?> SEARCH_CLASS = SearchFragment.class;
}
