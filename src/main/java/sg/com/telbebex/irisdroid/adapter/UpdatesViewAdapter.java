/*
 * Supplies a two-page pager: position 0 builds an UpdateBusDelayFragment and position 1 an
 * UpdateBusDiversionFragment, each from the current search text, sort choice and service number.
 * getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged the pager drops its
 * pages and calls getItem again. That is how values from setSearchItem and setSortByItem reach
 * newly built fragments.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sg.com.telbebex.irisdroid.fragment.UpdateBusDelayFragment;
import sg.com.telbebex.irisdroid.fragment.UpdateBusDiversionFragment;

public class UpdatesViewAdapter extends FragmentStatePagerAdapter
{
    final int PAGE_COUNT = 2;
    private Context context;
    private String spinnerItemSort;
    private String searchItem;
    private String serviceNo = "";

    public UpdatesViewAdapter(FragmentManager fm, Context context, String searchItem, String spinnerItemSort, String serviceNo) {
        super(fm);
        this.context = context;
        this.searchItem = searchItem;
        this.spinnerItemSort = spinnerItemSort;
        this.serviceNo = serviceNo;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UpdateBusDelayFragment.newInstance(searchItem, spinnerItemSort, serviceNo);
            case 1:
                return UpdateBusDiversionFragment.newInstance(searchItem, spinnerItemSort, serviceNo);
            default:
                // getCount limits the pager to positions 0 and 1, so this branch is not reached by
                // the pager.
                return null;

        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    public void setSearchItem(String searchItem)
    {
        // A null argument is ignored and the previous value is kept.
        if (searchItem != null)
            this.searchItem = searchItem;
    }
    public void setSortByItem(String sortByItem)
    {
        if (sortByItem != null)
            this.spinnerItemSort = sortByItem;
    }

}
