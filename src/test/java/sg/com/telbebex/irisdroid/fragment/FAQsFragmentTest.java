/*
 * Robolectric checks of two menu pages against the stub server. The first is the FAQ page, walked
 * from its category list into one category's questions, then a question's answer page and back
 * out, plus a tutorial category that starts an image activity. The second is the terms page. Both
 * tests start the stub server, build the menu drawer activity and reach their page through open,
 * which selects a menu position and returns the page's fragment view once it exists.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.FAQTutorialActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FAQsFragmentTest {

    /**
     * Selects the menu entry, then polls until a fragment with the given tag is attached and has
     * built its view; that view is what the assertions search.
     */
    private static View open(MenuDrawerActivity menu, int position, String tag) {
        menu.onMenuSelected(position, true);
        // A one-slot array lets the lambda store the fragment it found, since a captured local
        // must be effectively final.
        Fragment[] found = new Fragment[1];
        BusFragmentTest.waitFor(() -> (found[0] = menu.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0].getView();
    }

    /** Categories from the server; one lists its questions and a question shows its answer page; a tutorial category opens its images. */
    @Test
    public void categoriesQuestionsAnswerAndTutorial() throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        View faqs = open(menu, 10, "FAQs");
        ListView list = faqs.findViewById(R.id.faqs_listview);
        // Four categories come back from the stub server; the list fills asynchronously, so the
        // count is polled rather than read at once.
        BusFragmentTest.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("General", list.getAdapter().getItem(2));

        // Clicking category 2 ("General") replaces the same list's contents with that category's
        // two questions.
        list.performItemClick(null, 2, 2);
        BusFragmentTest.waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1.", ((TextView) first.findViewById(R.id.faq_question_item_no)).getText().toString());
        list.performItemClick(first, 0, 0);
        WebView answer = faqs.findViewById(R.id.faqs_answer_webview);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // Question 0 of this category maps to answer id "31", so the web view must have loaded
        // exactly that answer URL.
        assertEquals(IrisAPI.getFAQAnswerURL("31"), shadowOf(answer).getLastLoadedUrl());

        // Two back clicks undo the two steps, first the answer and then the questions, leaving the
        // four categories.
        faqs.findViewById(R.id.faqs_back_button).performClick();
        faqs.findViewById(R.id.faqs_back_button).performClick();
        assertEquals(4, list.getAdapter().getCount());
        // Category 0 is a tutorial category: instead of listing questions it starts
        // FAQTutorialActivity with the images of the "Home Page" category.
        list.performItemClick(null, 0, 0);
        Intent tutorial = shadowOf(menu).getNextStartedActivity();
        assertEquals(FAQTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertArrayEquals(IrisApp.getCategory(menu, "Home Page").getImages(), tutorial.getStringArrayExtra("FAQTutorialImages"));
    }

    /** Terms and Conditions shows the terms. */
    @Test
    public void termsShowTheirText() throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        View terms = open(menu, 11, "TNC");
        String text = ((TextView) terms.findViewById(R.id.tnc_text)).getText().toString();
        // Only the first 12 characters of the resource must lead the shown text, so the check does
        // not depend on how the rest of it is rendered.
        assertTrue(text.startsWith(menu.getString(R.string.tnc_text).substring(0, 12)));
        // isShown also requires every ancestor to be visible, not only the text view itself.
        assertTrue(terms.findViewById(R.id.tnc_text).isShown());
    }
}
