/*
 * Binds each row of a bus frequency timetable list. Each row shows a time taken from a
 * BusTimetable's date list and two bars coloured by that timetable's colour band. When the
 * following date falls in a different clock hour, the row also shows an hour marker.
 * onBindViewHolder reads the data through the ViewHolder's cached views, formats times with the
 * two static-style helpers below, and picks colours through hexColorFromColorBand. Every formatter
 * is built per call with the device's default locale and time zone.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.BusTimetable;

public class BusFrequencyTimeableAdapter extends RecyclerView.Adapter<BusFrequencyTimeableAdapter.ViewHolder> {
    /**
     * Colour strings for bands 1 to 4; each is parsed with Color.parseColor on every bind.
     */
    private final String FREQ_COLOR_1 = "#f68c47";
    private final String FREQ_COLOR_2 = "#ffd400";
    private final String FREQ_COLOR_3 = "#bd73b0";
    private final String FREQ_COLOR_4 = "#94d6da";
    private final String FREQ_COLOR_DEFAULT = "#E8E8E8";


    private Context mContext;
    private List<BusTimetable> busTimetables;

    private Context getContext(){
        return mContext;
    }

    public BusFrequencyTimeableAdapter(Context context, List<BusTimetable> busTimetables){
        this.busTimetables = busTimetables;
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The same row index selects both the timetable and the date inside that timetable's date
        // list, so the selected list must hold at least position + 1 dates.
        BusTimetable busTimetable = busTimetables.get(position);
        TextView timetableText = holder.timeLine;
        ImageView timetableImage = holder.imageLine;
        // "hh" is the 12-hour clock, so 15:05 is shown as "03.05".
        holder.textViewGradient.setText(parseDateToString(busTimetable.getDateList().get(position), "hh.mm"));
        try {
            // This bound comes from the number of timetables, not from the date list, and the last
            // row never gets an hour marker.
            if (position < busTimetables.size() -1) {
                String nThDateInString = parseDateToString(busTimetable.getDateList().get(position+1), "HH");
                // The marker appears only when the hour changes, e.g. 14:50 followed by 15:10
                // compares "14" with "15".
                if(!parseDateToString(busTimetable.getDateList().get(position), "HH").equals(nThDateInString)) {
                    Date nThDate = parseStringToDate(nThDateInString, "HH");
                    // Going through "HH" drops the minutes: a next time of 15:20 becomes "15",
                    // then a Date at 15:00, shown as "3.00PM". The AM/PM text follows the default
                    // locale.
                    timetableText.setText(parseDateToString(nThDate, "h.mma"));
                    timetableText.setVisibility(View.VISIBLE);
                    timetableImage.setVisibility(View.VISIBLE);
                } else{
                    // INVISIBLE rather than GONE keeps the marker's space, so every row keeps the
                    // same layout.
                    timetableText.setVisibility((View.INVISIBLE));
                    timetableImage.setVisibility(View.INVISIBLE);
                }
            }else{
                timetableText.setVisibility((View.INVISIBLE));
                timetableImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // On any exception the marker views keep whatever visibility the recycled holder last
            // had.
            e.printStackTrace();
        }


        ImageView gradientBarTop = holder.imageViewGradientTop;
        ImageView gradientBarBottom = holder.imageViewGradientBottom;

        // This is true for every position up to the last index of the date list; only positions
        // past it use the band 3 colour.
        if (position < busTimetable.getDateList().size() -1 || position == busTimetable.getDateList().size() -1){
            String hexColor = hexColorFromColorBand(busTimetable.getColorBand());
            gradientBarTop.setBackgroundColor(Color.parseColor(hexColor));
            gradientBarBottom.setBackgroundColor(Color.parseColor(hexColor));

        } else {
            gradientBarTop.setBackgroundColor(Color.parseColor(FREQ_COLOR_3));
            gradientBarBottom.setBackgroundColor(Color.parseColor(FREQ_COLOR_3));
        }
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View contactView =  inflater.inflate(R.layout.recyler_view_item_bus_frequency_timetable, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public int getItemCount() {
        // One row per timetable in the list passed to the constructor.
        return busTimetables.size();
    }



    /**
     * Looks up the row's views once per inflated row so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textViewGradient;
        private ImageView imageViewGradientTop;
        private ImageView imageViewGradientBottom;
        private ImageView imageLine;
        private TextView timeLine;

        private ViewHolder(View itemView){
            super(itemView);
            textViewGradient = itemView.findViewById(R.id.text_timetable);

            imageViewGradientTop = itemView.findViewById(R.id.timetable_gradient_bar_top);
            imageViewGradientBottom = itemView.findViewById(R.id.timetable_gradient_bar_bottom);
            imageLine = itemView.findViewById(R.id.line_timetable);
            timeLine = itemView.findViewById(R.id.line_timetable_text);
        }
    }

    private Date parseStringToDate(String string, String dateFormat){
        try{
            return new SimpleDateFormat(dateFormat).parse(string);

        }catch(ParseException e){
            // A parse failure returns the epoch Date instead of throwing, so the caller still gets
            // a value it can format.
            return new Date(0);
        }
    }



    /**
     * Bands 1 to 3 map to their own colours; any other value, including 0 or negatives, falls back
     * to FREQ_COLOR_4.
     */
    public String hexColorFromColorBand(int colorBand) {

        if (colorBand == 1) {
            return FREQ_COLOR_1;
        } else if (colorBand == 2) {
            return FREQ_COLOR_2;
        } else if (colorBand == 3) {
            return FREQ_COLOR_3;
        } else {
            return FREQ_COLOR_4;
        }

    }

    private static String parseDateToString(Date date, String dateFormat){
        return new SimpleDateFormat(dateFormat).format(date);
    }

}
