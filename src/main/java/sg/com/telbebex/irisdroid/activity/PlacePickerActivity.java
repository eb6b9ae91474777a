/*
 * Lets the user search for a place and returns the chosen one to the caller as an activity result.
 * Typing into the search field sends autocomplete requests through GooglePlaceAPI once the text
 * reaches three characters, and each response rebuilds the list adapter. Tapping a row returns
 * RESULT_OK with the place id and main text. The back icon or back key returns RESULT_CANCELED
 * with no extras.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.PlacePickerAdapter;
import sg.com.telbebex.irisdroid.data.api.GooglePlaceAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleSearchPrediction;

public class PlacePickerActivity extends AppCompatActivity {

    EditText textSearch;
    ListView list_item;
    ImageView ic_clear;
    PlacePickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_picker);

        ImageView ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(v -> onBackPressed());

        list_item = findViewById(R.id.list_item);
        textSearch = findViewById(R.id.text_search);
        ic_clear = findViewById(R.id.ic_clear);
        // Clearing the text re-enters onTextChanged with an empty string, which hides this icon
        // again.
        ic_clear.setOnClickListener(v -> textSearch.setText(""));
        ic_clear.setVisibility(View.GONE);

        textSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text only hides the clear icon, and one or two characters show it without
                // searching. Three or more characters call searchGooglePlace on every further
                // keystroke, so typing "abcd" sends requests for "abc" and then "abcd".
                if (s.toString().length() == 0) {
                    ic_clear.setVisibility(View.GONE);
                } else {
                    if (s.toString().length() >= 3) {
                        searchGooglePlace(s.toString());
                    } else {
                        ic_clear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchGooglePlace(String query) {
        GooglePlaceAPI.getAutoCompletePlace(this, query, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                GoogleSearchPrediction prediction = (GoogleSearchPrediction) object;
                if (prediction != null) {
                    // A new list and adapter are built for every response, so a response with no
                    // predictions, or with a status other than OK (compared ignoring case), shows
                    // an empty list instead of keeping the older rows.
                    List<GoogleResult> arrayList = new ArrayList<>();

                    if (prediction.getPredictions().size() > 0) {
                        if (prediction.getStatus().equalsIgnoreCase("OK")) {
                            int size = prediction.getPredictions().size();
                            for (int i=0; i<size; i++) {
                                arrayList.add(prediction.getPredictions().get(i));
                            }
                        }
                    }

                    adapter = new PlacePickerAdapter(PlacePickerActivity.this, R.layout.address_list_item, arrayList, googleResult -> {
                        Intent returnIntent = new Intent();
                        // The caller reads these two extras under the keys "placeId" and
                        // "placeName"; the name is the main text of the prediction's structured
                        // formatting.
                        returnIntent.putExtra("placeId", googleResult.getPlaceId());
                        returnIntent.putExtra("placeName", googleResult.getStructuredFormatting().getMainText());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    });
                    list_item.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel result carries an empty intent, so callers get no extras on this path.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
        super.onBackPressed();
    }
}
