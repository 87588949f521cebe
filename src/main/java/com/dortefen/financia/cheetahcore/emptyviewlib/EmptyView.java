/*
 * Puts a FrameLayout wrapper in place of a content view and stacks the content with loading, empty
 * and retry views, keeping one of them visible. inject moves the target into the wrapper at the
 * same index with the same layout params, so the parent's layout is unchanged. Each show method
 * creates its state view on first use and then hides every other child. Setting a new empty or
 * retry layout removes the old view so the next show inflates the new one, and the empty text goes
 * to the first TextView found depth-first.
 */
package com.dortefen.financia.cheetahcore.emptyviewlib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Takes the place of a content view in its parent and shows, over the same area, either the
 * content, a loading spinner, the empty layout or the retry (error) layout. A tap on the retry
 * layout calls the retry listener.
 */
public class EmptyView extends FrameLayout {
    /**
     * The wrapped view; showContent and canScrollVertically go through it.
     */
    private final View mContent;
    /**
     * 0 means no layout is set, and inflateOrText then builds a centered TextView with the
     * built-in text instead.
     */
    private int mEmptyResource;
    private int mRetryResource;
    /**
     * Null until the first showEmpty or after setEmptyResource; showEmpty creates it then.
     */
    private View mEmptyView;
    private View mRetryView;
    private View mLoadingView;
    private CharSequence mEmptyTxt;
    private OnRetryClickListener mRetryClickListener;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private EmptyView(Context context, View content) {
        super(context);
        mContent = content;
    }

    /** Wraps the first view of the activity's content. */
    public static EmptyView inject(Activity activity) {
        // Needs the content to be set already: the first child of the content frame is wrapped,
        // and an empty frame gives null here, which fails inside inject.
        ViewGroup root = activity.findViewById(android.R.id.content);
        return inject(root.getChildAt(0));
    }

    /** Puts an EmptyView where the target is, with its layout params, and the target inside it. */
    public static EmptyView inject(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        EmptyView emptyView = new EmptyView(target.getContext(), target);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // Removing first keeps the index valid, so the wrapper takes the target's old slot
            // with its params; the second child of a LinearLayout stays second with the same
            // weight.
            parent.removeViewAt(index);
            parent.addView(emptyView, index, params);
        }
        // The content is the first child, so state views added later draw above it; a target with
        // no parent is still wrapped, and the caller must attach the returned wrapper.
        emptyView.addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    public void setEmptyResource(int layoutId) {
        mEmptyResource = layoutId;
        // Drops the view built from the old layout; if the empty state was showing, nothing shows
        // until showEmpty runs again and inflates the new layout.
        removeState(mEmptyView);
        mEmptyView = null;
    }

    public void setRetryResource(int layoutId) {
        mRetryResource = layoutId;
        removeState(mRetryView);
        mRetryView = null;
    }

    /** Text of the empty layout's first TextView. */
    public void setEmptyTxt(CharSequence text) {
        mEmptyTxt = text;
        // Before the first showEmpty the text is only stored; showEmpty applies it right after
        // inflating.
        if (mEmptyView != null) {
            applyEmptyTxt();
        }
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void showContent() {
        show(mContent);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            ProgressBar bar = new ProgressBar(getContext());
            mLoadingView = addState(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            // With no layout set, the fallback text is the built-in no-data message, which a text
            // from setEmptyTxt then replaces.
            mEmptyView = addState(inflateOrText(mEmptyResource, "暂无数据"), null);
            applyEmptyTxt();
        }
        show(mEmptyView);
    }

    public void showRetry() {
        if (mRetryView == null) {
            mRetryView = addState(inflateOrText(mRetryResource, "网络异常，点击重试"), null);
            // The listener sits on the whole retry view, so a tap anywhere in it counts, and
            // mRetryClickListener is read at tap time, so setting it later still works.
            mRetryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryClickListener != null) {
                        mRetryClickListener.onRetryClick();
                    }
                }
            });
        }
        show(mRetryView);
    }

    private View inflateOrText(int layoutId, String text) {
        if (layoutId != 0) {
            // The XML root's own layout params are not kept, because addState is always given null
            // here and adds the view as match-parent.
            return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        }
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    private View addState(View view, LayoutParams params) {
        addView(view, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void removeState(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    private void applyEmptyTxt() {
        TextView textView = findFirstText(mEmptyView);
        // A null text keeps whatever the layout or fallback shows, so setEmptyTxt(null) does not
        // blank it.
        if (textView != null && mEmptyTxt != null) {
            textView.setText(mEmptyTxt);
        }
    }

    /**
     * Depth-first in child order: for an ImageView followed by a LinearLayout holding two
     * TextViews, the first of the two is returned; a Button or EditText also counts as a TextView.
     */
    private static TextView findFirstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Passes scrolling through only while the content is visible; under loading, empty or
        // retry the wrapper reports it cannot scroll.
        return mContent.getVisibility() == VISIBLE && mContent.canScrollVertically(direction);
    }

    private void show(View shown) {
        // Walks all children rather than the four fields, so any view added to the wrapper is
        // hidden too; GONE means hidden states take no space.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
