package sg.com.telbebex.irisdroid.data.model.iris;

import sg.com.telbebex.irisdroid.data.model.diversion.DiversionService;

/**
 * A service affected by a diversion notice: a service with the roads it is diverted from.
 */
public class UpdateDiversionServices extends DiversionService {
}
