/*
 * Checks the Done button of the tutorial pager opened with the Splash category's images. Opened
 * with the older-tutorial flag, Done starts the menu and clears the first-install flag; otherwise
 * it only finishes. launch builds the intent as a caller would, with the images, the display-done
 * flag and the flag under test.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.FAQCategory;

@RunWith(RobolectricTestRunner.class)
public class FAQTutorialActivityTest {

    private FAQTutorialActivity launch(boolean fromSplash) {
        // The category is looked up by the name Splash. Its images fill the pager, which the first
        // test expects to hold four pages.
        FAQCategory category = IrisApp.getCategory(RuntimeEnvironment.getApplication(), "Splash");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQTutorialActivity.class);
        intent.putExtra("FAQTutorialImages", category.getImages());
        intent.putExtra("FAQTutorialDisplayDone", category.isDisplayDone());
        intent.putExtra("FAQOlderTutorial", fromSplash);
        return Robolectric.buildActivity(FAQTutorialActivity.class, intent).setup().get();
    }

    @Test
    public void doneFromSplashEndsFirstInstallAndOpensMenu() {
        FAQTutorialActivity tutorial = launch(true);
        ViewPager pager = tutorial.findViewById(R.id.faq_tutorial_pager);
        assertEquals(4, pager.getAdapter().getCount());

        tutorial.findViewById(R.id.faq_tutorial_done_button).performClick();
        assertEquals(MenuDrawerActivity.class.getName(),
                AppSteps.nextStarted(tutorial).getComponent().getClassName());
        // The first-install flag turns false only on this path. The second test expects it still
        // true, since Robolectric gives each test a fresh application.
        assertFalse(IrisApp.getFirstInstall());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void doneFromFaqsOnlyCloses() {
        FAQTutorialActivity tutorial = launch(false);
        tutorial.findViewById(R.id.faq_tutorial_done_button).performClick();
        assertNull(AppSteps.nextStarted(tutorial));
        assertTrue(IrisApp.getFirstInstall());
        assertTrue(tutorial.isFinishing());
    }
}
