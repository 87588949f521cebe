/*
 * Static relay for client action logs. Calls go to the ILoginAction installed by setLoginActionLog
 * and are dropped while none is set. Exceptions from that sink are logged and never reach the
 * caller.
 */
package com.dortefen.loginsdk.actionlog;

import android.content.Context;
import android.support.annotation.Keep;

import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.log.LOGGER;

@Keep
public class LoginActionLog {
	/**
	 * A single shared sink; each set replaces the last one, and setting null turns logging off.
	 */
	private static ILoginAction sLoginAction;

	public static void writeClientLog(Context context, String logTitle, String logAction, String... args){
		try{
			if (null != sLoginAction) {
				sLoginAction.writeActionLog(logTitle, logAction, args);
			}
		}catch (Exception e){
			LOGGER.d("LoginActionLog","writeClientLog-error", e);
		}
	}
	public static void setLoginActionLog(ILoginAction action){
		sLoginAction = action;
	}

}
