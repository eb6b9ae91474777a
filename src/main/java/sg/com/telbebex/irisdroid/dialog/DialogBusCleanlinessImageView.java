package sg.com.telbebex.irisdroid.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;

import sg.com.telbebex.irisdroid.R;

/**
 * Full view of one attached bus-cleanliness photo; tapping the photo or the close button dismisses
 * it.
 */
public class DialogBusCleanlinessImageView extends Dialog {

    private ImageView imageView;

    public DialogBusCleanlinessImageView(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bus_cleanliness_image_view);
        setCanceledOnTouchOutside(true);

        imageView = (ImageView) findViewById(R.id.dialog_bus_cleanliness_image_view);
        imageView.setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_bus_cleanliness_image_close_button).setOnClickListener(v -> dismiss());
    }

    public void setImage(Bitmap image) {
        imageView.setImageBitmap(image);
    }
}
