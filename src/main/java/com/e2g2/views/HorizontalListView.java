/*
 * Shows only the adapter items that fit on screen and scrolls them by a horizontal offset. Drags,
 * flings and taps reach a GestureDetector, whose callbacks move mNextX or start the Scroller and
 * then request a layout. onLayout clamps mNextX to 0..mMaxX, moves children that scrolled out into
 * a recycle queue, fills the gaps on both sides from the adapter, and places the children from
 * mDisplayOffset. The first child is adapter position mLeftViewIndex + 1, and mRightViewIndex is
 * the next position to add on the right. A change in the data rebuilds the children at the same
 * scroll position, while an invalidated data set or a new adapter starts again from the first
 * item.
 */
package com.e2g2.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views side by side and scrolls horizontally (drag and fling).
 * Only the views on screen exist; views that scroll out are handed back to the adapter as
 * convertView. A tap on an item calls the OnItemClickListener with the item's adapter position.
 *
 * Item widths come from their layout params: a fixed width, match_parent (the list's width) or
 * wrap_content. With a wrap_content height the list is as tall as its first item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Adapter position just left of the first attached child; -1 when the first child is item 0,
     * which stops fillListLeft.
     */
    private int mLeftViewIndex = -1;
    /**
     * Next adapter position fillListRight adds, one past the last attached child.
     */
    private int mRightViewIndex = 0;
    /**
     * mCurrentX is the scroll position applied by the last layout and mNextX the one the next
     * layout moves to; their difference is the dx each layout step uses.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * Unknown until the last item has been added, so a rightward scroll is not clamped before
     * then.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Left coordinate of the first child, 0 or negative when that child is partly scrolled out.
     */
    private int mDisplayOffset = 0;
    private boolean mDataChanged = false;

    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Children removed from layout wait here to be passed to getView as convertView; poll() gives
     * null when the queue is empty, and the adapter then inflates a new view.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<>();
    private final Rect mHitRect = new Rect();

    /**
     * onChanged keeps the scroll position through mDataChanged, while onInvalidated goes back to
     * the first item.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * Posted from onLayout so that the next fling step runs after the current layout pass.
     */
    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        // Field initializers, including mOnGesture declared further down, have already run at this
        // point, so the detector gets a non-null listener.
        mGesture = new GestureDetector(context, mOnGesture);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows the new adapter from its first item.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Drops the old adapter's children, recycled views and scroll position.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Items are not selectable.
        return null;
    }

    /**
     * Scrolls so that the item at this position is at the left edge, as far as the list allows.
     */
    @Override
    public void setSelection(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        // Measures every item before the position and adds up their widths, e.g. three items of
        // 100px before position 3 give x = 300; each view is borrowed from the recycle queue and
        // put back.
        int x = 0;
        for (int i = 0; i < position; i++) {
            View child = mAdapter.getView(i, mRemovedViewQueue.poll(), this);
            measureChild(child);
            x += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
        }
        // onLayout clamps this to mMaxX, so an item near the end may stay right of the left edge.
        scrollTo(x);
    }

    private void scrollTo(int x) {
        // Stops a running fling so the Scroller does not overwrite mNextX in the next layout.
        mScroller.forceFinished(true);
        mNextX = x;
        requestLayout();
    }

    /**
     * Leaves the attached children in place; both callers remove them afterwards.
     */
    private synchronized void initView() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
    }

    private synchronized void reset() {
        mScroller.forceFinished(true);
        initView();
        removeAllViewsInLayout();
        // Emptied so views made by the old adapter are not offered as convertView to a new one.
        mRemovedViewQueue.clear();
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height or nothing to measure, the size from super.onMeasure stands.
        if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // wrap_content: as tall as the first item.
        View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The first item gets the usual width rules and unlimited height; e.g. 120px plus 8px top
        // and 8px bottom padding gives 136, capped below by an AT_MOST limit.
        child.measure(childWidthSpec(child, width), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Back in the queue so the first fillListRight reuses it.
        mRemovedViewQueue.offer(child);
        int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mAdapter == null) {
            return;
        }

        if (mDataChanged) {
            // Rebuilt at the same scroll position.
            int oldCurrentX = mCurrentX;
            // The new children are then built around the old scroll position, because mNextX is
            // restored below.
            initView();
            removeAllViewsInLayout();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }

        // While a fling runs, the Scroller supplies the next position.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }

        // E.g. with mMaxX 500 a drag to 520 lands on 500 and any fling stops.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // Negative when scrolling towards later items, e.g. mCurrentX 200 and mNextX 230 give dx
        // -30, which moves every child 30px left.
        int dx = mCurrentX - mNextX;

        // Removal runs first so its views are free for reuse by the fill, and both steps test
        // edges shifted by dx before positionItems moves the children.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);

        mCurrentX = mNextX;

        // mCurrentX can exceed mMaxX when fillListRight lowered mMaxX during this pass; another
        // layout then clamps it.
        if (!mScroller.isFinished() || mCurrentX > mMaxX) {
            post(mRequestLayout);
        }
    }

    private void fillList(final int dx) {
        // Edges are the children's positions before this step's shift; with no children both start
        // at 0.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        int count = mAdapter.getCount();
        // E.g. width 400, rightEdge 300 and dx -50 give 250 < 400, so another item is added.
        while (rightEdge + dx < getWidth() && mRightViewIndex < count) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();

            if (mRightViewIndex == count - 1) {
                // The last item is placed: now the scroll range is known.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
        if (count == 0) {
            // An empty adapter leaves nothing to scroll.
            mMaxX = 0;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            // Moves the offset left by the new item's width, so positionItems keeps the older
            // children where they were.
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // A child whose right edge would be at or left of 0 after the shift is fully off screen.
        while (child != null && child.getRight() + dx <= 0) {
            // The next child becomes first, so the offset advances past the removed width.
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // A child whose left edge would be at or beyond the width is off the right side.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // dx is applied once to the offset, and the children are laid out side by side from
            // it.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Without params an item gets wrap_content width and the list's full inner height.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Passing true adds the view without requesting another layout, since this runs inside
        // onLayout.
        addViewInLayout(child, viewPos, params, true);
        measureChild(child);
    }

    private void measureChild(View child) {
        // Inner height, 0 before the first layout.
        int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A fixed height is capped at the inner height, wrap_content may use up to it, and
        // match_parent or missing params fill it exactly.
        int heightSpec = params != null && params.height >= 0
                ? MeasureSpec.makeMeasureSpec(Math.min(params.height, height), MeasureSpec.EXACTLY)
                : params != null && params.height == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        child.measure(childWidthSpec(child, getWidth()), heightSpec);
    }

    private static int childWidthSpec(View child, int listWidth) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params != null && params.width >= 0) {
            return MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        }
        if (params != null && params.width == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(listWidth, MeasureSpec.EXACTLY);
        }
        // A wrap_content width may use up to the list's width.
        return MeasureSpec.makeMeasureSpec(listWidth, MeasureSpec.AT_MOST);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handled it, so a drag that starts on a
        // clickable item still scrolls.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling; returning true keeps the detector receiving this
            // gesture.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            synchronized (HorizontalListView.this) {
                // Velocity is negated because a leftward swipe (negative velocity) must raise the
                // scroll position, and the range is 0..mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A horizontal drag belongs to this list, not to a scrolling parent.
            ViewParent parent = getParent();
            if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which raises the position.
                mNextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(mHitRect);
                if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
                    // E.g. with mLeftViewIndex 4 the third child (i = 2) is position 7.
                    int position = mLeftViewIndex + 1 + i;
                    performItemClick(child, position, mAdapter.getItemId(position));
                    return true;
                }
            }
            // A tap outside every item is not consumed.
            return false;
        }
    };
}
