/*
 * Shows a short swipeable tutorial whose pages are chosen by the intent extra "tutorial_type".
 * onCreate fills three parallel arrays (titles, images, descriptions), hands them to
 * IntroSliderAdapter inside a ViewPager, and draws a row of dot indicators with the current page
 * tinted in the theme's primary colour. After each page change the Next button is shown only on
 * the last page. Tapping it clears the matching first-time flag in UserSettings and closes the
 * screen. With no extras, no type, or empty page arrays, the activity finishes at once.
 */
package teltedor.prefixph.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import teltedor.prefixph.R;
import teltedor.prefixph.adapters.IntroSliderAdapter;
import teltedor.utils.PreFIXApplication;
import teltedor.utils.UserSettings;
import teltedor.utils.Utils;

public class TutorialActivity extends AppCompatActivity {
    /**
     * These four view fields are filled by ButterKnife.bind(this) in onCreate, so they are null
     * until setContentView and bind have run.
     */
    @BindView(R.id.tutorial_bg)
    ImageView tutorialBG;
    @BindView(R.id.sliderViewPager)
    ViewPager sliderViewPager;
    @BindView(R.id.dotsView)
    LinearLayout dotsView;
    @BindView(R.id.nextButton)
    Button nextButton;

    private IntroSliderAdapter adapter;

    /**
     * Parallel arrays: index i of each describes page i. tut_titles.length also sets how many dots
     * addDotsIndicator draws.
     */
    private String[] tut_titles,tut_descriptions;
    private Integer[] tut_images;
    /**
     * Rebuilt on every page selection; onPageSelected compares the page index with dots.length - 1
     * to detect the last page.
     */
    private TextView[] dots;
    private int currentPage;
    
    /**
     * Read again in the Next button's click handler to choose which first-time flag to clear.
     */
    private String tutorialType;

    /**
     * color holds the resource id of the theme's colorPrimary, not an ARGB value.
     * ContextCompat.getColor turns it into a colour for the button text and the active dot.
     */
    Resources.Theme currentTheme;
    int color;
    TypedValue typedValue = new TypedValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreFIXApplication.aContext = this;
        Utils.onActivityCreateSetTheme(TutorialActivity.this);
        
        // The layout must be inflated before ButterKnife.bind, or the bound views would not exist
        // yet.
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        // Loads the background drawable through Glide, center-cropped to fill the ImageView.
        Glide.with(this)
                .load(R.drawable.tut_bg_grey)
                .apply(new RequestOptions().transform(new CenterCrop()))
                .into(tutorialBG);

        currentTheme = getTheme();
        currentTheme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        color = typedValue.resourceId;
        nextButton.setTextColor(ContextCompat.getColor(this,color));

        // A missing extras bundle or a missing "tutorial_type" ends the activity through the
        // trailing else branches.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            tutorialType =extras.getString("tutorial_type");
            
            if (tutorialType != null){
                // Matching ignores case, so "Contacts" also selects this branch. Each branch sets
                // the page count; for example, "promos" gives three pages and "widget" gives four.
                if (tutorialType.equalsIgnoreCase("contacts")){
                    tut_titles = new String[]{"VIEW BY NETWORKS","MORE OPTIONS"};
                    tut_images = new Integer[]{R.drawable.contacts1,R.drawable.contacts2};
                    tut_descriptions = new String[]{"Tap/swipe to filter by network","Long-press contact for more options"};
                    // Only the contacts tutorial relabels the button, and only while its
                    // first-time flag is still set.
                    if (UserSettings.firstTimeContacts())
                        nextButton.setText("Get Started");
                }else if (tutorialType.equalsIgnoreCase("favorites")){
                    tut_titles = new String[]{"ADD FAVORITES","ADD FAVORITES"};
                    tut_images = new Integer[]{R.drawable.fave1,R.drawable.fave2};
                    tut_descriptions = new String[]{"Tap icon to add favorites","Tap star to select contacts"};
                }else if (tutorialType.equalsIgnoreCase("groups")){
                    tut_titles = new String[]{"CREATE GROUPS","CREATE GROUPS"};
                    tut_images = new Integer[]{R.drawable.groups1,R.drawable.groups2};
                    tut_descriptions = new String[]{"Tap icon to create group","Select contacts to add to group"};
                }else if (tutorialType.equalsIgnoreCase("promos")){
                    tut_titles = new String[]{"PROMO DIRECTORY","PROMO DIRECTORY","PROMO DIRECTORY"};
                    tut_images = new Integer[]{R.drawable.promos1,R.drawable.promos2,R.drawable.promos3};
                    tut_descriptions = new String[]{"Tap to view promo details","Tap to subscribe or save","Tap to add new promo"};
                }else if (tutorialType.equalsIgnoreCase("widget")){
                    tut_titles = new String[]{"UTILIZE WIDGET","UTILIZE WIDGET","UTILIZE WIDGET","UTILIZE WIDGET"};
                    tut_images = new Integer[]{R.drawable.widget1,R.drawable.widget2,R.drawable.widget3,R.drawable.widget4};
                    tut_descriptions = new String[]{"Pinch or long press \n to view widget list menu","Tap and drag \n the icon to the home screen","Tap to open \n PreFIX PH dialer widget","Dial to check network, \n call or add to contacts"};
                }

                // The slider is built only when all three arrays have at least one entry;
                // otherwise the activity finishes.
                if (tut_titles.length > 0 && tut_images.length > 0 && tut_descriptions.length > 0 ){
                    adapter = new IntroSliderAdapter(this,tut_titles,tut_images,tut_descriptions);
                    sliderViewPager.setAdapter(adapter);
                    sliderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Dots are rebuilt before the last-page check so that dots.length
                            // matches the page count. For "widget" (4 pages), selecting index 3
                            // shows the button and index 0 to 2 hide it.
                            addDotsIndicator(i);
                            currentPage = i;
                            if (i == dots.length -1) {
                                nextButton.setVisibility(View.VISIBLE);
                            } else {
                               nextButton.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    // Draws the indicator with the first dot highlighted, so it appears before any
                    // swipe happens.
                    addDotsIndicator(0);

                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clears only the flag that matches this tutorial type, then closes.
                            // An unrecognised type just finishes.
                            if (tutorialType.equalsIgnoreCase("contacts")){
                                UserSettings.setFirstTimeContacts(false);
                            }else if (tutorialType.equalsIgnoreCase("favorites")){
                                UserSettings.setFirstTimeFave(false);
                            }else if (tutorialType.equalsIgnoreCase("groups")){
                                UserSettings.setFirstTimeGroups(false);
                            }else if (tutorialType.equalsIgnoreCase("promos")){
                                UserSettings.setFirstTimePromos(false);
                            }else if (tutorialType.equalsIgnoreCase("widget")){
                                UserSettings.setFirstTimeWidget(false);
                            }
                            finish();
                        }
                    });
                }else
                    finish();
            }else
                finish();
        }else
            finish();
    }

    /**
     * Discards the old dot views and creates one grey bullet TextView per page, then tints the dot
     * at position with the theme colour. position must be below tut_titles.length.
     */
    public void addDotsIndicator(int position){
        dots = new TextView[tut_titles.length];
        dotsView.removeAllViews();

        for (int i = 0; i < dots.length; i ++){
            dots[i] = new TextView(this);
            // Html.fromHtml turns the HTML bullet entity into a single bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(Color.parseColor("#727272"));
            dotsView.addView(dots[i]);
        }

        // Guards against an empty page list, where there is no dot to highlight.
        if (dots.length > 0){
            dots[position].setTextColor(ContextCompat.getColor(this,color));
        }
    }
}
