/*
 * Single callback reporting which home menu entry was clicked, as an int.
 */
package sg.com.telbebex.irisdroid.listener;

public interface HomeMenuClickListener {
    public void onMenuClick(int menu);
}
