/*
 * Lays out a text header above its top edge and a footer below its bottom edge, both mHeaderHeight
 * tall, and reveals them by scrolling itself through moveTo. Touch handling intercepts a vertical
 * drag once it passes the touch slop in a direction that canPullDown or canPullUp allows, then
 * turns finger movement into mOffset. On release, an offset past mHeaderHeight calls autoRefresh
 * or startLoadMore, which set a busy flag, hold the offset and call the listener. finishRefresh
 * and finishLoadMore clear the flag and scroll back to 0. Either busy flag blocks both pulls.
 */
package com.dortefen.financia.cheetahcore.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.refresh.api.RefreshKernel;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.CoordinatorLayoutListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.refresh.util.DensityUtil;
import com.dortefen.financia.cheetahcore.refresh.util.DesignUtil;

/**
 * Pull-to-refresh and pull-up-to-load-more around one content view. When the content cannot
 * scroll further, a drag moves the whole layout (at half the finger's speed) and reveals a text
 * header above or footer below; releasing past the header's or footer's height starts the refresh
 * or the load, which holds the header or footer in view until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    /**
     * The offset moves half as far as the finger; e.g. a 100px drag gives an offset of 50.
     */
    private static final float DRAG_RATE = 0.5f;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * Also serves as the footer height and as the release threshold for both pulls: 60dp converted
     * to pixels.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mContent;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /**
     * Set by the CoordinatorLayout check at inflate. A pull starts only when these and the
     * matching enable flag are all true.
     */
    private boolean mCoordinatorRefresh = true;
    private boolean mCoordinatorLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * mDownY is where the touch began and is used for the slop test; mLastY is the last handled
     * position and is used for the per-move delta.
     */
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** Positive while the header shows, negative while the footer shows. */
    private int mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = DensityUtil.dp2px(60);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = newIndicator(context, "下拉刷新");
        mFooter = newIndicator(context, "上拉加载更多");
        // mHeader and mFooter are assigned before these calls, so the addView override does not
        // take them as the content.
        addView(mHeader);
        addView(mFooter);
    }

    private TextView newIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        view.setText(text);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mContent is the first inflated child at this point, or null when there is none.
        DesignUtil.checkCoordinatorLayout(mContent, this, new CoordinatorLayoutListener() {
            @Override
            public void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore) {
                mCoordinatorRefresh = enableRefresh;
                mCoordinatorLoadMore = enableLoadMore;
            }
        });
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Only the first child that is neither header nor footer becomes the content; later
        // children are laid out the same way but are not checked for scrolling.
        if (mContent == null && child != mHeader && child != mFooter) {
            mContent = child;
        }
        super.addView(child, index, params);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            // With no content, the pull checks treat the edge as reached.
            mContent = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The measure mode is ignored, and the size is used as an exact size for every child.
            int childHeight = child == mHeader || child == mFooter ? mHeaderHeight : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader) {
                // The header sits from -mHeaderHeight to 0 and the footer starts at height, both
                // outside the visible area until the layout is scrolled.
                child.layout(0, -mHeaderHeight, width, 0);
            } else if (child == mFooter) {
                child.layout(0, height, width, height + mHeaderHeight);
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) is true while the content can still scroll toward its top, so a
        // pull down starts only once it cannot.
        return mEnableRefresh && mCoordinatorRefresh && !mLoading && !mRefreshing
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mCoordinatorLoadMore && !mLoading && !mRefreshing
                && (mContent == null || !mContent.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // dy is measured from the down point, so moves under the slop leave the touch with
                // the child. Once set, mDragging stays true until the next down.
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    // Resetting mLastY here makes the first offset step start from this point
                    // instead of jumping by the slop.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Returning true keeps the rest of the gesture coming here when no child took the
                // down event.
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                // e.g. mOffset 20 and a 30px move since mLastY gives 20 + 15 = 35.
                int offset = mOffset + (int) ((event.getY() - mLastY) * DRAG_RATE);
                mLastY = event.getY();
                // && binds tighter than ||. A positive offset needs canPullDown and a negative one
                // needs canPullUp; otherwise the offset snaps to 0.
                if (offset > 0 && !canPullDown() || offset < 0 && !canPullUp()) {
                    offset = 0;
                }
                moveTo(offset);
                // The texts switch once the offset reaches the threshold, which takes about twice
                // mHeaderHeight of finger travel at DRAG_RATE 0.5.
                mHeader.setText(mOffset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
                mFooter.setText(-mOffset >= mHeaderHeight ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= mHeaderHeight) {
                    autoRefresh();
                } else if (-mOffset >= mHeaderHeight) {
                    startLoadMore();
                } else {
                    // Below the threshold in either direction, the layout scrolls back to 0
                    // without starting anything.
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int offset) {
        mOffset = offset;
        // scrollTo takes the opposite sign: offset 60 sets scroll y to -60, which moves the
        // content down 60px and shows the header laid out above the top.
        scrollTo(0, -offset);
    }

    private void startLoadMore() {
        mLoading = true;
        mFooter.setText("正在加载...");
        // Holds the footer fully in view until finishLoadMore.
        moveTo(-mHeaderHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        // Also callable from code without a drag; returns false and changes nothing when refresh
        // is off or either task is running.
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        // The flag is set before the listener runs, so a listener that calls finishRefresh at once
        // closes the header.
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        moveTo(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Does nothing when no refresh is running, so repeated calls only scroll back once.
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setText("下拉刷新");
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooter.setText("上拉加载更多");
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    @Override
    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // A non-null listener turns load more on; passing null leaves the flag as it was.
        if (listener != null) {
            mEnableLoadMore = true;
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }
}
