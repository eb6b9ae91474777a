/*
 * Three screens built on chains of callbacks. The station screen reads a Station from its intent
 * and fetches that station's facility list. It then fetches the locality maps, then sends one
 * first/last-train request per facility, and each callback patches the shared list and refreshes
 * the adapter. The splash screen walks a chain of checks (network, stored key, push registration,
 * notice list, permissions), shows a retry dialog on failure, and finally opens a tutorial, a
 * deep-linked deal or the main menu after a short delay. The deal screen shows a deal that was
 * passed in or fetched by ID, with bookmark, share, outbound links and analytics events.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.StationFacilityAdapter;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.api.MooveMediaAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.IrisKeyParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.NoticeParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.StationFacilityParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.StationLocalityMapParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.FAQCategory;
import sg.com.telbebex.irisdroid.data.model.iris.StationFacility;
import sg.com.telbebex.irisdroid.data.model.iris.StationLocalityMap;
import sg.com.telbebex.irisdroid.data.model.moove.Deal;
import sg.com.telbebex.irisdroid.data.model.moove.MooveDataDetails;
import sg.com.telbebex.irisdroid.data.provider.Station;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogConfirmWithTitle;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.ImageUtil;
import sg.com.telbebex.irisdroid.view.listview.NonScrollListView;

/**
 * Lists facilities for one station. Every network step is asynchronous, and each later step starts
 * only from inside the earlier step's callback, so the list fills in progressively.
 */
public class StationFacilityXMLActivity extends Activity {

