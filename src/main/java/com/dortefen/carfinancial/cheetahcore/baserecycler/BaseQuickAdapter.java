/*
 * Maps adapter positions to one optional header item and the data rows: position 0 is the shared
 * header container while it has children, and each later position p shows mData at p minus that
 * count. Rows use view type 0 and are inflated from mLayoutResId with a click listener that
 * reports the data index; the header item reuses the single LinearLayout. Holders come from
 * createBaseViewHolder, which finds K by reflection. Once enabled, the load animation plays for a
 * row only when it reaches a layout position beyond the farthest one already animated.
 */
package com.dortefen.carfinancial.cheetahcore.baserecycler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.carfinancial.cheetahcore.baserecycler.anim.BaseAnimation;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, one row layout, optional header views above the rows.
 * Subclasses bind a row in convert. The holder class K is taken from the subclass's type
 * arguments and built through its (View) constructor.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Any value other than 0 works here, since rows always use view type 0.
     */
    public static final int HEADER_VIEW = 0x00000111;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    /**
     * Created by the first addHeaderView; both null and empty mean there is no header item.
     */
    private LinearLayout mHeaderLayout;
    private OnItemClickListener mOnItemClickListener;
    private boolean mOpenAnimationEnable;
    /**
     * Highest layout position already animated; -1 lets position 0 animate first, and setNewData
     * resets it.
     */
    private int mLastPosition = -1;
    /**
     * Default animation fades a row in from transparent; onViewAttachedToWindow gives each
     * animator 300 ms.
     */
    private BaseAnimation mLoadAnimation = new BaseAnimation() {
        @Override
        public Animator[] getAnimators(View view) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
    };

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // With 0 the field keeps its default 0, so a subclass using the data-only constructor must
        // set mLayoutResId before rows are created, or inflation throws.
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Binds one row. item is null for a position past the data, e.g. a footer a subclass adds.
     */
    protected abstract void convert(K helper, T item);

    /**
     * The list is kept, not copied, so the caller's list and the adapter's are the same object.
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Resetting the mark lets the new rows animate again from the top.
        mLastPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        // addAll works on the stored list, so it must be modifiable; a list from Arrays.asList
        // would throw UnsupportedOperationException here.
        mData.addAll(newData);
        // The inserted range is shifted by the header item: with a header and 5 rows, adding 2
        // notifies positions 6 and 7.
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
    }

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        // An out-of-range index gives null, which onBindViewHolder passes to convert unchanged.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public int getHeaderLayoutCount() {
        // Counts the header item, not header views: three header views still give 1.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * All header views share one vertical container shown as the first item.
     */
    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        // Only the first view creates the item at position 0; later views grow the existing
        // container without a notify.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) return;
        // The container is kept for reuse, and a later addHeaderView notifies again because its
        // child count is back to 1.
        mHeaderLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public void openLoadAnimation() {
        this.mOpenAnimationEnable = true;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderLayoutCount() ? HEADER_VIEW : 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on each creation, so mContext and mLayoutInflater stay null until
        // the first holder is made.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW) {
            // The same container may be requested again while still attached to an earlier holder;
            // a View can have only one parent, so it is detached first or the new holder's layout
            // would throw IllegalStateException.
            ViewGroup old = (ViewGroup) mHeaderLayout.getParent();
            if (old != null) {
                old.removeView(mHeaderLayout);
            }
            return createBaseViewHolder(mHeaderLayout);
        }
        final K holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed at click time because the holder's position changes as rows move; with
                // one header, layout position 3 reports data index 2.
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                // A negative result, such as NO_POSITION (-1) minus the header count for a holder
                // no longer laid out, is ignored.
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        // Headers shift the index: with one header, layout position 1 binds mData at 0.
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        // Each row fades in the first time it appears, not again when scrolled back.
        if (mOpenAnimationEnable && holder.getItemViewType() != HEADER_VIEW && holder.getLayoutPosition() > mLastPosition) {
            // getAnimators runs for each view, so rows never share animator objects.
            for (Animator anim : mLoadAnimation.getAnimators(holder.itemView)) {
                anim.setDuration(300).start();
            }
            // Only rising positions record a new mark, so scrolling back up shows rows without
            // fading them again.
            mLastPosition = holder.getLayoutPosition();
        }
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Runs on every holder creation; a subclass that names BaseViewHolder itself, or no holder
        // class at all, gets a plain BaseViewHolder.
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                // Finds only a constructor declared on K taking exactly a View; a non-static inner
                // class has an extra outer-instance parameter, so it is not found and creation
                // throws IllegalStateException.
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                // Needed so a private or package-private constructor can still be called.
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    /**
     * Walks up from the subclass to the first type argument that is a BaseViewHolder class.
     */
    private static Class<?> findHolderClass(Class<?> cls) {
        // Searches only classes between the concrete subclass and BaseQuickAdapter, nearest first:
        // for A extends BaseQuickAdapter<Item, MyHolder>, the loop at A skips Item and returns
        // MyHolder.
        for (; cls != null && cls != BaseQuickAdapter.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    // Only a plain Class matches; a type variable left open by an intermediate
                    // generic adapter is skipped and the search moves to the next class up.
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return null;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * position is the row's index in getData(), headers not counted.
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
