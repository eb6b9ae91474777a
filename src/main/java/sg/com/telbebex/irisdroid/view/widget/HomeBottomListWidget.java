/*
 * Holds references to the views of one block of three rows, plus a leading padding View and an int
 * position. Each row has the same six views: a LinearLayout container, a service-number TextView,
 * a ProgressBar, an ETA LinearLayout, a stop TextView, a road TextView and a spacer View. There is
 * no logic, so each field must be set through its setter before it is read; unset references stay
 * null and the position stays 0.
 */
package sg.com.telbebex.irisdroid.view.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with every view field
 * null and nothing is checked or wired until the setters are called.
 */
public class HomeBottomListWidget {

    /**
     * A single padding View shared by the whole block, not one per row.
     */
    private View paddingTop;
    /**
     * The first-row fields match the second- and third-row groups field for field, so a field
     * added to or dropped from one row must change in all three to keep accessors parallel.
     */
    private LinearLayout firstItemWidget;
    private TextView firstItemServiceNoWidget;
    /**
     * This class does not link the progress bar to the ETA layout; it stores the two independently
     * and never changes either one's visibility.
     */
    private ProgressBar firstItemETAProgressBarWidget;
    private LinearLayout firstItemETALayout;
    private TextView firstItemBusStopWidget;
    private TextView firstItemRoadWidget;
    /**
     * A per-row spacer, kept apart from the row container so it can be reached without searching
     * the container's children.
     */
    private View firstItemSpace;
    /**
     * The second row repeats the first row's six-view layout.
     */
    private LinearLayout secondItemWidget;
    private TextView secondItemServiceNoWidget;
    private ProgressBar secondItemETAProgressBarWidget;
    private LinearLayout secondItemETALayout;
    private TextView secondItemBusStopWidget;
    private TextView secondItemRoadWidget;
    private View secondItemSpace;
    /**
     * The third row repeats the same layout, and it is the last one; no field covers a fourth row.
     */
    private LinearLayout thirdItemWidget;
    private TextView thirdItemServiceNoWidget;
    private ProgressBar thirdItemETAProgressBarWidget;
    private LinearLayout thirdItemETALayout;
    private TextView thirdItemBusStopWidget;
    private TextView thirdItemRoadWidget;
    private View thirdItemSpace;
    /**
     * Primitive int, so it reads 0 before setPosition is called, whatever the caller's intended
     * position.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    /**
     * Stores any int, including negative values, with no range check.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Getters return the stored reference itself, so changes made through the result affect the
     * same View the caller registered.
     */
    public View getPaddingTop() {
        return paddingTop;
    }

    /**
     * Setters overwrite the previous reference, and a null argument is accepted. The old View is
     * not removed from its parent or otherwise touched.
     */
    public void setPaddingTop(View paddingTop) {
        this.paddingTop = paddingTop;
    }

    public LinearLayout getFirstItemWidget() {
        return firstItemWidget;
    }

    /**
     * Replacing a row container does not update that row's child fields; each of them must be
     * reset separately if it now lives in a different container.
     */
    public void setFirstItemWidget(LinearLayout firstItemWidget) {
        this.firstItemWidget = firstItemWidget;
    }

    public TextView getFirstItemServiceNoWidget() {
        return firstItemServiceNoWidget;
    }

    public void setFirstItemServiceNoWidget(TextView firstItemServiceNoWidget) {
        this.firstItemServiceNoWidget = firstItemServiceNoWidget;
    }

    public ProgressBar getFirstItemETAProgressBarWidget() {
        return firstItemETAProgressBarWidget;
    }

    public void setFirstItemETAProgressBarWidget(ProgressBar firstItemETAProgressBarWidget) {
        this.firstItemETAProgressBarWidget = firstItemETAProgressBarWidget;
    }

    public LinearLayout getFirstItemETALayout() {
        return firstItemETALayout;
    }

    public void setFirstItemETALayout(LinearLayout firstItemETALayout) {
        this.firstItemETALayout = firstItemETALayout;
    }

    public TextView getFirstItemBusStopWidget() {
        return firstItemBusStopWidget;
    }