	private ListView stationFacilityListView;
	/**
	 * Starts empty so the adapter has a list when it is created. The facility callback later
	 * replaces this field with the parsed list, and the other two callbacks read the field, so
	 * they work on the replaced list.
	 */
	private ArrayList<StationFacility> stationFacilityList = new ArrayList<>();
	private StationFacilityAdapter stationFacilityAdapter;
	private Dialog dialogLoading;
	private Station station;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_facility_xml);
		dialogLoading = DialogUtil.loadingDialog(this);

		ImageButton stationFacilityBack = (ImageButton) findViewById(R.id.station_facility_xml_back);
		stationFacilityBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without a Station extra nothing is loaded, the loading dialog is never shown and only
		// the back button works.
		if ((station = getIntent().getParcelableExtra("Station")) != null) {
			TextView stationFacilityTitle = (TextView) findViewById(R.id.station_facility_xml_title);
			stationFacilityTitle.setText(station.getDescription());

			stationFacilityListView = (ListView) findViewById(R.id.station_facility_xml_listview);
			stationFacilityAdapter = new StationFacilityAdapter(this, android.R.layout.simple_list_item_1, stationFacilityList);
			stationFacilityListView.setAdapter(stationFacilityAdapter);

			// Runs once per facility request. It matches on getCode, ignoring case, and sets the
			// HTML on every matching entry. A null result or null code leaves the list untouched
			// and skips the refresh.
			XMLParserHandlerListener stationFirstLastTrainHandler = new XMLParserHandlerListener() {
				@Override
				public void onParsingCompleted(Object result, Object extra) {
					String firstLastTrain = (String) result;
					String stationCode = (String) extra;
					if (firstLastTrain != null && stationCode != null) {
						for (int j = 0; j < stationFacilityList.size(); j++) {
							if (stationFacilityList.get(j).getCode().equalsIgnoreCase(stationCode)) {
								stationFacilityList.get(j).setFirstLastTrainHTML(firstLastTrain);
							}
						}

						stationFacilityAdapter.setItemList(stationFacilityList);
						stationFacilityAdapter.notifyDataSetChanged();
					}
				}
			};

			// Matches locality maps to facilities by code number and decodes each map image into a
			// bitmap for every matching facility. Only after that does it fire the
			// first/last-train requests, so those never start when this result is null. Example:
			// three facilities give three train requests, and each one refreshes the adapter when
			// it returns.
			XMLParserHandlerListener stationLocalityMapHandler = new XMLParserHandlerListener() {
				@Override
				public void onParsingCompleted(Object result, Object extra) {
					StationLocalityMapParserHandler stationLocalityMapParserHandler = (StationLocalityMapParserHandler) result;
					if (stationLocalityMapParserHandler != null) {

						ArrayList<StationLocalityMap> stationLocalityMapList = stationLocalityMapParserHandler.getStationLocalityMapList();

						for (int i = 0; i < stationLocalityMapList.size(); i++) {
							StationLocalityMap stationLocalityMap = stationLocalityMapList.get(i);
							for (int j = 0; j < stationFacilityList.size(); j++) {
								if (stationFacilityList.get(j).getCodeNumber().equalsIgnoreCase(stationLocalityMap.getCodeNumber())) {
									Bitmap bitmapString = ImageUtil.convertStringToBitmap(stationLocalityMap.getImage());

									stationFacilityList.get(j).setExitMapBitmap(bitmapString);
								}
							}
						}

						stationFacilityAdapter.setItemList(stationFacilityList);
						stationFacilityAdapter.notifyDataSetChanged();

						for (int i = 0; i < stationFacilityList.size(); i++) {
							StationFacility stationFacility = stationFacilityList.get(i);
							IrisAPI.generateStationFirstLastTrainTask(getApplicationContext(), stationFacility.getCode(), stationFirstLastTrainHandler);

						}
					}
				}
			};

			// Hides the loading dialog before checking the result, so a null parse still clears
			// it. An empty list ends the chain, and no locality or train requests are made.
			XMLParserHandlerListener facilityHandler = new XMLParserHandlerListener() {
				@Override
				public void onParsingCompleted(Object result, Object extra) {
					dialogLoading.hide();
					StationFacilityParserHandler stationFacilityParserHandler = (StationFacilityParserHandler) result;
					if (stationFacilityParserHandler != null) {

						stationFacilityList = stationFacilityParserHandler.getStationList();

						if (stationFacilityList.size() != 0) {
							// The locality callback reads the field just assigned above, so it
							// matches against the parsed list rather than the original empty one.
							IrisAPI.generateStationLocalityMapTask(getApplicationContext(), station.getCode(), stationLocalityMapHandler);

							// The adapter was built around the original empty list, so it must be
							// handed the new one before the refresh.
							stationFacilityAdapter.setItemList(stationFacilityList);
							stationFacilityAdapter.notifyDataSetChanged();
						}
					}
				}
			};

			// The dialog stays up until the facility callback, which holds the only hide call.
			dialogLoading.show();
			IrisAPI.generateStationFacilityTask(getApplicationContext(), station.getCode(), facilityHandler);

		}
	}

	@Override
	public void onDestroy() {
		// The loading dialog is created at the start of onCreate, so it exists here even when no
		// Station was passed.
		dialogLoading.dismiss();
		super.onDestroy();
	}





	/**
	 * Startup gate. Each step either continues the chain or shows the retry dialog, whose buttons
	 * re-run init or finish this screen.
	 */
	public static class SplashActivity extends Activity implements DialogConfirmWithTitle.OnDialogClickListener {
		private final String TAG = "SplashActivity";
		/**
		 * Recreated on every init call, so a retry builds a fresh dialog after the old one is
		 * dismissed.
		 */
		private DialogConfirmWithTitle retryDialog;

		/**
		 * First function to run, prior to UI generation
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.splash);

			init();

		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}

		@Override
		public void onDestroy() {
			// Set by init during onCreate, so it is non-null by the time the activity is
			// destroyed.
			retryDialog.dismiss();
			super.onDestroy();
		}

		/**
		 * Do initialization
		 */
		private void init() {
			retryDialog = DialogUtil.confirmDialog(
					this,
					getString(R.string.error_title),
					getString(R.string.error_message_connection),
					getString(R.string.button_cancel),
					getString(R.string.button_retry));


			// Three paths. Offline shows the retry dialog. A stored key goes straight to push
			// registration and notices. Otherwise the key is requested only once the phone-state
			// permission is both granted and recorded as requested; if not, the user is prompted
			// and case 2 of onRequestPermissionsResult resumes the flow.
			if (IrisApp.isNetworkConnected()) {
				if (IrisApp.getIrisKey() != null) {
					Log.d(TAG, "IrisKey found");
					registerGCMServer();
					callNoticeAPI();
				} else {
					IrisApp.checkReadPhoneStatePermissions(this);
					if (IrisApp.isReadPhoneStateGranted() && IrisApp.isReadPhoneStateRequested()) {
						registerIrisKey();
					} else {
						IrisApp.promptReadPhoneStatePermission(this);
					}
				}
			} else {
				showRetryBuilder(getString(R.string.error_message_connection));
			}
		}

		/**
		 * On success this stores the key and then runs the same registration and notice steps as
		 * the stored-key path. An error flag or a null result shows the server retry message
		 * instead.
		 */
		private void registerIrisKey() {
			IrisAPI.generateIrisKeyTask((result, extra) -> {
				if (result != null) {
					IrisKeyParserHandler irisKeyParserHandler = (IrisKeyParserHandler) result;

					if (!irisKeyParserHandler.isError()) {

						String irisKey = irisKeyParserHandler.getIrisKey();
						// The key is stored whether or not it is null; this check only decides the
						// log line.
						if (irisKeyParserHandler.getIrisKey() != null) {
							Log.d(TAG, "Iris key received");
						}
						IrisApp.setIrisKey(irisKey);

						registerGCMServer();
						callNoticeAPI();

					} else {
						showRetryBuilder(getString(R.string.error_message_server));
					}
				} else {
					showRetryBuilder(getString(R.string.error_message_server));
				}
			});
		}

		/**
		 * Asks for a new registration when no usable ID exists, or when one exists but getIsGCM
		 * reports false.
		 */
		private void registerGCMServer() {
			String registrationId = getRegistrationId(getApplicationContext());

			if (registrationId != null) {
				Log.d(TAG, "Registration id found");
				if (!IrisApp.getIsGCM()) {
					Log.d(TAG, "Generate registration id");
					IrisApp.registerRegistrationId(this);
				}

			} else {
				Log.d(TAG, "Generate registration id");
				IrisApp.registerRegistrationId(this);
			}
		}

		/**
		 * Returns null both when nothing is stored and when the stored ID was saved under a
		 * different app version. For example, stored version 5 against current version 6 forces
		 * re-registration.
		 */
		private String getRegistrationId(Context context) {
			String registrationId = IrisApp.getRegistrationID();
			if (registrationId == null) {
				Log.d(TAG, "Registration id not found");

				return null;
			} else {

				if (IrisApp.getRegistrationVersion() != IrisApp.getAppVersion(context)) {
					Log.d(TAG, "App version changed");

					return null;
				}
			}

			return registrationId;
		}

		/**
		 * Stores the fetched notices, then gates the redirect on location permission. If
		 * permission is not granted, the prompt's result (case 1 below) performs the redirect
		 * instead.
		 */
		private void callNoticeAPI() {
			IrisAPI.generateNoticeListTask((result, extra) -> {
				NoticeParserHandler noticeListParserHandler = (NoticeParserHandler) result;
				// A null notice result shows the retry dialog instead of moving on.
				if (noticeListParserHandler == null) {
					showRetryBuilder(getString(R.string.error_message_server));
					return;
				}
				IrisApp.setNoticeList(noticeListParserHandler.getNoticeList());

				IrisApp.checkLocationPermissions(this);
				if (!IrisApp.isLocationGranted()) {
					IrisApp.promptLocationPermission(this);
				} else {
					redirectToNextPage();
				}
			});
		}

		/**
		 * Chooses the destination first, then starts it and finishes the splash after a 500 ms
		 * delay, through a Handler bound to the calling thread's looper.
		 */
		private void redirectToNextPage() {
			Intent intent;

			// A first install or pending enhancements take priority over any deep link in the
			// launching intent.
			if (IrisApp.getFirstInstall() || IrisApp.showNewEnhancements()) {
				IrisApp.updateShowNewEnhancements();

				FAQCategory category = IrisApp.getCategory(this, getResources().getString(R.string.faq_splash));

				intent = new Intent(this, FAQTutorialActivity.class);
				intent.putExtra("FAQTutorialImages", category.getImages());
				intent.putExtra("FAQTutorialDisplayDone", category.isDisplayDone());
				intent.putExtra("FAQOlderTutorial", true);

			} else {

				Uri data = getIntent().getData();
				if (data != null) {
					// The deal ID follows the fixed-length deep link prefix
					String dealsPath = String.valueOf(data).substring(18, String.valueOf(data).length());
					intent = new Intent(this, MooveMediaDetailsActivity.class);
					intent.putExtra("MooveMediaDetailsDealID", dealsPath);
					intent.putExtra("MooveMediaDetailsTitle", "Deal Details");
					intent.putExtra("MooveMediaDeepLink", true);
				} else {
					intent = new Intent(this, MenuDrawerActivity.class);
				}
			}

			// Copied to an effectively final variable so the delayed lambda can capture it.
			Intent finalIntent = intent;

			new Handler().postDelayed(() -> {
				startActivity(finalIntent);
				finish();
			}, 500);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			switch (requestCode) {
				// Location permission request
				case 1:
					// The redirect happens whether permission is granted or denied. Only an empty
					// result array, as when the request is interrupted, leaves the splash waiting.
					if (grantResults.length > 0) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							IrisApp.setLocationGranted();
							IrisApp.initIrisLocation(getApplicationContext());

							redirectToNextPage();
						} else {
							redirectToNextPage();
						}
					}

					break;

				// Read phone state permission request
				case 2:
					// Marks the request as made and registers the key whatever the grant result
					// was.
					IrisApp.setReadPhoneStateRequested();
					registerIrisKey();
					break;

				default:
					break;
			}
		}

		/**
		 * Skipped once the activity is finishing, since a dialog shown then would have no live
		 * window.
		 */
		private void showRetryBuilder(String errorMessage) {
			if (!isFinishing()) {
				retryDialog.setMessage(errorMessage);
				retryDialog.show();
			}
		}

		@Override
		public void onYesClick() {
			retryDialog.dismiss();
			init();
		}

		@Override
		public void onNoClick() {
			retryDialog.dismiss();
			finish();
		}
	}


	/**
	 * Shows one deal, either passed whole as a parcelable or fetched by ID. setBody must run only
	 * after deals is set, because every section reads it.
	 */
	public static class MooveMediaDetailsActivity extends AppCompatActivity {
		ImageButton backButton, imageButtonBookmark,imageButtonBookmarkActived, imageButtonShare;
		TextView textViewOffer, textViewDeals, textViewCompanyName, textViewEffectivePeriod,
				textViewEffectiveOutlet, textViewCompanyWebsite;
		LinearLayout linearLayoutOffering, linearLayoutButton, linearLayoutTermsConditions;
		Button buttonPageURL;
		ImageView imageViewPreview;
		ScrollView scrollView;
		String dealID;
		View viewEffectivePeriod, viewEffectiveOutlet, viewCompanyWebsite;
		Deal deals;
		private Dialog dialogLoading;
		private FirebaseAnalytics firebaseAnalytics;
		private String TAG = "irisdroid.MooveMediaDetailsActivity";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_moove_media_details);

			dialogLoading = DialogUtil.loadingDialog(this);
			firebaseAnalytics = FirebaseAnalytics.getInstance(this);

			initializeView();


			// A full deal skips the network. Otherwise the ID extra, which the splash deep-link
			// path sets, is fetched while the loading dialog is shown.
			if (getIntent().getParcelableExtra("MooveMediaDetails") != null) {
				deals = getIntent().getParcelableExtra("MooveMediaDetails");
				setBody();
			} else {
				dialogLoading.show();
					dealID = getIntent().getStringExtra("MooveMediaDetailsDealID");
					getSingleDeal(dealID);

			}

			// Read once here and captured by the back handler below.
			boolean linkDeep = getIntent().getBooleanExtra("MooveMediaDeepLink", false);

			backButton.setOnClickListener(view -> {

				finish();
				// A deep-link launch came from the splash, which finished itself, so back also
				// opens the main menu.
				if (linkDeep) {
					startActivity(new Intent(MooveMediaDetailsActivity.this, MenuDrawerActivity.class));
				}


			});
		}

		private void initializeView() {
			backButton = (ImageButton) findViewById(R.id.deals_detail_back_button);
			scrollView = (ScrollView) findViewById(R.id.scroll_view);
			textViewOffer = (TextView) findViewById(R.id.deals_details_offer);
			linearLayoutOffering = (LinearLayout) findViewById(R.id.deals_details_user_offer_layout);
			buttonPageURL = (Button) findViewById(R.id.deals_details_button_page);
			linearLayoutButton = (LinearLayout) findViewById(R.id.deals_details_button_layout);
			linearLayoutTermsConditions = (LinearLayout) findViewById(R.id.deals_details_terms_and_conditions_layout);
			textViewDeals = (TextView) findViewById(R.id.deals_detail_menu_title);
			imageViewPreview = (ImageView) findViewById(R.id.moove_media_details_image_view);
			imageButtonBookmark = (ImageButton) findViewById(R.id.moove_media_details_bookmark);
			imageButtonBookmarkActived = (ImageButton) findViewById(R.id.moove_media_details_bookmark_active);
			imageButtonShare = (ImageButton) findViewById(R.id.moove_media_bookmark_share);
			textViewCompanyName = (TextView) findViewById(R.id.company_name_details);
			textViewEffectivePeriod = (TextView) findViewById(R.id.deals_details_effective_periods);
			viewEffectivePeriod = findViewById(R.id.view_effective_period);
			textViewEffectiveOutlet = (TextView) findViewById(R.id.deals_details_effective_outlet);
			viewEffectiveOutlet = findViewById(R.id.view_effective_outlet);
			textViewCompanyWebsite = (TextView) findViewById(R.id.deals_details_company_website);
			viewCompanyWebsite = findViewById(R.id.view_company_website);
		}

		private void getSingleDeal(String dealID) {
			// On success the loading dialog is hidden and the page is filled. On any error the
			// content is hidden and an expiry dialog appears; its button returns to the main menu
			// and closes this screen.
			MooveMediaAPI.makeRequestSingleDeal(this, dealID, new VolleyCallback() {
				@Override
				public void onParsingCompleted(Object result) {
					MooveDataDetails mooveDataDetails = (MooveDataDetails) result;
					deals = mooveDataDetails.getSingleDeal();
					dialogLoading.hide();
					setBody();
				}

				@Override
				public void onError(String error) {
					Log.e(TAG, "onError: "+error );
					scrollView.setVisibility(View.GONE);
					Dialog dialog = new Dialog(MooveMediaDetailsActivity.this);
					dialog.setContentView(R.layout.dialog_default);
					Objects.requireNonNull(dialog.getWindow()).getDecorView().setBackgroundResource(android.R.color.transparent);
					TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
					dialogTitle.setText(getString(R.string.error_title));
					TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
					dialogText.setText("Your Link is Expired");
					Button dialogDismiss = (Button) dialog.findViewById(R.id.dialog_dismiss_button);
					dialogDismiss.setOnClickListener(view -> {
						dialog.dismiss();
						dialogLoading.hide();
						Intent intent = new Intent(getApplicationContext(), MenuDrawerActivity.class);
						startActivity(intent);
						finish();
					});
					dialog.show();
				}

			});
		}

		private void setBody() {

			// Posted so the scroll runs after the new content is laid out, leaving the page at its
			// top.
			scrollView.post(() -> scrollView.scrollTo(0,0));

			// Every optional section follows the same rule: an empty string hides it. The deal
			// getters used this way must therefore not return null.
			if (!deals.getDealPromotionalText().isEmpty()) {
				textViewOffer.setText(Html.fromHtml(deals.getDealPromotionalText()));

			} else {
				linearLayoutOffering.setVisibility(View.GONE);
			}

			// The button text decides whether the button row exists at all. Within the row, an
			// empty URL hides just the button.
			if (!deals.getDealButtonText().isEmpty()) {
				if (deals.getDealUrl().isEmpty()) {
					buttonPageURL.setVisibility(View.GONE);
				} else {
					buttonPageURL.setVisibility(View.VISIBLE);
					buttonPageURL.setText(deals.getDealButtonText());
				}

				buttonPageURL.setOnClickListener(view -> {
					if (deals.getCategory().equalsIgnoreCase("Featured")) {
						firebaseShare(deals, "featured_banner_calltoaction_prod_", "Featured Banner Call To Action");
					} else if (deals.getCategory().equalsIgnoreCase("Surprised")) {
						firebaseShare(deals, "surprised_banner_calltoaction_prod_", "Surprised Banner Call To Action");
					}
					try {
						String dealUrl = deals.getDealUrl();
						if (!(dealUrl.startsWith("http://") || dealUrl.startsWith("https://"))) {
							dealUrl = "http://" + dealUrl;
						}
						Log.e("URL is ", dealUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealUrl));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			} else {
				linearLayoutButton.setVisibility(View.GONE);
			}

			if (!deals.getDealTnc().isEmpty()) {
				initTermCondition(deals.getDealTnc());
			} else {
				linearLayoutTermsConditions.setVisibility(View.GONE);
			}


			textViewDeals.setText(getIntent().getStringExtra("MooveMediaDetailsTitle"));

			// The banner is scaled to fit the view, and Glide caches it on disk in both its
			// original and transformed forms.
			Glide.with(this)
					.load(deals.getBannerUrl())
					.transition(DrawableTransitionOptions.withCrossFade())
					.apply(new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL))
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageViewPreview);

			// Exactly one of the two bookmark buttons is visible, chosen by whether this deal ID
			// is stored in the local database.
			if (DatabaseUtil.getSingleMooveMedia(getApplicationContext(), String.valueOf(deals.getDealId()))) {
				imageButtonBookmark.setVisibility(View.GONE);
				imageButtonBookmarkActived.setVisibility(View.VISIBLE);
			} else {
				imageButtonBookmark.setVisibility(View.VISIBLE);
				imageButtonBookmarkActived.setVisibility(View.GONE);
			}

			// After saving, the state is re-read from the database rather than assumed, so the
			// buttons reflect what was actually stored.
			imageButtonBookmark.setOnClickListener(view -> {
				DatabaseUtil.addMooveMediaDatabase(this, deals);

				if (deals.getCategory().equalsIgnoreCase("Featured")) {
					firebaseShare(deals, "featured_banner_savedeal_prod_", "Featured Banner Save Deal");
				} else if (deals.getCategory().equalsIgnoreCase("Surprised")) {
					firebaseShare(deals, "surprised_banner_savedeal_prod_", "Surprised Banner Save Deal");
				}

				if (DatabaseUtil.getSingleMooveMedia(this, String.valueOf(deals.getDealId()))) {
					imageButtonBookmark.setVisibility(View.GONE);
					imageButtonBookmarkActived.setVisibility(View.VISIBLE);
				} else {
					imageButtonBookmark.setVisibility(View.VISIBLE);
					imageButtonBookmarkActived.setVisibility(View.GONE);
				}

			});

			// The same re-read follows deletion, so the inactive button comes back only if the row
			// is really gone.
			imageButtonBookmarkActived.setOnClickListener(view -> {
				DatabaseUtil.deleteSingleMooveMedia(this, String.valueOf(deals.getDealId()));

				if (DatabaseUtil.getSingleMooveMedia(this, String.valueOf(deals.getDealId()))) {
					imageButtonBookmark.setVisibility(View.GONE);
					imageButtonBookmarkActived.setVisibility(View.VISIBLE);
				} else {
					imageButtonBookmark.setVisibility(View.VISIBLE);
					imageButtonBookmarkActived.setVisibility(View.GONE);
				}


			});

			// Without a share link, the share button is hidden and both bookmark buttons are
			// pinned to the parent's right edge to take its place. With a link, that rule is
			// removed so the bookmark buttons sit in their layout position beside the share
			// button.
			if (deals.getFbShareLink() == null) {
				imageButtonShare.setVisibility(View.GONE);
				imageButtonShare.setClickable(false);

				RelativeLayout.LayoutParams layoutParamsBookmark = (RelativeLayout.LayoutParams) imageButtonBookmark.getLayoutParams();
				layoutParamsBookmark.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageButtonBookmark.setLayoutParams(layoutParamsBookmark);
				RelativeLayout.LayoutParams layoutParamsActive = (RelativeLayout.LayoutParams) imageButtonBookmarkActived.getLayoutParams();
				layoutParamsActive.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageButtonBookmarkActived.setLayoutParams(layoutParamsActive);
			} else {
				imageButtonShare.setVisibility(View.VISIBLE);
				imageButtonShare.setClickable(true);

				RelativeLayout.LayoutParams layoutParamsBookmark2 = (RelativeLayout.LayoutParams) imageButtonBookmark.getLayoutParams();
				layoutParamsBookmark2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageButtonBookmark.setLayoutParams(layoutParamsBookmark2);
				RelativeLayout.LayoutParams layoutParamsActive2 = (RelativeLayout.LayoutParams) imageButtonBookmarkActived.getLayoutParams();
				layoutParamsActive2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageButtonBookmarkActived.setLayoutParams(layoutParamsActive2);
			}

			imageButtonShare.setOnClickListener(view -> {

				try {
					// Opens the system chooser for a plain-text share, with the analytics event
					// logged just before it.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");

					share.putExtra(Intent.EXTRA_TEXT, deals.getName());
					share.putExtra(Intent.EXTRA_TEXT, deals.getDescription());
					share.putExtra(Intent.EXTRA_TEXT, deals.getFbShareLink());

					firebaseShare(deals, "share_deal_prod_", "Share Deal");
					startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));
				} catch (Exception e) {
					e.getLocalizedMessage();
				}
			});

			// Title and description are split into rows the same way as the terms; see tNc.
			initDealTitleNDescription(deals.getName(), deals.getDescription());

			textViewCompanyName.setText(deals.getCompanyName());

			if (!deals.getEffectivePeriodText().isEmpty()) {
				textViewEffectivePeriod.setVisibility(View.VISIBLE);
				viewEffectivePeriod.setVisibility(View.VISIBLE);
				textViewEffectivePeriod.setText(deals.getEffectivePeriodText());

			} else {
				textViewEffectivePeriod.setVisibility(View.GONE);
				viewEffectivePeriod.setVisibility(View.GONE);
			}

			if (!deals.getEffectiveOutletsText().isEmpty()) {
				textViewEffectiveOutlet.setVisibility(View.VISIBLE);
				viewEffectiveOutlet.setVisibility(View.VISIBLE);
				textViewEffectiveOutlet.setText(deals.getEffectiveOutletsText());
			} else {
				textViewEffectiveOutlet.setVisibility(View.GONE);
				viewEffectiveOutlet.setVisibility(View.GONE);
			}

			// The website row shows a fixed "Find Out More" link rather than the URL itself. The
			// URL gets the same scheme prefix as the deal button.
			if (!deals.getCompanyWebsiteUrl().isEmpty()) {
				textViewCompanyWebsite.setVisibility(View.VISIBLE);
				viewCompanyWebsite.setVisibility(View.VISIBLE);

				try {

					String url = deals.getCompanyWebsiteUrl();

					if (!(url.startsWith("http://") || url.startsWith("https://"))) {
						url = "http://" + url;
					}

					SpannableString str = new SpannableString("Find Out More");

					String finalUrl = url;

					// Both spans cover 0 to 13, exactly the 13 characters of "Find Out More" (4 +
					// 1 + 3 + 1 + 4).
					str.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							if (deals.getCategory().equalsIgnoreCase("Featured")) {
								firebaseShare(deals, "featured_banner_findoutmore_prod_", "Featured Banner Find Out More");
							} else if (deals.getCategory().equalsIgnoreCase("Surprised")) {
								firebaseShare(deals, "surprised_banner_findoutmore_prod_", "Surprised Banner Find Out More");
							}
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
							startActivity(intent);
						}


					}, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.moove_media_span_colored)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// LinkMovementMethod is what lets the ClickableSpan receive taps; without it
					// the text would only be coloured.
					textViewCompanyWebsite.setMovementMethod(LinkMovementMethod.getInstance());
					textViewCompanyWebsite.setClickable(true);
					textViewCompanyWebsite.setText(str);


				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				textViewCompanyWebsite.setVisibility(View.GONE);
				viewCompanyWebsite.setVisibility(View.GONE);
			}



		}

		/**
		 * Reuses one list-view variable for two views: the title uses a title-styled row layout
		 * and the description uses the plain one.
		 */
		private void initDealTitleNDescription(final String title, final String description) {
			NonScrollListView listView = (NonScrollListView) findViewById(R.id.deals_details_title);
			List<String> values = tNc(title);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_view_simple_array_title, values);
			listView.setAdapter(adapter);

			listView = (NonScrollListView) findViewById(R.id.deals_details_description);
			List<String> values2 = tNc(description);
			adapter = new ArrayAdapter<>(this, R.layout.list_view_simple_array, values2);
			listView.setAdapter(adapter);
		}

		private void initTermCondition(final String tnc) {
			NonScrollListView listView = (NonScrollListView) findViewById(R.id.deals_details_terms_and_conditions);
			List<String> values = tNc(tnc);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_view_simple_array, values);
			listView.setAdapter(adapter);
		}

		/**
		 * Splits on CRLF only and turns each piece's HTML into plain text. For example,
		 * "a\r\n<b>b</b>" gives the items a and b. Text with no CRLF gives one item, and an empty
		 * string gives one empty item.
		 */
		public List<String> tNc(String tnc) {

			String[] tNcArray = tnc.split("\r\n");

			List<String> listTnC = new ArrayList<>();

			for (String item : tNcArray) {
				listTnC.add(String.valueOf(Html.fromHtml(item)));
			}
			return listTnC;
		}

		/**
		 * The event name is the prefix plus the deal ID, so share_deal_prod_ with ID 42 gives
		 * share_deal_prod_42. event_type is set as a user property just before the event is
		 * logged, and the event carries no parameters.
		 */
		private void firebaseShare(Deal deal, String categoryName, String eventType) {
			firebaseAnalytics.setUserProperty("event_type", eventType);
			firebaseAnalytics.logEvent(categoryName + deal.getDealId(), new Bundle());
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismisses the loading dialog, which may still be attached if the deal fetch never
			// returned.
			dialogLoading.dismiss();
		}
	}


}
