/*
 * Shows the updates menu: a train card and a bus card that expand and collapse, links to lift
 * maintenance, announcements and station selection, and a menu button. Each link starts an
 * activity. Train and bus updates open UpdateDetailActivity with boolean extras that select the
 * kind of update. The host activity must implement both MenuListener and FinishLoadingListener.
 * onAttach stores the host under both types, and onResume and onHiddenChanged use the second one
 * to report that loading is done.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.UpdateAnnouncementListActivity;
import sg.com.telbebex.irisdroid.activity.UpdateDetailActivity;
import sg.com.telbebex.irisdroid.activity.UpdateLiftMaintenanceListActivity;
import sg.com.telbebex.irisdroid.activity.UpdateStationSelectionActivity;
import sg.com.telbebex.irisdroid.listener.FinishLoadingListener;
import sg.com.telbebex.irisdroid.listener.MenuListener;

public class UpdatesFragment extends Fragment {
    CardView trainCardView;
    CardView busCardView;

    Button trainExpandableButton;
    Button busExpandableButton;

    ConstraintLayout trainExpandableView;
    ConstraintLayout busExpandableView;

    /**
     * Both fields hold the host context, set in onAttach; that runs before onCreateView, so the
     * click listeners can rely on mCallback.
     */
    private MenuListener mCallback;
    private FinishLoadingListener mFinishLoadingCallback;

    private String TAG = "irisdroid.UpdatesFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks either interface fails here, at attach time, instead of on first use.
        try {
            mCallback = (MenuListener) context;
            mFinishLoadingCallback = (FinishLoadingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Reports loading done each time the fragment resumes.
     */
    public void onResume() {
        super.onResume();
        mFinishLoadingCallback.onFinishLoading();
    }

    /**
     * Hide and show do not call onResume, so becoming visible again also reports loading done
     * here.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            mFinishLoadingCallback.onFinishLoading();
        }

    }


    /**
     * Binds each link to its target; the train and bus detail links differ only in the flags they
     * pass.
     */
    private void initView(View view) {
        ImageButton menuButton = view.findViewById(R.id.updates_menu_button);
        menuButton.setOnClickListener(v -> mCallback.onMenuButtonSelected());

        TextView updatesTrainDelay = view.findViewById(R.id.updates_train_delay);
        updatesTrainDelay.setOnClickListener(v -> redirectToUpdateTrainDetailPage(true, false));

        TextView updatesTrainDiversion = view.findViewById(R.id.updates_train_diversion);
        updatesTrainDiversion.setOnClickListener(v -> redirectToUpdateTrainDetailPage(false, true));

        TextView updateTrainFirstLast = view.findViewById(R.id.updates_train_first_last);
        updateTrainFirstLast.setOnClickListener(v -> redirectToUpdateStationSelectionPage());

        TextView updateTrainLift = view.findViewById(R.id.updates_train_lift_maintenance);
        updateTrainLift.setOnClickListener(v -> redirectToLiftMaintenancePage());

        TextView updatesBusDelay = view.findViewById(R.id.updates_bus_delay);
        updatesBusDelay.setOnClickListener(v -> redirectToUpdateBusDetailPage(true, false, false));

        TextView updatesBusDiversion = view.findViewById(R.id.updates_bus_diversion);
        updatesBusDiversion.setOnClickListener(v -> redirectToUpdateBusDetailPage(false, true, false));

        TextView updateBusOperations = view.findViewById(R.id.updates_bus_first_last);
        updateBusOperations.setOnClickListener(v -> redirectToUpdateBusDetailPage(false, false, true));

        Button announcementExpandableButton = view.findViewById(R.id.announcement_expandable_button);
        announcementExpandableButton.setOnClickListener(v -> redirectToAnnouncementPage());

        trainExpandableView = view.findViewById(R.id.train_expanded_layout);
        trainExpandableButton = view.findViewById(R.id.train_expandable_button);
        trainCardView = view.findViewById(R.id.train_card_view);
        // Each expand button toggles its own section between GONE and VISIBLE. The state is not
        // saved, so a new view starts from the layout's default.
        trainExpandableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trainExpandableView.getVisibility() == View.GONE)
                    trainExpandableView.setVisibility(View.VISIBLE);
                else
                    trainExpandableView.setVisibility(View.GONE);
            }
        });

        busExpandableView = view.findViewById(R.id.bus_expanded_layout);
        busExpandableButton = view.findViewById(R.id.bus_expandable_button);
        busCardView = view.findViewById(R.id.bus_card_view);
        busExpandableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busExpandableView.getVisibility() == View.GONE)
                    busExpandableView.setVisibility(View.VISIBLE);
                else
                    busExpandableView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Only the first true flag is used, in the order delay, diversion, operation hours; with all
     * three false, only UpdateDetailBus is set. Delay and diversion also send an analytics event
     * with empty extra values; operation hours sends none.
     */
    private void redirectToUpdateBusDetailPage(boolean isDelayUpdate, boolean isDiversionUpdate, boolean isOperationUpdate) {
        Intent intent = new Intent(getActivity(), UpdateDetailActivity.class);
        if (isDelayUpdate) {
            IrisApp.sendFlurryLog("UpdatesToBusDelays", "", "");
            intent.putExtra("UpdateIsDelay", true);
        } else if (isDiversionUpdate) {
            IrisApp.sendFlurryLog("UpdatesToBusDiversions", "", "");
            intent.putExtra("UpdateIsDiversion", true);
        } else if (isOperationUpdate) {
            intent.putExtra("UpdateIsOperationHours", true);
        }
        intent.putExtra("UpdateDetailBus", true);
        startActivity(intent);
    }

    /**
     * Same pattern as the bus version, without analytics: the first flag sets UpdateIsDelay, the
     * second sets UpdateIsOperationHours, and UpdateDetailTrain is always set.
     */
    private void redirectToUpdateTrainDetailPage(boolean isDelayUpdate, boolean isOperationUpdate) {

        Intent intent = new Intent(getActivity(), UpdateDetailActivity.class);

        if (isDelayUpdate) {
            intent.putExtra("UpdateIsDelay", true);
        } else if (isOperationUpdate) {
            intent.putExtra("UpdateIsOperationHours", true);
        }
        intent.putExtra("UpdateDetailTrain", true);
        startActivity(intent);

    }

    /**
     * Opens the lift maintenance list with no extras; the announcement and station selection links
     * below work the same way.
     */
    private void redirectToLiftMaintenancePage() {
        Intent intent = new Intent(getActivity(), UpdateLiftMaintenanceListActivity.class);
        startActivity(intent);
    }
    private void redirectToAnnouncementPage() {
        Intent intent = new Intent(getActivity(), UpdateAnnouncementListActivity.class);
        startActivity(intent);
    }

    private void redirectToUpdateStationSelectionPage() {
        Intent intent = new Intent(getActivity(), UpdateStationSelectionActivity.class);
        startActivity(intent);

    }

}
