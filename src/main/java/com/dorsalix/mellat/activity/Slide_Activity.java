/*
 * Shows a four-page ViewPager slideshow with a row of dot indicators and skip and next buttons.
 * onCreate calls hasPermissions to bind the views and set the page layouts, then loadFont. Next it
 * draws the dots for page 0 and makes the status bar transparent. Last, requestPermissions
 * attaches the pager adapter, the page-change listener and the button listeners. The listeners get
 * this activity and can call updateDots, getRelativePosition and closeSlides.
 */
package com.dorsalix.mellat.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorsalix.mellat.R;

public class Slide_Activity extends BasePermissionActivity {

    // Declaring views
    ViewPager pager;

    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    int[] layouts;
    Button skipButton, nextButton;
    Typeface typeface;
    ViewPager.OnPageChangeListener pageChangeListener = new SlidePageChangeListener(this);
    /**
     * Rebuilds every dot on each call and colours them all with the inactive colour for the
     * current page. It then gives the current page's dot the active colour. The page position must
     * be a valid index into both colour arrays and the dots array.
     */
    final void updateDots(int pageposition) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[pageposition]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[pageposition].setTextColor(colorsActive[pageposition]);
    }
    final int getRelativePosition(int position) {
        // Offsets from the page being shown: if page 1 is current, an argument of 1 gives 2.
        return pager.getCurrentItem() + position;
    }
    private void setTransparentStatusBar() {
        // Makes the status bar transparent on API 21 and above, so the slides draw behind it
        // together with the fullscreen layout flags set in onCreate.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Must run after hasPermissions, because it uses the pager and buttons that method looks up.
     */
    void requestPermissions() {
        pagerAdapter = new SlidePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new SlideSkipClickListener(this));
        nextButton.setOnClickListener(new SlideNextClickListener(this));
    }

    final void closeSlides(){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content extend under the status bar on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_slide);
        // Has to come before updateDots(0), which needs layouts and dotsLayout to be set.
        hasPermissions();
        loadFont();
        updateDots(0);

        setTransparentStatusBar();

        requestPermissions();
    }

    /**
     * Binds the views and defines the four page layouts, whose count also sets the number of dots
     * and adapter pages.
     */
    void hasPermissions() {
        pager = (ViewPager)findViewById(R.id.view_pager);

        dotsLayout = (LinearLayout)findViewById(R.id.layoutDots);

        skipButton = (Button)findViewById(R.id.btn_skip);
        nextButton = (Button)findViewById(R.id.btn_next);

        layouts = new int[] {R.layout.slide1, R.layout.slide2, R.layout.slide3, R.layout.slide4};
    }
    void loadFont() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/app-mobile-bank-mellat-webfont.ttf");
    }
    //    Adapter of pager
    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        @Override
        public int getCount() {
            return layouts.length;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates the layout for the page, applies the loaded font to that page's TextView,
            // and adds the view to the container. The view itself serves as the page key, as
            // isViewFromObject shows. The font is null unless loadFont has run.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int view = R.id.slide1_image;
            View v = inflater.inflate(layouts[position], container, false);

            switch (position) {
                case 0:
                    view = R.id.slide1_image;
                    ((TextView)v.findViewById(view)).setTypeface(typeface);
                    break;
                case 1:
                    view = R.id.slide2_image;
                    ((TextView)v.findViewById(view)).setTypeface(typeface);
                    break;
                case 2:
                    view = R.id.slide3_image;
                    ((TextView)v.findViewById(view)).setTypeface(typeface);
                    break;
                case 3:
                    view = R.id.slide4_image;
                    ((TextView)v.findViewById(view)).setTypeface(typeface);
                    break;
            }

            container.addView(v);

            return v;
        }
        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            View v = (View) obj;
            container.removeView(v);
        }

    }
}
