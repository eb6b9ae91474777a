/*
 * Shows the user's bookmarked deals in a list. Bookmark record IDs stored in the local database
 * are sent through MooveMediaAPI, and the deals returned replace the contents of the shared deals
 * list before the adapter is told to redraw. The load runs when the view is created, and again
 * after the details screen returns or the fragment is shown, but then only if the stored count is
 * zero or differs from the number of deals displayed. The host activity must implement both
 * MenuListener and FinishLoadingListener; onAttach checks this, and the menu button, resume and
 * show events call into them. A longest-common-run search between returned deal IDs and stored
 * record IDs is used only to log stored IDs lying outside that run.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.StationFacilityXMLActivity;
import sg.com.telbebex.irisdroid.adapter.MooveMediaBookmarkAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.MooveMediaAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.moove.BookmarkData;
import sg.com.telbebex.irisdroid.data.model.moove.Deal;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.listener.MooveMediaListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.view.recyclerview.EmptyRecyclerView;

/** Fragment for displaying Moove Media Fragment, displaying Bookmarks.
 * This class inherits from the Fragment class
 */
public class MooveMediaFragment extends Fragment implements MooveMediaListener {

    private View view;
    private EmptyRecyclerView recyclerView;
    private MooveMediaBookmarkAdapter adapter;
    private ProgressDialog pDialog;

    /**
     * Handed to the adapter in onCreateView; every update below clears or refills this same
     * instance and then calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<Deal> deals = new ArrayList<>();

    /**
     * Callback interface to communicate with activities
     */
    private MenuListener mCallback;
    private FinishLoadingListener mFinishLoadingCallback;
    private final String TAG = ".MooveMediFragment";
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before firebaseAnalytic is called; with an empty suffix the logged event
        // name is just mydeals_prod.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        String screenTitle = "mydeals_prod";
        String eventType = "My Deals";
        firebaseAnalytic("",screenTitle, eventType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_moove_media, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new MooveMediaBookmarkAdapter(getActivity(), deals, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view.findViewById(R.id.bookmarks_moove_media_empty_text));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Created anew with each view; hidePDialog nulls it after the first load finishes, so
        // later reloads on the same view show no dialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);

        ImageButton menuBtn = view.findViewById(R.id.deals_menu_button);
        // mCallback is set in onAttach, which runs before the view exists, so it is available when
        // the button is tapped.
        menuBtn.setOnClickListener(view1 -> mCallback.onMenuButtonSelected());

        getAllBookmarkDatabase();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host that loading is done on every resume, without waiting for the bookmark
        // request to finish.
        mFinishLoadingCallback.onFinishLoading();
    }

    /**
     * Loads the stored bookmark IDs and asks the API for their deals. A successful, non-empty
     * reply replaces the displayed deals; a failed or empty reply only dismisses the dialog and
     * leaves the current list as it was.
     */
    public void getAllBookmarkDatabase() {

        if(pDialog !=null)
            pDialog.show();

        // get the saved recordIDs from database
        final List<String> recordIDs = DatabaseUtil.getMooveMediaRecordDatabase(getActivity());

        // With no stored IDs the list is emptied at once rather than waiting for the reply.
        if(recordIDs.isEmpty()){
            hidePDialog();
            // we want this to clear since no bookmarks in db
            deals.clear();
            adapter.notifyDataSetChanged();
        }
        // Filled with the reply's deal IDs inside the callback, in the reply's order, which the
        // ordered run search in listBookmark depends on.
        List<Integer> list = new ArrayList<>();


        MooveMediaAPI.makeRequestBookmarkDealList(getActivity(), recordIDs, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                // got the bookmark array list
                List<Deal> dealList = ((BookmarkData) object).getData();

                Log.d(TAG, "getAllBookmarkDatabase: "+((BookmarkData) object).getResult());

                hidePDialog();

                // The result text is compared case-insensitively, so SUCCESS also passes; an empty
                // data list skips the update and leaves earlier deals displayed.
                if (((BookmarkData) object).getResult().equalsIgnoreCase("success") && ((BookmarkData) object).getData().size()>0) {
                    //Extract dealIds from the response

                    for (int i = 0 ; i < ((BookmarkData) object).getData().size(); i++ ) {
                        list.add(((BookmarkData) object).getData().get(i).getDealId());
                    }

                    //Log the recordIDs outside the largest subset (in the same order) shared with list
                    listBookmark(list, recordIDs);

                    deals.clear();
                    deals.addAll(dealList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(String error) {
                // Errors only dismiss the dialog and log; the displayed deals stay as they were.
                hidePDialog();
                Log.d(TAG, "onError: "+error);
            }
        });
    }

    /**
     * Converts the stored ID strings to integers, finds the longest run of consecutive equal items
     * shared with the reply's deal IDs, and logs the stored IDs before and after that run. For
     * example, deal IDs [5, 7, 9] against stored IDs [3, 7, 9, 4] give the run [7, 9] at stored
     * indexes 1 to 2, so [3] is logged as before and [4] as after.
     */
    public void listBookmark(final List<Integer> list, final List<String> recordIDs){

        List<Integer> recordIDslist = new ArrayList<Integer>();

        // Both branches give the same integer list; a stored ID that is not a decimal integer
        // makes parseInt or valueOf throw NumberFormatException.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recordIDslist = Stream.of(recordIDs).map(Integer::parseInt).collect(Collectors.toList());

        } else {
            for(String item: recordIDs){
                recordIDslist.add(Integer.valueOf(item)) ;
            }
        }

        SubSet<Integer> subSet = getLargestSubSet(list, recordIDslist);
        // Null means the two lists share no item, which includes the case where either list is
        // empty.
        if (subSet == null) {
            Log.d(TAG, "listBookmark: No subset found.");
        } else {
            if (subSet.startIndex2 > 0) {
                Log.d(TAG, "Items before largest subset in second list: " + Arrays.toString(recordIDslist.subList(0, subSet.startIndex2).toArray()));
            }
            // endIndex2 is inclusive, so the items after the run start at endIndex2 + 1; when the
            // run ends on the last stored ID nothing is logged.
            if (subSet.endIndex2 < (recordIDslist.size() - 1)) {
                Log.d(TAG, "Items after largest subset in second list: " + Arrays.toString(recordIDslist.subList(subSet.endIndex2 + 1, recordIDslist.size()).toArray()));
            }
        }
    }

