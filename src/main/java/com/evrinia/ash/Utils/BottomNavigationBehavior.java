/*
 * Acts as a CoordinatorLayout behavior attached to a TabLayout used as a bottom bar. It slides the
 * bar out of view when nested content scrolls toward its end and back in when the content scrolls
 * the other way.
 */
package com.evrinia.ash.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<TabLayout> {

    public BottomNavigationBehavior() {
        super();
    }

    /**
     * Needed so the behavior can be created from a layout_behavior attribute in XML layouts.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
                                   @NonNull TabLayout child,
                                   @NonNull View dependency) {
        // Any FrameLayout sibling counts as a dependency, so the coordinator lays the tabs out
        // after it.
        return dependency instanceof FrameLayout;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull TabLayout child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int axes,
                                       int type) {
        // Exact equality means only a purely vertical scroll is followed; a gesture reporting both
        // axes is ignored.
        return axes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull TabLayout child,
                                  @NonNull View target,
                                  int dx,
                                  int dy,
                                  @NonNull int[] consumed,
                                  int type) {

        // Positive dy hides the bar by translating it down by its own height, negative dy brings
        // it back, and zero leaves it as is. No scroll distance is consumed.
        if (dy < 0) {
            showBottomNavigationView(child);
        } else if (dy > 0) {
            hideBottomNavigationView(child);
        }
    }

    private void hideBottomNavigationView(TabLayout view) {
        view.animate().translationY(view.getHeight());
    }

    private void showBottomNavigationView(TabLayout view) {
        view.animate().translationY(0);
    }
}
