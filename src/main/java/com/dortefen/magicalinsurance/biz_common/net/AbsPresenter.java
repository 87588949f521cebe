/*
 * Base MVP presenter that holds a view reference and collects subscriptions so both can be
 * released together. onDestroy disposes the shared CompositeDisposable and clears the view; after
 * that getView returns null and hasView returns false, so callers should check before using the
 * view. bindUntilDestroy picks an RxLifecycle transformer from the view's concrete type, ending
 * streams when the activity is destroyed or the fragment's view is destroyed.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import android.util.Log;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.base.BaseFragment;
import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 针对MVP模式
 *
 * @param <V> view
 */
public abstract class AbsPresenter<V> {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private V mView;

    public AbsPresenter(V view) {
        mView = view;
    }

    /**
     * 添加一个{@code Disposable}到容器
     *
     * @param subscription {@code Disposable}
     */
    public void add(Disposable subscription) {
        // Once onDestroy has disposed the container, any Disposable added later is disposed at
        // once instead of being kept.
        compositeDisposable.add(subscription);
    }

    /**
     * 取消订阅避免内存泄露
     */
    public void onDestroy() {
        compositeDisposable.dispose();
        mView = null;
    }

    /**
     * 判断mView是否为空,若空return null，否则返回mView
     */
    protected V getView() {
        return hasView() ? mView : null;
    }

    /**
     * 判断mView是否为空,若为空return false;否则return true
     */
    public boolean hasView() {
        return mView != null;
    }

    public <T> LifecycleTransformer<BaseOutput<T>> bindUntilDestroy() {
        // The unchecked casts rely on BaseActivity and BaseFragment being LifecycleProviders of
        // the matching event type; any other view, including a null one after onDestroy, only logs
        // and gets null.
        if (mView instanceof BaseActivity) {
            return composeActivity((LifecycleProvider<ActivityEvent>) mView);
        } else if (mView instanceof BaseFragment) {
            return composeFragment((LifecycleProvider<FragmentEvent>) mView);
        } else {
            Log.e("AbsPresenter", "请继承BaseActivity or BaseFragment");
        }
        return null;
    }

    public <T> LifecycleTransformer<BaseOutput<T>> composeActivity(LifecycleProvider<ActivityEvent> lifecycleProvider) {
        return lifecycleProvider.bindUntilEvent(ActivityEvent.DESTROY);
    }

    public <T> LifecycleTransformer<BaseOutput<T>> composeFragment(LifecycleProvider<FragmentEvent> lifecycleProvider) {
        // Fragments bind to DESTROY_VIEW rather than DESTROY, so a request ends when the
        // fragment's view is torn down even if the fragment itself survives, e.g. on the back
        // stack.
        return lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }
}