    /**
     * Tries every pair of start positions whose items are equal and measures the matching run from
     * there, keeping the longest. Ties keep the run found first, the one with the smallest start
     * in list1 and then in list2, because inspectSubSet replaces the kept run only when the new
     * one is strictly larger.
     */
    private static <T> SubSet<T> getLargestSubSet(List<T> list1, List<T> list2) {
        SubSet<T> largestSubSet = null;
        for (int start1 = 0; start1 < list1.size(); start1++) {
            for (int start2 = 0; start2 < list2.size(); start2++) {
                // There's no way the rest of the list is larger than the largest found yet, so stop
                if (largestSubSet != null && largestSubSet.items.size() > Math.min(list1.size(), list2.size())) {
                    return largestSubSet;
                }
                if (areEqual(list1.get(start1), list2.get(start2))) {
                    largestSubSet = inspectSubSet(list1, list2, start1, start2, largestSubSet);
                }
            }
        }
        return largestSubSet;
    }

    /**
     * Extends a run from a pair known to be equal while both lists still have items and the next
     * items match, recording inclusive end indexes in each list; the items themselves are taken
     * from list1. The do-while adds the first pair without checking it, so callers must pass equal
     * starting items.
     */
    private static <T> SubSet<T> inspectSubSet(List<T> list1, List<T> list2, int start1, int start2, SubSet<T> largestSubSet) {
        SubSet<T> subSet = new SubSet<>();
        subSet.items = new ArrayList<>();
        subSet.startIndex1 = start1;
        subSet.endIndex1 = start1;
        subSet.startIndex2 = start2;
        subSet.endIndex2 = start2;
        do {
            subSet.items.add(list1.get(start1));
            subSet.endIndex1 = start1;
            subSet.endIndex2 = start2;
            start1++;
        } while (start1 < list1.size() && ++start2 < list2.size()
                && areEqual(list1.get(start1), list2.get(start2)));

        if (largestSubSet == null) {
            return subSet;
        }
        else if (subSet.items.size() > largestSubSet.items.size()) {
            return subSet;
        }
        else {
            return largestSubSet;
        }
    }

    /**
     * Two nulls count as equal, and a null never equals a non-null value.
     */
    private static <T> boolean areEqual(T str1, T str2) {
        return (str1 == null ? str2 == null : str1.equals(str2));
    }

    /**
     * Describes one shared run: items holds its elements, and each start and end pair gives
     * inclusive indexes into list1 and list2.
     */
    private static class SubSet<T> {
        List<T> items;
        int startIndex1, endIndex1;
        int startIndex2, endIndex2;
    }

    @Override
    public void redirectToMooveMediaDetailsPage(Deal deal) {

        // open the bookmark moove media activity
        Intent intent = new Intent(getActivity(),
                StationFacilityXMLActivity.MooveMediaDetailsActivity.class);
        intent.putExtra("MooveMediaDetails", deal);
        intent.putExtra("MooveMediaDetailsTitle", "My Deals");
        // The request code is matched in onActivityResult, which rechecks the stored bookmarks
        // when this screen closes, whatever resultCode it returns.
        startActivityForResult(intent, IntentKey.needRefreshMooveMediaRequest);

    }

    @Override
    public void firebaseAnalytic(String suffix, String name, String eventType) {
        // The bundle carries no parameters, and event_type is set as a user property, so it stays
        // attached to later events too, not just this one.
        String screeName = name + suffix;

        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(screeName, bundle);
        firebaseAnalytics.setUserProperty("event_type", eventType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IntentKey.needRefreshMooveMediaRequest) {
            Log.d(TAG, "onActivityResult MooveMedia");

            List<String> dbList = DatabaseUtil.getMooveMediaRecordDatabase(getActivity());

            if (dbList.isEmpty()) {
                deals.clear();
                adapter.notifyDataSetChanged();
            } else if (dbList.size() != deals.size()) {
                getAllBookmarkDatabase();
            }
        }
    }
    /**
     * This override function assigns the Host Activity that inherits from MenuListener to the callback variable.
     * If the Host Activity does not inherit from MenuListener, then an exception is thrown.
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts share one try, so failing either one throws; onCreateView, onResume and
        // onHiddenChanged rely on both fields being set here.
        try {
            mCallback = (MenuListener)context;
            mFinishLoadingCallback = (FinishLoadingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    private void hidePDialog() {
        if (pDialog != null) {
            // Nulling the field makes repeat calls do nothing.
            pDialog.dismiss();
            pDialog = null;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the host shows the fragment with hide and show rather than replacing it, a
        // case in which onResume does not fire again; it applies the same resync rule as
        // onActivityResult.
        if (!hidden) {
            // I'm visible !
            mFinishLoadingCallback.onFinishLoading();

            List<String> dbList = DatabaseUtil.getMooveMediaRecordDatabase(getActivity());

            if (dbList.isEmpty()) {
                deals.clear();
                adapter.notifyDataSetChanged();
            } else if (dbList.size() != deals.size()) {
                getAllBookmarkDatabase();
            }
        }
    }
}
