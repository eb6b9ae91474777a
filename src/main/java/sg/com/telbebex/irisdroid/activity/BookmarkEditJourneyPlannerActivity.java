/*
 * Lets the user rename or delete a saved journey planner route passed in the launching intent.
 * Done writes the edited name through the bookmark's own update method and returns RESULT_OK.
 * Delete opens a confirmation dialog, and its OK callback deletes the record by id and also
 * returns RESULT_OK. Every call to finish, whatever triggers it, first hides the soft keyboard.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogDeleteBookmarkConfirm;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class BookmarkEditJourneyPlannerActivity extends Activity implements
		DialogDeleteBookmarkConfirm.OnDialogBookmarkConfirmClickListener{

	private BookmarkJourneyPlanner bookmarkJourneyPlanner;

	private DialogDeleteBookmarkConfirm confirmDialog;
	private EditText routeNameEditText;
	private RelativeLayout routeNameLayout;
	private TextView stopStartTextView;
	private TextView stopEndTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_edit_journeyp);

		Button buttonCancel =
				(Button) findViewById(R.id.bookmark_edit_journeyp_cancel_button);
		buttonCancel.setOnClickListener(view -> finish());

		Bundle extras = getIntent().getExtras();
		// Callers must launch with extras; getExtras returns null otherwise and this line would
		// throw.
		this.bookmarkJourneyPlanner = extras
				.getParcelable("BookmarkEditJourneyPlanner");

		// Without a bookmark only Cancel is wired, and confirmDialog stays null.
		if (bookmarkJourneyPlanner != null) {

			String name = bookmarkJourneyPlanner.getRouteName();
			routeNameEditText =
					(EditText) findViewById(R.id.bookmark_edit_journeyp_route_name_value);
			routeNameEditText.setText(name);
			routeNameEditText.setSelection(name.length()); // Place cursor at the end

			routeNameLayout =
					(RelativeLayout) findViewById(R.id.layout_bookmark_edit_journeyp_route_name);
			// Tapping anywhere on the name row asks the system to show the keyboard for the name
			// field; SHOW_IMPLICIT is a request the system may decline.
			routeNameLayout.setOnClickListener(view -> {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(routeNameEditText,InputMethodManager.SHOW_IMPLICIT);
			});

			// Bind stops
			stopStartTextView =
					(TextView) findViewById(R.id.bookmark_edit_journeyp_start_value);
			// Each stop is shown as description, then road, e.g. "Main Stop, Some Road".
			stopStartTextView.setText(bookmarkJourneyPlanner.getStartStopDescription() + ", "
					+ bookmarkJourneyPlanner.getStartStopRoad());

			stopEndTextView =
					(TextView) findViewById(R.id.bookmark_edit_journeyp_end_value);
			stopEndTextView.setText(bookmarkJourneyPlanner.getEndStopDescription() + ", "
					+ bookmarkJourneyPlanner.getEndStopRoad());

			Button buttonDone =
					(Button) findViewById(R.id.bookmark_edit_journeyp_done_button);
			buttonDone.setOnClickListener(view -> {
				// The name is saved exactly as typed, including an empty string.
				String newName = routeNameEditText.getText().toString();
				bookmarkJourneyPlanner.setRouteName(newName);
				bookmarkJourneyPlanner.updateRecord(getApplicationContext());
				setResult(RESULT_OK);
				finish();
			});


			// This activity implements the dialog's click listener interface, which is how the OK
			// callbacks below are reached.
			confirmDialog = new DialogDeleteBookmarkConfirm(this);
			Button buttonDelete =
					(Button) findViewById(R.id.bookmark_edit_journeyp_delete_button);
			buttonDelete.setOnClickListener(view -> {
				// A dialog should not be shown while its activity is finishing, because the window
				// it attaches to is going away.
				if (!isFinishing()) {
					confirmDialog.setTitleMesage(
							getString(R.string.bookmarks_dialog_title),
							getString(R.string.bookmarks_dialog_text));
					String strTag = getString(R.string.bookmarks_edit_tag_journeyp);
					// The dialog is given the tag and bookmark id; the OK callback below receives
					// a tag and id and deletes by that id.
					confirmDialog.setBookmarkJourneyPlannerData(strTag, bookmarkJourneyPlanner.getId());
					confirmDialog.show();
				}
			});

		}

	}

	@Override
	public void onDestroy(){
		// The dialog is only created when a bookmark was passed, so it may be null here.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public void onJourneyPlannerOKClick(final String tag, final int bookmarkId) {
		// After a delete the caller gets the same RESULT_OK with no data as after a rename, so it
		// cannot tell the two apart from the result alone.
		confirmDialog.hide();
		DatabaseUtil.deleteBookmarkJourneyPlannerRecordDatabase(
				getApplicationContext(), bookmarkId);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Only journey planner bookmarks are handled on this screen, so the service-stop callback has
	 * no work.
	 */
	@Override
	public void onServiceStopOKClick(final String tag, final Bookmark bookmark) {
		// Do nothing
	}

	@Override
	public void finish() {
		ViewUtil.hideSoftKeyboard(this);
		super.finish();
	}
}
