/*
 * Scales ViewPager pages vertically by their offset from the centre: the current page keeps full
 * height, and pages one or more widths away on either side sit at MIN_SCALE.
 */
package com.zt.slcx.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    @Override
    public void transformPage(View view, float position) { //position，当前的页面相对于 ViewPager 的偏移量
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleY(MIN_SCALE);
        } else if(position <= 1) { // [-1,1]
            // 切换的时候，大小发生改变
            if(position < 0) {
                // The scale is a linear ramp, e.g. position -0.5 gives 0.95 and -1 gives 0.9.
                float scaleY = (1 + 0.1f * position);
                view.setScaleY(scaleY);
            } else {
                float scaleY = (1 - 0.1f * position);
                view.setScaleY(scaleY);
            }
        } else { // (1,+Infinity]
            view.setScaleY(MIN_SCALE);
        }
    }
}
