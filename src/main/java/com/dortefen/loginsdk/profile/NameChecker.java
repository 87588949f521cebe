/*
 * Checks a nickname off the main thread and emits a CheckResult2 holding a legal flag and a
 * Chinese message for the user. The rules run in a fixed order (empty, byte length, spaces,
 * disallowed characters) and the first rule that fails decides the message.
 */
package com.dortefen.loginsdk.profile;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dortefen.loginsdk.utils.StringUtils2;

import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Summary:验证昵称是否有效
 *
 */
@Keep
public class NameChecker {

	/**
	 * The limit counts bytes as StringUtils2.getByteLength measures them, not characters.
	 */
	private static final int NICK_NAME_MAX_BYTE_LENGTH = 20;
	private static final int ILLEGAL_TYPE_LENGTH = 0;
	private static final int ILLEGAL_TYPE_SPECIAL_CHAR = 1;
	private static final int ILLEGAL_TYPE_SPACE = 2;
	private static final int ILLEGAL_TYPE_NULL = 3;
	/**
	 * Means the name is legal; matchMessage returns an empty message for it.
	 */
	private static final int NICK_NAME_LEGAL = -1;// 合法

	/**
	 * 查看name有效性
	 */
	public Observable<CheckResult2> checkName(String name) {
		// The name is captured when checkName is called, and the mapping runs on the computation
		// scheduler.
		return Observable.just(name)
				.map(new Func1<String, CheckResult2>() {

					@Override
					public CheckResult2 call(String name) {
						return toCheckResult(name);
					}

					public CheckResult2 toCheckResult(String nickname) {
						int errorType = isNickNameLegal(nickname);
						return new CheckResult2(errorType == NICK_NAME_LEGAL, matchMessage(errorType));
					}
				}).subscribeOn(Schedulers.computation());
	}

	/**
	 * 检测昵称的有效性(去除重名判断)
	 */
	private int isNickNameLegal(String nickName) {
		// 非空--长度--不能出现空格--不能出现特殊字符
		int rt = NICK_NAME_LEGAL;

		if (TextUtils.isEmpty(nickName)) {
			return ILLEGAL_TYPE_NULL;
		}

		// Length is checked before spaces and characters, so a 25-letter name containing a space
		// is reported as too long, not as having a space.
		int byteLength = StringUtils2.getByteLength(nickName);
		if (byteLength > NICK_NAME_MAX_BYTE_LENGTH) {
			return ILLEGAL_TYPE_LENGTH;
		}

		if (StringUtils2.hasSpace(nickName)) {
			return ILLEGAL_TYPE_SPACE;
		}

		if (containsSpecialChar(nickName)) {
			return ILLEGAL_TYPE_SPECIAL_CHAR;
		}

		return rt;
	}

	private boolean containsSpecialChar(String nickName) {
		String regEx = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
		Pattern p = Pattern.compile(regEx);
		return !p.matcher(nickName).matches();
	}

	private String matchMessage(int errorType) {
		String message = "";
		switch (errorType) {
			case ILLEGAL_TYPE_NULL:
				message = "昵称不能为空，请重新填写";
				break;
			case ILLEGAL_TYPE_LENGTH:
				message = "昵称长度超过范围，最多20个字符或10个汉字";
				break;
			case ILLEGAL_TYPE_SPACE:
				message = "昵称不能包含空格";
				break;
			case ILLEGAL_TYPE_SPECIAL_CHAR:
				message = "昵称不能包含特殊字符";
				break;
			case NICK_NAME_LEGAL:
			default:
				break;
		}
		return message;
	}

	/**
	 * legal is true only when no rule failed, and message is then empty.
	 */
	public static class CheckResult2 {
		public boolean legal;
		public String message;

		public CheckResult2(boolean legal, String message) {
			this.legal = legal;
			this.message = message;
		}
	}
}
