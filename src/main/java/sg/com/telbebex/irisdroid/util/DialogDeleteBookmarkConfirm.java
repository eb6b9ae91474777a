/*
 * Last confirmation before a bookmark is deleted, routing OK either to the service/stop handler
 * with a Bookmark or to the journey planner handler with an id. The hosting Context must implement
 * OnDialogBookmarkConfirmClickListener. The caller sets the title and message and then one of the
 * two data setters before showing the dialog: onCreate reads the texts once, and onClick chooses
 * the callback by comparing dialogTag with the journey planner tag resource. Cancel only hides the
 * dialog, so the same instance can be shown again.
 */
package sg.com.telbebex.irisdroid.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;

/**
 * last confirmation deletion
 */
public class DialogDeleteBookmarkConfirm extends Dialog implements OnClickListener {

    private String title;
    private String message;
    /**
     * Decides which callback OK triggers; it must be set by a data setter before OK is pressed,
     * since onClick reads it without a null check.
     */
    private String dialogTag;
    /**
     * Sent to onServiceStopOKClick; set only by setBookmarkServiceStopData.
     */
    private Bookmark bookmark;
    /**
     * Sent to onJourneyPlannerOKClick; set only by setBookmarkJourneyPlannerData and 0 until then.
     */
    private int id;

    /**
     * Dialog Click Listener
     */
    OnDialogBookmarkConfirmClickListener mCallback;

    /**
     * Casting the context means the host must implement OnDialogBookmarkConfirmClickListener, or
     * construction throws a ClassCastException.
     */
    public DialogDeleteBookmarkConfirm(Context context) {
        super(context);
        this.setCancelable(false);
        mCallback = (OnDialogBookmarkConfirmClickListener) context;
    }

    public DialogDeleteBookmarkConfirm(Context context, String title, String message) {
        super(context);
        this.setCancelable(false);
        mCallback = (OnDialogBookmarkConfirmClickListener) context;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_confirm_delete_bookmark_default);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        TextView titleTv = (TextView) this.findViewById(R.id.dialog_confirm_title_default);
        TextView messageTv = (TextView) this.findViewById(R.id.dialog_confirm_text_default);
        titleTv.setText(title);
        messageTv.setText(message);
        Button btnCancel = (Button) this.findViewById(R.id.dialog_confirm_cancel_button_default);
        btnCancel.setTag("cancel");
        btnCancel.setOnClickListener(this);
        Button btnOk = (Button) this.findViewById(R.id.dialog_confirm_ok_button_default);
        btnOk.setTag("ok");
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String raw = (String) v.getTag();

        if (raw.equalsIgnoreCase("cancel")) {
            // Hide rather than dismiss keeps the dialog instance, so it can be shown again with
            // new data.
            this.hide();
        } else if (raw.equalsIgnoreCase("ok")) {
            if (mCallback != null) {
                // A tag equal, ignoring case, to the journey planner tag string sends the stored
                // id; any other tag goes to the service/stop callback with the stored bookmark.
                if (dialogTag.equalsIgnoreCase(v.getContext().getString(R.string.bookmarks_edit_tag_journeyp))) {
                    mCallback.onJourneyPlannerOKClick(dialogTag, id);
                } else {
                    mCallback.onServiceStopOKClick(dialogTag, bookmark);
                }
            }
        }
    }

    /**
     * Only updates the fields, so it takes effect only if called before the first show, when
     * onCreate copies the text into the views.
     */
    public void setTitleMesage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Overwrites dialogTag, so whichever data setter ran last decides the callback; the journey
     * planner id keeps its old value.
     */
    public void setBookmarkServiceStopData(String dialogTag, Bookmark bookmark) {
        this.dialogTag = dialogTag;
        this.bookmark = bookmark;
    }

    /**
     * Also overwrites dialogTag; the stored bookmark is left as it was.
     */
    public void setBookmarkJourneyPlannerData(String dialogTag, int id) {
        this.dialogTag = dialogTag;
        this.id = id;
    }

    public interface OnDialogBookmarkConfirmClickListener {
        public void onServiceStopOKClick(String dialogTag, Bookmark bookmark);


        public void onJourneyPlannerOKClick(String dialogTag, int id);
    }
}
