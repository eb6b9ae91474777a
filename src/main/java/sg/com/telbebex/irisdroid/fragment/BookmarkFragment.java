package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BookmarkEditJourneyPlannerActivity;
import sg.com.telbebex.irisdroid.activity.BookmarkEditServiceStopActivity;
import sg.com.telbebex.irisdroid.activity.BookmarkJourneyPlannerDetailActivity;
import sg.com.telbebex.irisdroid.activity.BusStopActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.BookmarkJourneyPlannerAdapter;
import sg.com.telbebex.irisdroid.adapter.BookmarkServiceStopAdapter;
import sg.com.telbebex.irisdroid.adapter.BookmarkStopAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.LTADatamallAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.BookmarkServiceStopETACompilation;
import sg.com.telbebex.irisdroid.data.model.BookmarkStopCompilation;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;
import sg.com.telbebex.irisdroid.listener.OnBookmarkJourneyPlannerClickListener;
import sg.com.telbebex.irisdroid.listener.OnBookmarkServiceStopClickListener;
import sg.com.telbebex.irisdroid.listener.OnBookmarkStopClickListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogDeleteBookmarkConfirm;
import sg.com.telbebex.irisdroid.util.TimeUtil;

/**
 * The Bookmarks screen: bookmarked stops, services at stops (with their next arrivals) and
 * journeys. Deletions are confirmed through a dialog whose answer the host activity hands back
 * through OnBookmarkDeleteConfirm.
 */
