/*
 * Empty marker interface; Callback uses it to bound its view type.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface Result2 {
}
