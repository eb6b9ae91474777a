/*
 * Shows one bar segment per timetable time in a RecyclerView. Each item displays its time as
 * "h.mma" in lower case, with a background colour picked from the BusTimetable's colour bands at
 * the same position. The item count comes from the timetable's date list, and onBindViewHolder
 * reads both the time and the colour band from that timetable.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.BusTimetable;
import sg.com.telbebex.irisdroid.data.model.iris.FrequencyColorBand;

public class BusFrequencyBarAdapter extends RecyclerView.Adapter<BusFrequencyBarAdapter.ViewHolder> {

    /**
     * Same hex values that hexColorFromColorBand returns for bands 1 to 4.
     */
    private final String FREQ_COLOR_1 = "#f68c47";
    private final String FREQ_COLOR_2 = "#ffd400";
    private final String FREQ_COLOR_3 = "#bd73b0";
    private final String FREQ_COLOR_4 = "#94d6da";
    private BusTimetable frequency;
    private List<FrequencyColorBand> colorBandList;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView textViewGradient;
        private ImageView imageViewGradient;
        private ImageView imageViewGradientIconBetween;

        private ViewHolder(View itemView) {
            super(itemView);
            this.textViewGradient = itemView.findViewById(R.id.text_grad);
            this.imageViewGradient = itemView.findViewById(R.id.bus_frequent_grad_bar);
            this.imageViewGradientIconBetween = itemView.findViewById(R.id.bus_frequent_icon_between);
        }
    }

    public BusFrequencyBarAdapter(Context context, BusTimetable frequency, List<FrequencyColorBand> colorBandList) {
        this.frequency = frequency;
        this.colorBandList = colorBandList;
        this.mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.recyler_view_item_bus_frequency_bar, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        BusTimetable f = frequency;
        TextView textView = viewHolder.textViewGradient;
        // For example, 14:05 formats to "2.05PM" and is shown as "2.05pm". The default locale
        // decides the marker text, and only the literal "AM" and "PM" are lowered.
        textView.setText(parseDateToString(f.getDateList().get(position), "h.mma"));
        ImageView imageView = viewHolder.imageViewGradient;
        // The between-icon is made visible for every item.
        viewHolder.imageViewGradientIconBetween.setVisibility(View.VISIBLE);
        // Positions past the end of the colour list fall back to "#bd73b0", the same value as band
        // 3.
        imageView.setBackgroundColor(Color.parseColor(position < f.getColor().size() ? hexColorFromColorBand(f.getColor().get(position).intValue()) : "#bd73b0"));
    }

    @Override
    public int getItemCount() {
        // Item count follows the date list only, so the colour list may be shorter than it.
        return this.frequency.getDateList().size();
    }

    private static String parseDateToString(Date date, String pattern) {
        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // calls.
        return new SimpleDateFormat(pattern).format(date).replace("AM", "am").replace("PM", "pm");
    }

    private String hexColorFromColorBand(int colorBand) {
        // Bands 1, 2 and 3 map to their own values; any other number, including 0 or 4, gets
        // "#94d6da".
        return colorBand == 1 ? "#f68c47" : colorBand == 2 ? "#ffd400" : colorBand == 3 ? "#bd73b0" : "#94d6da";
    }
}
