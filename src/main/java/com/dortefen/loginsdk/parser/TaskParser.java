/*
 * Parses a task-reward response into a CoinTaskBean, reading its fields directly rather than
 * through a bean decode method. Both parse entry points call parseTask.
 */
package com.dortefen.loginsdk.parser;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.CoinTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  任务解析类
 */

public class TaskParser extends BaseParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseTask(jsonStr);
    }

    @Override
    public BaseType parseModel(String jsonStr) throws JSONException {
        return parseTask(jsonStr);
    }

    public CoinTaskBean parseTask(String content) throws JSONException {


        CoinTaskBean coinTaskBean = new CoinTaskBean();
        LOGGER.d("TaskParser", "content=" + content);

        // Null or empty content returns null. Otherwise invalid JSON throws a JSONException, and
        // missing keys leave 0 for ret and score and empty strings for the text fields.
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            JSONObject root = new JSONObject(content);
            coinTaskBean.setRet(root.optInt("ret"));
            coinTaskBean.setScore(root.optInt("score"));
            // The response key taskMessage fills the bean's msg field.
            coinTaskBean.setMsg(root.optString("taskMessage"));
            coinTaskBean.setTaskId(root.optString("taskId"));
            coinTaskBean.setTaskName(root.optString("taskName"));
            coinTaskBean.setTaskToast(root.optString("taskToast"));
        }
        return coinTaskBean;
    }

}
