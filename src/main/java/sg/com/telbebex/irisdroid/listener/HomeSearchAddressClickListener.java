/*
 * Reports a chosen address row: position, address, postal code, block number.
 */
package sg.com.telbebex.irisdroid.listener;

public interface HomeSearchAddressClickListener {

    public void onAddressClick(int position, String address, String postal, String blockno);
}
