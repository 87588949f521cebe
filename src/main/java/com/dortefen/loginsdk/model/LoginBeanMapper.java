/*
 * Converts passport responses into LoginSDKBean results for the login flow. The UserInfoBean
 * overload copies every profile field plus the common passport fields. The PassportCommonBean
 * overload forwards UserInfoBean instances to it; for any other bean it copies only the common
 * fields and fills the profile with placeholder values. Two factories build results when there is
 * no response at all: an error bean with code -999 and a failed bean with code 101. Every builder
 * sets requestType from the Request's operate value, or 1 when the Request is null.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

public class LoginBeanMapper {
	/**
	 * Returns null for a null bean, so callers must check the result. Otherwise it copies each
	 * profile field and then the common passport fields, one to one.
	 */
	public static LoginSDKBean toLoginBean(UserInfoBean bean, Request mRequest){
		if(bean==null){
			return null;
		}
		LoginSDKBean loginSDKBean = new LoginSDKBean();
		loginSDKBean.aboutTime = bean.getAboutTime();
		loginSDKBean.address = bean.getAddress();
		loginSDKBean.birthday = bean.getBirthday();
		loginSDKBean.credit = bean.getCredit();
		loginSDKBean.email = bean.getEmail();
		loginSDKBean.extend = bean.getExtend();
		loginSDKBean.face = bean.getFace();
		loginSDKBean.homeTownID = bean.getHomeTownID();
		loginSDKBean.lastUpdateTime = bean.getLastUpdateTime();
		loginSDKBean.liveLocation = bean.getLiveLocation();
		loginSDKBean.livePlace = bean.getLivePlace();
		loginSDKBean.locked = bean.isLocked();
		loginSDKBean.loginCity = bean.getLoginCity();
		loginSDKBean.loginIP = bean.getLoginIP();
		loginSDKBean.loginSource = bean.getLoginSource();
		loginSDKBean.msn = bean.getMsn();
		loginSDKBean.name = bean.getName();
		loginSDKBean.nickname = bean.getNickname();
		loginSDKBean.phone = bean.getPhone();
		loginSDKBean.postZip = bean.getPostZip();
		loginSDKBean.qq = bean.getQq();
		loginSDKBean.qqverified = bean.getQqverified();
		loginSDKBean.realName = bean.getRealName();
		loginSDKBean.registCityID = bean.getRegistCityID();
		loginSDKBean.registIP = bean.getRegistIP();
		loginSDKBean.registSource = bean.getRegistSource();
		loginSDKBean.sex = bean.getSex();
		loginSDKBean.verifyBussiness = bean.isVerifyBussiness();
		loginSDKBean.verifyEmail = bean.isVerifyEmail();
		loginSDKBean.verifyFace = bean.isVerifyFace();
		loginSDKBean.verifiedmobile = bean.getVerifiedmobile();
		loginSDKBean.verifyRealName = bean.isVerifyRealName();
		loginSDKBean.weixinverified = bean.getWeixinverified();
		loginSDKBean.weiboverified = bean.getWeiboverified();
		loginSDKBean.workLocationID = bean.getWorkLocationID();
		loginSDKBean.workPlace = bean.getWorkPlace();
		loginSDKBean.isVip = bean.isVip();
		loginSDKBean.isQianGui = bean.isQianGui();
		loginSDKBean.hasMoney = bean.getHasMoney();

		// These common fields match the PassportCommonBean path below, so keep the two lists in
		// step when adding a field.
		loginSDKBean.data = bean.getData();
		// warnkey is filled from the token rather than from a getter of its own, so warnkey and
		// token always hold the same value here.
		loginSDKBean.warnkey = bean.getToken();
		loginSDKBean.vcodekey = bean.getVcodekey();
		loginSDKBean.userId = bean.getUserId();
		loginSDKBean.code = bean.getCode();
		loginSDKBean.msg = bean.getMsg();
		// errorMsg mirrors msg; only createErrorBean sets the two differently.
		loginSDKBean.errorMsg = bean.getMsg();
		loginSDKBean.token = bean.getToken();
		loginSDKBean.mobile = bean.getMobile();
		loginSDKBean.ppu = bean.getPpu();

		// The result keeps the Request object itself as well as its operate value, so consumers
		// can reach the original request.
		loginSDKBean.requestType = (mRequest!=null)?mRequest.getOperate():1;
		loginSDKBean.mRequest = mRequest;
		loginSDKBean.isreg = bean.getIsreg();
		// Only this builder marks the result as carrying user info; the other builders leave that
		// flag at LoginSDKBean's own default.
		loginSDKBean.setHasUserInfo(true);
		return loginSDKBean;		
	}
	
	/**
	 * Chooses by runtime type. A UserInfoBean goes to the full copy above; any other bean gets the
	 * common fields plus placeholder profile values.
	 */
	public static LoginSDKBean toLoginBean(PassportCommonBean bean, Request mRequest){
		if(bean==null){
			return null;
		}
		if(bean instanceof UserInfoBean ){
			return toLoginBean((UserInfoBean)bean, mRequest);
		}
		LoginSDKBean loginSDKBean = new LoginSDKBean();
		loginSDKBean.data = bean.getData();
		loginSDKBean.warnkey = bean.getToken();
		loginSDKBean.vcodekey = bean.getVcodekey();
		loginSDKBean.userId = bean.getUserId();
		loginSDKBean.code = bean.getCode();
		loginSDKBean.msg = bean.getMsg();
		loginSDKBean.errorMsg = bean.getMsg();
		loginSDKBean.token = bean.getToken();
		loginSDKBean.mobile = bean.getMobile();
		loginSDKBean.ppu = bean.getPpu();
		// Only this path copies the ticket list into the result.
		loginSDKBean.tickets = bean.getTickets();

		// Placeholders for the missing profile: empty strings for text, -1 for numeric IDs and
		// counts, and false for flags. A -1 therefore marks a value the server never sent, unlike
		// a decoded 0.
		loginSDKBean.aboutTime = "";
		loginSDKBean.address = "";
		loginSDKBean.birthday = "";
		loginSDKBean.credit = -1;
		loginSDKBean.email = "";
		loginSDKBean.extend = "";
		loginSDKBean.face = "";
		loginSDKBean.homeTownID = -1;
		loginSDKBean.lastUpdateTime = "";
		loginSDKBean.liveLocation = -1;
		loginSDKBean.livePlace = "";
		loginSDKBean.locked = false;
		loginSDKBean.loginCity = -1;
		loginSDKBean.loginIP = "";
		loginSDKBean.loginSource = "";
		loginSDKBean.msn = "";
		loginSDKBean.name = "";
		loginSDKBean.nickname = "";
		loginSDKBean.phone = "";
		loginSDKBean.postZip = "";
		loginSDKBean.qq = "";
		loginSDKBean.qqverified = false;
		loginSDKBean.realName = "";
		loginSDKBean.registCityID = -1;
		loginSDKBean.registIP = "";
		loginSDKBean.registSource = "";
		loginSDKBean.sex = -1;
		loginSDKBean.verifyBussiness = false;
		loginSDKBean.verifyEmail = false;
		loginSDKBean.verifyFace = false;
		loginSDKBean.verifiedmobile = false;
		loginSDKBean.verifyRealName = false;
		loginSDKBean.weixinverified = false;
		loginSDKBean.workLocationID = -1;
		loginSDKBean.workPlace = "";
		loginSDKBean.isVip = false;
		loginSDKBean.isQianGui = false;
		loginSDKBean.hasMoney = false;

		loginSDKBean.requestType = (mRequest!=null)?mRequest.getOperate():1;
		loginSDKBean.mRequest = mRequest;
		loginSDKBean.isreg = bean.getIsreg();
		return loginSDKBean;		
	}
	
	
	/**
	 * Builds a result for a failure with no response: code -999, with the given text in msg while
	 * errorMsg is left empty. Every other text field is empty, and the profile placeholders match
	 * those of the passport path.
	 */
	public static LoginSDKBean createErrorBean(String msg, Request mRequest){
		LoginSDKBean loginSDKBean = new LoginSDKBean();
		loginSDKBean.msg = msg;
		loginSDKBean.data = "";
		loginSDKBean.warnkey = "";
		loginSDKBean.vcodekey = "";
		loginSDKBean.userId = "";
		loginSDKBean.code = -999;
		loginSDKBean.errorMsg = "";
		loginSDKBean.token = "";
		loginSDKBean.mobile = "";
		loginSDKBean.ppu = "";

		loginSDKBean.aboutTime = "";
		loginSDKBean.address = "";
		loginSDKBean.birthday = "";
		loginSDKBean.credit = -1;
		loginSDKBean.email = "";
		loginSDKBean.extend = "";
		loginSDKBean.face = "";
		loginSDKBean.homeTownID = -1;
		loginSDKBean.lastUpdateTime = "";
		loginSDKBean.liveLocation = -1;
		loginSDKBean.livePlace = "";
		loginSDKBean.locked = false;
		loginSDKBean.loginCity = -1;
		loginSDKBean.loginIP = "";
		loginSDKBean.loginSource = "";
		loginSDKBean.msn = "";
		loginSDKBean.name = "";
		loginSDKBean.nickname = "";
		loginSDKBean.phone = "";
		loginSDKBean.postZip = "";
		loginSDKBean.qq = "";
		loginSDKBean.qqverified = false;
		loginSDKBean.realName = "";
		loginSDKBean.registCityID = -1;
		loginSDKBean.registIP = "";
		loginSDKBean.registSource = "";
		loginSDKBean.sex = -1;
		loginSDKBean.verifyBussiness = false;
		loginSDKBean.verifyEmail = false;
		loginSDKBean.verifyFace = false;
		loginSDKBean.verifiedmobile = false;
		loginSDKBean.verifyRealName = false;
		loginSDKBean.weixinverified = false;
		loginSDKBean.workLocationID = -1;
		loginSDKBean.workPlace = "";
		loginSDKBean.isVip = false;
		loginSDKBean.isQianGui = false;
		loginSDKBean.hasMoney = false;

		loginSDKBean.requestType = (mRequest!=null)?mRequest.getOperate():1;
		loginSDKBean.mRequest = mRequest;
		return loginSDKBean;
	}
	
	/**
	 * Builds a minimal failure result with code 101. Only code, msg, requestType and mRequest are
	 * set, so every other field keeps LoginSDKBean's own defaults, unlike the empty-string fill in
	 * createErrorBean.
	 */
	public static LoginSDKBean createFailedBean(String msg, Request mRequest){
		LoginSDKBean loginSDKBean = new LoginSDKBean();
		loginSDKBean.code = 101;
		loginSDKBean.msg = msg;
		loginSDKBean.requestType = (mRequest!=null)?mRequest.getOperate():1;
		loginSDKBean.mRequest = mRequest;
		return loginSDKBean;
	}
}
