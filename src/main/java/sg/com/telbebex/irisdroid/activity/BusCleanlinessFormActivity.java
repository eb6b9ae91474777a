/*
 * Collects one step of a bus cleanliness report: the date and time, a bus service, a registration
 * prefix and number, comments and up to three photos. All of it is held in a
 * BusCleanlinessSubmission that arrives and leaves under the "busCleanlinessSubmission" intent
 * extra. onCreate takes that model, or a new one, then initView wires the views and copies any
 * saved values back into them, and callBusPrefixesAPI fills the prefix dropdown from the server.
 * Values reach the model by several paths: the pickers and image callbacks write it at once, the
 * focus listener writes text on focus loss, and setBusCleanlinessSubmissionValues copies the rest
 * before leaving or validating. Next runs local validation, then a server check of prefix plus
 * number, and only a valid answer opens the preview; back and previous return the model as this
 * activity's result.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.AnyDropdownAdapterMaster;
import sg.com.telbebex.irisdroid.adapter.BusCleanlinessImgAdapter;
import sg.com.telbebex.irisdroid.adapter.PrefixBusRegDropdownAdapterItems;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.sax.BusPrefixesHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ValidateBRNHandler;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessImg;
import sg.com.telbebex.irisdroid.data.model.iris.BusCleanlinessSubmission;
import sg.com.telbebex.irisdroid.dialog.DialogBusCleanlinessImageView;
import sg.com.telbebex.irisdroid.util.DateUtil;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;
import sg.com.telbebex.irisdroid.util.KeyboardUtil;
import sg.com.telbebex.irisdroid.util.ViewUtil;
import sg.com.telbebex.irisdroid.view.BusServiceInputGroupView;
import sg.com.telbebex.irisdroid.view.button.HelveticaRegularButton;

/**
 * A plain Activity, so the model is passed on with startActivity and handed back with setResult
 * rather than through fragments or a shared store.
 */
public class BusCleanlinessFormActivity extends Activity {
    private final String TAG = "irisdroid." + BusCleanlinessFormActivity.class.getSimpleName();

    private ScrollView formScrollView;
    private HelveticaRegularButton addImagesButton;
    /**
     * The normal field background, put back on the date or time button once a value is picked so
     * any red error background from showError is cleared.
     */
    private Drawable dateTimePickButtonDrawable;

    /**
     * Set only by setDateTextValue and setTimeTextValue; validateDate and validateTime read them,
     * and the pickers use them to open on the last choice instead of now.
     */
    private boolean hasSelectedDate = false;
    private boolean hasSelectedTime = false;
    /**
     * Month is zero-based, as both DatePickerDialog and Calendar.MONTH deliver it. The date and
     * time fields are passed together to the formatter for either label, so before a time is
     * picked the hour and minute are 0.
     */
    private int selectedYear;
    private int selectedMonthOfYear;
    private int selectedDayOfMonth;
    private int selectedHour;
    private int selectedMinute;
    private LinearLayout prefixBusRegDropdownLayout;
    private Spinner prefixBusRegDropdown;
    private PrefixBusRegDropdownAdapterItems prefixBusRegAdapter;
    /**
     * Cleared and refilled on each successful prefix response, then handed to prefixBusRegAdapter.
     */
    private ArrayList<String> prefixesBusRegList = new ArrayList<>();
    /**
     * Null until the user picks a non-null dropdown item; callValidateBRNAPI puts it directly in
     * front of the typed number.
     */
    private String prefixBusRegSelected;
    private EditText busRegNumberValue;
    private EditText otherCommentsValue;
    private Button datePickButton;
    private Button timePickButton;
    private BusServiceInputGroupView busServiceInputGroupView;
    private TextView dateErrorTextView;
    private TextView timeErrorTextView;
    private TextView prefixErrorTextView;
    private TextView busRegNumberErrorTextView;
    private TextView otherCommentsErrorTextView;
    private TextView otherCommentsCharsCountText;

    /**
     * The same list instance is handed to imageListAdapter, so adding here and notifying the
     * adapter is what makes a photo appear in the grid.
     */
    private List<BusCleanlinessImg> imageAttachmentList;
    private BusCleanlinessImgAdapter imageListAdapter;
    private RecyclerView imageListRecyclerView;
    /**
     * The model carried between steps; the model's image list is kept beside imageAttachmentList,
     * with additions made to both and removals made by the same index.
     */
    private BusCleanlinessSubmission busCleanlinessSubmission;
    /**
     * Created once in initView and reused for every error; callers show it first and then set its
     * title and message.
     */
    private DialogWithTitle dialog;
    private Dialog dialogLoading;

