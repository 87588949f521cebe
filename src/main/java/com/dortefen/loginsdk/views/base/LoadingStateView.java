/*
 * Contract for views that switch between a message-bearing loading state and normal state.
 */
package com.dortefen.loginsdk.views.base;

public interface LoadingStateView {

    void stateToLoading(String message);

    void stateToNormal();

}
