/*
 * Edits one saved bookmark received as a Parcelable extra: its service and stop, alarm time,
 * repeat days and an on/off alert flag. Service and stop come back from
 * BookmarkEditServiceActivity, and repeat days from BookmarkEditRepeatActivity, through
 * onActivityResult. Each result updates the shared bookmark field and its text. Done writes the
 * bookmark with updateRecord; when the alert is on, it also cancels the seven per-day alarms and
 * schedules a weekly repeating broadcast to AlarmReceiver for each chosen weekday. Delete asks for
 * confirmation through DialogDeleteBookmarkConfirm, and onServiceStopOKClick then deletes the
 * record. Both paths finish with RESULT_OK.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.AlarmReceiver;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.DialogDeleteBookmarkConfirm;
import sg.com.telbebex.irisdroid.util.TimeUtil;

public class BookmarkEditServiceStopActivity extends Activity implements DialogDeleteBookmarkConfirm.OnDialogBookmarkConfirmClickListener{
	private String TAG = "irisdroid.BookmarksEditServiceStopActivity";
	
	/**
	 * Working copy that every edit changes in memory; it reaches the database only on Done or
	 * through notifyBookmarkAdded.
	 */
	private Bookmark bookmark;
	
	private TextView serviceNoValueTextView;
	private TextView stopCodeValueTextView;
	private TextView repeatValueTextView;
	private ToggleButton alertValueToggleButton;
	private TextView timeValueTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_edit_service_stop);
		initView();
	}
	
	@Override
	public void onDestroy() {
		if(confirmDialog != null) {
			confirmDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {                                                             
            if(requestCode == IntentKey.BookmarkEditRepeatRequest) { 
                // The repeat page returns a whole Bookmark, which replaces the working copy
                // instead of having its day flags copied over.
                Bookmark returnValue = intent.getExtras().getParcelable("BookmarkEditRepeat");
                if(returnValue!=null) {
                	bookmark = returnValue;
                	setRepeatValueTextView();
                }
            }
            else if(requestCode == IntentKey.BookmarkEditServiceRequest) { 
            	BusService service = intent.getExtras().getParcelable("BookmarkEditService");
            	BusStop stop = intent.getExtras().getParcelable("BookmarkEditStop");
            	// Only service number, direction and stop fields are copied; alarm time, repeat
            	// days and the on flag stay as they were.
            	if(service!=null && stop!=null) {
                	bookmark.serviceNo = service.getServiceNo();
                	bookmark.direction = service.getDirection();
                	bookmark.busStopCode = stop.getCode();
                	bookmark.busStopDescription = stop.getDescription();
                	bookmark.busStopRoad = stop.getRoad();
                	
                	serviceNoValueTextView.setText(bookmark.getServiceNo());
        			stopCodeValueTextView.setText(bookmark.getBusStopCode()+" - "+bookmark.getBusStopRoad());
                }
            }
        }
    }
	
	private void initView() {
		//CANCEL BUTTON
		Button cancelButton = (Button)findViewById(R.id.bookmark_edit_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		bookmark = (Bookmark)intent.getParcelableExtra("BookmarkEditServiceStop");
		// Without a bookmark extra, only the cancel button is wired and every value view stays
		// unset.
		if(bookmark==null) return;
		
		//SERVICE NO
		serviceNoValueTextView = (TextView)findViewById(R.id.bookmark_edit_serviceNo_value);
		serviceNoValueTextView.setText(bookmark.getServiceNo());
		
		RelativeLayout layoutServiceNo = (RelativeLayout)findViewById(R.id.layout_bookmark_edit_serviceNo);
		layoutServiceNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToEditServicePage();
			}
		});
		
		//STOP CODE
		stopCodeValueTextView = (TextView)findViewById(R.id.bookmark_edit_stopCode_value);
		stopCodeValueTextView.setText(bookmark.getBusStopCode() + " - " + bookmark.getBusStopRoad());
		
		//TIME
		RelativeLayout layoutTime = (RelativeLayout)findViewById(R.id.layout_bookmark_edit_time);
		layoutTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Defaults the picker to 00:00 when no alarm time has been saved yet.
				int hour = 0;
				int minute = 0;
				if(bookmark.getAlarmTime()!=null && !bookmark.getAlarmTime().isEmpty()) {
					String secondString = bookmark.getAlarmTime();
					hour = TimeUtil.getHourOfDayFromSecondString(secondString);
					minute = TimeUtil.getMinuteFromSecondString(secondString);
				}
				// The false argument asks for a 12-hour picker rather than 24-hour.
				TimePickerDialog dialog = new TimePickerDialog(BookmarkEditServiceStopActivity.this, timePickerListener, hour, minute, false);
				dialog.show();
			}
		});
		
		//REPEAT
		repeatValueTextView = (TextView)findViewById(R.id.bookmark_edit_repeat_value);
		setRepeatValueTextView();
		
		RelativeLayout layoutRepeat = (RelativeLayout)findViewById(R.id.layout_bookmark_edit_repeat);
		layoutRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToEditRepeatPage();
			}
		});
		
		alertValueToggleButton = (ToggleButton)findViewById(R.id.bookmark_edit_alert_toggle);
		setAlertToggleButton();
		// The listener is attached after setAlertToggleButton, so the initial setChecked call does
		// not write isOn back.
		alertValueToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked) {
					bookmark.setIsOn("1");
				}
				else {
					bookmark.setIsOn("0");
				}
			}
		});
		
		timeValueTextView = (TextView)findViewById(R.id.bookmark_edit_time_value);
		String seconds = bookmark.getAlarmTime();
		// With no saved time the toggle stays disabled until timePickerListener stores a time and
		// enables it.
		if(seconds.isEmpty()) {
			timeValueTextView.setText("Select Time");
			alertValueToggleButton.setEnabled(false);
		}
		else {
			int selectedHour = TimeUtil.getHourOfDayFromSecondString(seconds);
			int selectedMinutes = TimeUtil.getMinuteFromSecondString(seconds);
			int ampm = TimeUtil.getAMPM(selectedHour);
			setTimeValueTextView(selectedHour, selectedMinutes, ampm);
		}
		
		//DONE BUTTON
		Button doneButton = (Button)findViewById(R.id.bookmark_edit_done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The record is saved first; alarms are cancelled and re-created only when the
				// flag is "1" (compared case-insensitively).
				bookmark.updateRecord(getApplicationContext());
				if(bookmark.getIsOn()!=null && bookmark.getIsOn().equalsIgnoreCase("1")) {
					removeBookmarkTimer(bookmark);
					notifyBookmarkAdded(bookmark);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		
		//DELETE BUTTON
		confirmDialog = new DialogDeleteBookmarkConfirm(this);
		Button deleteButton = (Button)findViewById(R.id.bookmark_edit_delete_button);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips showing the dialog while the activity is already finishing.
				if(!BookmarkEditServiceStopActivity.this.isFinishing()){
					confirmDialog.setTitleMesage(getString(R.string.bookmarks_dialog_title), getString(R.string.bookmarks_dialog_text));
					String title = getString(R.string.bookmarks_edit_tag_service);
					confirmDialog.setBookmarkServiceStopData(title, bookmark);
					confirmDialog.show();
				}
			}
		});
	}
	
	/**
	 * Stores the picked time in the bookmark as TimeUtil's second string and enables the alert
	 * toggle; it does not change isOn, and nothing is saved until Done.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
			new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
        	int ampm = TimeUtil.getAMPM(selectedHour);
        	setTimeValueTextView(selectedHour, selectedMinute, ampm);
        	alertValueToggleButton.setEnabled(true);
        	String seconds = TimeUtil.convertTimeToSecondString(selectedHour, selectedMinute);
        	bookmark.alarmTime = seconds;
        }
    };
    
    /**
     * Converts 24-hour input to a 12-hour label: 15 becomes 3 and shows "03:05 PM" when ampm is
     * Calendar.PM. Hour 12 stays 12, and hour 0 shows as "00". An ampm matching neither constant
     * leaves no suffix after the trailing space.
     */
    private void setTimeValueTextView(int selectedHour, int selectedMinute, int ampm) {
    	String time = "";
		if(selectedHour != 12){ 
			selectedHour = selectedHour % 12;
		}
		time = pad(selectedHour)+":"+pad(selectedMinute)+" ";
		if(ampm==Calendar.AM) {
			time += "AM";
		}
		else if(ampm==Calendar.PM) {
			time += "PM";
		}
		timeValueTextView.setText(time);
	}
    
    /**
     * Adds a leading zero below 10, so 7 becomes "07" and 10 stays "10".
     */
    private String pad(int c) {
        if (c >= 10)
           return String.valueOf(c);
        else
           return "0" + String.valueOf(c);
    }
    
    /**
     * Lists the enabled days Monday first, each followed by a space, so Monday and Friday give "Mo
     * Fr ". No enabled days give an empty label.
     */
    private void setRepeatValueTextView() {
    	String repeatDayString = "";
    	if(bookmark.getIsMonday().equalsIgnoreCase("1")) {
    		repeatDayString += "Mo ";
    	} 
    	if(bookmark.getIsTuesday().equalsIgnoreCase("1")) {
    		repeatDayString += "Tu "; 
    	}
    	if(bookmark.getIsWednesday().equalsIgnoreCase("1")) {
    		repeatDayString += "We "; 
    	}
    	if(bookmark.getIsThursday().equalsIgnoreCase("1")) {
    		repeatDayString += "Th "; 
    	}
    	if(bookmark.getIsFriday().equalsIgnoreCase("1")) {
    		repeatDayString += "Fr "; 
    	}
    	if(bookmark.getIsSaturday().equalsIgnoreCase("1")) {
    		repeatDayString += "Sa "; 
    	}
    	if(bookmark.getIsSunday().equalsIgnoreCase("1")) {
    		repeatDayString += "Su "; 
    	}
    	repeatValueTextView.setText(repeatDayString);
    	
    }
    
    private void setAlertToggleButton() {
    	if(bookmark.getIsOn().equalsIgnoreCase("1")) {
    		alertValueToggleButton.setChecked(true);
    	}
    	else {
    		alertValueToggleButton.setChecked(false);
    	}
    }
    
    /**
     * No extras are sent, so the picker always starts from the full service list.
     */
    private void redirectToEditServicePage() {
		Intent intent = new Intent(this, BookmarkEditServiceActivity.class);
		startActivityForResult(intent, IntentKey.BookmarkEditServiceRequest);
	}
    
    private void redirectToEditRepeatPage() {
    	Intent intent = new Intent(this, BookmarkEditRepeatActivity.class);
    	intent.putExtra("BookmarkEditRepeat", bookmark);
		startActivityForResult(intent, IntentKey.BookmarkEditRepeatRequest);
	}
    
    /* MODAL */
	private DialogDeleteBookmarkConfirm confirmDialog;
	
	@Override
	public void onServiceStopOKClick(String serviceNo, Bookmark bookmark) {
		confirmDialog.hide();
		DatabaseUtil.deleteBookmarkServiceStopRecordDatabase(getApplicationContext(), bookmark);
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onJourneyPlannerOKClick(String stopCode, int deleteIndex) {
	}
	
	/**
	 * Cancels the seven request codes that notifyBookmarkAdded can use. An Intent without extras
	 * still matches, since PendingIntent matching ignores extras.
	 */
	private void removeBookmarkTimer(Bookmark bookmark) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		for(int i=1; i<8; i++) {
			// The request code hashes the id string with the loop index appended, so id 42 gives
			// the hashes of "421" through "427".
			int hashValue = (Integer.toString(bookmark._id)+i).hashCode();
			alarmManager.cancel(PendingIntent.getBroadcast(this, hashValue, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			Log.d(TAG, "Remove alarm : "+ hashValue +" for "+bookmark.getServiceNo());
		}
	}
	
	private void notifyBookmarkAdded(Bookmark bookmark) {
		String timeString = bookmark.getAlarmTime();
		int notifyHour = TimeUtil.getHourOfDayFromSecondString(timeString);
		int notifyMinute = TimeUtil.getMinuteFromSecondString(timeString);
				
		// Only hour, minute and second are set, so the date stays today. If today's time has
		// already passed, today's alarm starts a week later instead.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, notifyHour);
		calendar.set(Calendar.MINUTE, notifyMinute);
		calendar.set(Calendar.SECOND, 0);
        
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		// FLAG_UPDATE_CURRENT below puts this id extra into any existing matching PendingIntent.
		intent.putExtra("bookmark._id", bookmark.getId());
		
		// Walks seven consecutive days starting today, so i is a day offset rather than a weekday.
		// A weekday may get a different code on a later save, which is why removeBookmarkTimer
		// cancels all seven.
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		String hashValues = "";
		
		for(int i=1; i<8; i++) {
			boolean isDayOn = false;
			switch(currentDay) {
			case Calendar.SUNDAY:
				if(bookmark.getIsSunday()!=null && bookmark.getIsSunday().equals("1")) {
					isDayOn = true;
				}
				break;
			case Calendar.MONDAY:
				if(bookmark.getIsMonday()!=null && bookmark.getIsMonday().equals("1")) {
					isDayOn = true;
				}
				break;
			case Calendar.TUESDAY:
				if(bookmark.getIsTuesday()!=null && bookmark.getIsTuesday().equals("1")) {
					isDayOn = true;
				}
				break;
			case Calendar.WEDNESDAY:
				if(bookmark.getIsWednesday()!=null && bookmark.getIsWednesday().equals("1")) {
					isDayOn = true;
				}
				break;
			case Calendar.THURSDAY:
				if(bookmark.getIsThursday()!=null && bookmark.getIsThursday().equals("1")) {
					isDayOn = true;
				}
				break;
			case Calendar.FRIDAY:
				if(bookmark.getIsFriday()!=null && bookmark.getIsFriday().equals("1")) {
					isDayOn = true;
				}
				break;
			case Calendar.SATURDAY:
				if(bookmark.getIsSaturday()!=null && bookmark.getIsSaturday().equals("1")) {
					isDayOn = true;
				}
				break;
			}
			if(isDayOn) {
				int hashValue = (Integer.toString(bookmark._id)+i).hashCode();
				// Builds a comma-separated list with a trailing comma, for example "1234,5678,".
				hashValues += hashValue+",";
				PendingIntent alarmIntent = PendingIntent.getBroadcast(this, hashValue, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			    long triggerAt = calendar.getTimeInMillis();
			    // Only the first pass can lie in the past, because later passes add whole days to
			    // a time set on today's date.
			    if(triggerAt < System.currentTimeMillis()) {
			    	triggerAt += AlarmManager.INTERVAL_DAY * 7;
			    }
			    // Fires on this weekday at the chosen time and repeats every seven days.
			    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY * 7, alarmIntent);
			    Log.d(TAG, "Set alarm "+ hashValue +" : "+calendar.getTime()+" for "+bookmark.getServiceNo());
			}
			// Written on every pass, so the last write holds all codes set in this call.
			bookmark.requestIds = hashValues;
			bookmark.updateRecord(getApplicationContext());
			// Adding a day keeps the hour and minute, so the next pass checks the same time on the
			// next weekday.
			calendar.add(Calendar.DATE, 1);
			currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		}
	}
}
