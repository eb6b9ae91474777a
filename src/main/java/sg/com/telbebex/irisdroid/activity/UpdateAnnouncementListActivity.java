/*
 * Lists announcements in a pull-to-refresh list. onCreate puts the list into its refreshing state
 * and fetches once; later pulls call the same fetch. Each result arrives as an
 * AnnouncementParserHandler, and a non-error result replaces the adapter's items. Tapping an item
 * with a non-empty URL opens UpdateAnnouncementDetailActivity with that announcement.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.UpdateAnnouncementAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.AnnouncementParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.Announcement;
import sg.com.telbebex.irisdroid.view.listview.PullToRefreshListView;

public class UpdateAnnouncementListActivity extends Activity {

    private PullToRefreshListView announcementListView;

    private UpdateAnnouncementAdapter announcementAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_announcement_list);

        ((ImageButton) findViewById(R.id.update_announcement_list_back)).setOnClickListener(v -> finish());

        // The adapter starts with an empty list; items arrive only through setItemList after a
        // fetch.
        announcementAdapter = new UpdateAnnouncementAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        announcementListView = (PullToRefreshListView) findViewById(R.id.announcement_list_view);
        announcementListView.setOnRefreshListener(this::callGetAnnouncementAPI);
        announcementListView.setOnItemClickListener((parent, view, position, id) -> {
            Announcement announcement = announcementAdapter.getItemList().get(position);

            // Items with an empty URL do nothing when tapped.
            if (!announcement.getUrl().isEmpty()) {
                redirectToAnnouncementDetailPage(announcement);
            }
        });
        announcementListView.setAdapter(announcementAdapter);
        announcementListView.setRefreshing();
        // The first fetch is called directly here; the refresh listener covers later pulls.
        callGetAnnouncementAPI();
    }

    private void callGetAnnouncementAPI() {
        IrisAPI.generateAnnouncementList(getApplicationContext(), (result, extra) -> {
            AnnouncementParserHandler announcementParserHandler = (AnnouncementParserHandler) result;

            // The refresh indicator is completed only for a non-null handler, so a null result
            // leaves it in the refreshing state.
            if (announcementParserHandler != null) {
                announcementListView.onRefreshComplete();

                // On a parser error, the list keeps the items from the previous successful fetch.
                if (!announcementParserHandler.isError()) {
                    announcementAdapter.setItemList(announcementParserHandler.getAnnouncementList());
                    announcementAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void redirectToAnnouncementDetailPage(Announcement announcement) {
        Intent intent = new Intent(UpdateAnnouncementListActivity.this, UpdateAnnouncementDetailActivity.class);
        // The key must match the one UpdateAnnouncementDetailActivity reads in onCreate.
        intent.putExtra("UpdateDetailAnnouncement", announcement);
        startActivity(intent);
    }

}
