/*
 * Groups one bus service's number, destination, operator and its next and subsequent BusETA. print
 * logs these, and getMessageDialog joins them into multi-line text, each arrival part coming from
 * its BusETA's own getMessageDialog.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.util.Log;

public class BusETAInformation {

    /**
     * Same tag string as BusETA, so log lines from both classes appear under one tag.
     */
    private String TAG = "irisdroid.data.model.BusETA";
    private String serviceNo;
    private String towards;
    private String operator;
    private BusETA nextBus;
    private BusETA subsequentBus;

    public BusETAInformation() {

    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getTowards() {
        return towards;
    }

    public BusETA getNextBus() {
        return nextBus;
    }

    public BusETA getSubsequentBus() {
        return subsequentBus;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public void setNextBus(BusETA nextBus) {
        this.nextBus = nextBus;
    }

    public void setSubsequentBus(BusETA subsequentBus) {
        this.subsequentBus = subsequentBus;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void print() {
        if (serviceNo != null) {
            Log.d(TAG, "==================");
            Log.d(TAG, "Bus Service No : " + serviceNo);
        }

        if (nextBus != null) {
            nextBus.print();
        }

        // The closing separator is logged only when a subsequent bus exists.
        if (subsequentBus != null) {
            subsequentBus.print();
            Log.d(TAG, "==================");
        }
    }

    /**
     * nextBus and subsequentBus must both be set before this is called, since their estimates are
     * read without a null check, unlike in print. A part whose estimate is null is left out.
     * Example: service "10", towards "X", next "3" with WAB "0" gives "Bus Service 10\ntowards
     * X\nNext Bus: 3 min\n" followed by the subsequent line.
     */
    public String getMessageDialog() {
        String msg = "";
        if (serviceNo != null) {
            msg = msg + "Bus Service " + serviceNo + "\n";
        }

        if (towards != null) {
            msg = msg + "towards " + towards + "\n";
        }

        if (nextBus.getEstimatedTime() != null) {
            msg = msg + "Next Bus: " + nextBus.getMessageDialog();
        }

        if (subsequentBus.getEstimatedTime() != null) {
            msg = msg + "Subsequent Bus: " + subsequentBus.getMessageDialog();
        }

        return msg;
    }
}
