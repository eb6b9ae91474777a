/*
 * Edits which weekdays a bookmark repeats on, using one tick image per day whose visibility
 * mirrors that day's "1"/"0" flag on the bookmark passed in the launching intent. Tapping a day
 * row flips the flag and the tick together. Leaving through the back button or system back first
 * checks that at least one day is set. If so, the edited bookmark goes back under the same
 * "BookmarkEditRepeat" key with RESULT_OK; otherwise an error dialog appears and the screen stays
 * open.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;

public class BookmarkEditRepeatActivity extends Activity {

	/**
	 * Received from the intent; the day toggles change it in place and the whole object is
	 * returned.
	 */
	private Bookmark bookmark;

    private DialogWithTitle dialog;
    private ImageView mondayTick;
	private ImageView tuesdayTick;
	private ImageView wednesdayTick;
	private ImageView thursdayTick;
	private ImageView fridayTick;
	private ImageView saturdayTick;
	private ImageView sundayTick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_edit_repeat_selection);

        // Created up front so setDataCallback can show it and onDestroy can dismiss it without a
        // null check.
        this.dialog = DialogUtil.dismissDialog(this);

		ImageButton buttonBack =
				(ImageButton) findViewById(R.id.bookmark_edit_repeat_back);
		// The on-screen back button goes through validation instead of finishing directly.
		buttonBack.setOnClickListener(view -> setDataCallback());

		Intent intent = getIntent();
		bookmark = intent.getParcelableExtra("BookmarkEditRepeat");

		if (bookmark != null) {
			// The tick views must be looked up before setRepeatTick sets their visibility and
			// before any row listener reads it, or the tick fields would be null.
			initRepeatTick();
			setRepeatTick();
			initRepeatList();
		}
	}

	private void initRepeatTick() {
		mondayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_monday_tick);
		tuesdayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_tuesday_tick);
		wednesdayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_wednesday_tick);
		thursdayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_thursday_tick);
		fridayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_friday_tick);
		saturdayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_saturday_tick);
		sundayTick = (ImageView) findViewById(R.id.bookmark_edit_repeat_sunday_tick);
	}

	private void initRepeatList() {
		RelativeLayout mondayLayout = (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_monday);
		mondayLayout.setOnClickListener(view -> {
            // The tick's visibility is the toggle state. E.g. Monday flag "1", tick visible; a tap
            // sets "0" and hides it, and a second tap restores "1" and visible.
            if (mondayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsMonday("0");
                mondayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsMonday("1");
                mondayTick.setVisibility(View.VISIBLE);
            }
        });

		RelativeLayout tuesdayLayout = (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_tuesday);
		tuesdayLayout.setOnClickListener(view -> {
            if (tuesdayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsTuesday("0");
                tuesdayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsTuesday("1");
                tuesdayTick.setVisibility(View.VISIBLE);
            }
        });

		RelativeLayout wednesdayLayout = (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_wednesday);
		wednesdayLayout.setOnClickListener(view -> {
            if (wednesdayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsWednesday("0");
                wednesdayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsWednesday("1");
                wednesdayTick.setVisibility(View.VISIBLE);
            }
        });

		RelativeLayout thursdayLayout = (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_thursday);
		thursdayLayout.setOnClickListener(view -> {
            if (thursdayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsThursday("0");
                thursdayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsThursday("1");
                thursdayTick.setVisibility(View.VISIBLE);
            }
        });

		RelativeLayout fridayLayout = (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_friday);
		fridayLayout.setOnClickListener(view -> {
            if (fridayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsFriday("0");
                fridayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsFriday("1");
                fridayTick.setVisibility(View.VISIBLE);
            }
        });

		RelativeLayout saturdayLayout = (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_saturday);
		saturdayLayout.setOnClickListener(view -> {
            if (saturdayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsSaturday("0");
                saturdayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsSaturday("1");
                saturdayTick.setVisibility(View.VISIBLE);
            }
        });

		RelativeLayout sundayLayout= (RelativeLayout) findViewById(R.id.layout_bookmark_edit_repeat_sunday);
		sundayLayout.setOnClickListener(view -> {
            if (sundayTick.getVisibility() == View.VISIBLE) {
                bookmark.setIsSunday("0");
                sundayTick.setVisibility(View.INVISIBLE);
            } else {
                bookmark.setIsSunday("1");
                sundayTick.setVisibility(View.VISIBLE);
            }
        });
	}

	/**
	 * Brings each tick in line with its flag; only "1", compared ignoring case, counts as on and
	 * every other value leaves the tick hidden. A null flag would throw here.
	 */
	private void setRepeatTick() {
		if (bookmark.getIsMonday().equalsIgnoreCase("1")) {
			mondayTick.setVisibility(View.VISIBLE);
		} else {
			mondayTick.setVisibility(View.INVISIBLE);
		}
		if (bookmark.getIsTuesday().equalsIgnoreCase("1")) {
			tuesdayTick.setVisibility(View.VISIBLE);
		} else {
			tuesdayTick.setVisibility(View.INVISIBLE);
		}
		if (bookmark.getIsWednesday().equalsIgnoreCase("1")) {
			wednesdayTick.setVisibility(View.VISIBLE);
		} else {
			wednesdayTick.setVisibility(View.INVISIBLE);
		}
		if (bookmark.getIsThursday().equalsIgnoreCase("1")) {
			thursdayTick.setVisibility(View.VISIBLE);
		} else {
			thursdayTick.setVisibility(View.INVISIBLE);
		}
		if (bookmark.getIsFriday().equalsIgnoreCase("1")) {
			fridayTick.setVisibility(View.VISIBLE);
		} else {
			fridayTick.setVisibility(View.INVISIBLE);
		}
		if (bookmark.getIsSaturday().equalsIgnoreCase("1")) {
			saturdayTick.setVisibility(View.VISIBLE);
		} else {
			saturdayTick.setVisibility(View.INVISIBLE);
		}
		if (bookmark.getIsSunday().equalsIgnoreCase("1")) {
			sundayTick.setVisibility(View.VISIBLE);
		} else {
			sundayTick.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shared by the on-screen back button and the system back key.
	 */
	private void setDataCallback() {
        // With no bookmark there is nothing to validate or return, so the screen closes with no
        // result.
        if (bookmark == null) {
            finish();
            return;
        }
        // Saving is blocked only when all seven flags equal "0"; e.g. if only Sunday is "1", the
        // check fails and the bookmark is returned.
        if(bookmark.getIsMonday().equals("0") &&
           bookmark.getIsTuesday().equals("0") &&
           bookmark.getIsWednesday().equals("0") &&
           bookmark.getIsThursday().equals("0") &&
           bookmark.getIsFriday().equals("0") &&
           bookmark.getIsSaturday().equals("0") &&
           bookmark.getIsSunday().equals("0")
        ){
		    // The activity stays open behind the error so the user can tick a day and try again.
		    dialog.show();
            dialog.setTitleMesage(getString(R.string.error_title), "Please choose at least 1 day");
        }
        else {
            // The caller reads the edited bookmark back from the "BookmarkEditRepeat" extra.
            Intent intent = new Intent();
            intent.putExtra("BookmarkEditRepeat", bookmark);
            setResult(RESULT_OK, intent);
            finish();
        }
	}

	@Override
	public void onBackPressed() {
		setDataCallback();
	}

    @Override
    protected void onDestroy() {
        // Dismissing releases the dialog's window so it does not outlive the activity.
        dialog.dismiss();
        super.onDestroy();
    }
}
