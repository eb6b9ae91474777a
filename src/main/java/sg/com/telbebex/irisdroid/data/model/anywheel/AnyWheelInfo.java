/*
 * Bundles a bus stop with an Integer counter, which may be null, and a request-state value; all
 * three fields are public, set by the constructor and open to reassignment.
 */
package sg.com.telbebex.irisdroid.data.model.anywheel;

import sg.com.telbebex.irisdroid.constant.AnyWheelInfoRequestState;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class AnyWheelInfo
{
    public BusStop busStop;
    public Integer anyWheelBicycleCounter;
    public AnyWheelInfoRequestState anyWheelInfoRequestState;

    public AnyWheelInfo(Integer anyWheelBicycleCounter, AnyWheelInfoRequestState anyWheelInfoRequestState, BusStop busStop)
    {
        this.anyWheelBicycleCounter = anyWheelBicycleCounter;
        this.anyWheelInfoRequestState = anyWheelInfoRequestState;
        this.busStop = busStop;
    }
}
