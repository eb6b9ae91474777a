/*
 * Pairs a section title with a flag for whether that section's progress bar is shown; both stay
 * mutable through setters.
 */
package sg.com.telbebex.irisdroid.data.model;

public class HomeSearchResultHeader
{
    private String homeSearchResultHeaderText;
    /**
     * Takes the constructor's value; HomeSearchResult creates every header with false.
     */
    private boolean homeSearchResultHeaderShowProgressBar;

    public HomeSearchResultHeader(String text, boolean showProgressBar)
    {
        homeSearchResultHeaderShowProgressBar = false;

        homeSearchResultHeaderText = text;
        homeSearchResultHeaderShowProgressBar = showProgressBar;
    }

    public String getHomeSearchResultHeaderText()
    {
        return homeSearchResultHeaderText;
    }

    public void setHomeSearchResultHeaderText(String homeSearchResultHeaderText)
    {
        this.homeSearchResultHeaderText = homeSearchResultHeaderText;
    }

    public boolean isHomeSearchResultHeaderShowProgressBar()
    {
        return homeSearchResultHeaderShowProgressBar;
    }

    public void setHomeSearchResultHeaderShowProgressBar(boolean homeSearchResultHeaderShowProgressBar)
    {
        this.homeSearchResultHeaderShowProgressBar = homeSearchResultHeaderShowProgressBar;
    }
}
