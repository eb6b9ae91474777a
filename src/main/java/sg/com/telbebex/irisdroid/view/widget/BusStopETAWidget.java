/*
 * Stores references to the views of one list row, along with the row's position, so code that
 * binds the row reaches each view through a getter instead of searching the view tree again. Every
 * member is a private field with a matching getter and setter. There is no constructor logic, no
 * validation and no state shared between instances. Until its setters are called, every view
 * getter returns null and getPosition returns 0.
 */
package sg.com.telbebex.irisdroid.view.widget;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one row of the stops-of-a-service list (bus_stop_by_bus_service_item) and the
 * position the row shows, so a recycled row is bound without looking its views up again.
 * Nothing here does more than store and return a reference.
 */
public class BusStopETAWidget {

    /**
     * The int default is 0 until setPosition runs, which cannot be told apart from a holder really
     * bound to the first row.
     */
    private int position;
    /**
     * The remaining fields are plain view references. The holder does not inflate them, and
     * nothing here checks them beyond their declared types.
     */
    private TextView selectedBusStopWidget;
    private FrameLayout busStopContentLayout;
    /**
     * The three nearby image views and nearbyText are stored independently; nothing here links
     * their values.
     */
    private ImageView nearbySTN;
    private ImageView nearbyINT;
    private ImageView nearbyLRT;
    private TextView nearbyText;
    private TextView busStopDescriptionWidget;
    private TextView busStopRoadWidget;
    private ImageButton delayWidget;
    /**
     * These field names are lowercase, while their accessors use uppercase forms such as
     * getOTABusWidget and setWABNextBusWidget, so search by the accessor name when tracing
     * callers.
     */
    private ImageButton otaBusWidget;
    private ImageView wheelChairInaccessible;
    private ImageButton diversionWidget;
    private ProgressBar progressBarWidget;
    private ImageButton wabNextBusWidget;
    private ImageButton wabSubsequentBusWidget;
    private TextView etaNextBusWidget;
    /**
     * etaBusTypeNext and etaBusTypeSubsequent keep mixed case in their accessors
     * (getEtaBusTypeNext), unlike the ETA text views next to them, whose accessors read
     * getETANextBusWidget.
     */
    private ImageView etaBusTypeNext;
    private TextView etaSubsequentBusWidget;
    private ImageView etaBusTypeSubsequent;
    private ImageButton refreshWidget;
    private RelativeLayout etaNextInformationLayoutWidget;

    /**
     * Returns the last value passed to setPosition, unchecked, so it can be any int, including a
     * negative one.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Any int is accepted and overwrites the previous position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public TextView getSelectedBusStopWidget() {
        return selectedBusStopWidget;
    }

    /**
     * Each setter stores the reference as given, null included, replacing the earlier view. The
     * holder keeps no other copy of it.
     */
    public void setSelectedBusStopWidget(TextView selectedBusStopWidget) {
        this.selectedBusStopWidget = selectedBusStopWidget;
    }

    public FrameLayout getBusStopContentLayout() {
        return busStopContentLayout;
    }

    public void setBusStopContentLayout(FrameLayout busStopContentLayout) {
        this.busStopContentLayout = busStopContentLayout;
    }

    public ImageView getNearbySTN() {
        return nearbySTN;
    }

    public void setNearbySTN(ImageView nearbySTN) {
        this.nearbySTN = nearbySTN;
    }

    public ImageView getNearbyINT() {
        return nearbyINT;
    }

    public void setNearbyINT(ImageView nearbyINT) {
        this.nearbyINT = nearbyINT;
    }

    public ImageView getNearbyLRT() {
        return nearbyLRT;
    }

    public void setNearbyLRT(ImageView nearbyLRT) {
        this.nearbyLRT = nearbyLRT;
    }

    public TextView getNearbyText() {
        return nearbyText;
    }

    public void setNearbyText(TextView nearbyText) {
        this.nearbyText = nearbyText;
    }

