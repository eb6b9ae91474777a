package sg.com.telbebex.irisdroid.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling and turning of images, and drawables looked up by id or by name.
 */
public class ImageUtil {

    private static final String TAG = "irisdroid.ImageUtil";

    /**
     * Decodes a base64 image (PNG or JPEG) such as the logos and maps the server sends. Gives null
     * when the text is not an image.
     */
    public static Bitmap convertStringToBitmap(String encoded) {
        // Text that is not base64 throws and is caught below; valid base64 whose bytes are no
        // image makes decodeByteArray give null. Both reach the caller as null.
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Not a base64 image", e);
            return null;
        }
    }

    /**
     * Width over height, e.g. 1.5 for a 600 x 400 image.
     */
    public static float getAspectRatio(Bitmap bitmap) {
        // Float division, so a zero height gives Infinity (NaN for 0 x 0) rather than throwing.
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    /**
     * The drawable whose resource name is given, e.g. "busicon"; null when there is none.
     */
    public static Drawable getDrawableByName(String name, Context context) {
        // getIdentifier gives 0 when the package has no drawable of that name.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, id);
    }

    public static void setImageDrawable(Activity activity, ImageView imageView, int drawableId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
    }

    /**
     * Reads a picked or captured image; null when it can't be read.
     */
    public static Bitmap getImageFromUri(Uri uri, Context context) {
        // A missing file surfaces as an IOException and a uri without read grant as a
        // SecurityException. The stream is closed on every path.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot read " + uri, e);
            return null;
        }
    }

    /**
     * Scales the image so that its longer side is maxSize pixels, keeping its proportions.
     */
    public static Bitmap resizeBitmap2(Bitmap bitmap, int maxSize) {
        // Smaller images are enlarged as well, since the longer side is always set to maxSize.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / height;
        // A landscape image fixes the width; square and portrait images fix the height. E.g. 600 x
        // 400 at maxSize 300 gives 300 x 200, and 400 x 600 gives 200 x 300.
        if (ratio > 1) {
            width = maxSize;
            height = Math.round(maxSize / ratio);
        } else {
            height = maxSize;
            width = Math.round(maxSize * ratio);
        }
        // A very thin image can round a side to 0, which createScaledBitmap rejects, so each side
        // is kept at least 1 px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * Turns a photo upright by the EXIF orientation stored in the file at uri; width and height
     * are the part of the bitmap kept. A photo with no orientation comes back unchanged.
     */
    public static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri, int width,
                                               int height) throws IOException {
        int orientation;
        // The orientation is read from a second stream of uri, so the uri must still be readable
        // here; an IOException goes to the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Mirrored orientations (flip, transpose, transverse) and a missing tag leave the
            // bitmap as it is.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // width and height must lie within the bitmap, or createBitmap throws. A 90 or 270 degree
        // turn swaps the sides of the result: 400 x 300 kept becomes 300 x 400.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
