/*
 * Wraps ARouter navigation in static helpers. init must run first; each go method then builds a
 * route for a path, attaches at most one value under a fixed tag key, and navigates. The target
 * must read the value with the same tag constant.
 */
package com.dortefen.financia.cheetahcore.routerlib;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.contextlib.CApp;

public final class Cheetah {

    //传参Key
    public static final String INT_TAG = "int_tag";
    public static final String BOOLEAN_TAG = "boolean_tag";
    public static final String LONG_TAG = "long_tag";
    public static final String DOUBLE_TAG = "double_tag";
    public static final String STRING_TAG = "string_tag";
    public static final String PAR_TAG = "par_tag";


    /**
     * Must be called before any go method, because each of them calls ARouter.getInstance(), which
     * needs this initialization.
     */
    public static void init() {
        ARouter.init(CApp.getApp());
    }

    public static void go(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void goInt(String path, int params) {
        ARouter.getInstance().build(path).withInt(INT_TAG, params).navigation();
    }

    public static void goBoolean(String path, boolean params) {
        ARouter.getInstance().build(path).withBoolean(BOOLEAN_TAG, params).navigation();
    }

    public static void goLong(String path, long params) {
        ARouter.getInstance().build(path).withLong(LONG_TAG, params).navigation();
    }

    /**
     * The boxed Double is unboxed for withDouble, so a null argument throws NullPointerException
     * before navigation.
     */
    public static void goDouble(String path, Double params) {
        ARouter.getInstance().build(path).withDouble(DOUBLE_TAG, params).navigation();
    }

    public static void goString(String path, String params) {
        ARouter.getInstance().build(path).withString(STRING_TAG, params).navigation();
    }

    /**
     * Unlike the other helpers, this passes the bundle's own keys as they are, not under a tag
     * constant.
     */
    public static void goBundle(String path, Bundle params) {
        ARouter.getInstance().build(path).with(params).navigation();
    }

    public static <T extends Parcelable> void goParcelable(String path, T params) {
        ARouter.getInstance().build(path).withParcelable(PAR_TAG, params).navigation();
    }
}
