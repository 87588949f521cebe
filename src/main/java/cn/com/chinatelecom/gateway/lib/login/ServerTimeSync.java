/*
 * Keeps a server-minus-device clock offset in preferences under "differenceTimeForServerNew", and
 * getServerTime adds that offset to the device time. The offset comes from a response's timeStamp
 * field. When a response has result -10009 or -30001 and no timeStamp, it instead comes from a
 * background GatewayApi.getTimestamp call that reads the "msg" field. computeTimeDiff writes a new
 * offset only when that offset is more than one second off, or when the stored offset is, and it
 * never stores zero.
 */
package cn.com.chinatelecom.gateway.lib.login;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.gateway.lib.api.GatewayApi;
import cn.com.chinatelecom.gateway.lib.api.http.HttpResponse2;
import cn.com.chinatelecom.gateway.lib.util.PrefsStore;

import org.json.JSONObject;

public class ServerTimeSync extends TaskExecutor {

	/**
	 * For example, a stored offset of 3000 with a device time of 1,000,000 returns 1,003,000. If
	 * the stored offset cannot be read, the plain device time is returned.
	 */
	public static long getServerTime(Context context) {
		long now = System.currentTimeMillis();

		try {
			long delta = getSavedTimeDiff(context);
			now = now + delta;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return now;
	}

	private static long getSavedTimeDiff(Context context) {
		try {
			// Yields 0, meaning no correction, when nothing has been stored yet.
			return PrefsStore.getLong(context, "differenceTimeForServerNew", 0L);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static void syncFromResponse(final Context context, HttpResponse2 httpresponse) {
		String serverRes = null;
		if (httpresponse != null) {
			serverRes = httpresponse.body;
		}

		try {
			// A null response, or a body without '{', leaves the stored offset alone. A parse
			// failure, or a missing "result" key from getInt, is caught below.
			if (serverRes != null && !TextUtils.isEmpty(serverRes) && serverRes.contains("{")) {
				JSONObject jsonObj2Server = new JSONObject(serverRes);
				final int serverResultCode = jsonObj2Server.getInt("result");
				final long serverTimeStamp = jsonObj2Server.optLong("timeStamp", -1L);
				if ((serverResultCode == -10009 || serverResultCode == -30001)
						&& serverTimeStamp == -1L) {
					requestServerTime(context);
				}else {
					// For any other result code a missing timeStamp arrives as -1, which
					// computeTimeDiff ignores because it is not positive.
					computeTimeDiff(context, serverTimeStamp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the executor because the timestamp request is a network call.
	 */
	public static void requestServerTime(final Context context) {
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					String serverRes = GatewayApi.getTimestamp(context);
					if (serverRes != null && !TextUtils.isEmpty(serverRes) && serverRes.contains("{")) {
						JSONObject jsonObj2Server = new JSONObject(serverRes);
						long serverTimeStamp = jsonObj2Server.optLong("msg", -1L);
						computeTimeDiff(context, serverTimeStamp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the offset it saved, or 0. For example, a server time of 1,005,000 against a device
	 * time of 1,000,000 gives 5000, which is saved. A delta of 400 is saved only if the stored
	 * offset is outside ±1000, such as 5000. With a stored offset of 200 the store is left
	 * unchanged.
	 */
	private static long computeTimeDiff(Context context, long serverTime) {
		if (serverTime > 0L) {
			long delta = serverTime - System.currentTimeMillis();
			if (delta <= 1000L && delta >= -1000L) {
				// a small delta only replaces a stored offset larger than one second
				long localDelta = getSavedTimeDiff(context);
				if (localDelta > 1000L || localDelta < -1000L) {
					if (saveTimeDiff(context, delta)) {
						return delta;
					}
				}
			}
			else {
				if (saveTimeDiff(context, delta)) {
					return delta;
				}
			}
		}

		return 0L;
	}

	private static boolean saveTimeDiff(Context context, long delta) {
		// Zero is never written, so a zero delta reports false and leaves the old value in place.
		if (0L != delta) {
			try {
				return PrefsStore.putLong(context, "differenceTimeForServerNew", delta);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
}
