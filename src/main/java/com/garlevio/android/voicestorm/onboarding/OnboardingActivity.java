package com.garlevio.android.voicestorm.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.AnyRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.databinding.OnboardingBindingBase;
import com.garlevio.android.voicestorm.databinding.OnboardingPageBinding;
import com.voicestorm.fiestanews.R;

/**
 * Onboarding pages come from parallel resource arrays indexed by page position. The page count is
 * the length of onboarding_text, so the colors, images, descriptions and titles arrays must be at
 * least that long or instantiateItem throws.
 */
public class OnboardingActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
     public ObservableInt currentPage;
     @ColorRes
     private int[] pageColors;
     @DrawableRes
     private int[] pageImages;
     private String[] pageDescriptions;
     private CharSequence[] pageTitles;
     private CharSequence[] pageTexts;

     private OnboardingBindingBase binding;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          // Colors and images are read as resource ids so the page bindings can resolve them.
          // Entries that are not resource references load as 0.
          pageColors = loadResourceIds(R.array.onboarding_colors);
          pageImages = loadResourceIds(R.array.onboarding_static_images);
          pageDescriptions = getResources().getStringArray(R.array.onboarding_image_descriptions);
          pageTitles = getResources().getTextArray(R.array.onboarding_titles);
          pageTexts = getResources().getTextArray(R.array.onboarding_text);

          currentPage = new ObservableInt(0);

          // Lays the content out behind the status and navigation bars. The stable flag keeps the
          // layout from jumping when the bars show or hide.
          getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
          binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding);
          binding.setActivity(this);

          // The adapter exposes getPageCount() + 1 positions. A limit of getPageCount() keeps
          // every position alive from any page. For example, with 3 pages the limit is 3, which
          // covers all 4 positions, so pages are never re-inflated.
          binding.viewPager.setOffscreenPageLimit(getPageCount());
          binding.viewPager.addOnPageChangeListener(this);
          binding.viewPager.setAdapter(new OnboardingPagerAdapter());
     }

     public void finishOnboarding() {
          Bundle extras = getIntent().getExtras();
          // Hands the launching intent's extras back to the caller unchanged. The result data is
          // null when there were no extras.
          setResult(Activity.RESULT_OK, (extras != null && !extras.isEmpty())
                  ? new Intent().putExtras(extras)
                  : null);
          finish();
     }


     public void setPage(int pageNumber) {
          binding.viewPager.setCurrentItem(pageNumber);
     }

     /**
      * Takes the current page index. Called from the last real page, it selects the placeholder
      * position, which finishes onboarding.
      */
     public void nextPage(int pageNumber) {
          setPage(pageNumber + 1);
     }

     public void onSkipClicked() {
          finishOnboarding();
     }

     @Override
     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

     }

     @Override
     public void onPageSelected(int position) {
          // The position equal to getPageCount() is the empty placeholder page, and selecting it
          // ends onboarding. currentPage therefore only ever holds 0 to getPageCount() - 1.
          if (getPageCount() <= position) {
               finishOnboarding();
          }
          else {
               currentPage.set(position);
          }
     }

     @Override
     public void onPageScrollStateChanged(int state) {

     }

     /**
      * The TypedArray must be recycled after reading. The ids are copied out first so the array is
      * not used afterwards.
      */
     private @AnyRes int[] loadResourceIds(int arrayResId) {
          TypedArray typedArray = getResources().obtainTypedArray(arrayResId);
          int len = typedArray.length();
          int[] ids = new int[len];
          for (int i = 0; i < len; i++) {
               ids[i] = typedArray.getResourceId(i, 0);
          }
          typedArray.recycle();

          return ids;
     }

     public int getPageCount() {
          return pageTexts.length;
     }

     private class OnboardingPagerAdapter extends PagerAdapter {
          /**
           * Create the page for the given position.  The adapter is responsible
           * for adding the view to the container given here, although it only
           * must ensure this is done by the time it returns from
           * {@link #finishUpdate(ViewGroup)}.
           *
           * @param container The containing View in which the page will be shown.
           * @param position  The page position to be instantiated.
           * @return Returns an Object representing the new page.  This does not
           * need to be a View, but can be some other container of the
           * page.
           */
          @Override
          public Object instantiateItem(ViewGroup container, int position) {
               // The placeholder position inflates nothing and returns null. destroyItem and
               // isViewFromObject check instanceof, so they accept that null.
               if (position < getPageCount()) {
                    // attachToParent is true, so the page root is added to the container here, as
                    // PagerAdapter requires by finishUpdate.
                    OnboardingPageBinding pageBinding = OnboardingPageBinding.inflate(LayoutInflater.from(OnboardingActivity.this),
                            container,
                            true);

                    pageBinding.setActivity(OnboardingActivity.this);

                    pageBinding.setPageIndex(position);
                    pageBinding.setBackgroundRes(pageColors[position]);
                    pageBinding.setImageRes(pageImages[position]);
                    pageBinding.setContentDescription(pageDescriptions[position]);
                    pageBinding.setTitleText(pageTitles[position]);
                    pageBinding.setBodyText(pageTexts[position]);

                    return pageBinding;
               }
               return null;
          }

          /**
           * Remove a page for the given position.  The adapter is responsible
           * for removing the view from its container, although it only must ensure
           * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
           *
           * @param container The containing View from which the page will be removed.
           * @param position  The page position to be removed.
           * @param object    The same object that was returned by
           *                  {@link #instantiateItem(ViewGroup, int)}.
           */
          @Override
          public void destroyItem(ViewGroup container, int position, Object object) {
               // The instanceof check skips the null returned for the placeholder page.
               if (object instanceof ViewDataBinding) {
                    container.removeView(((ViewDataBinding) object).getRoot());
               }
          }

          /**
           * Determines whether a page View is associated with a specific key object
           * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
           * required for a PagerAdapter to function properly.
           *
           * @param view   Page View to check for association with <code>object</code>
           * @param object Object to check for association with <code>view</code>
           * @return true if <code>view</code> is associated with the key object <code>object</code>
           */
          @Override
          public boolean isViewFromObject(View view, Object object) {
               return object instanceof ViewDataBinding && view == ((ViewDataBinding) object).getRoot();
          }

          /**
           * Return the number of views available.
           */
          @Override
          public int getCount() {
               return getPageCount() + 1; // extra page is an empty placeholder for dismissing onboarding with a swipe
          }
     }
}
