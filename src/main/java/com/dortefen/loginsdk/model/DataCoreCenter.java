/*
 * Keeps one process-wide gateway to the local user database, used to save, update, look up and
 * delete login sessions. Every database call takes the static lock, opens the store, runs one
 * query and closes the store in a finally block. Writes share one pending subscription: each new
 * write cancels the previous one if it is still pending, emits its argument on the io scheduler,
 * and does the database work in onNext, which observeOn moves to the Android main thread. List
 * reads return Observables that do nothing until subscribed, and single lookups run synchronously
 * on the caller's thread.
 */
package com.dortefen.loginsdk.model;

import android.content.Context;

import com.dortefen.loginsdk.database.UserDatabase;
import com.dortefen.loginsdk.log.LOGGER;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户数据调度中心
 */
public class DataCoreCenter {

	// 数据持有者
	private UserDatabase userInfoStore;

	// 同步锁
	private static final Object mLock = new Object();

	// 订阅者
	private Subscription pendingSubscription;
	private Subscription backupSubscription;

	// 单例实例
	private static DataCoreCenter instance;

	private DataCoreCenter(Context context) {
		// The store is only created here, not opened; each operation opens and closes it around
		// its own query.
		userInfoStore = new UserDatabase(context);
	}

	/**
	 * 获取数据调度中心的唯一实例
	 */
	public static synchronized DataCoreCenter getInstance(Context context) {
		// The method is synchronized, so two threads calling at once cannot both see null and
		// build two instances.
		if (instance == null) {
			// The application context is kept instead of the one passed in, so the long-lived
			// singleton does not hold on to an Activity or other short-lived context; later
			// context arguments are ignored.
			instance = new DataCoreCenter(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 添加用户到 DB
	 */
	public void addUserInfo(final LoginSession session) {
		// All five write methods share this field, so a write still pending when another write
		// starts is cancelled and may never reach the database.
		if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
			pendingSubscription.unsubscribe();
		}
		// Only the session is emitted here, on the io thread; the save itself happens in onNext,
		// which observeOn places on the main thread.
		pendingSubscription = Observable.create(new Observable.OnSubscribe<LoginSession>() {
			@Override
			public void call(Subscriber<? super LoginSession> subscriber) {
				try {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(session);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginSession>() {
			@Override
			public void onCompleted() {
			}

			// Left empty; database failures are caught and logged inside storeUser, so they never
			// arrive here.
			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(LoginSession loginSession) {
				storeUser(loginSession);
			}

			private void storeUser(LoginSession loginSession) {
				// The lock is static and shared with every other method; openStore and closeStore
				// take it again, which Java's reentrant monitors allow on the same thread.
				synchronized (mLock) {
					try {
						openStore();
						userInfoStore.saveSession(loginSession);
					} catch (Exception e) {
						LOGGER.d("DataCoreCenter", "addUserInfo-error", e);
					} finally {
						// Runs even if saving throws, so a failed write still leaves the store
						// closed for the next call.
						closeStore();
					}
				}
			}
		});
	}

	/**
	 * 添加第三方用户到 DB
	 */
	public void addThirdUserInfo(final LoginSession session) {
		if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
			pendingSubscription.unsubscribe();
		}
		pendingSubscription = Observable.create(new Observable.OnSubscribe<LoginSession>() {
			@Override
			public void call(Subscriber<? super LoginSession> subscriber) {
				try {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(session);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginSession>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(LoginSession loginSession) {
				storeUser(loginSession);
			}

			private void storeUser(LoginSession loginSession) {
				synchronized (mLock) {
					try {
						openStore();
						// The only difference from addUserInfo: this path calls updateSession
						// instead of saveSession, and it cancels the same shared pending write.
						userInfoStore.updateSession(loginSession);
					} catch (Exception e) {
						LOGGER.d("DataCoreCenter", "addThirdUserInfo-error", e);
					} finally {
						closeStore();
					}
				}
			}
		});
	}

	/**
	 * 获取所有用户id集合
	 * 
	 * @return 用户id列表的 Observable
	 */
	public Observable<ArrayList<String>> getUserIdList() {
		// No scheduler is set, so the query runs on whichever thread subscribes; the caller
		// chooses it with subscribeOn.
		return Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {
			@Override
			public void call(Subscriber<? super ArrayList<String>> subscriber) {
				try {
					// Stays null if the query throws, because the exception is logged rather than
					// rethrown; subscribers then receive null through onNext instead of an onError
					// call.
					ArrayList<String> result = null;
					synchronized (mLock) {
						try {
							openStore();
							result = userInfoStore.queryRememberedUserNames();
						} catch (Exception e) {
							LOGGER.d("DataCoreCenter", "getUserInfo-error", e);
						} finally {
							closeStore();
						}
					}
					// Checked only after the store is closed, so a caller that has already
					// unsubscribed still pays for the query but gets no callback.
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(result);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		});
	}

	/**
	 * 获取所有用户信息
	 * 
	 * @return 用户信息列表的 Observable
	 */
	public Observable<ArrayList<LoginSession>> getUserInfoList() {
		return Observable.create(new Observable.OnSubscribe<ArrayList<LoginSession>>() {
			@Override
			public void call(Subscriber<? super ArrayList<LoginSession>> subscriber) {
				try {
					ArrayList<LoginSession> result = null;
					synchronized (mLock) {
						try {
							openStore();
							// Same flow as getUserIdList, including a null emission when the query
							// fails.
							result = userInfoStore.queryAllUsers(true);
						} catch (Exception e) {
							LOGGER.d("DataCoreCenter", "getUserInfos-error", e);
						} finally {
							closeStore();
						}
					}
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(result);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		});
	}

	/**
	 * 获取指定的用户信息
	 * 
	 * @return LoginSession
	 */
	public LoginSession getUserInfo(String userId) {
		// Blocks the calling thread while any other operation holds the lock.
		synchronized (mLock) {
			try {
				openStore();
				// The return value is computed before the finally block closes the store, so the
				// session is read while the database is still open.
				return userInfoStore.queryByUserId(userId);
			} catch (Exception e) {
				LOGGER.d("DataCoreCenter", "getUserInfos-error", e);
			} finally {
				closeStore();
			}
			// Reached only when the query threw, so null here means the lookup failed.
			return null;
		}
	}

	/**
	 * 获取指定的用户ID(使用被记住的登录账号)
	 * 
	 * @return String
	 */
	public String getUserIdByName(String rememberUn) {
		synchronized (mLock) {
			try {
				openStore();
				return userInfoStore.queryUidByInputName(rememberUn);
			} catch (Exception e) {
				LOGGER.d("DataCoreCenter", "getUserIdByInputName-error", e);
			} finally {
				closeStore();
			}
			// A failure yields an empty string, not null, as in the other String getters of this
			// class.
			return "";
		}
	}

	/**
	 * 获取指定的用户ID(使用登录输入的用户名)
	 * 
	 * @return String
	 */
	public String getUserIdByInputName(String inputUserName) {
		synchronized (mLock) {
			try {
				openStore();
				return userInfoStore.queryUidByInputName(inputUserName);
			} catch (Exception e) {
				LOGGER.d("DataCoreCenter", "getUserIdByInputName-error", e);
			} finally {
				closeStore();
			}
			return "";
		}
	}

	/**
	 * 按照用户id删除指定用户
	 */
	public void deleteUserByUID(final String userId) {
		// Same cancel-then-emit write path as addUserInfo; the userId handed to onNext is the one
		// emitted here.
		if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
			pendingSubscription.unsubscribe();
		}
		pendingSubscription = Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(userId);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String userId) {
				deleteUser(userId);
			}

			private void deleteUser(String userId) {
				synchronized (mLock) {
					try {
						openStore();
						userInfoStore.deleteByUserId(userId);
					} catch (Exception e) {
						LOGGER.d("DataCoreCenter", "deleteUserByUID-error", e);
					} finally {
						closeStore();
					}
				}
			}
		});
	}
	
	/**
	 * 按照userId更新指定用户的token
	 */
	public void updateUserByUID(final String userId,final String token) {
		// Shares pendingSubscription, so calling this right after addUserInfo can cancel that save
		// if it has not yet reached onNext.
		if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
			pendingSubscription.unsubscribe();
		}
		pendingSubscription = Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(userId);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String userId) {
				updateToken(userId);
			}

			private void updateToken(String userId) {
				synchronized (mLock) {
					try {
						openStore();
						// token comes from the enclosing method's final parameter through the
						// closure; only userId travels through the stream.
						userInfoStore.updateUserToken(userId,token);
					} catch (Exception e) {
						LOGGER.d("DataCoreCenter", "deleteUserByUID-error", e);
					} finally {
						closeStore();
					}
				}
			}
		});
	
	}


	/**
	 * 获取当前用户的id
	 *
	 * @return 用户ID
	 */
	public String getCurrentUserId() {
		synchronized (mLock) {
			try {
				openStore();
				// The first name returned by queryFirstUserName is used as the current id; on
				// failure an empty string is returned below.
				return userInfoStore.queryFirstUserName();
			} catch (Exception e) {
				LOGGER.d("DataCoreCenter", "getUserIdByInputName-error", e);
			} finally {
				closeStore();
			}
			return "";
		}
	}

	/**
	 * 按照输入的账号删除指定用户
	 * 
	 * @param inputName
	 *            用户名
	 */
	public void deleteUserByInputName(final String inputName) {
		if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
			pendingSubscription.unsubscribe();
		}
		pendingSubscription = Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(inputName);
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					subscriber.onError(exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String inputName) {
				deleteUser(inputName);
			}

			private void deleteUser(String inputName) {
				synchronized (mLock) {
					try {
						openStore();
						// The name is passed to deleteByRememberUn unchanged.
						userInfoStore.deleteByRememberUn(inputName);
					} catch (Exception e) {
						LOGGER.d("DataCoreCenter", "deleteUserByUID-error", e);
					} finally {
						closeStore();
					}
				}
			}
		});
	}

	/**
	 * Every operation in this class calls this before its query and calls closeStore afterwards.
	 */
	public void openStore() {
		if (userInfoStore == null) {
			return;
		} else {
			// Takes the same static lock as its callers; when called from inside their
			// synchronized blocks, the reentrant monitor lets the same thread pass.
			synchronized (mLock) {
				userInfoStore.openDatabase();
			}
		}
	}

	// 关闭数据库
	public void closeStore() {
		// Same null guard as openStore; closing under the lock keeps it from interleaving with
		// another thread's query.
		if (userInfoStore != null) {
			synchronized (mLock) {
				userInfoStore.close();
			}
		}
	}

}
