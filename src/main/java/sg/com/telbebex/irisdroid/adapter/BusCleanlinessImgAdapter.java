/*
 * Shows thumbnails of cleanliness images in a RecyclerView, sized so that three fit across the
 * host activity's image list. The host is either the form or the preview activity; the constructor
 * records which one, and resizeThumbnail asks it for the list width. Each bind decodes the image
 * from its content Uri and rotates it through ImageUtil, falling back to ImageUtil.getImageFromUri
 * when that fails. The result is then scaled. When deletion is enabled, tapping the image passes
 * the bitmap to the listener for preview, and tapping the remove icon drops the entry from
 * itemList and reports its position.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusCleanlinessFormActivity;
import sg.com.telbebex.irisdroid.activity.BusCleanlinessPreviewActivity;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessImg;
import sg.com.telbebex.irisdroid.util.ImageUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BusCleanlinessImgAdapter extends RecyclerView.Adapter<BusCleanlinessImgAdapter.ImgItemViewHolder> {
    private List<BusCleanlinessImg> itemList;
    private Context context;
    private BusCleanlinessFormActivity formActivity;
    private BusCleanlinessPreviewActivity previewActivity;
    /**
     * Selects which of formActivity or previewActivity is set and used by resizeThumbnail.
     */
    private boolean isFormActivity;
    private boolean enableDelete;
    private BusCleanlinessImageListener imageListener;

    public BusCleanlinessImgAdapter(
            Context context,
            List<BusCleanlinessImg> itemList,
            boolean enableDelete,
            Activity activity,
            BusCleanlinessImageListener imageListener
    ){
        this.itemList = itemList;
        this.context = context;
        this.imageListener = imageListener;
        this.enableDelete = enableDelete;
        // Any activity that is not the form is cast to the preview activity, so a host of another
        // type throws ClassCastException here.
        if(activity instanceof BusCleanlinessFormActivity){
            formActivity = (BusCleanlinessFormActivity) activity;
            isFormActivity = true;
        }else {
            previewActivity = (BusCleanlinessPreviewActivity) activity;
            isFormActivity = false;
        }
    }

    /**
     * Holds the item's views, looked up once when the item layout is inflated.
     */
    public class ImgItemViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout layout;
        public ImageView imageView;
        public ImageView removeIcon;

        public ImgItemViewHolder(View itemView){
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.bus_cleanliness_img_item_layout);
            imageView = (ImageView) itemView.findViewById(R.id.bus_cleanliness_img_view);
            removeIcon = (ImageView) itemView.findViewById(R.id.bus_cleanliness_img_remove_icon);

        }


    }

    @Override
    public ImgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_cleanliness_img_item, parent, false);
        ImgItemViewHolder impViewHolder = new ImgItemViewHolder(v);

        return  impViewHolder;

    }

    @Override
    public void onBindViewHolder(ImgItemViewHolder holder, int position) {

         // The image is decoded in full on each bind and scaled down afterwards.
         Bitmap bmp = getThumbnail(itemList.get(position));
         // If neither decoding path yields a bitmap, the image view is left as it is.
         if(bmp != null)
            holder.imageView.setImageBitmap(resizeThumbnail(bmp));

         if(enableDelete) {
             holder.imageView.setOnClickListener((View v) -> {
                 if(imageListener != null)
                     imageListener.onPreview(bmp);
             });
             // Removes the entry at the position captured during this bind. notifyDataSetChanged
             // rebinds every item, so each remove icon gets its current position again; the
             // listener receives the removed index.
             holder.removeIcon.setOnClickListener((View v) -> {
                 itemList.remove(position);
                 notifyDataSetChanged();
                 if (imageListener != null)
                     imageListener.onRemoved(position);
             });
         }
         else{
              // With deletion disabled, the icon is hidden and neither click handler is set.
              holder.removeIcon.setVisibility(View.GONE);
         }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public List<BusCleanlinessImg> getItemList() {
        return itemList;
    }

    public void setItemList(List<BusCleanlinessImg> itemList) {
        this.itemList = itemList;
    }

    /**
     * Tries a direct decode of the content stream plus rotation first. An IOException or a null
     * decode falls through to ImageUtil.getImageFromUri, and the result may still be null.
     */
    private Bitmap getThumbnail(BusCleanlinessImg img){
        Bitmap bmp = null;
        try{
            bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(img.getUri()));
            if(bmp != null)
                bmp = ImageUtil.rotateImageIfRequired(context, bmp, img.getUri(), bmp.getWidth(), bmp.getHeight());
        }catch (IOException e){
            e.printStackTrace();
            bmp = null;
        }
        if(bmp == null) {
            bmp = ImageUtil.getImageFromUri(img.getUri(), context);
        }
        return bmp;

    }

    /**
     * Target size is one third of the host list width minus 10 dp. For example, a width of 990 px
     * at 3x density gives 990 / 3 − 30 = 300 px. Both branches compute the same value.
     */
    private Bitmap resizeThumbnail(Bitmap bmp){

        if(isFormActivity) {
            bmp = ImageUtil.resizeBitmap2(bmp, (formActivity.getImageListRecyclerViewWidth() / 3 - (int)ViewUtil.convertDpToPixel(10, context)));
        }else{
            bmp = ImageUtil.resizeBitmap2(bmp, (previewActivity.getImageListRecyclerViewWidth() / 3) - (int)ViewUtil.convertDpToPixel(10, context));
        }
        return bmp;
    }

    /**
     * Implemented by the host; onRemoved gets the index already removed from itemList, and
     * onPreview gets the displayed bitmap before it is resized.
     */
    public interface BusCleanlinessImageListener{
        void onRemoved(int position);
        void onPreview(Bitmap bmp);
    }

}
