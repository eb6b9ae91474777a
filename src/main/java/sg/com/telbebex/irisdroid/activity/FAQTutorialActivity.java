package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.util.ImageUtil;

/**
 * Tutorial pages: one image per page, each a drawable named in the FAQTutorialImages extra. Done
 * shows when FAQTutorialDisplayDone is set; when the tutorial came from the entry screen
 * (FAQOlderTutorial), Done ends the first install and opens the menu.
 */
public class FAQTutorialActivity extends Activity {

    private String[] images;
    private boolean isFromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_tutorial);

        images = getIntent().getStringArrayExtra("FAQTutorialImages");
        if (images == null) {
            images = new String[]{};
        }
        isFromSplash = getIntent().getBooleanExtra("FAQOlderTutorial", false);

        ViewPager pager = findViewById(R.id.faq_tutorial_pager);
        pager.setAdapter(new TutorialPagerAdapter());

        Button doneButton = findViewById(R.id.faq_tutorial_done_button);
        doneButton.setVisibility(getIntent().getBooleanExtra("FAQTutorialDisplayDone", false)
                ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(v -> onDone());
    }

    private void onDone() {
        if (isFromSplash) {
            IrisApp.setFirstInstall(false);
            startActivity(new Intent(this, MenuDrawerActivity.class));
        }
        finish();
    }

    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            ImageView imageView = new ImageView(FAQTutorialActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(ImageUtil.getDrawableByName(images[position], FAQTutorialActivity.this));
            collection.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
