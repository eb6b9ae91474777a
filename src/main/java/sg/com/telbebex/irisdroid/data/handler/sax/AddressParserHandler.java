/*
 * Holds a list of Address objects exposed through a getter; nothing in this class fills it.
 */
package sg.com.telbebex.irisdroid.data.handler.sax;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.data.model.iris.Address;

public class AddressParserHandler extends ParserHandler {
    private ArrayList<Address> addressList = new ArrayList<>();

    public ArrayList<Address> getAddressList() {
        return addressList;
    }
}
