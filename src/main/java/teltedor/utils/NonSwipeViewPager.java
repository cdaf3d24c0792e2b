/*
 * Both touch hooks return false. Intercepting therefore never takes a gesture from the child
 * pages, and onTouchEvent leaves every event unconsumed, so a drag never reaches the pager's own
 * paging logic.
 */
package teltedor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores swipes; the page changes only through setCurrentItem.
 */
public class NonSwipeViewPager extends ViewPager {
    /**
     * Constructor for creating the pager in code.
     */
    public NonSwipeViewPager(Context context) {
        super(context);
    }

    /**
     * Constructor that layout inflation uses, passing the XML attributes through to ViewPager.
     */
    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
