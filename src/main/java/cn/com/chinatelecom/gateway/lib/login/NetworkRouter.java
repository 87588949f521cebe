/*
 * Gets a cellular data path before a request is sent. On API 21 and up, connect asks
 * ConnectivityManager for a cellular network with internet capability and passes the Network to
 * the RouteListener once it becomes available. Below 21, a background task turns on the
 * high-priority mobile feature, polls for it, and requests a route to the URL's host, reporting
 * success with a null Network. A 2000 ms main-looper timeout reports -8101 on API 21 and up if
 * nothing has connected. Each path clears callback after reporting, so a path that runs later sees
 * null and stays silent.
 */
package cn.com.chinatelecom.gateway.lib.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import cn.com.chinatelecom.gateway.lib.util.ErrorMessages;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkRouter extends TaskExecutor {

	/**
	 * Set by connect and nulled after the first report, whether success or error.
	 */
	private RouteListener callback;
	/**
	 * Guards callback between the framework's onAvailable thread and the timeout task.
	 */
	private final Object lock = new Object();
	/**
	 * Set only by the success paths. The timeout reads it to skip its error report.
	 */
	private boolean connected = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ConnectivityManager connectivityManager = null;
	private ConnectivityManager.NetworkCallback networkCallback = null;
	/**
	 * Milliseconds from startTime until the network became available, the route attempt finished,
	 * or the timeout fired.
	 */
	long elapsedTime = 0;
	long startTime = 0;

	/**
	 * Replaces any earlier listener and resets connected. Both branches then fall through to
	 * scheduleTimeout.
	 */
	public void connect(final Context context, final String url, RouteListener callback) {
		this.callback = callback;
		this.connected = false;

		if (Build.VERSION.SDK_INT >= 21) {
			// 5.0
			try {
				// A throw here, for example from requestNetwork, is reported at once as -8101
				// instead of waiting for the timeout.
				requestCellularNetwork(context);
			} catch (Throwable t) {
				t.printStackTrace();
				if (NetworkRouter.this.callback != null) {
					t.toString();
					NetworkRouter.this.callback.onError(-8101,
							ErrorMessages.describeError(-8101));
					NetworkRouter.this.callback = null;
				}
			}
		}
		else {
			// Runs off the caller's thread because routeToHost sleeps and does a DNS lookup.
			execute(new Runnable() {
				@Override
				public void run() {
					try {
						routeToHost(context, url);
					} catch (final Throwable e) {
						e.printStackTrace();
						if (NetworkRouter.this.callback != null) {
							e.toString();
							NetworkRouter.this.callback.onError(-8101,
									ErrorMessages.describeError(-8101));
							NetworkRouter.this.callback = null;
						}
					}
				}
			});
		}

		scheduleTimeout();
	}

	// Reports a failure if no network has become available within two seconds
	private void scheduleTimeout() {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}

		if (this.handler != null) {
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A success before the 2000 ms mark suppresses the error.
					if (NetworkRouter.this.connected) return;

					long now = System.currentTimeMillis();
					elapsedTime = now - startTime;

					// Only API 21 and up report on timeout. The older path reports by itself after
					// polling and routing.
					if (Build.VERSION.SDK_INT >= 21) {
						TaskExecutor.execute(new Runnable() {
							@Override
							public void run() {
								// Holding the same lock as onAvailable means only one of the two
								// delivers a result, and the other finds callback null.
								synchronized (lock) {
									if (callback != null) {
										callback.onError(-8101, ErrorMessages.describeError(-8101));
										callback = null;
									}
								}

								// Drops the pending network request so it no longer waits after
								// the error has been reported.
								if (Build.VERSION.SDK_INT >= 21) {
									// for 5.0
									unregisterCallback();
								}
							}
		                });
					}
				}
			}, 2000);
		}
	}

	@TargetApi(21)
	@RequiresApi(api = 21)
	private void unregisterCallback() {
		try {
			if (connectivityManager != null && networkCallback != null) {
				connectivityManager.unregisterNetworkCallback(networkCallback);
				connectivityManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(21)
	@RequiresApi(api = 21)
	private void requestCellularNetwork(Context context) throws Throwable {
		// Resets the timing so elapsedTime measures only this request.
		elapsedTime = 0;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		startTime = System.currentTimeMillis();
		NetworkRequest.Builder builder = new NetworkRequest.Builder();
		builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); // 需要具备访问互联网的能力
		builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR); // 使用网络的类型，类型为蜂窝网络

		NetworkRequest request = builder.build();

		networkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			@RequiresApi(api = 21)
			 public void onAvailable(Network network) {
				long now = System.currentTimeMillis();
				elapsedTime = now - startTime;
				connected = true;

				synchronized (lock) {
					if (NetworkRouter.this.callback != null) {
						NetworkRouter.this.callback.onNetworkAvailable(network);
						NetworkRouter.this.callback = null;
					}
				}

				if (connectivityManager != null) {
					try {
						connectivityManager.unregisterNetworkCallback(this);
						connectivityManager = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		// The request stays pending until onAvailable, the timeout or release unregisters it.
		connectivityManager.requestNetwork(request, networkCallback);
	}

	/**
	 * If the high-priority mobile link is down, this enables it and polls up to 4 times, 500 ms
	 * apart, so it waits at most about 2000 ms. It then requests a route whether or not the link
	 * came up and reports the outcome of that route request.
	 */
	private void routeToHost(Context context, String url) throws Throwable {
		elapsedTime = 0;
		startTime = System.currentTimeMillis();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        if(networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) != 0) {
            connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            int i = 0;
            try {
                while(i < 4 && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0) {
                    Thread.sleep(500);
                    i++;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // An unknown host yields -1, which is passed to requestRouteToHost as it is.
        int hostAddress = resolveHost(extractHost(url));
		boolean reachable = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);

		// Reports only if the listener has not already been cleared, then clears it so the result
		// is delivered once.
		if (callback != null) {
			if (reachable) {
				long now = System.currentTimeMillis();
				connected = true;
				elapsedTime = now - startTime;
				callback.onNetworkAvailable(null);
			}
			else {
				long now = System.currentTimeMillis();
				connected = false;
				elapsedTime = now - startTime;
				callback.onError(-8101, ErrorMessages.describeError(-8101));
			}
			callback = null;
		}
	}

	public static int resolveHost(String hostname) {
        InetAddress addr = null;
        try {
            addr = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            return -1;
        }

        byte[] ipbytes = addr.getAddress();
        int ip = 0;

        // IPv4 only
        ip |= (ipbytes[3] & 0xFF) << 24;
        ip |= (ipbytes[2] & 0xFF) << 16;
        ip |= (ipbytes[1] & 0xFF) << 8;
        ip |= ipbytes[0] & 0xFF;

        return ip;
    }

    public static String extractHost(String url) {
        int i = url.indexOf("://");
        String host;
        if (i > 0) {
            host = url.substring(i + 3);
        } else {
            host = url;
        }
        int k = host.indexOf(':');
        if (k >= 0) {
            host = host.substring(0, k);
        }
        k = host.indexOf('/');
        if (k >= 0) {
            host = host.substring(0, k);
        }
        k = host.indexOf('?');
        if (k >= 0) {
            host = host.substring(0, k);
        }
        return host;
    }

    @TargetApi(21)
    @RequiresApi(api = 21)
    public void release() {
		try {
			if (connectivityManager != null && networkCallback != null) {
				connectivityManager.unregisterNetworkCallback(networkCallback);
				connectivityManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * network is null when success comes from the pre-21 route path.
     */
    public interface RouteListener {
    	void onNetworkAvailable(Network network);
    	void onError(int code, String message);
    }
}
