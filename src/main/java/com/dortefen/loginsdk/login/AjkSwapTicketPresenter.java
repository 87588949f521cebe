/*
 * Swaps a ticket through LoginTaskManager and reports the outcome only through LoginDispatcher
 * under CALLBACK_AJK_SWAP_TICKET. requestAjkSwapTicket starts the request and attaches the shared
 * listener mAjkSwapTicketListener. That listener turns each result path into one dispatcher
 * notification with a message and an optional mapped login bean. It then tells the manager to
 * cancel the swap request.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginBeanMapper;
import com.dortefen.loginsdk.model.LoginTaskManager;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.callback.LoginCallback2;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ErrorCode;

public class AjkSwapTicketPresenter extends LoginRxBasePresenter {

    private final String TAG = AjkSwapTicketPresenter.class.getName();

    /**
     * Created from the constructor's context; used for every swap request and its cancellation.
     */
    private LoginTaskManager mAllLoginRequest;

    public AjkSwapTicketPresenter(Context context) {

        mAllLoginRequest = new LoginTaskManager(context);
    }

    public void addAjkSwapTicketAction(final UIAction<Pair<Boolean, PassportCommonBean>> action) {
    }

    public void requestAjkSwapTicket(String wbTicket, String from, String source, String context, String hsTicket, String userId) {

        // A call made while a swap is pending first cancels that swap through the manager, then
        // starts a fresh one with the same listener.
        mAllLoginRequest.cancelAjkSwapTicket();
        mAllLoginRequest.requestAjkSwapTicket(wbTicket, from, source, context, hsTicket, userId, mAjkSwapTicketListener);
    }

    /**
     * Shared by every swap request: each of its three callbacks sends exactly one
     * CALLBACK_AJK_SWAP_TICKET notification and ends with cancelAjkSwapTicket.
     */
    private LoginCallback2 mAjkSwapTicketListener = new LoginCallback2() {
        @Override
        public void onSuccess(PassportCommonBean passportCommonBean) {

            if (null != passportCommonBean) {

                String msg = passportCommonBean.getMsg();
                // The success flag comes from isSucc(). An empty server msg is replaced by local
                // text, e.g. isSucc true with msg "" sends the EC_LOCAL_AJK_SWAP_TICKET_SUCCESS
                // message.
                if (passportCommonBean.isSucc()) {

                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AJK_SWAP_TICKET, true,
                            TextUtils.isEmpty(msg) ? ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AJK_SWAP_TICKET_SUCCESS) : msg,
                            LoginBeanMapper.toLoginBean(passportCommonBean, null));
                } else {

                    LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AJK_SWAP_TICKET, false,
                            TextUtils.isEmpty(msg) ? ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AJK_SWAP_TICKET_FAILED) : msg,
                            LoginBeanMapper.toLoginBean(passportCommonBean, null));
                }
            } else {

                // With no bean, listeners get the local failure text and a null login bean.
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AJK_SWAP_TICKET, false,
                        ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AJK_SWAP_TICKET_FAILED), null);
            }

            mAllLoginRequest.cancelAjkSwapTicket();
        }

        @Override
        public void onComplete(PassportCommonBean passportCommonBean) {

            if (null != passportCommonBean) {

                String msg = passportCommonBean.getMsg();

                // This path always reports failure, even with a bean present; the bean is still
                // mapped so listeners receive its fields.
                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AJK_SWAP_TICKET, false,
                        TextUtils.isEmpty(msg) ? ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AJK_SWAP_TICKET_FAILED) : msg,
                        LoginBeanMapper.toLoginBean(passportCommonBean, null));
            } else {

                LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AJK_SWAP_TICKET, false,
                        ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AJK_SWAP_TICKET_FAILED), null);
            }

            mAllLoginRequest.cancelAjkSwapTicket();
        }

        @Override
        public void onRequestException(Exception e) {

            // The exception message is only logged; listeners get the generic local failure text
            // and no bean.
            if (null != e) {

                String message = e.getMessage();
                LOGGER.d(TAG, "doRequestWithException:" + message);
            }

            LoginDispatcher.notifyCallback(LoginDispatcher.CALLBACK_AJK_SWAP_TICKET, false,
                    ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_AJK_SWAP_TICKET_FAILED), null);

            mAllLoginRequest.cancelAjkSwapTicket();
        }
    };
}
