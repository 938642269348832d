/*
 * Extends ScrollView with an optional listener that is told when the view is scrolled to the very
 * bottom, plus a scrollable flag that callers can set and read back. On every scroll change it
 * compares the bottom of the last child with the bottom of the visible area.
 */
package com.lanmelix.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lanmelix.interfaces.ScrollListener;

public class LockableVerScroll extends ScrollView {

    private ScrollListener scrollListener = null;

    private boolean isScrollable = true;

    public LockableVerScroll(Context context) {
        super(context);
    }

    public LockableVerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableVerScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public boolean isScrollable() {
        return isScrollable;
    }

    /**
     * Returns the value just stored, so the caller always gets back the argument it passed.
     */
    public boolean setScrollable(boolean mScrollable) {
        this.isScrollable = mScrollable;
        return isScrollable;
    }

    public void setScrollViewListener(ScrollListener mscrollListener){
        this.scrollListener = mscrollListener;
    }

    /**
     * Example of the bottom check: a child with top 0 and bottom 2000, a view height of 800 and
     * scrollY 1200 gives 2000 - (800 + 1200 + 0) = 0, so onReachedBottom fires. At least one child
     * must be present, because with none getChildAt returns null.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // Grab the last child placed in the ScrollView, we need it to determinate the bottom position.
        View view = getChildAt(getChildCount() - 1);

        // Calculate the scrolldiff
        int diff = (view.getBottom() - (getHeight() + getScrollY() + view.getTop()));

        // if diff is zero, then the bottom has been reached
        if ( diff == 0 )
        {
            // The listener is optional. With none set, reaching the bottom does nothing beyond the
            // normal scroll handling.
            if(scrollListener!=null)
                scrollListener.onReachedBottom();
        }

        super.onScrollChanged( l, t, oldl, oldt );
    }

}
