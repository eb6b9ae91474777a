package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.adapter.MenuItemAdapter;
import sg.com.telbebex.irisdroid.listener.MenuListener;

/**
 * The sliding menu panel: lists IrisApp's menu items and hands a tap to the host activity, which
 * shows the screen of that position.
 */
public class SlidingMenuFragment extends Fragment {

    private MenuListener mCallback;
    private MenuItemAdapter menuItemAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is rethrown with a message naming the host, so a host lacking MenuListener
            // fails at attach, not at the first tap.
            mCallback = (MenuListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MenuListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slidingmenu_list, container, false);
        ListView listView = view.findViewById(R.id.slidingmenu_listview);
        menuItemAdapter = new MenuItemAdapter(getActivity(), R.layout.slidingmenu_item,
                IrisApp.getMenuItemList());
        listView.setAdapter(menuItemAdapter);
        // A tap in the menu highlights the row here, then passes false so the activity does not
        // call back into this fragment.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            onMenuSelected(position, false);
            mCallback.onMenuSelected(position, false);
        });
        return view;
    }

    /**
     * Highlights the row at this position and clears the highlight of every other row.
     */
    public void onMenuSelected(int position, boolean slidingMenu) {
        // setSelectedAction is called only on rows whose selected state differs from the wanted
        // one. A position outside the list wants no row selected.
        for (int i = 0; i < menuItemAdapter.getCount(); i++) {
            if (menuItemAdapter.getItem(i).getSelected() != (i == position)) {
                menuItemAdapter.setSelectedAction(i);
            }
        }
        menuItemAdapter.notifyDataSetChanged();
    }
}
