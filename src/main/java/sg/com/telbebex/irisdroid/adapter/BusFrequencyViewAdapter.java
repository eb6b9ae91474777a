/*
 * Pager adapter that builds one BusFrequencyDayFragment per day string, passing the bus service,
 * its direction, the bus stop and the OTA flag. None of the setters refreshes pages on its own.
 * Changes appear only after the caller calls notifyDataSetChanged, which recreates every page.
 */
package sg.com.telbebex.irisdroid.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import sg.com.telbebex.irisdroid.fragment.BusFrequencyDayFragment;

public class BusFrequencyViewAdapter extends FragmentStatePagerAdapter {
    private List<String> busFrequencyListDay;
    private String busServiceNo;
    private String busServiceDirection;
    private String busStopNo;
    private boolean showOTA;

    public BusFrequencyViewAdapter(FragmentManager fragmentManager, List<String> busFrequencyListDay, String busServiceNo, String busServiceDirection, String busStopNo, boolean showOTA ){
        super (fragmentManager);

        this.busFrequencyListDay = busFrequencyListDay;
        this.busServiceNo = busServiceNo;
        this.busServiceDirection = busServiceDirection;
        this.busStopNo = busStopNo;
        this.showOTA = showOTA;

    }
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, so it gets the busStopNo held at that moment.
        return BusFrequencyDayFragment.newInstance(busServiceNo, busServiceDirection, busStopNo, showOTA, busFrequencyListDay.get(position));
    }

    @Override
    public int getCount() {
        return busFrequencyListDay.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // which is how updated stop or day values reach the fragments.
        return POSITION_NONE;
    }

    /**
     * Does not notify the pager; existing pages keep the old stop until notifyDataSetChanged is
     * called.
     */
    public void updateBusStopNo(String busStopNo) {
        this.busStopNo = busStopNo;
    }


    public void setBusFrequencyListDay(List<String> busFrequencyListDay) {
        this.busFrequencyListDay = busFrequencyListDay;
    }

    public List<String> getBusFrequencyListDay() {
        return busFrequencyListDay;
    }

}
