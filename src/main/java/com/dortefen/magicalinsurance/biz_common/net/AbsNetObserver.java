/*
 * Base RxJava observer for API calls that return a BaseOutput envelope, sending every outcome to
 * two abstract callbacks. onNext splits server replies by isGeneralSuccess into onSuccess with the
 * payload, or into onError with the server's code and message. The Throwable onError maps
 * transport and parsing failures to local codes, reports them to Tracker and forwards them to the
 * same three-argument onError. Subclasses therefore handle server-side and client-side failures in
 * one place, told apart only by code.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.dortefen.financia.cheetahcore.loglib.CLog;
import com.dortefen.financia.cheetahcore.netlib2.RetrofitException;
import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;
import com.dortefen.magicalinsurance.biz_common.track.Tracker;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 第一步，确定推送数据的模型
 */
public abstract class AbsNetObserver<T> implements Observer<BaseOutput<T>> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * 第三步，实现自己的错误处理
     */
    @Override
    public void onError(Throwable e) {
        // The whole mapping is wrapped so that an exception thrown by logging, tracking or the
        // subclass's own onError cannot escape, and onComplete below still runs.
        try {
            CLog.e("AbsNetObserver", "onError");
            if (e != null) {
                e.printStackTrace();
            }
            // These defaults apply when e is not a RetrofitException or its cause matches no
            // branch: such errors reach subclasses as -100 with a generic message and are not
            // tracked.
            String msg = "未知异常";
            int code = -100;
            if (e instanceof RetrofitException) {
                RetrofitException re = (RetrofitException) e;
                String url = re.getUrl();
                CLog.e("AbsNetObserver", "url:" + url);
                Throwable throwable = re.getCause();
                // An HTTP error reply keeps its real status, e.g. a 500 response reaches onError
                // with code 500.
                if (throwable instanceof HttpException) {
                    HttpException httpError = (HttpException) throwable;
                    code = httpError.code();
                    msg = "网络错误，请检查网络连接";
                    Tracker.trackNetError(url, code, msg);
                } else if (throwable instanceof IOException) {
                    code = -101;
                    msg = "网络错误，请检查网络连接";
                    Tracker.trackNetError(url, code, msg);
                } else if (throwable instanceof JSONException
                        || throwable instanceof JsonSyntaxException
                        || throwable instanceof ClassCastException
                        || throwable instanceof NumberFormatException) {
                    code = -2;
                    msg = "数据异常";
                    Tracker.trackApiError(url, code, msg + throwable.getMessage());
                }
            }

            onError(msg, code, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // RxJava does not call onComplete after onError, so calling it here lets subclasses treat
        // onComplete as a final hook on both the success and failure paths.
        onComplete();
    }

    public abstract void onSuccess(T data);

    /**
     * 统一异常回调
     * @param msg 错误信息
     * @param code 错误code
     * @param data 泛型
     */
    public abstract void onError(String msg, int code, T data);

    /**
     * 第二步，onNext中解析数据
     */
    @Override
    public void onNext(BaseOutput<T> output) {
        // Server-reported failures pass the envelope's data to onError, while transport errors
        // pass null; an empty server message is replaced by the generic network message.
        if (output.isGeneralSuccess()) {
            onSuccess(output.getData());
        } else {
            int errorCode = output.getCode();
            String msg = output.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = "网络错误，请检查网络连接";
            }
            onError(msg, errorCode, output.getData());
        }
    }
}
