/*
 * Menu selection callback with an off flag, plus a menu-button press.
 */
package sg.com.telbebex.irisdroid.listener;

public interface MenuListener {
    public void onMenuSelected(int menu, boolean isOff);
    public void onMenuButtonSelected();
}
