package com.dortefen.xxzl.ianus.captcha;

/**
 * Base of the views a presenter attaches (see Callback.attachView).
 */
public interface BaseView extends Result2 {
}
