/*
 * Describes one radius choice with a display name, an int value, an int flag image value and a
 * selection flag. Only the selection flag can change after construction, through setSelected, so
 * callers toggle selection on existing items rather than rebuilding them.
 */
package sg.com.telbebex.irisdroid.data.model.anywheel;

public class AnyWheelRadiusItem
{
    private String radiusName;
    private int radiusValue;
    private int mFlagImage;
    private boolean isSelected;

    public AnyWheelRadiusItem(String radiusName, int radiusValue, int flagImage, boolean isSelected)
    {
        this.radiusName = radiusName;
        this.radiusValue = radiusValue;
        mFlagImage = flagImage;
        this.isSelected = isSelected;
    }

    public String getRadiusName()
    {
        return radiusName;
    }

    public int getRadiusValue()
    {
        return radiusValue;
    }

    public int getFlagImage()
    {
        return mFlagImage;
    }

    public boolean getIsSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
