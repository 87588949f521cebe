/*
 * Reports whether a third-party login or bind ended in success, with a message.
 */
package com.dortefen.loginsdk.thirdapi;

public interface FinishCallback {

	void onFinish(boolean success, String msg);

}
