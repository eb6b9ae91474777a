/*
 * Orders ETA entries by bus service number by handing their BusService objects to
 * BusServiceComparator. An entry that fails IrisApp.isValidObject, has no valid bus service, or
 * has an empty service number compares as equal, and no delegation happens.
 */
package sg.com.telbebex.irisdroid.comparator;

import java.util.Comparator;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.data.model.BusServiceETACompilation;

public class HomeBusServicesNearbyComparator implements Comparator<BusServiceETACompilation> {

    @Override
    public int compare(BusServiceETACompilation object1, BusServiceETACompilation object2) {
        if (IrisApp.isValidObject(object1) && IrisApp.isValidObject(object2)) {
            if (IrisApp.isValidObject(object1.getBusService()) && IrisApp.isValidObject(object2.getBusService())) {
                String v1 = object1.getBusService().getServiceNo();
                String v2 = object2.getBusService().getServiceNo();
                // The empty check keeps BusServiceComparator's charAt(0) from being called on an
                // empty string.
                if (v1.isEmpty() || v2.isEmpty()) {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }

        BusServiceComparator bSComp;
        // A new comparator is made on every call; it holds no fields.
        bSComp = new BusServiceComparator();


        return bSComp.compare(object1.getBusService(),object2.getBusService());
    }
}
