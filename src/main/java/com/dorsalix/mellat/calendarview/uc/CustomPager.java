/*
 * A ViewPager that, when its height spec is AT_MOST, sizes itself to the natural height of its
 * child at childIndex, which stays 0.
 */
package com.dorsalix.mellat.calendarview.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomPager extends ViewPager
{
    private int childIndex=0;
    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try
        {
            boolean heightIsAtMost = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;

            View child = getChildAt(childIndex);
            if(child!=null)
            {

                if (heightIsAtMost) {
                    // Measuring with an unspecified height gives the child's natural height, which
                    // then becomes an exact height for super.onMeasure. Any exception leaves the
                    // original spec unchanged.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = child.getMeasuredHeight();
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
