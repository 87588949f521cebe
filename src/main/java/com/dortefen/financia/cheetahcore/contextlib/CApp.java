/*
 * Keeps one process-wide Application reference for code that has no Context at hand. getApp
 * returns the stored instance, or else asks the framework's ActivityThread for it through
 * reflection, caches the result through init, and throws NullPointerException when neither route
 * yields one.
 */
package com.dortefen.financia.cheetahcore.contextlib;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;

/**
 * description:获取Application的动态方法
 */
public class CApp {


    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;


    /**
     * Only a call made while nothing is stored takes effect, so the first Application passed in
     * wins and later calls are ignored.
     */
    public static void init(Application application) {
        if (sApplication == null) {
            sApplication = application;
        }
    }

    /**
     * 通过反射获取全局的APP变量
     */
    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence the null receiver; getApplication is then
            // invoked on the thread object it returns.
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            init((Application) app);
            return sApplication;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Reached after any caught reflection failure has been printed, so callers see the same
        // exception type whatever went wrong.
        throw new NullPointerException("u should init first");
    }
}
