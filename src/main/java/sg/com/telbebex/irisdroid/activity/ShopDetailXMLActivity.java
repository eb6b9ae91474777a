/*
 * Shows a shop's detail screen built from native views. The Shop passed under the "Shop" extra
 * supplies the title. An IrisAPI request then returns a parsed ShopDetailParserHandler, whose
 * results fill a header (name, category, website, logo), a list of detail rows and a footer
 * holding the description. The header and footer views are looked up in onCreate before the
 * request is sent, because the parse callback writes into those fields. The loading dialog is
 * shown when the request starts and hidden when parsing completes.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.ShopDetailAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.ShopDetailParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.Shop;
import sg.com.telbebex.irisdroid.data.model.iris.ShopDetail;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.ImageUtil;

public class ShopDetailXMLActivity extends Activity {

    private Shop shop;

    private String TAG = "irisdroid.ShopDetailXMLActivity";
    private ImageView shopLogoView;
    private TextView shopNameTextView;
    private TextView shopTypeTextView;
    private TextView shopWebsiteTextView;
    private TextView shopDescriptionTextView;
    private ListView shopDetailListView;
    private ShopDetailAdapter shopDetailAdapter;
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail_xml);

        dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = findViewById(R.id.shop_detail_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This local is the title bar text. It is separate from the field of the same name
        // assigned just below, which is the name shown in the shop header.
        TextView shopNameTextView = findViewById(R.id.shop_detail_title);

        this.shopLogoView = findViewById(R.id.shop_detail_logo);
        this.shopNameTextView = findViewById(R.id.shop_detail_name);
        this.shopTypeTextView = findViewById(R.id.shop_detail_type);
        this.shopWebsiteTextView = findViewById(R.id.shop_detail_website);

        this.shop = getIntent().getExtras().getParcelable("Shop");
        if (this.shop != null) {
            shopNameTextView.setText(this.shop.getName());
            // The footer is inflated with no parent and added before setAdapter, the order older
            // ListView versions require for footer views.
            View footerView = ((LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shop_detail_footer_item, null, false);
            this.shopDescriptionTextView = footerView.findViewById(R.id.shop_detail_description);

            this.shopDetailListView = findViewById(R.id.shop_detail_listview);
            this.shopDetailListView.addFooterView(footerView);

            // The adapter starts empty and is filled only from the parse callback.
            this.shopDetailAdapter = new ShopDetailAdapter(this, android.R.layout.simple_list_item_1, new ArrayList<ShopDetail>());
            this.shopDetailListView.setAdapter(this.shopDetailAdapter);

            callGenerateShopDetailAPI(getApplicationContext(), this.shop.getName());
        }
    }

    @Override
    public void onDestroy() {
        this.dialogLoading.dismiss();
        super.onDestroy();
    }


    private void callGenerateShopDetailAPI(Context context, String shopName) {
        this.dialogLoading.show();
        IrisAPI.generateShopDetailList(context, shopName, new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object object, Object reqUrl) {
                // The dialog is hidden on every completion, including a null handler or a parser
                // error; in those cases the screen keeps its empty header and list.
                ShopDetailXMLActivity.this.dialogLoading.hide();

                ShopDetailParserHandler handler = (ShopDetailParserHandler) object;
                if (handler != null) {
                    if (!handler.isError()) {
                        ArrayList<ShopDetail> shopDetails = handler.getShopDetailList();
                        Log.d(TAG, "Shop detail list size = " + shopDetails.size());
                        // Header fields are filled only when at least one detail came back. The
                        // first detail supplies the website, description and logo, while the whole
                        // list, first entry included, goes to the adapter.
                        if (shopDetails.size() > 0) {
                            ShopDetailXMLActivity.this.findViewById(R.id.shop_detail_line).setVisibility(View.VISIBLE);

                            if (ShopDetailXMLActivity.this.shop.getName() != null) {
                                ShopDetailXMLActivity.this.shopNameTextView.setText(ShopDetailXMLActivity.this.shop.getName());
                            }

                            if (ShopDetailXMLActivity.this.shop.getCategory() != null) {
                                ShopDetailXMLActivity.this.shopTypeTextView.setText(ShopDetailXMLActivity.this.shop.getCategory());
                            }

                            ShopDetail detail = shopDetails.get(0);

                            if (detail.getWebsite() != null) {
                                ShopDetailXMLActivity.this.shopWebsiteTextView.setText(detail.getWebsite());
                            }

                            if (detail.getDescription() != null) {
                                ShopDetailXMLActivity.this.shopDescriptionTextView.setText(detail.getDescription());
                            }

                            if (detail.getLogo() != null) {
                                // ImageUtil turns the logo string into a bitmap, which is then
                                // scaled to the logo view's width and height as laid out when the
                                // response arrives.
                                Bitmap bmLogo = Bitmap.createScaledBitmap(ImageUtil.convertStringToBitmap(detail.getLogo()), shopLogoView.getWidth(), shopLogoView.getHeight(), false);
                                ShopDetailXMLActivity.this.shopLogoView.setImageBitmap(bmLogo);
                            }

                            // setItemList replaces the adapter's rows, and notifyDataSetChanged
                            // makes the list redraw them.
                            ShopDetailXMLActivity.this.shopDetailAdapter.setItemList(shopDetails);
                            ShopDetailXMLActivity.this.shopDetailAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
}
