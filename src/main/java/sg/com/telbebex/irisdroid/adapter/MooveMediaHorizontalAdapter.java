/*
 * Builds one ViewPager page per Deal. Each page inflates a layout, loads the deal's banner with
 * Glide, and wires four buttons: the image opens the details page, the two bookmark buttons save
 * or remove the deal through DatabaseUtil, and share sends the deal out through the system
 * chooser. Analytics events go through the MooveMediaListener. firebaseAnalyticCondition prefixes
 * their names by deal category. Bookmark visibility is always read back from the database, never
 * assumed. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page
 * and re-reads that state.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.moove.Deal;
import sg.com.telbebex.irisdroid.listener.MooveMediaListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.view.imageview.ProportionalImageView;

public class MooveMediaHorizontalAdapter extends PagerAdapter {

    private Context mContext;
    private List<Deal> dealsList;
    /**
     * Receives both navigation to the details page and every analytics event; it must be non-null
     * before any page is clicked.
     */
    MooveMediaListener mediaListener;


    public MooveMediaHorizontalAdapter(Context context, List<Deal> dealsList, MooveMediaListener mooveMediaListener) {
        mContext = context;
        this.dealsList = dealsList;
        this.mediaListener = mooveMediaListener;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached so the page itself is returned; it is attached once, by the addView
        // at the end of this method.
        final View layout = inflater.inflate(R.layout.moove_media_deal, collection, false);
        final ProportionalImageView imageView = layout.findViewById(R.id.moove_media_image_view);
        final ImageButton bookM = layout.findViewById(R.id.moove_media_bookmark);
        final ImageButton bookMActive = layout.findViewById(R.id.moove_media_bookmark_active);
        final ImageButton share = layout.findViewById(R.id.moove_media_share);
        // position runs from 0 to getCount() - 1, so it indexes dealsList directly.
        final Deal deal = dealsList.get(position);

        // A half-resolution thumbnail shows first, then the full banner cross-fades in.
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(mContext)
                .load(deal.getBannerUrl())
                .thumbnail(0.5f)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        // firebase analytic banner impression event first item of array list.
        if (position == 0) {
            // Runs each time page 0 is instantiated, not once per adapter, so one deal can log
            // this impression more than once.
            String bImpression = "_banner_impression_prod_";
            String fBImpression = " Banner Impression";
            // For a "Featured" deal this logs "featured_banner_impression_prod_" and "Featured
            // Banner Impression". Deals in other categories log nothing.
            firebaseAnalyticCondition(deal, bImpression, fBImpression);
        }
        imageView.setOnClickListener(view -> {
            String bClick = "_banner_click_prod_";
            String fBClick = " Banner Click";
            // The click is logged before redirecting, so it is recorded even if the listener
            // leaves this screen.
            firebaseAnalyticCondition(deal, bClick, fBClick);

            mediaListener.redirectToMooveMediaDetailsPage(deal);
        });


        // check is bookmarked or not
        if (!DatabaseUtil.getSingleMooveMedia(mContext, String.valueOf(deal.getDealId()))) {
            // A false lookup means the deal id is not stored, so the outline bookmark shows and
            // the active one hides. Exactly one of the pair is visible at a time.
            bookM.setVisibility(View.VISIBLE);
            bookMActive.setVisibility(View.GONE);
        } else {
            bookM.setVisibility(View.GONE);
            bookMActive.setVisibility(View.VISIBLE);
        }

        bookM.setOnClickListener(view -> {
            // After saving, the store is queried again rather than trusting the insert, so the
            // buttons show what the database actually holds.
            DatabaseUtil.addMooveMediaDatabase(mContext, deal);
            String sDeal = "_banner_savedeal_prod_";
            String fSDeal = " Banner Save Deal";
            firebaseAnalyticCondition(deal, sDeal, fSDeal);

            // check is bookMarked or not
            if (!DatabaseUtil.getSingleMooveMedia(mContext, String.valueOf(deal.getDealId()))) {
                bookM.setVisibility(View.VISIBLE);
                bookMActive.setVisibility(View.GONE);
            } else {
                bookM.setVisibility(View.GONE);
                bookMActive.setVisibility(View.VISIBLE);
            }
        });

        bookMActive.setOnClickListener(view -> {
            // Removes by deal id and logs no analytics event, unlike saving.
            DatabaseUtil.deleteSingleMooveMedia(mContext, String.valueOf(deal.getDealId()));
            // check is bookMarked or not
            if (!DatabaseUtil.getSingleMooveMedia(mContext, String.valueOf(deal.getDealId()))) {
                bookM.setVisibility(View.VISIBLE);
                bookMActive.setVisibility(View.GONE);
            } else {
                bookM.setVisibility(View.GONE);
                bookMActive.setVisibility(View.VISIBLE);
            }
        });

        // Share this deal to social media
        if (deal.getFbShareLink() == null) {
            // With no share link, the share button is hidden and both bookmark buttons are pinned
            // to the parent's right edge to take its place.
            share.setVisibility(View.GONE);
            share.setClickable(false);
            // The cast requires the buttons' parent in moove_media_deal to be a RelativeLayout.
            RelativeLayout.LayoutParams paramsBMA = (RelativeLayout.LayoutParams) bookM.getLayoutParams();
            paramsBMA.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bookM.setLayoutParams(paramsBMA);

            RelativeLayout.LayoutParams paramsBM = (RelativeLayout.LayoutParams) bookMActive.getLayoutParams();
            paramsBM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bookMActive.setLayoutParams(paramsBM);
        } else {
            share.setVisibility(View.VISIBLE);
            share.setClickable(true);
            RelativeLayout.LayoutParams paramsBMA = (RelativeLayout.LayoutParams) bookM.getLayoutParams();
            // Clearing ALIGN_PARENT_RIGHT keeps the bookmarks from being pinned over the visible
            // share button.
            paramsBMA.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bookM.setLayoutParams(paramsBMA);

            RelativeLayout.LayoutParams paramsBM = (RelativeLayout.LayoutParams) bookMActive.getLayoutParams();
            paramsBM.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bookMActive.setLayoutParams(paramsBM);
        }

        share.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, deal.getName());
                intent.putExtra(Intent.EXTRA_TEXT, deal.getDescription());
                intent.putExtra(Intent.EXTRA_TEXT, deal.getFbShareLink());
                // The share is logged under the fixed "share_deal_prod_" name, with no category
                // prefix.
                mediaListener.firebaseAnalytic(String.valueOf(deal.getDealId()), "share_deal_prod_", "Share Deal");
                mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getText(R.string.send_to)));
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        });

        // The returned key is the view itself, which is what isViewFromObject's identity check and
        // destroyItem's cast rely on.
        collection.addView(layout);

        return layout;
    }

    @Override
    public int getCount() {
        return dealsList.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void firebaseAnalyticCondition(Deal deal, String firebaseEventTitle, String firebaseEventDescription) {
        // Category matching ignores case and requires a non-null category. Only "Featured" and
        // "Surprised" produce an event.
        if (deal.getCategory().equalsIgnoreCase("Featured")) {
            mediaListener.firebaseAnalytic(String.valueOf(deal.getDealId()), "featured" + firebaseEventTitle, "Featured" + firebaseEventDescription);
        } else if (deal.getCategory().equalsIgnoreCase("Surprised")) {
            mediaListener.firebaseAnalytic(String.valueOf(deal.getDealId()), "surprised" + firebaseEventTitle, "Surprised" + firebaseEventDescription);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as stale, so a data change destroys and recreates all pages, including
        // their bookmark state.
        return POSITION_NONE;
    }
}