    public void setFirstItemBusStopWidget(TextView firstItemBusStopWidget) {
        this.firstItemBusStopWidget = firstItemBusStopWidget;
    }

    public TextView getFirstItemRoadWidget() {
        return firstItemRoadWidget;
    }

    public void setFirstItemRoadWidget(TextView firstItemRoadWidget) {
        this.firstItemRoadWidget = firstItemRoadWidget;
    }

    public View getFirstItemSpace() {
        return firstItemSpace;
    }

    public void setFirstItemSpace(View firstItemSpace) {
        this.firstItemSpace = firstItemSpace;
    }

    public LinearLayout getSecondItemWidget() {
        return secondItemWidget;
    }

    public void setSecondItemWidget(LinearLayout secondItemWidget) {
        this.secondItemWidget = secondItemWidget;
    }

    public TextView getSecondItemServiceNoWidget() {
        return secondItemServiceNoWidget;
    }

    public void setSecondItemServiceNoWidget(TextView secondItemServiceNoWidget) {
        this.secondItemServiceNoWidget = secondItemServiceNoWidget;
    }

    public ProgressBar getSecondItemETAProgressBarWidget() {
        return secondItemETAProgressBarWidget;
    }

    public void setSecondItemETAProgressBarWidget(ProgressBar secondItemETAProgressBarWidget) {
        this.secondItemETAProgressBarWidget = secondItemETAProgressBarWidget;
    }

    public LinearLayout getSecondItemETALayout() {
        return secondItemETALayout;
    }

    public void setSecondItemETALayout(LinearLayout secondItemETALayout) {
        this.secondItemETALayout = secondItemETALayout;
    }

    public TextView getSecondItemBusStopWidget() {
        return secondItemBusStopWidget;
    }

    public void setSecondItemBusStopWidget(TextView secondItemBusStopWidget) {
        this.secondItemBusStopWidget = secondItemBusStopWidget;
    }

    public TextView getSecondItemRoadWidget() {
        return secondItemRoadWidget;
    }

    public void setSecondItemRoadWidget(TextView secondItemRoadWidget) {
        this.secondItemRoadWidget = secondItemRoadWidget;
    }

    public View getSecondItemSpace() {
        return secondItemSpace;
    }

    public void setSecondItemSpace(View secondItemSpace) {
        this.secondItemSpace = secondItemSpace;
    }

    public LinearLayout getThirdItemWidget() {
        return thirdItemWidget;
    }

    public void setThirdItemWidget(LinearLayout thirdItemWidget) {
        this.thirdItemWidget = thirdItemWidget;
    }

    public TextView getThirdItemServiceNoWidget() {
        return thirdItemServiceNoWidget;
    }

    public void setThirdItemServiceNoWidget(TextView thirdItemServiceNoWidget) {
        this.thirdItemServiceNoWidget = thirdItemServiceNoWidget;
    }

    public ProgressBar getThirdItemETAProgressBarWidget() {
        return thirdItemETAProgressBarWidget;
    }

    public void setThirdItemETAProgressBarWidget(ProgressBar thirdItemETAProgressBarWidget) {
        this.thirdItemETAProgressBarWidget = thirdItemETAProgressBarWidget;
    }

    public LinearLayout getThirdItemETALayout() {
        return thirdItemETALayout;
    }

    public void setThirdItemETALayout(LinearLayout thirdItemETALayout) {
        this.thirdItemETALayout = thirdItemETALayout;
    }

    public TextView getThirdItemBusStopWidget() {
        return thirdItemBusStopWidget;
    }

    public void setThirdItemBusStopWidget(TextView thirdItemBusStopWidget) {
        this.thirdItemBusStopWidget = thirdItemBusStopWidget;
    }

    public TextView getThirdItemRoadWidget() {
        return thirdItemRoadWidget;
    }

    public void setThirdItemRoadWidget(TextView thirdItemRoadWidget) {
        this.thirdItemRoadWidget = thirdItemRoadWidget;
    }

    public View getThirdItemSpace() {
        return thirdItemSpace;
    }

    /**
     * The last accessor pair; like the others, it only stores and returns the reference.
     */
    public void setThirdItemSpace(View thirdItemSpace) {
        this.thirdItemSpace = thirdItemSpace;
    }

}
