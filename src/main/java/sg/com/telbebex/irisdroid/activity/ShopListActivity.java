/*
 * Lists shops for either a location or a category, and opens a shop's detail page when a row is
 * tapped. The intent carries a ShopLocation or a ShopType parcelable. Either one sets the title,
 * creates an empty ShopAdapter, wires the row click and starts one IrisAPI request. That request's
 * parse callback stores the shop list in shopList and hands it to the adapter. Row taps are looked
 * up in the adapter's item list, the same list the callbacks last gave it.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.ShopAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.ShopParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.Shop;
import sg.com.telbebex.irisdroid.data.provider.ShopLocation;
import sg.com.telbebex.irisdroid.data.provider.ShopType;
import sg.com.telbebex.irisdroid.util.DialogUtil;

public class ShopListActivity extends Activity {

    private String TAG = "irisdroid.ShopListActivity";
    private String title;
    /**
     * Holds the most recently parsed shop list; the callbacks write it, and it is read only for
     * the size log.
     */
    private ArrayList<Shop> shopList;
    private ListView shopListView;
    private ShopAdapter shopAdapter;
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list);

        this.dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = findViewById(R.id.shop_list_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView shopTitleTextView = findViewById(R.id.shop_list_title);

        // Both extras are read independently. If both are present, both blocks below run, and the
        // field shopAdapter ends up holding the category block's adapter.
        ShopLocation shopLoc = this.getIntent().getExtras().getParcelable("ShopLocation");
        ShopType shopType = this.getIntent().getExtras().getParcelable("ShopType");

        if (shopLoc != null) {
            this.title = shopLoc.getLocDescription();
            shopTitleTextView.setText(this.title);

            this.shopListView = findViewById(R.id.shop_list_listview);

            // The title is passed to the adapter as well as shown in the header.
            this.shopAdapter = new ShopAdapter(this, android.R.layout.simple_list_item_1, new ArrayList<Shop>(), this.title);
            this.shopListView.setAdapter(this.shopAdapter);
            this.shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter's item list, which setItemList replaces on
                    // each response.
                    Shop shop = shopAdapter.getItemList().get(position);
                    redirectToShopDetailPage(shop);
                }
            });

            // Locations whose rail string contains "Bus" (case-sensitive) are looked up by id, and
            // all others by location code. For example, a rail of "Bus" goes to
            // callGenerateShopListByLocIdAPI, while a rail without that word goes to the code
            // lookup.
            if (shopLoc.getLocRail().contains("Bus")) {
                callGenerateShopListByLocIdAPI(getApplicationContext(), shopLoc.getLocId());
            } else {
                callGenerateShopListByLocCodeAPI(getApplicationContext(), shopLoc.getLocCode());
            }
        }

        if (shopType != null) {
            this.title = shopType.getCategoryName();
            shopTitleTextView.setText(this.title);

            this.shopListView = findViewById(R.id.shop_list_listview);

            this.shopAdapter = new ShopAdapter(this, android.R.layout.simple_list_item_1, new ArrayList<Shop>(), this.title);
            this.shopListView.setAdapter(this.shopAdapter);
            this.shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Shop shop = shopAdapter.getItemList().get(position);
                    redirectToShopDetailPage(shop);
                }
            });

            callGenerateShopListByCategoryIdAPI(getApplicationContext(), shopType.getCategoryId());
        }
    }

    @Override
    public void onDestroy() {
        this.dialogLoading.dismiss();
        super.onDestroy();
    }

    private void callGenerateShopListByLocIdAPI(Context context, String locId) {
        // Show the loading dialog only if it is not already up; the category request below calls
        // show without this check.
        if (!this.dialogLoading.isShowing()) {
            this.dialogLoading.show();
        }
        IrisAPI.generateShopListByLocId(context, locId, new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object object, Object reqUrl) {
                // The dialog is hidden on every completion, so a null handler or a parser error
                // leaves the list empty with no message.
                ShopListActivity.this.dialogLoading.hide();

                ShopParserHandler handler = (ShopParserHandler) object;
                if (handler != null) {
                    if (!handler.isError()) {
                        // The parsed list replaces shopList and is passed to the adapter, whose
                        // rows are redrawn by notifyDataSetChanged.
                        ShopListActivity.this.shopList = handler.getShopList();
                        Log.d(TAG, "Shop list size = " + shopList.size());
                        ShopListActivity.this.shopAdapter.setItemList(shopList);
                        ShopListActivity.this.shopAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void callGenerateShopListByLocCodeAPI(Context context, String locCode) {
        if (!this.dialogLoading.isShowing()) {
            this.dialogLoading.show();
        }

        IrisAPI.generateShopListByLocCode(context, locCode, new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object object, Object reqUrl) {
                ShopListActivity.this.dialogLoading.hide();

                // This follows the same handling as the location-id callback: the dialog is
                // hidden, and only a non-null handler without an error updates the list.
                ShopParserHandler handler = (ShopParserHandler) object;
                if (handler != null) {
                    if (!handler.isError()) {
                        ShopListActivity.this.shopList = handler.getShopList();
                        Log.d(TAG, "Shop list size = " + shopList.size());
                        ShopListActivity.this.shopAdapter.setItemList(shopList);
                        ShopListActivity.this.shopAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void callGenerateShopListByCategoryIdAPI(Context context, String categoryId) {
        this.dialogLoading.show();
        IrisAPI.generateShopListByCategoryId(context, categoryId, new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object object, Object reqUrl) {
                ShopListActivity.this.dialogLoading.hide();

                // Category results follow the same path, and a response that fails to parse keeps
                // the empty list.
                ShopParserHandler handler = (ShopParserHandler) object;
                if (handler != null) {
                    if (!handler.isError()) {
                        ShopListActivity.this.shopList = handler.getShopList();
                        Log.d(TAG, "Shop list size = " + shopList.size());
                        ShopListActivity.this.shopAdapter.setItemList(shopList);
                        ShopListActivity.this.shopAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * ShopDetailHTMLActivity reads the shop back from the "Shop" extra, so the key must match
     * there.
     */
    private void redirectToShopDetailPage(Shop shop) {
        Intent intent = new Intent(this, ShopDetailHTMLActivity.class);
        intent.putExtra("Shop", shop);
        startActivity(intent);
    }
}
