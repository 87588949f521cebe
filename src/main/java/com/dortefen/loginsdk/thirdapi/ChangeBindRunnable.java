/*
 * Runs LoginApi.bindChangeByLogin with a platform type and token as a background task, then hands
 * the outcome to a BindResultCallback through TaskExecutor.post. A non-null response passes on its
 * own code, message and bean. A null response, or any CommException, IOException or VolleyError,
 * becomes EC_LOCAL_CHANGE_BIND_FIALED with its local message and a null bean. So the callback must
 * accept a null bean whenever the call itself failed.
 */
package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.login.network.VolleyError;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.exception.CommException;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.io.IOException;

public class ChangeBindRunnable extends NamedTask{
    private String mThirdType;
    private String mToken;
    private BindResultCallback callback;
    public ChangeBindRunnable(String thirdType,String token,BindResultCallback callback){
        super("ChangeBindRunnable");
        mThirdType = thirdType;
        mToken = token;
        this.callback = callback;
    }
    @Override
    public void run() {
        try{
            // The bean is forwarded whatever its code, so the callback decides success itself;
            // ThirdManager treats code 0 as success.
            PassportCommonBean commonBean = LoginApi.bindChangeByLogin(mThirdType,mToken);
            if(commonBean != null){
                notifyResult(commonBean.getCode(),commonBean.getMsg(),commonBean);
            }else {
//                        执行回调
                notifyResult(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED,ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED),null);
            }
        }catch (CommException e){
            e.printStackTrace();
            notifyResult(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED,ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED),null);
        }catch (IOException e){
            e.printStackTrace();
            notifyResult(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED,ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED),null);
        }catch (VolleyError e){
            e.printStackTrace();
            notifyResult(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED,ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_CHANGE_BIND_FIALED),null);
        }
    }

    /**
     * With no callback the result is dropped. Otherwise onResult runs inside a Runnable given to
     * TaskExecutor.post, not directly on the thread that ran run.
     */
    private void notifyResult(final int resultCode, final String msg, final PassportCommonBean bean){
        if(callback != null){
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode,msg,bean);
                }
            });
        }
    }
}