    /**
     * The add button is disabled once three images are attached and enabled again when a removal
     * leaves fewer.
     */
    private static final int MAX_ATTACHMENT = 3;
    private static final String EMPTY_TEXT = "";

    private DialogBusCleanlinessImageView dialogBusCleanlinessImageView;
    private Uri cameraOutputFileUri;

    /**
     * Copies a text field into the model when it loses focus. The validate methods call
     * clearFocus, which also fires this listener.
     */
    private View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {
        if(!hasFocus) {
            if(v.getId() == busRegNumberValue.getId()) {
                busCleanlinessSubmission.setBusRegistrationNumber(busRegNumberValue.getText().toString());
            } else if(v.getId() == otherCommentsValue.getId()) {
                busCleanlinessSubmission.setOtherComments(otherCommentsValue.getText().toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_cleanliness_form);

        // A fresh model is made first so the activity has a non-null one even when no extra was
        // passed.
        imageAttachmentList = new ArrayList<>();
        busCleanlinessSubmission = new BusCleanlinessSubmission();

        // A model from an earlier step replaces the fresh one, and initView then restores its
        // values into the views.
        if(getIntent().hasExtra("busCleanlinessSubmission")) {
            busCleanlinessSubmission = getIntent().getParcelableExtra(
                        "busCleanlinessSubmission");
        }

        // initView must run first because it creates dialogLoading and prefixBusRegAdapter, which
        // callBusPrefixesAPI and its callback use.
        initView();
        callBusPrefixesAPI();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive the model.
        onBackToPreviousStep();
        super.onBackPressed();
    }

    /**
     * Copies only the values read straight from views; date, time and images are already written
     * to the model when they are picked or added.
     */
    private void setBusCleanlinessSubmissionValues() {
        busCleanlinessSubmission.setPrefixBusReg(prefixBusRegSelected);
        busCleanlinessSubmission.setBusRegistrationNumber(busRegNumberValue.getText().toString());
        busCleanlinessSubmission.setOtherComments(otherCommentsValue.getText().toString());
        busCleanlinessSubmission.setBusStopNo(busServiceInputGroupView.getSelectedBusStop());
        busCleanlinessSubmission.setBusService(busServiceInputGroupView.getSelectedBuService());
    }

    /**
     * Sets RESULT_OK with the current model so the previous screen can keep what was entered. It
     * does not finish; each caller does that itself.
     */
    private void onBackToPreviousStep() {
        setBusCleanlinessSubmissionValues();
        Intent data = new Intent();
        data.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the preview off the back stack once the user leaves it, while
     * this form stays open beneath it.
     */
    private void onGoToNextStep() {
        Intent intent = new Intent(this, BusCleanlinessPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("busCleanlinessSubmission", busCleanlinessSubmission);
        startActivity(intent);
    }

    public void initView() {
        // Both dialogs are built once here and reused by every API callback and listener below.
        dialog = DialogUtil.dismissDialog(this);
        dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = findViewById(R.id.bus_cleanliness_preview_back_button);
        backButton.setOnClickListener(v -> {
            onBackToPreviousStep();
            finish();
        });

        HelveticaRegularButton previousButton = findViewById(R.id.bus_cleanliness_previous_button);
        previousButton.setOnClickListener(v -> {
            onBackToPreviousStep();
            finish();
        });

        HelveticaRegularButton nextButton = findViewById(R.id.bus_cleanliness_next_button);
        // Navigation does not happen here; it waits for the server's answer in callValidateBRNAPI,
        // which runs only when validateInputFields reports no error.
        nextButton.setOnClickListener(v -> {
            setBusCleanlinessSubmissionValues();

            boolean hasError = validateInputFields();
            if(!hasError) {
                callValidateBRNAPI();
            }
        });

        datePickButton = findViewById(R.id.bus_cleanliness_form_report_date_button);
        datePickButton.setOnClickListener(view -> {
            hideKeyboard();
            showDate();
        });

        timePickButton = findViewById(R.id.bus_cleanliness_form_report_time_pick_button);
        timePickButton.setOnClickListener(view -> {
            hideKeyboard();
            showTime();
        });

        addImagesButton = findViewById(R.id.bus_cleanliness_form_img_add_button);
        // The chooser opens only when the storage permission is both granted and recorded as
        // requested; otherwise storage and camera permissions are prompted, and
        // onRequestPermissionsResult opens the chooser afterwards.
        addImagesButton.setOnClickListener(view -> {
            hideKeyboard();
            IrisApp.checkReadExternalStorageStatePermissions(this);
            if(IrisApp.isReadExternalStorageStateGranted() && IrisApp.isReadExternalStorageStateRequested()) {
                openImageIntent();
            } else {
                IrisApp.promptReadExternalStorageStatePermission(this);
                IrisApp.promptCameraStatePermission(this);
            }
        });

        busRegNumberValue = findViewById(R.id.bus_cleanliness_form_bus_reg_input);
        busRegNumberValue.setOnFocusChangeListener(onFocusChangeListener);

        otherCommentsCharsCountText = findViewById(R.id.bus_cleanliness_form_comments_chars_count_text_view);

        otherCommentsValue = findViewById(R.id.bus_cleanliness_form_comments_input);
        otherCommentsValue.setOnFocusChangeListener(onFocusChangeListener);
        otherCommentsValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included, so 12 typed characters show
                // "(12/4000):".
                otherCommentsCharsCountText.setText("("+s.toString().length()+"/4000):");
            }
        });

        busServiceInputGroupView = findViewById(R.id.bus_cleanliness_form_service_input_group);
        // A boolean resource decides whether the bus service group hides its direction and bus
        // stop inputs.
        busServiceInputGroupView.setRemoveDirectionAndBusStop(
                getResources().getBoolean(R.bool.bus_cleanliness_remove_direction_and_bus_stop));
        busServiceInputGroupView.setInputGroupEventListener(new BusServiceInputGroupView.BusServiceInputGroupEventListener() {
            @Override
            public void onLoadingDialogShow() {
                dialogLoading.show();
            }

            @Override
            public void onLoadingDialogHide() {
                dialogLoading.dismiss();
            }

            @Override
            public void onErrorDialogShow(String title) {
                // Showing a dialog while the activity is finishing could fail, so errors reported
                // late by the group are dropped then.
                if(!isFinishing()) {
                    dialog.show();
                    dialog.setTitleMesage(getString(R.string.error_title), title);
                }
            }

            @Override
            public void busServiceHasDoneInput() {
            }

            @Override
            public void onHideKeyboard() {
                hideKeyboard();
            }
        });

        prefixBusRegDropdownLayout = findViewById(R.id.bus_cleanliness_form_prefix_dropdown_layout);
        prefixBusRegDropdown = findViewById(R.id.bus_cleanliness_form_prefix_dropdown);

        // Starts empty; callBusPrefixesAPI fills it when the prefix list arrives.
        prefixBusRegAdapter = new PrefixBusRegDropdownAdapterItems(this, new ArrayList<>());

        // The wrapper takes a separate "please select" layout besides the item layout;
        // callBusPrefixesAPI adds one to an item's index in prefixBusRegAdapter to get its
        // position in this spinner.
        prefixBusRegDropdown.setAdapter(new AnyDropdownAdapterMaster(
                prefixBusRegAdapter,
                R.layout.dropdown_item_please_select,
                R.layout.dropdown_item,
                this
        ));

        // Tints the spinner's background drawable, including its arrow, with the dropdown icon
        // colour.
        prefixBusRegDropdown.getBackground().setColorFilter(getResources()
                .getColor(R.color.dropdown_icon_color), PorterDuff.Mode.SRC_ATOP);

        prefixBusRegDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();

                // A position whose item is null is ignored, so prefixBusRegSelected keeps its
                // previous value and the prefix error stays as it was.
                if(parent.getItemAtPosition(position)==null) return;
                prefixBusRegSelected = (String) parent.getItemAtPosition(position);

                showError(prefixErrorTextView, false, false, prefixBusRegDropdownLayout);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });

