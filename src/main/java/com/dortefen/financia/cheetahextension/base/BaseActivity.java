package com.dortefen.financia.cheetahextension.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wmda.autobury.WmdaAgent;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's screens. onCreate runs, in order: initData with the intent's extras (an empty
 * bundle when there are none), setContentView with bindLayout, initView with the saved state and
 * the inflated layout, then doBusiness. The activity is the click listener the subclasses hand to
 * their views (see ViewHelper.click); a click goes to onWidgetClick. It also serves as the
 * lifecycle provider that binds requests until DESTROY.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener, LifecycleProvider<ActivityEvent> {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    protected View mContentView;
    /** This activity, for the subclasses' callbacks that need it as a context. */
    protected Activity mActivity;

    @LayoutRes
    public abstract int bindLayout();

    /**
     * @param bundle the intent's extras, never null
     */
    public abstract void initData(Bundle bundle);

    public abstract void initView(Bundle savedInstanceState, View contentView);

    public abstract void doBusiness();

    public abstract void onWidgetClick(View view);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        initData(extras == null ? new Bundle() : extras);
        setContentView(bindLayout());
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initView(savedInstanceState, mContentView);
        doBusiness();
    }

    /**
     * The root view of bindLayout's layout (set in onCreate).
     */
    public View getContentView() {
        return mContentView;
    }

    /**
     * findViewById in the activity's content.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T f(@IdRes int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        onWidgetClick(view);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @NonNull
    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }
}
