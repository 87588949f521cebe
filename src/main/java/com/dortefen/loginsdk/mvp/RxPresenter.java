/*
 * Presenter that gathers RxJava subscriptions in one CompositeSubscription, created lazily by
 * subscribe() and cleared by unSubscribe().
 */
package com.dortefen.loginsdk.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RxPresenter implements LifecyclePresenter {
    CompositeSubscription mCompositeSubscription;

    @Override
    public void subscribe() {
        if (mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
    }

    @Override
    public void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    /**
     * Subscriptions tracked before the first subscribe() call are not kept; after unSubscribe()
     * the cleared composite still accepts new ones.
     */
    protected void track(Subscription subscription) {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }
}