        // The layout's width is 0 until it has been measured, so the dropdown width is set on the
        // first global layout. The listener removes itself so this runs once, using the newer
        // removal method above Jelly Bean.
        prefixBusRegDropdownLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            prefixBusRegDropdownLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            prefixBusRegDropdownLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int width = prefixBusRegDropdownLayout.getWidth();
                        prefixBusRegDropdown.setDropDownWidth(width - 6);
                    }
                });

        dateErrorTextView = findViewById(R.id.bus_cleanliness_form_date_error_text_view);
        timeErrorTextView = findViewById(R.id.bus_cleanliness_form_time_error_text_view);
        busRegNumberErrorTextView = findViewById(R.id.bus_cleanliness_form_bus_reg_error_text_view);
        otherCommentsErrorTextView = findViewById(R.id.bus_cleanliness_form_comments_error_text_view);
        prefixErrorTextView = findViewById(R.id.bus_cleanliness_form_prefix_error_text_view);
        dateTimePickButtonDrawable = ViewUtil.getDrawable(getResources(), R.drawable.contact_us_edit_text_normal);

        imageListRecyclerView = findViewById(R.id.bus_cleanliness_form_img_recycler_view);
        // The adapter gets the shared imageAttachmentList, so it reflects what
        // saveImageListSubmission and the restore step add.
        imageListAdapter = new BusCleanlinessImgAdapter(
                this,
                imageAttachmentList,
                true,
                this,
                new BusCleanlinessImgAdapter.BusCleanlinessImageListener() {
                    @Override
                    public void onRemoved(int index) {
                        // Reads the adapter's count at callback time; for example, three images
                        // with one removed leaves two, which is below the limit, so adding is
                        // allowed again.
                        if(imageListAdapter.getItemCount() < MAX_ATTACHMENT) {
                            addImagesButton.setEnabled(true);
                        }
                        // The model's list is trimmed at the same index only when that index
                        // exists in it, so the two lists stay in the same order.
                        if(index < busCleanlinessSubmission.getImageList().size()) {
                            busCleanlinessSubmission.getImageList().remove(index);
                        }
                    }

                    @Override
                    public void onPreview(Bitmap image) {
                        dialogBusCleanlinessImageView.setImage(image);
                        dialogBusCleanlinessImageView.show();
                    }
                });

        // Three columns with at most three attachments means every image fits on one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL,false);
        imageListRecyclerView.setLayoutManager(layoutManager);
        imageListRecyclerView.setAdapter(imageListAdapter);

        formScrollView = findViewById(R.id.bus_cleanliness_form_scrollview);
        formScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // do nothing
            }
        });

        // Every error label and field background starts in the normal state before saved values
        // are restored.
        hideAllError();

        // restore previously entered values
        if(busCleanlinessSubmission.getDate() != null &&
                busCleanlinessSubmission.getDate() != EMPTY_TEXT) {

            // The date is kept as "yyyy-MM-dd", the format showDate writes. If parsing fails it is
            // only logged, the date stays unpicked, and validateDate will flag it on Next.
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(busCleanlinessSubmission.getDate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                setDateTextValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if(busCleanlinessSubmission.getTime() != null &&
                busCleanlinessSubmission.getTime() != EMPTY_TEXT) {

            try {
                // The time is kept as "HH:mm:ss", as showTime writes it; for example "14:30:00"
                // gives hour 14 and minute 30 for the time label.
                Date time = new SimpleDateFormat("HH:mm:ss").parse(busCleanlinessSubmission.getTime());
                Calendar cal = Calendar.getInstance();
                cal.setTime(time);
                setTimeTextValue(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Restored only when a service exists with a non-empty service number; the saved bus stop
        // is passed along with it.
        if(busCleanlinessSubmission.getBusService() != null &&
                !busCleanlinessSubmission.getBusService().getServiceNo().equals(EMPTY_TEXT)) {

            busServiceInputGroupView.setInitialValue(busCleanlinessSubmission.getBusService(),
                    busCleanlinessSubmission.getBusStopNo());
        }

        if(busCleanlinessSubmission.getBusRegistrationNumber() != null &&
                busCleanlinessSubmission.getBusRegistrationNumber() != EMPTY_TEXT) {

            busRegNumberValue.setText(busCleanlinessSubmission.getBusRegistrationNumber());
        }

        if(busCleanlinessSubmission.getOtherComments() != null &&
                busCleanlinessSubmission.getOtherComments() != EMPTY_TEXT) {

            otherCommentsValue.setText(busCleanlinessSubmission.getOtherComments());
        }

        if(busCleanlinessSubmission.getImageList() != null &&
                !busCleanlinessSubmission.getImageList().isEmpty()) {

            // The same image objects are shared by both lists, so their order matches for
            // index-based removal.
            for(BusCleanlinessImg imgName : busCleanlinessSubmission.getImageList()) {
                imageAttachmentList.add(imgName);
            }

            // A restored set that already holds the maximum disables adding, just as the third new
            // image does.
            if(imageAttachmentList.size() >= MAX_ATTACHMENT) {
                addImagesButton.setEnabled(false);
            }

            // The refresh is put off until the grid has been laid out, since
            // getImageListRecyclerViewWidth returns 0 before then. The listener removes itself
            // after its first run.
            imageListRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                imageListRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                imageListRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            imageListAdapter.notifyDataSetChanged();
                        }
                    });
        }

        // Built last; the adapter's onPreview callback uses it to show an image full size.
        dialogBusCleanlinessImageView = new DialogBusCleanlinessImageView(this);
    }

    /**
     * Returns 0 until the recycler view has been laid out.
     */
    public int getImageListRecyclerViewWidth(){
        return imageListRecyclerView.getWidth();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == IntentKey.BusCleanlinessFormChooseImgRequest){
                saveImageListSubmission(data);
            }
        }
    }

    private void saveImageListSubmission(Intent data){
        boolean isCamera;
        Uri uri;

        // A capture with EXTRA_OUTPUT returns no data or no data URI, so a null intent or a missing
        // data URI is read as a camera result; a picker result carries a data URI and no
        // ACTION_IMAGE_CAPTURE action.
        if (data == null || data.getData() == null)
            isCamera = true;
        else {
            // A picker result with a data URI but no action counts as a gallery pick.
            final String action = data.getAction();
            if (action == null)
                isCamera = false;
            else {
                // A data URI with the capture action is still treated as a camera result, and
                // cameraOutputFileUri is used in place of the returned URI.
                isCamera = action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        if (isCamera) {
            uri = cameraOutputFileUri;
        }
        else {
            // The returned content URI is rebuilt from its string form.
            uri = (data == null? null: Uri.parse(data.getData().toString()));
            if(data != null && Build.VERSION.SDK_INT >= 19){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        // Asks for read plus persistable access to the picked URI. If the flag
                        // combination is rejected with IllegalArgumentException it retries with
                        // read only, and a SecurityException is only logged.
                        grantUriPermission(getPackageName(), uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    } catch (IllegalArgumentException e) {
                        grantUriPermission(getPackageName(), uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Keeps only the read and write bits the picker granted, then tries to hold
                    // them across restarts. Providers that refuse persistable grants throw
                    // SecurityException, which is logged, and the URI is still attached.
                    int takeFlags = data.getFlags();
                    takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null URI reaches here when a camera result comes back without a temp file, for example
        // when createImageFile failed, and the user is shown an error.
        if (uri == null) {
            dialog.show();
            dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.bus_cleanliness_add_image_error));

        } else {
            // With two images already listed, the new one makes three, so it is inserted at
            // position 2 and the add button is disabled.
            BusCleanlinessImg img = new BusCleanlinessImg(uri, isCamera);
            imageAttachmentList.add(img);
            imageListAdapter.notifyItemInserted(imageListAdapter.getItemCount()-1);

            if(imageListAdapter.getItemCount() == MAX_ATTACHMENT){
                addImagesButton.setEnabled(false);
            }

            // The image is added to the model as well, so the preview step and a return to this
            // form see it.
            busCleanlinessSubmission.addImageToImageList(img);

            // Logs the path part of the URI, which for content URIs is the provider path rather
            // than a file location.
            Log.d("DEBUG-D", "Selected image URI: "+img.getUri().getPath());
        }
    }

    /**
     * The loading dialog is shown before the request and dismissed first thing in the callback,
     * whatever the outcome.
     */
    private void callBusPrefixesAPI() {
        dialogLoading.show();

        IrisAPI.generateBusPrefixes(this, (response, backendErrorInfo) -> {
            dismissDialogLoading();

            BusPrefixesHandler busPrefixesResponse = (BusPrefixesHandler) response;
            // A null or error response shows the server error dialog and leaves the prefix list as
            // it was.
            if(busPrefixesResponse==null||busPrefixesResponse.isError()) {
                dialog.show();
                dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
                return;
            }

            prefixesBusRegList.clear();
            prefixesBusRegList.addAll(busPrefixesResponse.getPrefixes());

            prefixBusRegAdapter.setItems(prefixesBusRegList);

            if(busCleanlinessSubmission.getPrefixBusReg() != null &&
                    !busCleanlinessSubmission.getPrefixBusReg().equals(EMPTY_TEXT)) {

                // A prefix saved in the model is looked up in the new list and shifted by one into
                // spinner positions, so the earlier choice is reselected.
                int index = prefixBusRegAdapter.findItemIndex(busCleanlinessSubmission.getPrefixBusReg())+1;
                if(index != -1){
                    prefixBusRegDropdown.setSelection(index);
                }
            }

            // The adapter is told its items changed after setItems and any reselection, so the
            // spinner redraws with the new list.
            prefixBusRegAdapter.notifyDataSetChanged();
        });
    }

    private void callValidateBRNAPI() {
        dialogLoading.show();

        // The prefix and the raw typed text are joined without a separator or trimming; for
        // example "AB" and "123" send "AB123".
        String brnNumber = prefixBusRegSelected+busRegNumberValue.getText();
        IrisAPI.generateValidateBRN(this, brnNumber,
            (result, backendErrorInfo)->{
                dismissDialogLoading();
                ValidateBRNHandler response = (ValidateBRNHandler) result;
                // A null or error response shows a server error, and the user stays on the form.
                if (response==null||response.isError()) {
                    dialog.show();
                    dialog.setTitleMesage(getResources().getString(R.string.error_title), getResources().getString(R.string.error_message_server_2));
                }
                else {
                    // Only a valid number moves on to the preview.
                    if(response.isValid()){
                        onGoToNextStep();
                    } else {
                        // Both fields get their "invalid" messages, not the "required" ones, and
                        // both are marked red, since the server rejected the pair as a whole; the
                        // form does not scroll here.
                        setPrefixErrorText(true);
                        setBRNErrorText(true);

                        showError(prefixErrorTextView, true, false, prefixBusRegDropdownLayout);
                        showError(busRegNumberErrorTextView, true, false, busRegNumberValue);
                    }
                }
            });
    }

    /**
     * Used both when restoring a saved date and from the picker. It updates the button label and
     * clears the date error, while the model is written only by showDate's callback.
     */
    private void setDateTextValue(int year, int monthOfYear, int dayOfMonth){
        selectedYear = year;
        selectedMonthOfYear = monthOfYear;
        selectedDayOfMonth = dayOfMonth;
        hasSelectedDate = true;

        ViewUtil.setBackground(datePickButton, dateTimePickButtonDrawable);
        showError(dateErrorTextView,false, false, (View) null);
        // The label format uses only day, month and year, so whatever hour and minute are stored
        // do not show here.
        datePickButton.setText(DateUtil.getDateTimeStringWithFormat("dd MMM yyyy",
                selectedYear, selectedMonthOfYear, selectedDayOfMonth, selectedHour, selectedMinute, 00));
    }

    /**
     * Used both when restoring a saved time and from the picker; it only updates state and the
     * label, and the model is written by showTime's callback.
     */
    private void setTimeTextValue(int hourOfDay, int minute){
        selectedHour = hourOfDay;
        selectedMinute = minute;
        hasSelectedTime = true;

        ViewUtil.setBackground(timePickButton, dateTimePickButtonDrawable);
        showError(timeErrorTextView,false, false, (View) null);
        timePickButton.setText(DateUtil.getDateTimeStringWithFormat("hh:mm a",
                selectedYear, selectedMonthOfYear, selectedDayOfMonth, selectedHour, selectedMinute, 00));
    }

    /**
     * The picker opens on the last chosen date, or today when none has been picked.
     */
    private void showDate() {
        Calendar calendar = Calendar.getInstance();

        int year = (hasSelectedDate ? selectedYear : calendar.get(Calendar.YEAR));
        int month = (hasSelectedDate ? selectedMonthOfYear : calendar.get(Calendar.MONTH));
        int date = (hasSelectedDate ? selectedDayOfMonth : calendar.get(Calendar.DAY_OF_MONTH));

        // Material DatePicker to control max date (no future date allowed)
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.MaterialDialogTheme,
            (datePicker, year1, monthOfYear, dayOfMonth) -> {
                setDateTextValue(year1, monthOfYear, dayOfMonth);
                busCleanlinessSubmission.setDate(DateUtil.getDateTimeStringWithFormat("yyyy-MM-dd",
                        selectedYear, selectedMonthOfYear, selectedDayOfMonth, 00, 00, 00));
            }, year, month, date);

        // The max date is the current moment, so days after today cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void showTime() {
        Calendar calendar = Calendar.getInstance();

        int hour = (hasSelectedTime ? selectedHour : calendar.get(Calendar.HOUR_OF_DAY));
        int minute = (hasSelectedTime ? selectedMinute : calendar.get(Calendar.MINUTE));

        // The final false argument opens the picker in 12-hour mode, matching the "hh:mm a" label.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,R.style.MaterialDialogTheme,
                (view, hourOfDay, minute1) -> {
                    setTimeTextValue(hourOfDay, minute1);

                    // Hour and minute are padded to two digits; for example 9 and 5 are stored as
                    // "09:05:00", the format the restore step in initView parses.
                    String hour1 = selectedHour < 10
                            ? String.valueOf("0"+selectedHour)
                            : String.valueOf(selectedHour);

                    String minute2 = selectedMinute < 10
                            ? String.valueOf("0"+selectedMinute)
                            : String.valueOf(selectedMinute);

                    busCleanlinessSubmission.setTime(hour1+":"+minute2+":"+"00");
                }, hour, minute, false);

        timePickerDialog.show();
    }

    /**
     * Every check runs, so all errors show at once, but only the first failing field in form order
     * is scrolled to. isScrolled is passed into the bus service group so it does not scroll if an
     * earlier field already did. Returns true when any field failed.
     */
    private boolean validateInputFields() {
        boolean hasError = false;
        boolean isScrolled = false;

        // A date error scrolls to the top, since the date is the first field.
        if(validateDate()) {
            hasError = true;
            formScrollView.fullScroll(ScrollView.FOCUS_UP);
            isScrolled=true;
        }

        if(validateTime()) {
            hasError = true;
            if(!isScrolled) {
                scrollToView(timePickButton);
                isScrolled=true;
            }
        }

        // The group validates its own inputs and reports true on error, like the local checks.
        if(busServiceInputGroupView.validateInputFields(isScrolled)) {
            hasError = true;
            if(!isScrolled) {
                scrollToView(busServiceInputGroupView);
                isScrolled=true;
            }
        }

        if(validatePrefixBusReg()) {
            hasError = true;
            if(!isScrolled) {
                scrollToView(prefixBusRegDropdownLayout);
                isScrolled=true;
            }
        }

        if(validateBusRegistrationNumber()) {
            hasError = true;
            if(!isScrolled) {
                scrollToView(busRegNumberValue);
                isScrolled=true;
            }
        }

        if(validateOtherComments()) {
            hasError = true;
            if(!isScrolled) {
                scrollToView(otherCommentsValue);
            }
        }

        return hasError;
    }

    /**
     * Returns true when the date is missing, matching how validateInputFields counts errors.
     */
    private boolean validateDate() {
        if(!hasSelectedDate) {
            showError(dateErrorTextView, true, false, datePickButton);
            return true;
        }

        // No fields are passed, so only the label is hidden; the button background was already
        // reset when the date was picked.
        showError(dateErrorTextView, false,false);
        return false;
    }

    private boolean validateTime() {
        if(!hasSelectedTime) {
            showError(timeErrorTextView, true, false, timePickButton);
            return true;
        }

        showError(timeErrorTextView, false,false);
        return false;
    }

    /**
     * A missing prefix gets the "required" message; the "invalid" message is set only after the
     * server rejects a number.
     */
    private boolean validatePrefixBusReg() {
        if(prefixBusRegSelected==null || prefixBusRegSelected.equals(EMPTY_TEXT)) {
            setPrefixErrorText(false);
            showError(prefixErrorTextView, true, false, prefixBusRegDropdownLayout);
            return true;
        }

        showError(prefixErrorTextView, false, false, prefixBusRegDropdownLayout);
        return false;
    }

    private boolean validateBusRegistrationNumber() {
        // Clearing focus runs the focus listener, which saves the current text into the model
        // before it is checked.
        busRegNumberValue.clearFocus();
        if(isEmptyField(busRegNumberValue)){
            setBRNErrorText(false);
            showError(busRegNumberErrorTextView, true, false, busRegNumberValue);
            return true;
        }

        showError(busRegNumberErrorTextView, false,false, busRegNumberValue);
        return false;
    }

    private boolean validateOtherComments() {
        otherCommentsValue.clearFocus();
        if(isEmptyField(otherCommentsValue)){
            showError(otherCommentsErrorTextView, true, false, otherCommentsValue);
            return true;
        }

        showError(otherCommentsErrorTextView, false, false, otherCommentsValue);
        return false;
    }

    /**
     * Text that is empty or only whitespace counts as empty; for example "   " fails.
     */
    private boolean isEmptyField(EditText field){
        return (
                field.getText().toString() == null ||
                field.getText().toString().trim().equalsIgnoreCase(EMPTY_TEXT)
        );
    }

    /**
     * An EditText argument resolves to the more specific overload above, so this one serves other
     * TextViews.
     */
    private boolean isEmptyField(TextView field){
        return (
                field.getText().toString() == null ||
                field.getText().toString().trim().equalsIgnoreCase(EMPTY_TEXT)
        );
    }

    /**
     * true picks the message for a server-rejected prefix, and false the message for a missing
     * one.
     */
    private void setPrefixErrorText(boolean isInvalid) {
        if(isInvalid) {
            prefixErrorTextView.setText(getString(R.string.bus_cleanliness_form_prefix_invalid_error));
        } else {
            prefixErrorTextView.setText(getString(R.string.bus_cleanliness_form_prefix_error));
        }
    }

    /**
     * true picks the message for a server-rejected number, and false the message for a missing
     * one.
     */
    private void setBRNErrorText(boolean isInvalid) {
        if(isInvalid) {
            busRegNumberErrorTextView.setText(getString(R.string.bus_cleanliness_bus_registration_number_invalid_error));
        } else {
            busRegNumberErrorTextView.setText(getString(R.string.bus_cleanliness_bus_registration_number_error));
        }
    }

    /**
     * Hides the keyboard from whichever view currently has focus.
     */
    private void hideKeyboard(){
        KeyboardUtil.hideKeyboard(getCurrentFocus(), this);
    }

    /**
     * Safe to call from any callback; it dismisses only when the loading dialog exists and is
     * showing.
     */
    private void dismissDialogLoading() {
        if(dialogLoading!=null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    /**
     * requestChildFocus travels up the parents, and the enclosing ScrollView scrolls the view into
     * sight when the request reaches it.
     */
    private final void scrollToView(View view)
    {
        view.getParent().requestChildFocus(view, view);
    }

    /**
     * fromXML true changes only the label and leaves field backgrounds alone. Each field's
     * background change is wrapped so one failure is logged without stopping the rest.
     */
    private void showError(TextView errorTextView, boolean setAsError, boolean fromXML, View... fields){
        if(setAsError){
            errorTextView.setVisibility(View.VISIBLE);
            if(!fromXML&&fields!=null){
                for(View field : fields){
                    try {
                        field.setBackgroundResource(R.drawable.contact_us_edit_text_error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The registration number error collapses with GONE, taking no space, while the other
            // labels use INVISIBLE and keep their space so the layout does not shift.
            if(errorTextView.getId()==busRegNumberErrorTextView.getId()) {
                errorTextView.setVisibility(View.GONE);
            } else {
                errorTextView.setVisibility(View.INVISIBLE);
            }

            if(!fromXML&&fields!=null){
                for(View field : fields){
                    try{
                        field.setBackgroundResource(R.drawable.contact_us_edit_text_normal);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Also clears the bus service group's own errors, which this activity's labels do not cover.
     */
    private void hideAllError() {
        showError(dateErrorTextView, false, false, datePickButton);
        showError(timeErrorTextView, false, false, timePickButton);
        showError(busRegNumberErrorTextView, false, false, busRegNumberValue);
        showError(otherCommentsErrorTextView, false, false, otherCommentsValue);
        showError(prefixErrorTextView, false, false, prefixBusRegDropdownLayout);
        busServiceInputGroupView.hideAllError();
    }

    String currentPhotoPath;
    /**
     * Makes a unique file in the app's external pictures folder, named "JPEG_", a yyyyMMdd_HHmmss
     * stamp, "_", a random part chosen by createTempFile, then ".jpg". It also sets
     * cameraOutputFileUri, which saveImageListSubmission reads after a capture.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        cameraOutputFileUri = Uri.fromFile(image);
        return image;
    }

    /**
     * Builds a chooser with the gallery picker as its base and one capture entry for each camera
     * activity, then waits for the result in onActivityResult.
     */
    private void openImageIntent() {
        // Cleared so a camera result can never pick up the file from an earlier attempt.
        cameraOutputFileUri = null;

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // Lists every activity that can handle an image capture, so each can be offered by name.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent,PackageManager.MATCH_DEFAULT_ONLY);

        File image = null;
        // If the file cannot be created the error is swallowed, image stays null, and only the
        // gallery is offered.
        try {
            image = createImageFile();
        } catch (IOException ex) {
        }

        if (image != null) {
            // The authority has to match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "sg.com.telbebex.irisdroid.fileprovider",
                    image);

            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                // Each camera app gets read and write access to the content URI up front so it can
                // write the photo into the file.
                grantUriPermission(packageName, photoURI,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent intent = new Intent(captureIntent);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Pinning the component makes each camera activity its own entry in the chooser.
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);

                // EXTRA_OUTPUT makes the camera write into the temp file, which is why the result
                // may have no data URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                cameraIntents.add(intent);
            }
        }

        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Asks the picker for a persistable grant on Kitkat and later, which
        // saveImageListSubmission then tries to keep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            galleryIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Add the camera options.
        if(cameraIntents.size() > 0) {
            // EXTRA_INITIAL_INTENTS lists the camera entries ahead of the gallery apps in the
            // chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        }

        // BusCleanlinessFormChooseImgRequest is the request code onActivityResult checks for.
        this.startActivityForResult(chooserIntent, IntentKey.BusCleanlinessFormChooseImgRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // For request code 2 the permission is marked as requested and the chooser opens;
        // grantResults is not read here.
        if (requestCode == 2) {
            IrisApp.setReadExternalStorageStateRequested();
            openImageIntent();
        }
    }
}
