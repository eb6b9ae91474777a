/*
 * Shows a read-only summary of a bus cleanliness submission passed in the intent, and sends it
 * when the user completes a slide gesture. onCreate takes the parcelled submission. initView then
 * fills each row only when its field is present, so an absent field keeps whatever the layout
 * shows. A completed slide calls doBusCleanlinessSubmission, whose callback either opens the
 * thank-you screen or shows an error dialog and re-arms the slider. The back button, the edit
 * button and the system back key all first put the submission into the activity result, so the
 * previous step gets it back.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.romychab.slidetounlock.ISlideChangeListener;
import com.github.romychab.slidetounlock.SlideLayout;
import com.github.romychab.slidetounlock.example.ios.IosSlider;
import com.github.romychab.slidetounlock.renderers.TranslateRenderer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.BusCleanlinessImgAdapter;
import sg.com.telbebex.irisdroid.constant.BusCleanlinessRating;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusCleanlinessSubmissionParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessImg;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessSubmission;
import sg.com.telbebex.irisdroid.util.DateUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;

public class BusCleanlinessPreviewActivity extends Activity {

    /**
     * Used only as the span count of the image grid, so images are laid out three per row.
     */
    private static final int MAX_ATTACHMENT = 3;
    private final String TAG = "irisdroid.BusCleanlinessPreviewActivity";
    /**
     * The submission being previewed and sent. It is also the object handed back as the result and
     * the source of the rating passed to the thank-you screen.
     */
    private BusCleanlinessSubmission busCleanlinessSubmission;
    private IosSlider submitSlideLayout;
    private DialogWithTitle dialog;
    private Dialog dialogLoading;
    private RecyclerView imageListRecyclerView;
    /**
     * Read from a boolean resource in onCreate. When true, the service row shows only the service
     * number and the bus stop row is hidden.
     */
    private boolean removeDirectionAndBusStop;
    /**
     * Set by the submission callback to record whether the last send succeeded.
     */
    private boolean submissionSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_cleanliness_preview);

        // Starts from an empty submission so initView has an object to read when the intent
        // carries no extra.
        busCleanlinessSubmission = new BusCleanlinessSubmission();

        if (getIntent().hasExtra("busCleanlinessSubmission")) {
            busCleanlinessSubmission = getIntent().getParcelableExtra("busCleanlinessSubmission");
        }

        removeDirectionAndBusStop = getResources().getBoolean(R.bool.bus_cleanliness_remove_direction_and_bus_stop);

        initView();
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, so that the
        // returned intent carries the submission.
        onBackToPreviousStep();
        super.onBackPressed();
    }

    private void initView() {
        // Both dialogs are built once here and reused for every send attempt.
        // doBusCleanlinessSubmission relies on them being non-null.
        dialogLoading = DialogUtil.loadingDialog(this);
        dialog = DialogUtil.dismissDialog(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.bus_cleanliness_preview_back_button);
        // Back and edit both return the unchanged submission as the result and close, so the
        // previous screen resumes with the same data.
        backButton.setOnClickListener(view -> {
            onBackToPreviousStep();
            finish();
        });

        Button editButton = (Button) findViewById(R.id.bus_cleanliness_preview_edit_button);
        editButton.setOnClickListener(view -> {
            onBackToPreviousStep();
            finish();
        });

        submitSlideLayout = (IosSlider) findViewById(R.id.ios_slider);
        submitSlideLayout.setRenderer(new TranslateRenderer());
        // Only the finish callback matters. Start and progress events are ignored.
        submitSlideLayout.addSlideChangeListener(new ISlideChangeListener() {
            @Override
            public void onSlideStart(SlideLayout slideLayout) { }

            @Override
            public void onSlideChanged(SlideLayout slideLayout, float v) { }

            @Override
            public void onSlideFinished(SlideLayout slideLayout, boolean b) {
                // b is true only when the slide reached its end. The label is cleared while the
                // request runs and is restored by setDefaultText if the request fails.
                if(b) {
                    submitSlideLayout.setEmptyText();
                    doBusCleanlinessSubmission();
                }
            }
        });

        TextView ratingTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_rating_value_text_view);
        ratingTextView.setText(getRatingValue(busCleanlinessSubmission.getBusCleanlinessRating()));

        // The date is stored as yyyy-MM-dd and is split into calendar fields for DateUtil. The
        // month passed on is Calendar.MONTH, which counts from zero. A parse failure prints the
        // stack trace and leaves the row as laid out.
        if (busCleanlinessSubmission.getDate() != null && !busCleanlinessSubmission.getDate().isEmpty()) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(busCleanlinessSubmission.getDate());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                TextView dateTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_date_value_text_view);
                dateTextView.setText(DateUtil.getDateTimeStringWithFormat("dd MMM yyyy", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The time is stored as HH:mm:ss. Parsing it alone gives a Date on the epoch day in the
        // default zone, so the year, month and day handed to DateUtil are the epoch's. Only hour
        // and minute carry data: for 14:05:00 it passes hour 14, minute 5 and seconds fixed at 0.
        if (busCleanlinessSubmission.getTime() != null && !busCleanlinessSubmission.getTime().isEmpty()) {
            try {
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
                Date time = simpleTimeFormat.parse(busCleanlinessSubmission.getTime());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);

                TextView timeTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_time_value_text_view);
                timeTextView.setText(DateUtil.getDateTimeStringWithFormat("HH:mm a", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A null bus service leaves the row as the layout defines it. Otherwise the direction text
        // is appended after " - " unless the resource flag drops it.
        if (busCleanlinessSubmission.getBusService() != null) {
            TextView serviceTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_service_value_text_view);

            if (removeDirectionAndBusStop) {
                serviceTextView.setText(busCleanlinessSubmission.getBusService().getServiceNo());
            } else {
                serviceTextView.setText(busCleanlinessSubmission.getBusService().getServiceNo() + " - " + busCleanlinessSubmission.getBusService().getDirectionText());
            }
        }

        // The bus stop row is hidden only when a bus stop is set and the flag is on. With no bus
        // stop, the row stays as laid out.
        if (busCleanlinessSubmission.getBusStopNo() != null) {
            if (removeDirectionAndBusStop) {
                LinearLayout busStopNoLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_preview_bus_stop_no_layout);
                busStopNoLayout.setVisibility(View.GONE);
            } else {
                TextView busStopNoTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_bus_stop_no_value_text_view);
                busStopNoTextView.setText(busCleanlinessSubmission.getBusStopNo().getDescription());
            }
        }

        if (busCleanlinessSubmission.getBusRegistrationNumber() != null && !busCleanlinessSubmission.getBusRegistrationNumber().isEmpty()) {
            TextView busRegNoTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_bus_reg_value_text_view);
            // Prefix and number are joined with no separator, so prefix P and number 123 show as
            // P123.
            busRegNoTextView.setText(busCleanlinessSubmission.getPrefixBusReg() + busCleanlinessSubmission.getBusRegistrationNumber());
        }

        if (busCleanlinessSubmission.getOtherComments() != null && !busCleanlinessSubmission.getOtherComments().isEmpty()) {
            TextView commentsTextView = (TextView) findViewById(R.id.bus_cleanliness_preview_comments_value_text_view);
            commentsTextView.setText(busCleanlinessSubmission.getOtherComments());
        }

        // With at least one image the image section is shown and filled. A null or empty list
        // hides it.
        if (busCleanlinessSubmission.getImageList() != null && !busCleanlinessSubmission.getImageList().isEmpty()) {
            LinearLayout imgLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_preview_img_layout);
            imgLayout.setVisibility(View.VISIBLE);

            // The adapter is given this list while it is still empty. The images are copied in
            // afterwards and appear through the refresh after layout.
            final List<BusCleanlinessImg> imageList = new ArrayList<>();
            imageListRecyclerView = (RecyclerView) findViewById(R.id.bus_cleanliness_preview_img_recycler_view);
            // The preview and removal callbacks are empty, so those actions in the grid have no
            // effect on this screen.
            final BusCleanlinessImgAdapter imageListAdapter = new BusCleanlinessImgAdapter(this, imageList, false, this, new BusCleanlinessImgAdapter.BusCleanlinessImageListener() {
                @Override
                public void onPreview(Bitmap previewBitmap) {

                }

                @Override
                public void onRemoved(int imageIndex) {

                }
            });

            // Vertical grid with MAX_ATTACHMENT columns, set up before the adapter is attached.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, MAX_ATTACHMENT, GridLayoutManager.VERTICAL, false);
            imageListRecyclerView.setLayoutManager(layoutManager);
            imageListRecyclerView.setAdapter(imageListAdapter);

            for (BusCleanlinessImg img : busCleanlinessSubmission.getImageList()) {
                imageList.add(img);
            }

            // Refresh the adapter once the list has been laid out, then stop listening
            if (Build.VERSION.SDK_INT > 16) {
                // The listener removes itself on its first call, so the refresh happens once. By
                // then the RecyclerView has been measured, and getImageListRecyclerViewWidth
                // returns its real width rather than zero.
                imageListRecyclerView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                imageListRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                imageListAdapter.notifyDataSetChanged();
                            }
                        });
            } else {
                //  For API 16 and below
                imageListRecyclerView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                imageListRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                imageListAdapter.notifyDataSetChanged();
                            }
                        });
            }
        } else {
            LinearLayout imgLayout = (LinearLayout) findViewById(R.id.bus_cleanliness_preview_img_layout);
            imgLayout.setVisibility(View.GONE);
        }

        submitSlideLayout.setTextPaintSizeForBusCleanliness();
    }

    /**
     * Width in pixels of the image grid, which is zero before its first layout.
     * imageListRecyclerView is assigned only when the submission has images, so this must not be
     * called otherwise.
     */
    public int getImageListRecyclerViewWidth() {
        return imageListRecyclerView.getWidth();
    }

    /**
     * Sends the submission through IrisAPI and reacts in the callback. Success moves on to the
     * thank-you screen. A failed or missing response shows a server error and resets the slider
     * for another attempt.
     */
    private void doBusCleanlinessSubmission() {
        try {
            // The guard avoids showing the loading dialog twice if a slide completes again while
            // it is up.
            if (!dialogLoading.isShowing()) {
                dialogLoading.show();
            }

            IrisAPI.generateBusCleanlinessSubmission(this, busCleanlinessSubmission, (response, origin) -> {
                if (dialogLoading.isShowing()) {
                    dialogLoading.dismiss();
                }

                BusCleanlinessSubmissionParserHandler result = (BusCleanlinessSubmissionParserHandler) response;

                // A send counts as successful only when a parsed result exists, reports no error
                // and reports success. Anything else, including a null response, takes the error
                // branch.
                if (result != null && !result.isError() && result.isSuccess()) {
                    submissionSuccess = true;
                    goToNextStep();
                } else {
                    submissionSuccess = false;
                    dialog.show();
                    dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
                    // reset returns the slider to its start, and setDefaultText restores the label
                    // cleared in onSlideFinished, so the user can slide again.
                    submitSlideLayout.reset();
                    submitSlideLayout.setDefaultText();
                }
            });
        } catch (Exception err) {
            // Reached only if the call to generateBusCleanlinessSubmission itself throws. The same
            // clean-up as for a failed response runs, but with a different message.
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            dialog.show();
            dialog.setTitleMesage("Error", getResources().getString(R.string.contact_us_submit_error_json_failure));
            submitSlideLayout.reset();
            submitSlideLayout.setDefaultText();
            err.printStackTrace();
        }
    }

    /**
     * Puts the current submission into the result as OK. It does not finish, so callers close the
     * activity themselves.
     */
    private void onBackToPreviousStep() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    private void goToNextStep() {
        Intent thanksIntent = new Intent(this, BusCleanlinessThankYouActivity.class);
        // NO_HISTORY keeps the thank-you screen off the back stack once the user leaves it.
        thanksIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The stored rating index is turned back into the rating value the thank-you screen
        // receives.
        thanksIntent.putExtra("BusCleanlinessRating", BusCleanlinessRating.getBasedOnRatingIndex(busCleanlinessSubmission.getBusCleanlinessRating()));
        startActivityForResult(thanksIntent, IntentKey.BusCleanlinessFormSubmission);
    }

    /**
     * Opens the rating screen with CLEAR_TOP, which finishes any activities above an existing
     * instance, and hands it the submission.
     */
    private void goToFirstStep() {
        Intent homeIntent = new Intent(this, BusCleanlinessRatingActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        startActivity(homeIntent);
    }

    /**
     * Maps a stored index to the display name of its rating.
     */
    private String getRatingValue(int ratingIndex) {
        return BusCleanlinessRating.getBasedOnRatingIndex(ratingIndex).getRatingName();
    }
}