    public TextView getBusStopDescriptionWidget() {
        return busStopDescriptionWidget;
    }

    public void setBusStopDescriptionWidget(TextView busStopDescriptionWidget) {
        this.busStopDescriptionWidget = busStopDescriptionWidget;
    }

    public TextView getBusStopRoadWidget() {
        return busStopRoadWidget;
    }

    public void setBusStopRoadWidget(TextView busStopRoadWidget) {
        this.busStopRoadWidget = busStopRoadWidget;
    }

    public ImageButton getDelayWidget() {
        return delayWidget;
    }

    public void setDelayWidget(ImageButton delayWidget) {
        this.delayWidget = delayWidget;
    }

    /**
     * Changes made through a returned view act on that view itself, since each getter returns the
     * stored reference rather than a copy.
     */
    public ImageButton getOTABusWidget() {
        return otaBusWidget;
    }

    public void setOTABusWidget(ImageButton otaBusWidget) {
        this.otaBusWidget = otaBusWidget;
    }

    public ImageView getWheelChairInaccessible() {
        return wheelChairInaccessible;
    }

    public void setWheelChairInaccessible(ImageView wheelChairInaccessible) {
        this.wheelChairInaccessible = wheelChairInaccessible;
    }

    public ImageButton getDiversionWidget() {
        return diversionWidget;
    }

    public void setDiversionWidget(ImageButton diversionWidget) {
        this.diversionWidget = diversionWidget;
    }

    public ProgressBar getProgressBarWidget() {
        return progressBarWidget;
    }

    /**
     * The field's type is ProgressBar, so only a ProgressBar or a subclass of it can be stored
     * here.
     */
    public void setProgressBarWidget(ProgressBar progressBarWidget) {
        this.progressBarWidget = progressBarWidget;
    }

    public ImageButton getWABNextBusWidget() {
        return wabNextBusWidget;
    }

    public void setWABNextBusWidget(ImageButton wabNextBusWidget) {
        this.wabNextBusWidget = wabNextBusWidget;
    }

    public ImageButton getWABSubsequentBusWidget() {
        return wabSubsequentBusWidget;
    }

    public void setWABSubsequentBusWidget(ImageButton wabSubsequentBusWidget) {
        this.wabSubsequentBusWidget = wabSubsequentBusWidget;
    }

    public TextView getETANextBusWidget() {
        return etaNextBusWidget;
    }

    public void setETANextBusWidget(TextView etaNextBusWidget) {
        this.etaNextBusWidget = etaNextBusWidget;
    }

    public ImageView getEtaBusTypeNext() {
        return etaBusTypeNext;
    }

    public void setEtaBusTypeNext(ImageView etaBusTypeNext) {
        this.etaBusTypeNext = etaBusTypeNext;
    }

    public TextView getETASubsequentBusWidget() {
        return etaSubsequentBusWidget;
    }

    public void setETASubsequentBusWidget(TextView etaSubsequentBusWidget) {
        this.etaSubsequentBusWidget = etaSubsequentBusWidget;
    }

    public ImageView getEtaBusTypeSubsequent() {
        return etaBusTypeSubsequent;
    }

    public void setEtaBusTypeSubsequent(ImageView etaBusTypeSubsequent) {
        this.etaBusTypeSubsequent = etaBusTypeSubsequent;
    }

    public ImageButton getRefreshWidget() {
        return refreshWidget;
    }

    public void setRefreshWidget(ImageButton refreshWidget) {
        this.refreshWidget = refreshWidget;
    }

    public RelativeLayout getETANextInformationLayoutWidget() {
        return etaNextInformationLayoutWidget;
    }

    /**
     * Only a RelativeLayout or a subclass of it is accepted, because the field is typed that
     * narrowly.
     */
    public void setETANextInformationLayoutWidget(RelativeLayout etaNextInformationLayoutWidget) {
        this.etaNextInformationLayoutWidget = etaNextInformationLayoutWidget;
    }
}
