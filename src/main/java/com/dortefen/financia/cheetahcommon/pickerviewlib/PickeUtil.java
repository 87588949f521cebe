/*
 * Shows bottom wheel pickers in full-screen PopupWindows over the current Activity. Each
 * oneBottomWheelOption overload hides the soft keyboard, inflates the single-wheel layout and
 * fills a non-cyclic WheelView from the given list at initPosition. In those overloads, confirm
 * dismisses the popup and reports the wheel's current index through OnWheelViewClick, while cancel
 * only dismisses. The overloads differ in the confirm button's color and in how a touch away from
 * the picker closes the popup. CityBottomWheelOption shows the three-wheel layout with buttons
 * that only dismiss, and hideSoftInput and setBackgroundAlpha are window helpers.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.financia.cheetahcommon.pickerviewlib.adapter.ArrayWheelAdapter;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.WheelView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class PickeUtil {

    /**
     * position is the wheel's current item index at the moment confirm is pressed.
     */
    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }

    /**
     * context must be an Activity: the cast below throws ClassCastException otherwise, and the
     * Activity's content view supplies the anchor for showAtLocation.
     */
    public static void oneBottomWheelOption(Context context, String confirmColor, String title, ArrayList<?> datas, int initPosition, final OnWheelViewClick onWheelViewClick) {
        //初始化数据
        Activity activity = (Activity) context;
        // The keyboard is hidden first so it does not stay open over the popup.
        hideSoftInput(activity);
        final PopupWindow popupWindow = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the popup's size comes from setWidth and setHeight
        // below.
        View view = inflater.inflate(R.layout.layout_bottom_wheel_option, null);
        //设置ui
        final TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final WheelView wv_option = (WheelView) view.findViewById(R.id.wv_option);
        tvTitle.setText(title);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(datas);
        wv_option.setAdapter(adapter);
        wv_option.setCyclic(false);
        wv_option.setTextSize(20f);
        // initPosition indexes into datas; for example, 0 starts the wheel on the first item.
        wv_option.setCurrentItem(initPosition);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The popup is dismissed before the callback runs, and the index comes from the
                // wheel at click time, not from initPosition.
                popupWindow.dismiss();
                onWheelViewClick.onClick(v, wv_option.getCurrentItem());
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
            }
        });
        // Because the popup covers the whole screen, a tap above ll_container still lands on this
        // root view. An ACTION_UP above the container's top closes the popup; for example, with
        // the container top at 1200 a release at y 800 dismisses it. Returning true marks every
        // touch on the root as handled.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        //设置popupWindow
        popupWindow.setContentView(view);
        // Focusable lets the popup take key events such as Back. A background drawable is set so
        // that outside touches and Back can dismiss the popup on platform versions that require
        // one.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.picker_view_slide_anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT and FILL_PARENT share the value -1, so the popup fills the window in both
        // directions.
        popupWindow.setHeight(ActionBar.LayoutParams.FILL_PARENT);
        //显示contentView
        ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
        View anchor = vg.getChildAt(0);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Same flow as the first overload, except that the confirm text is tinted with defaultColor.
     * defaultColor is an ARGB int such as 0xFFE5B267, wrapped in a ColorStateList so every button
     * state uses it.
     */
    public static void oneBottomWheelOption(Context context, String confirmColor, String title, int defaultColor, ArrayList<?> datas, int initPosition, final OnWheelViewClick onWheelViewClick) {
        //初始化数据
        Activity activity = (Activity) context;
        hideSoftInput(activity);
        final PopupWindow popupWindow = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_bottom_wheel_option, null);
        //设置ui
        final TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final WheelView wv_option = (WheelView) view.findViewById(R.id.wv_option);
        tvTitle.setText(title);
        btnSubmit.setTextColor(ColorStateList.valueOf(defaultColor));
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(datas);
        wv_option.setAdapter(adapter);
        wv_option.setCyclic(false);
        wv_option.setTextSize(20f);
        wv_option.setCurrentItem(initPosition);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
                onWheelViewClick.onClick(v, wv_option.getCurrentItem());
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        //设置popupWindow
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.picker_view_slide_anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.FILL_PARENT);
        //显示contentView
        ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
        View anchor = vg.getChildAt(0);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * In this variant, cancelAble decides whether outside touches and focus are enabled, and a
     * touch interceptor closes the popup instead of a test on the root view's y.
     */
    public static void oneBottomWheelOption(Context context, boolean cancelAble, String confirmColor, String title, ArrayList<?> datas, int initPosition, final OnWheelViewClick onWheelViewClick) {
        //初始化数据
        Activity activity = (Activity) context;
        hideSoftInput(activity);
        final PopupWindow popupWindow = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_bottom_wheel_option, null);
        //设置ui
        final TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final WheelView wv_option = (WheelView) view.findViewById(R.id.wv_option);
        tvTitle.setText(title);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(datas);
        wv_option.setAdapter(adapter);
        wv_option.setCyclic(false);
        wv_option.setTextSize(20f);
        wv_option.setCurrentItem(initPosition);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
                onWheelViewClick.onClick(v, wv_option.getCurrentItem());
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
            }
        });
        // This root listener only consumes touches, so tapping the area above the container does
        // not dismiss this variant.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return true;
            }
        });
        // The interceptor sees touches before the content does. Returning false for any action
        // other than ACTION_OUTSIDE lets the content handle that touch as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //设置popupWindow
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(cancelAble);
        // With cancelAble false the popup is not focusable, so Back goes to the Activity and does
        // not close the popup. ACTION_OUTSIDE is also not delivered, so only confirm or cancel
        // closes it.
        popupWindow.setFocusable(cancelAble);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.FILL_PARENT);
        // This replaces the BitmapDrawable set three lines above; a ColorDrawable created without
        // a color is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //显示contentView
        ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
        View anchor = vg.getChildAt(0);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the province, city and district wheel layout; confirm and cancel both only dismiss,
     * and no selection is reported.
     */
    public static void CityBottomWheelOption(Context context) {
        //初始化数据
        final PopupWindow popupWindow = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pickerview_city, null);
        //设置ui
        WheelView wvProvince = (WheelView) view.findViewById(R.id.id_province);
        WheelView wvCity = (WheelView) view.findViewById(R.id.id_city);
        WheelView wvCounty = (WheelView) view.findViewById(R.id.id_district);

        final TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                popupWindow.dismiss();
            }
        });
        // Uses the same rule as the first overload: a release above ll_container's top closes the
        // popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        //设置popupWindow
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.picker_view_slide_anim);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ActionBar.LayoutParams.FILL_PARENT);
        //显示contentView
        ViewGroup vg = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        View anchor = vg.getChildAt(0);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public static void hideSoftInput(Activity activity) {
        // Returns early when the system gives back no InputMethodManager.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            // With nothing focused, a new View is used; it is not attached to a window, so its
            // getWindowToken returns null.
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    //    设置背景透明度
    public static void setBackgroundAlpha(float bgAlpha, Activity activity) {
        // lp.alpha sets the opacity of the whole Activity window, from 0 fully transparent to 1
        // opaque; for example, 0.5 draws it at half strength. Writing lp back with setAttributes
        // is what applies the change.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
