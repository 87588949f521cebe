/*
 * Two callbacks that a page uses to mark the start and the end of a loading phase.
 */
package com.dortefen.loginsdk.activity;

public interface IPageAction {
    void onLoading();

    void onLoadFinished();
}
