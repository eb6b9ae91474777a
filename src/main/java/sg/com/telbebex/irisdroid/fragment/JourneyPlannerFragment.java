package sg.com.telbebex.irisdroid.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Journey planner screen: a Google map with the start and end places, and the directions between
 * them. MenuDrawerActivity's back handling reaches its views through these static fields.
 */
public class JourneyPlannerFragment extends Fragment {

    public static View relativeLayoutMapView;
    public static View relativeLayoutListView;
    public static View floatingActionButtonLocation;
    public static View layout_journeyp_input_route;
    public static View layout_journeyp_direction_bar;
    public static View journeyp_direction;
    public static View ic_back;
    public static GoogleMap mGoogleMap;
    public static boolean point_click = true;
    public static CompoundButton journeyp_alert_switch;
    public static TextView journeyp_switch_view;
    public static MarkerOptions marker_start;
    public static MarkerOptions marker_end;
}
