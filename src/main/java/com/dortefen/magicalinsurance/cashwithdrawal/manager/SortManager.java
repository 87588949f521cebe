/*
 * Shows a pop-up for choosing a start and end date with a scrolling date picker, and hands the
 * range to a DateManagerInterface callback once it passes the range checks. A constructor sets the
 * initial range and the picker bounds, then calls init, which inflates the layout, wires the two
 * date fields and the confirm button, and shows the pop-up at once with the picker editing the
 * start date. Tapping a date field sets isChangeStartDay, which decides which field the picker's
 * live change listener writes to. Confirm reads both fields and rejects a reversed or over-long
 * range with a toast; otherwise it dismisses the pop-up and calls request.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcommon.pickerviewlib.builder.TimePickerBuilder;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectChangeListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.listener.OnTimeSelectListener;
import com.dortefen.financia.cheetahcommon.pickerviewlib.view.TimePickerView;
import com.dortefen.financia.cheetahcommon.popwindow.MyPopWindow;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SortManager {
    private Context activity;
    private MyPopWindow.Builder builder;
    private View orderLayout;
    private TextView confirmSelectTv;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    //开始时间的标记,用来判断当前点击事件为开始时间还是结束时间
    private boolean isChangeStartDay = true;
    /**
     * Formatter shared by the picker listener and showTimePicker; every date the picker writes
     * into a field uses this pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private TimePickerView pvTime;
    private RelativeLayout selectTimeRl;
    private String mStartDate;
    private String mEndDate;
    private View order;
    private MyPopWindow myPopWindow;
    /**
     * Upper bound of the picker range, taken at construction time; every showTimePicker call
     * passes it as the end.
     */
    Calendar instance;
    /**
     * Lower bound of the picker range: one year before now in the first constructor, a fixed
     * literal date in the second.
     */
    Calendar instanceStart;

    /**
     * Receives the two field texts when confirm passes validation.
     */
    private DateManagerInterface requestList;

    public interface DateManagerInterface {
        void request(String stratDate, String endDate);
    }

    /**
     * Defaults the range to DateUtil's month start and today, and lets the picker reach back one
     * year. init runs last, so the pop-up is already on screen when the constructor returns.
     */
    public SortManager(Context activity, View order, DateManagerInterface requestList) {
        this.activity = activity;
        this.order = order;
        this.requestList = requestList;
        mStartDate = DateUtil.getMonthStart();
        mEndDate = DateUtil.getToday();
        instance = Calendar.getInstance();
        instanceStart = Calendar.getInstance();
        instanceStart.add(Calendar.YEAR, -1);
        init();
    }

    public SortManager(Context activity, View order, String mStartDate, String mEndDate, DateManagerInterface requestList) {
        this.activity = activity;
        this.order = order;
        this.requestList = requestList;
        this.mStartDate = mStartDate;
        this.mEndDate = mEndDate;
        instance = Calendar.getInstance();
        instanceStart = Calendar.getInstance();
        // If parsing the fixed lower bound throws, the exception is swallowed and instanceStart
        // stays at the current time.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2018-01-01");
            instanceStart.setTime(date);
        } catch (Exception e) {
        }
        init();
    }

    /**
     * Order matters: the views are looked up and filled before the listeners that read them are
     * attached, and myPopWindow is assigned by builder.show before confirm can dismiss it.
     */
    private void init() {
        // Registers the passed context with RxBus, not this manager.
        RxBus.get().register(activity);
        orderLayout = View.inflate(order.getContext(), R.layout.popu_time_select, null);
        confirmSelectTv = ViewHelper.f(orderLayout, R.id.tv_ok);
        mTvStartTime = ViewHelper.f(orderLayout, R.id.tv_queryCriteriaStartDay);
        mTvEndTime = ViewHelper.f(orderLayout, R.id.tv_queryCriteriaEndDay);
        mTvStartTime.setText(mStartDate);
        mTvEndTime.setText(mEndDate);
        // The start field begins black and the end field gray, matching the initial true value of
        // isChangeStartDay.
        mTvStartTime.setTextColor(Color.parseColor("#000000"));
        mTvEndTime.setTextColor(Color.parseColor("#999999"));
        selectTimeRl = ViewHelper.f(orderLayout, R.id.rl_selectTime);
        // The context must be an Activity; any other Context throws ClassCastException here.
        builder = new MyPopWindow.Builder((Activity) activity)
                .setStyle(MyPopWindow.PopWindowStyle.PopUp)
                .setView(orderLayout);

        confirmSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Reads the field texts rather than mStartDate and mEndDate, because the picker's
                // change listener writes straight into the text views.
                String endDate = mTvEndTime.getText().toString();
                String startDate = mTvStartTime.getText().toString();
                long toTime = DateUtil.dateToStampForLong(endDate, "yyyy-MM-dd");
                long fromTime = DateUtil.dateToStampForLong(startDate, "yyyy-MM-dd");
                // A reversed range is rejected; equal dates pass with a span of zero days.
                if (fromTime > toTime) {
                    CToast.showShort("选择的时间范围有误，请确认");
                    return;
                } else {
                    // Whole days between the two timestamps, truncated; for example 186 is
                    // rejected at once, while 185 goes on to the month-by-month check.
                    int time = (int) ((toTime - fromTime) / (1000 * 3600 * 24));
                    if (time > 185) {
                        CToast.showShort("目前仅支持搜寻6个月范围内的账单，请缩小范围后重试");
                        return;
                    } else {
                        // isHalfYear takes the end date first, then the start date, then the day
                        // count.
                        if (isHalfYear(endDate, startDate, time) == false) {
                            CToast.showShort("目前仅支持搜寻6个月范围内的账单，请缩小范围后重试");
                            return;
                        }
                    }
                }
                myPopWindow.dismiss();
                requestList.request(startDate, mTvEndTime.getText().toString());
            }
        });
        //开始时间的点击事件
        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Retargets the picker to the start field, moves the black highlight there, and
                // rebuilds the picker on the current start text.
                isChangeStartDay = true;
                mTvStartTime.setTextColor(Color.parseColor("#000000"));
                mTvEndTime.setTextColor(Color.parseColor("#999999"));
                String date = mTvEndTime.getText().toString();
                Calendar calendarEnd = Calendar.getInstance();
                try {
                    Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                    calendarEnd.setTime(endDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showTimePicker(instanceStart, instance, mTvStartTime.getText().toString());
            }
        });
        //结束时间的点击事件
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Same as the start-field click, but the picker now writes to the end field.
                isChangeStartDay = false;
                mTvEndTime.setTextColor(Color.parseColor("#000000"));
                mTvStartTime.setTextColor(Color.parseColor("#999999"));
                String startText = mTvStartTime.getText().toString();
                Calendar calendarStart = Calendar.getInstance();
                try {
                    Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(startText);
                    calendarStart.setTime(startDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String endDate = mTvEndTime.getText().toString();
                // When the end field still shows its placeholder text, the picker gets an empty
                // string instead of that text.
                if("选择结束时间".equals(endDate)){
                    endDate = "";
                }
                showTimePicker(instanceStart, instance,endDate);
            }
        });

        // Shows the pop-up, then builds the picker inside it on the initial start date.
        myPopWindow = builder.show(order);
        showTimePicker(instanceStart, instance, mStartDate);
    }

    /**
     * 弹出日历选择控件，用来选择时间
     */
    private void showTimePicker(Calendar pvTimeStart, Calendar pvTimeEnd, String startDate) {
        // Builds a fresh picker on each call and replaces pvTime; pvTimeStart and pvTimeEnd bound
        // the selectable dates, and startDate is the text it opens on.
        pvTime = new TimePickerBuilder(activity, pvTimeStart, pvTimeEnd, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

            }
        })
                .setDecorView(selectTimeRl)
                .setOutSideCancelable(false)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        //这里做了刷新操作
                        if (isChangeStartDay) {
                            mTvStartTime.setText(sdf.format(date));
                            mStartDate = sdf.format(date);
                        } else {
                            mTvEndTime.setText(sdf.format(date));
                            mStartDate = sdf.format(date);
                        }
                    }
                })
                .build();
        pvTime.setDate(startDate, sdf);
        pvTime.setHideTitle(true);
        pvTime.setKeyBackCancelable(false);
        pvTime.show(false);
    }

    /**
     * Checks that a span already within 185 days also stays within six calendar months. The begin*
     * values come from endDate and the end* values from startDate, so begin is the later date. A
     * month gap under six returns true, a gap of exactly six compares time against a day limit
     * built by getDays_totle, and a larger gap returns false.
     */
    private boolean isHalfYear(String endDate, String startDate, int time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date beginTime = sdf.parse(endDate);
            Date endTime = sdf.parse(startDate);
            Calendar c = Calendar.getInstance();
            c.setTime(beginTime);
            int beginYear = c.get(Calendar.YEAR);
            int beginMonth = c.get(Calendar.MONTH) + 1;
            int beginDay = c.get(Calendar.DATE);
            c.setTime(endTime);
            int endYear = c.get(Calendar.YEAR);
            int endMonth = c.get(Calendar.MONTH) + 1;
            int endDay = c.get(Calendar.DATE);
            int differMonth = 6;
            // Month numbers with 31 days, as strings, for getDays_totle's contains checks.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("1");
            arrayList.add("3");
            arrayList.add("5");
            arrayList.add("7");
            arrayList.add("8");
            arrayList.add("10");
            arrayList.add("12");
            int differDay_tolale = 0;
            //前面的时间正6个月后的31天有对应，肯定大于
            if (endMonth < differMonth || endMonth == differMonth) {
                // If the end falls in the next year the difference is negative and is accepted
                // here; the earlier 185-day check bounds such ranges.
                int month = beginMonth - endMonth;
                if (month < differMonth) {
                    return true;
                } else if (month == differMonth) {
                    int _differMonth = 0;
                    boolean tag_year = false;
                    if ((endYear % 4 == 0 && endYear % 100 != 0) || (endYear % 400 == 0)) {
                        tag_year = true;
                    } else {
                        tag_year = false;
                    }
                    // Limit starts at 180 and is adjusted for the start month and each of the six
                    // months after it. Example: start 03-15 and end 09-15 in a non-leap year with
                    // a time of 184; March, May, July and August each add one, giving 184, so the
                    // range is accepted.
                    differDay_tolale = 30 * differMonth;
                    differDay_tolale = getDays_totle(endMonth, endDay, arrayList, differMonth, tag_year, differDay_tolale, endMonth, 0);
                    // Steps 1 to 6 visit the six following months; the start month is at most 6
                    // here, so the month number never passes 12.
                    for (int i = 1; i < differMonth + 1; i++) {
                        _differMonth = endMonth + i;
                        differDay_tolale = getDays_totle(endMonth, endDay, arrayList, differMonth, tag_year, differDay_tolale, _differMonth, i);
                    }
                    if (time > differDay_tolale) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }
            // Start month July through December in the same year as the end: accepted, since the
            // day count is already bounded.
            if (endYear == beginYear && (beginMonth < 12 || beginMonth == 12)) {
                return true;
            }
            // Month in the next year where the six-month window ends; for example a start month of
            // 10 gives 4.
            int differgetMonth = endMonth + differMonth - 12;
            if (endYear != beginYear && beginMonth < differgetMonth) {
                return true;
            } else {
                if (beginMonth == differgetMonth) {
                    boolean tag_year = false;
                    // Here the leap-year flag comes from beginYear, the end date's year, while the
                    // first branch uses the start date's year.
                    if ((beginYear % 4 == 0 && beginYear % 100 != 0) || (beginYear % 400 == 0)) {
                        tag_year = true;
                    } else {
                        tag_year = false;
                    }
                    differDay_tolale = 30 * differMonth;
                    differDay_tolale = getDays_totle(endMonth, endDay, arrayList, differMonth, tag_year, differDay_tolale, endMonth, 0);
                    int _differMonth = endMonth;
                    for (int i = 1; i < differMonth + 1; i++) {
                        // Month numbers past 12 wrap, so a start in October visits 11, 12, 1, 2, 3
                        // and 4.
                        int nextMonth = endMonth + i;
                        if (nextMonth > 12) {
                            _differMonth = nextMonth - 12;
                        } else {
                            _differMonth = _differMonth + 1;
                        }
                        differDay_tolale = getDays_totle(endMonth, endDay, arrayList, differMonth, tag_year, differDay_tolale, _differMonth, i);
                    }
                    if (time > differDay_tolale) {
                        return false;
                    }
                    return true;
                } else if (beginMonth > differgetMonth) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Text that does not parse rejects the range.
            return false;
        }
        return false;
    }

    /*** 比较出末尾的天数*/
    private int getDays_totle(int endMonth, int endDay, ArrayList<String> arrayList, int differMonth, boolean tag_year, int differDay_tolale, int _differMonth, int i) {
        // Adjusts the running limit for one month of the window, where i is the step (0 for the
        // start month). February subtracts 1 in a leap year or 2 otherwise, unless the start day
        // is 29 or 28 respectively. A 31-day month adds 1, except at the last step, where it adds
        // 1 only when the start day is the last day of its own month.
        if (_differMonth == 2 && tag_year == true && endDay != 29) {
            differDay_tolale = differDay_tolale - 1;
        }
        if (_differMonth == 2 && tag_year == false && endDay != 28) {
            differDay_tolale = differDay_tolale - 2;
        }
        if (arrayList.contains(_differMonth + "") && i != differMonth) {
            differDay_tolale = differDay_tolale + 1;
        }
        if (arrayList.contains(_differMonth + "") && i == differMonth && (
                (arrayList.contains(endMonth + "") && endDay == 31) || (arrayList.contains(endMonth + "") == false && endDay == 30)
                        || (endMonth == 2 && endDay == 28 && tag_year == false) || (endMonth == 2 && endDay == 29 && tag_year == true))) {
            differDay_tolale = differDay_tolale + 1;
        }
        return differDay_tolale;
    }

    /*** 选择时间的点击事件*/
    public View.OnClickListener sortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            // Each tap shows a new pop-up, replaces myPopWindow, and rebuilds the picker on
            // mStartDate.
            myPopWindow = builder.show(order);
            showTimePicker(instanceStart, instance, mStartDate);
        }
    };
}
