package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * An entry of the sliding menu: its page position, title, label, icon and image names, selected
 * state, tag and the fragment class it opens.
 */
public class MenuItem {
    private int position;
    private String title;
    private String label;
    private String icon;
    /**
     * selected is the only field with a setter; everything else is fixed when the item is built.
     */
    private boolean selected;
    private String image;
    private String tag;
    /**
     * Any class is accepted; nothing in this class checks that it is a fragment.
     */
    private Class<?> fragmentClass;

    public MenuItem(int position, String title, String label, String icon, boolean selected,
                    String image, String tag, Class<?> fragmentClass) {
        this.position = position;
        this.title = title;
        this.label = label;
        this.icon = icon;
        this.selected = selected;
        this.image = image;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTag() {
        return tag;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
