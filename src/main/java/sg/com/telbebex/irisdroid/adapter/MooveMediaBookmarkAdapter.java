/*
 * Shows bookmarked deals in a RecyclerView, one banner per row with a bookmark button and an
 * optional share button. Tapping the banner reports analytics for featured or surprised deals
 * through MooveMediaListener, then asks the listener to open the deal. The bookmark button deletes
 * the deal from the local database through DatabaseUtil and then removes it from dealsList with
 * removeItem. dealsList is the list passed in, so removals change the caller's list too.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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

public class MooveMediaBookmarkAdapter extends RecyclerView.Adapter<MooveMediaBookmarkAdapter.ViewHolder> {

    private Context mContext;
    private List<Deal> dealsList;
    MooveMediaListener mediaListener;

    public MooveMediaBookmarkAdapter(Context mContext, List<Deal> dealsList, MooveMediaListener mediaListener) {
        this.mContext = mContext;
        this.dealsList = dealsList;
        this.mediaListener = mediaListener;
    }

    @NonNull
    @Override
    public MooveMediaBookmarkAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_view_moove_media_bookmark_deals,
                parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listeners below capture this deal, so a tap acts on it even if the row's position
        // changes later.
        Deal listItem = dealsList.get(position);
        ProportionalImageView imageViewPreview = holder.imageViewPreview;
        ImageButton imageButtonBookmarkActive = holder.imageButtonBookmarkActive;
        ImageButton imageButtonShare = holder.imageButtonShare;

        // Shows a half-resolution thumbnail while the banner loads, caches both the source and the
        // resized image on disk, and cross-fades in.
        Glide
                .with(mContext)
                .load(listItem.getBannerUrl())
                .thumbnail(0.5f)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageViewPreview);

        imageViewPreview.setOnClickListener(v -> {

            // The category is compared without regard to case. Any other category sends no
            // analytics event but still opens the details page.
            if(listItem.getCategory().equalsIgnoreCase("Featured")){
                mediaListener.firebaseAnalytic(String.valueOf(listItem.getDealId()), "featured_banner_click_prod_","Featured Banner Click");
            }else if (listItem.getCategory().equalsIgnoreCase("Surprised")){
                mediaListener.firebaseAnalytic(String.valueOf(listItem.getDealId()), "surprised_banner_click_prod_","Surprised Banner Click");
            }
            mediaListener.redirectToMooveMediaDetailsPage(listItem);
        });
        imageButtonBookmarkActive.setOnClickListener(v -> {
            //UnBookMarked
            // The row's deal is looked up in the list when the button is tapped, so a deal that
            // is already removed is not removed again and no other row is taken.
            int currentPosition = dealsList.indexOf(listItem);
            if (currentPosition == -1) {
                return;
            }
            // The database row is deleted before the deal leaves the list.
            DatabaseUtil.deleteSingleMooveMedia(mContext, String.valueOf(listItem.getDealId()));
            removeItem(currentPosition);
        });

        // Web Link Code
        if(listItem.getFbShareLink() == null){
            imageButtonShare.setVisibility(View.INVISIBLE);
            imageButtonShare.setClickable(false);
            RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) imageButtonBookmarkActive.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageButtonBookmarkActive.setLayoutParams(params);
        }else{
            imageButtonShare.setVisibility(View.VISIBLE);
            imageButtonShare.setClickable(true);
            RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) imageButtonBookmarkActive.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageButtonBookmarkActive.setLayoutParams(params);
        }
        imageButtonShare.setOnClickListener(v -> {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, listItem.getFbShareLink());
                // Each EXTRA_TEXT put replaces the one before, so the shared text is the share
                // link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, listItem.getDescription());
                sendIntent.putExtra(Intent.EXTRA_TEXT, listItem.getFbShareLink());

                // The event is logged before the chooser opens, so it is recorded even if starting
                // the activity fails.
                mediaListener.firebaseAnalytic(String.valueOf(listItem.getDealId()), "share_deal_prod_","Share Deal");
                this.mContext.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getText(R.string.send_to)));
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dealsList.size();
    }

    public List<Deal> getAllItemList() {
        return dealsList;
    }

    public void removeItem(int position) {
        // The position must be in range. The range change rebinds every row after it. Example:
        // removing index 1 from 5 deals leaves 4, so rows from 1 to the end, 3 in all, are
        // refreshed.
        dealsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,dealsList.size() - position);
    }

    /**
     * Holds the three views found once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ProportionalImageView imageViewPreview;
        private ImageButton imageButtonBookmarkActive;
        private ImageButton imageButtonShare;

        private ViewHolder(View itemView) {
            super(itemView);
            imageViewPreview = itemView.findViewById(R.id.moove_media_bookmark_image_view);
            imageButtonBookmarkActive = itemView.findViewById(R.id.moove_media_bookmark_icon_active);
            imageButtonShare = itemView.findViewById(R.id.moove_media_bookmark_share);
        }

    }

}
