/*
 * Collects click details of Android views and reports them through JRReporter.reportBury. Each
 * public entry first calls haveBlockMap, which empties the shared static mViewInfo and tags
 * mBlockMap with an iid. The entry then fills mViewInfo, wraps it as JSON under "viewInfo" in
 * mBlockMap, and reports it. State is static and reused across calls, so only the keys written in
 * the current call reach the report.
 */
package com.dortefen.financia.cheetahcore.jrreporter.burycollect;

import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.jrreporter.JRReporter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 埋点收集管理工具
 */
public class BuryManager {

	/**
	 * 输出格式
	 */
	private static final String RETURN_PRINT_FORMAT = "{x:%s,y:%s},{width:%s,height:%s}";
	private static final String RETURN_PRINT_PATH = "%s-->%s-->%s";

	/**
	 * Outer payload reused for every report; "iid" and "viewInfo" are overwritten on each call.
	 */
	private static HashMap<String, Object> mBlockMap = new HashMap<>();
	private static ArrayMap<String, Object> mViewInfo = new ArrayMap<>();
	/**
	 * Non-null only during pageItemClick's nested call to pageClick, which copies it into
	 * mViewInfo as "position". It is reset to null afterwards, so later plain clicks carry no
	 * position.
	 */
	private static Integer mPendingPosition;

	private static void addReportMap(ArrayMap<String, Object> viewInfoMap) {
		mBlockMap.put("viewInfo", new JSONObject(viewInfoMap));
		JRReporter.reportBury(mBlockMap);
	}

	/**
	 * 重置map集合
	 */
	private static boolean haveBlockMap() {

		if (mViewInfo != null) {
			mViewInfo.clear();
			mBlockMap.put("iid", "RespondBuryCollect");
		} else {
			mViewInfo = new ArrayMap<>(10);
			return true;
		}
		return false;
	}

	public static void pageItemClick(View view, int position) {

		if (haveBlockMap()) {
			return;
		}
		mPendingPosition = position;
		pageClick(view);
		mPendingPosition = null;
	}


	public static void pageClick(String path, String text) {
		if (haveBlockMap()) {
			return;
		}
		// The third slot is empty, so path "home" and text "OK" give "home-->OK-->".
		String pathFormat = String.format(RETURN_PRINT_PATH, path, text, "");
		mViewInfo.put("path", pathFormat);
		addReportMap(mViewInfo);
	}

	/**
	 * 上报控件点击
	 *
	 * @param view
	 */
	public static void pageClick(View view) {

		if (view == null || haveBlockMap()) {
			return;
		}
		if (mPendingPosition != null) {
			mViewInfo.put("position", mPendingPosition);
		}

		try {
			String frameFormat = String.format(RETURN_PRINT_FORMAT, view.getX(), view.getY(), view.getWidth(), view.getHeight());
			String viewFullPathFormat = String.format(RETURN_PRINT_PATH, view.getContext(), view.getParent(), view.getClass().getSimpleName());

			// getResourceEntryName throws for a view that has no resource id. The catch below
			// swallows that exception, so nothing is reported for that click.
			String id = view.getResources().getResourceEntryName(view.getId());
			mViewInfo.put("id", id);
			mViewInfo.put("className", view.getClass().getName());
			mViewInfo.put("viewFullPath", viewFullPathFormat);
			mViewInfo.put("frame", frameFormat);

			if(view.isLongClickable()){
				mViewInfo.put("isLongClickable",true);
			}
			partView(view);
			addReportMap(mViewInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 处理View的一些属性
	 */
	private static void partView(View view) {

		//记录View信息
		if (view instanceof ViewGroup) {//ViewGroup不记录额外属性

		} else if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			mViewInfo.put("drawable",String.valueOf(imageView.getDrawable()));
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			mViewInfo.put("text",String.valueOf(textView.getText()));

			// CheckBox is a TextView subclass, so it is tested inside this branch and gets both
			// "text" and "isChecked".
			if (view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) view;
				mViewInfo.put("isChecked",String.valueOf(checkBox.isChecked()));
			}
		}
	}


}