public class BookmarkFragment extends Fragment implements MenuDrawerActivity.OnBookmarkDeleteConfirm,
        OnBookmarkStopClickListener, OnBookmarkServiceStopClickListener, OnBookmarkJourneyPlannerClickListener {

    private MenuListener mCallback;
    private FinishLoadingListener mFinishLoadingCallback;

    /**
     * The adapters hold these same lists, so they are only changed in place and then notified.
     */
    private final List<BookmarkStopCompilation> stops = new ArrayList<BookmarkStopCompilation>();
    private final List<BookmarkServiceStopETACompilation> services = new ArrayList<BookmarkServiceStopETACompilation>();
    private final List<BookmarkJourneyPlanner> journeys = new ArrayList<BookmarkJourneyPlanner>();
    private BookmarkStopAdapter stopAdapter;
    private BookmarkServiceStopAdapter serviceAdapter;
    private BookmarkJourneyPlannerAdapter journeyAdapter;
    private DialogDeleteBookmarkConfirm confirmDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (MenuListener) context;
            mFinishLoadingCallback = (FinishLoadingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MenuListener and FinishLoadingListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);

        ImageButton menuButton = view.findViewById(R.id.bookmark_menu_button);
        menuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());

        stopAdapter = new BookmarkStopAdapter(getActivity(), R.layout.bookmark_stop_item, stops, this);
        ((ListView) view.findViewById(R.id.bookmark_stop_listview)).setAdapter(stopAdapter);
        serviceAdapter = new BookmarkServiceStopAdapter(getActivity(), R.layout.bookmark_service_stop_item, services, this);
        ((ListView) view.findViewById(R.id.bookmark_service_stop_listview)).setAdapter(serviceAdapter);
        journeyAdapter = new BookmarkJourneyPlannerAdapter(getActivity(), R.layout.bookmark_journeyp_item, journeys, this);
        ((ListView) view.findViewById(R.id.bookmark_journeyp_listview)).setAdapter(journeyAdapter);

        // The dialog answers the activity, which hands the answer back to this fragment.
        confirmDialog = new DialogDeleteBookmarkConfirm(getActivity());
        confirmDialog.setTitleMesage(getString(R.string.bookmarks_dialog_title), getString(R.string.bookmarks_dialog_text));

        loadBookmarks();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFinishLoadingCallback.onFinishLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mFinishLoadingCallback.onFinishLoading();
            loadBookmarks();
        }
    }

    @Override
    public void onDestroyView() {
        confirmDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentKey.BookmarkEditServiceStopRequest
                || requestCode == IntentKey.BookmarkEditJourneyPlannerRequest) {
            loadBookmarks();
        }
    }

    /**
     * Reads the three bookmark lists from the database and asks for the arrivals of each service.
     */
    private void loadBookmarks() {
        Context context = getActivity();
        stops.clear();
        for (Bookmark bookmark : DatabaseUtil.getBookmarkStopRecordDatabase(context)) {
            BookmarkStopCompilation item = new BookmarkStopCompilation();
            item.setBookmark(bookmark);
            stops.add(item);
        }
        services.clear();
        for (Bookmark bookmark : DatabaseUtil.getBookmarkServiceStopRecordDatabase(context)) {
            BookmarkServiceStopETACompilation item = new BookmarkServiceStopETACompilation(bookmark, null);
            item.setProgressDialogVisible(true);
            services.add(item);
            callBusArrival(context, item);
        }
        journeys.clear();
        journeys.addAll(DatabaseUtil.getBookmarkJourneyPlannerRecordDatabase(context));
        stopAdapter.notifyDataSetChanged();
        serviceAdapter.notifyDataSetChanged();
        journeyAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the arrivals of the item's service at its stop, then the network time they are
     * counted from, and stores both on the item.
     */
    private void callBusArrival(Context context, final BookmarkServiceStopETACompilation item) {
        LTADatamallAPI.makeRequest(context, item.getBookmark().getBusStopCode(), item.getBookmark().getServiceNo(),
                new VolleyCallback() {
                    @Override
                    public void onParsingCompleted(Object object) {
                        final BusArrival busArrival = (BusArrival) object;
                        TimeUtil.getCurrentNetworkTime(new VolleyCallback() {
                            @Override
                            public void onParsingCompleted(Object time) {
                                long now = (Long) time;
                                if (busArrival != null && busArrival.getServices() != null
                                        && busArrival.getServices().size() > 0 && now > 0) {
                                    item.setCurrentTime(new SimpleDateFormat("HH:mm").format(new Date(now)));
                                    item.setBusArrival(busArrival);
                                }
                                onArrival(item);
                            }

                            @Override
                            public void onError(String message) {
                                onArrival(item);
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        onArrival(item);
                    }
                });
    }

    private void onArrival(BookmarkServiceStopETACompilation item) {
        item.setProgressDialogVisible(false);
        if (serviceAdapter != null) {
            serviceAdapter.notifyDataSetChanged();
        }
    }

    /* Stops and services at stops */

    @Override
    public void onBookmarkClick(Bookmark bookmark) {
        Intent intent = new Intent(getActivity(), BusStopActivity.class);
        intent.putExtra("BusStopCode", bookmark.getBusStopCode());
        intent.putExtra("BusStopRoad", bookmark.getBusStopRoad());
        intent.putExtra("BusStopDescription", bookmark.getBusStopDescription());
        intent.putExtra("FromNearby", false);
        startActivity(intent);
    }

    @Override
    public void onBookmarkEditClick(Bookmark bookmark) {
        Intent intent = new Intent(getActivity(), BookmarkEditServiceStopActivity.class);
        intent.putExtra(IntentKey.BookmarkEditServiceStop, bookmark);
        startActivityForResult(intent, IntentKey.BookmarkEditServiceStopRequest);
    }

    @Override
    public void onBookmarkDeleteClick(Bookmark bookmark) {
        if (!getActivity().isFinishing()) {
            confirmDialog.setBookmarkServiceStopData(getString(R.string.bookmarks_edit_tag_service), bookmark);
            confirmDialog.show();
        }
    }

    @Override
    public void onBookmarkDeleteOKClick(String tag, Bookmark bookmark) {
        confirmDialog.hide();
        DatabaseUtil.deleteBookmarkServiceStopRecordDatabase(getActivity(), bookmark);
        loadBookmarks();
    }

    /* Journeys */

    @Override
    public void onBookmarkClick(BookmarkJourneyPlanner bookmark) {
        Intent intent = new Intent(getActivity(), BookmarkJourneyPlannerDetailActivity.class);
        intent.putExtra(IntentKey.BookmarkJourneyPlannerDetail, bookmark);
        startActivity(intent);
    }

    @Override
    public void onBookmarkEditClick(BookmarkJourneyPlanner bookmark) {
        Intent intent = new Intent(getActivity(), BookmarkEditJourneyPlannerActivity.class);
        intent.putExtra(IntentKey.BookmarkEditJourneyPlanner, bookmark);
        startActivityForResult(intent, IntentKey.BookmarkEditJourneyPlannerRequest);
    }

    /**
     * The journey adapter passes the bookmark's id here, and the dialog hands it back.
     */
    @Override
    public void onBookmarkDeleteClick(int id) {
        if (!getActivity().isFinishing()) {
            confirmDialog.setBookmarkJourneyPlannerData(getString(R.string.bookmarks_edit_tag_journeyp), id);
            confirmDialog.show();
        }
    }

    @Override
    public void onBookmarkDeleteOKClick(String tag, int id) {
        confirmDialog.hide();
        DatabaseUtil.deleteBookmarkJourneyPlannerRecordDatabase(getActivity(), id);
        loadBookmarks();
    }
}
