/*
 * Moves a view along a curved path from one screen point to another by lifting it into a
 * transparent full-screen layer on top of the activity's decor view. getAnimLayout finds or
 * creates that layer. addViewToLayout then reparents the view into it at the start point with a
 * fixed 30 dp size. Finally, startArcAnim runs an X and a Y translation together with different
 * interpolators, which bends the straight line into an arc. One layer is shared by all calls for
 * an activity, and it holds one view at a time.
 */
package com.zenvevik.www.zenvevik.utils;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 动画工具类
 */
public class AnimUtils {

    /**
     * This tag is used to find the layer again on the decor view, so the layer is created only
     * once per window.
     */
    private static final String ANIM_LAYOUT_TAG = "AnimUtils.animLayout";

    /**
     * 启动弧线动画
     *
     * @param activity      上下文对象
     * @param view
     * @param startLocation view的开始位置
     * @param endLocation   view的结束位置
     * @param listener      动画监听器
     */
    public static void startArcAnim(Activity activity, View view, int[] startLocation,
                                    int[] endLocation, Animation.AnimationListener listener) {
        // 动画的层的对象
        LinearLayout animLayout = getAnimLayout(activity);
        // Moves the view into a shared transparent full-screen layer on the decor view and places it
        // at the start point using margins.
        addViewToLayout(activity, view, startLocation, animLayout);

        // Offsets are relative to the start point, where the view was just placed. For example,
        // start (100, 400) and end (300, 50) give offsets 200 and -350.
        int endOffSetX = endLocation[0] - startLocation[0];
        int endOffSetY = endLocation[1] - startLocation[1];

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endOffSetX, 0, 0);
        // X speeds up while Y moves at a constant speed, so the view first moves mostly vertically
        // and then sweeps sideways, tracing a curve.
        translateAnimationX.setInterpolator(new AccelerateInterpolator());
        translateAnimationX.setRepeatCount(0);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endOffSetY);
        translateAnimationY.setInterpolator(new LinearInterpolator());
        translateAnimationY.setRepeatCount(0);

        // Passing false keeps each child animation's own interpolator instead of one shared by the
        // whole set.
        AnimationSet set = new AnimationSet(false);
        // Without fill-after, the view snaps back to its start point when the animation ends.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        // Set on the whole set, this one-second duration applies to both translations.
        set.setDuration(1000);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }

    // 添加view到动画到层；
    private static void addViewToLayout(Activity activity, View view, int[] fromPoint, LinearLayout animLayout) {
        if (view != null) {
            if (view.getParent() != null) {
                // The cast assumes the view's current parent is a LinearLayout; any other parent
                // type throws ClassCastException.
                LinearLayout parent = (LinearLayout) view.getParent();
                parent.removeView(view);
                Log.d("addViewToLayout: ", "true ");
            }
        }
        // Converts 30 dp to pixels for the screen density, so the moved view gets a fixed square
        // size whatever its earlier layout was.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Margins inside the full-screen layer place the view's top-left corner at the start
        // coordinates.
        params.leftMargin = fromPoint[0];
        params.topMargin = fromPoint[1];
        Log.d("addViewToLayout: ", fromPoint[0] + ":" + fromPoint[1]);
        if (view != null) {
            view.setLayoutParams(params);
        }
        // Clearing earlier children keeps only the newest animated view in the layer.
        if (animLayout.getChildCount() > 0) {
            animLayout.removeAllViews();
        }
        animLayout.addView(view);
    }


    // 创建动画图层;即在activity（RootView）最上层添加一个子容器；
    private static LinearLayout getAnimLayout(Activity activity) {
        // 获得窗口的根视图（DecorView）
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        View existing = rootView.findViewWithTag(ANIM_LAYOUT_TAG);
        if (existing instanceof LinearLayout) {
            return (LinearLayout) existing;
        }
        // 创建铺满全屏的透明容器
        LinearLayout animLayout = new LinearLayout(activity);
        animLayout.setTag(ANIM_LAYOUT_TAG);
        // The full-screen layer is added to the decor view once and reused by later calls.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        // 将这个容器添加了根节点的下面，
        rootView.addView(animLayout);
        return animLayout;
    }

}
