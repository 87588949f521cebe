/*
 * Each lifecycle callback pushes its FragmentEvent into one BehaviorSubject, and lifecycle,
 * bindUntilEvent and bindToLifecycle are built on that subject, so Rx streams a subclass binds end
 * at the matching event. Click, resume, pause, hidden and visible-hint callbacks are also
 * forwarded to WmdaAgent.
 */
package com.dortefen.financia.cheetahextension.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.wmda.autobury.WmdaAgent;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's fragments, with the same hooks as BaseActivity: initData with the arguments
 * (an empty bundle when there are none) in onCreate, the layout from bindLayout in onCreateView,
 * initView once the view is made, doBusiness when the activity is created. mActivity is the host
 * from onAttach on. Requests bind until DESTROY_VIEW.
 */
public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, LifecycleProvider<FragmentEvent> {

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a stream bound
     * mid-life learns the current state at once.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Set in onAttach by casting the context, so a host context that is not an Activity throws
     * ClassCastException there.
     */
    protected Activity mActivity;
    /**
     * The same view initView receives; assigned each time onCreateView runs.
     */
    protected View contentView;

    @LayoutRes
    public abstract int bindLayout();

    public abstract void initData(Bundle bundle);

    public abstract void initView(Bundle savedInstanceState, View contentView);

    public abstract void doBusiness();

    public abstract void onWidgetClick(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // initData runs before onCreateView, so no views exist yet when it reads the arguments.
        Bundle args = getArguments();
        initData(args == null ? new Bundle() : args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; true would add it twice.
        contentView = inflater.inflate(bindLayout(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is pushed before initView, so bindToLifecycle called from initView ends its
        // stream at DESTROY_VIEW.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        initView(savedInstanceState, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so doBusiness runs after initView and after the
        // host's onCreate.
        doBusiness();
    }

    @Override
    public void onClick(View view) {
        // The click is reported before the subclass handles it, so it is recorded even if
        // onWidgetClick throws.
        WmdaAgent.onViewClick(view);
        onWidgetClick(view);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        // Starting events are pushed after super and ending events before super, so subscribers
        // only see the fragment as active once it is.
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        WmdaAgent.onSupportFragmentResumed(this);
    }

    @Override
    @CallSuper
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        // Reported before super.onPause, matching the resume report made after super.onResume.
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide through a FragmentTransaction don't resume or pause the fragment, so
        // WmdaAgent is told separately.
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager adapters flip this hint while the fragment stays resumed, so it too is forwarded
        // to WmdaAgent.
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        // Streams bound with bindToLifecycle between onViewCreated and onDestroyView are disposed
        // here, before the view goes away.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @NonNull
    @Override
    public final Observable<FragmentEvent> lifecycle() {
        // hide() stops callers from casting back to the subject and pushing events of their own.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        // Ends the stream when the given event arrives: bindUntilEvent(PAUSE) taken while resumed
        // ends at the next onPause.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Picks the end event from the latest one: last value RESUME ends at PAUSE, START at STOP,
        // CREATE at DESTROY.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }
}
