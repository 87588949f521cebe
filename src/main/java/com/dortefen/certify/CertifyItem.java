/*
 * Enumerates the certification kinds. Each is tied to the simple name of the fragment that handles
 * it, a display name, a string id and a path. value maps an id string to its constant, and
 * CertifyApp.startCertify uses that lookup to pick a route.
 */
package com.dortefen.certify;

import com.dortefen.certify.fragment.AuthPageFragment;
import com.dortefen.certify.fragment.BankFragment;
import com.dortefen.certify.fragment.ChallengeFragment;
import com.dortefen.certify.fragment.FaceFragment;
import com.dortefen.certify.fragment.FaceIdFragment;
import com.dortefen.certify.fragment.GatewayFragment;
import com.dortefen.certify.fragment.LegalAuthFragment;
import com.dortefen.certify.fragment.LicenseFragment;
import com.dortefen.certify.fragment.PubAccountFragment;
import com.dortefen.certify.fragment.RealNameFragment;
import com.dortefen.certify.fragment.WxPayFragment;
import com.dortefen.certify.fragment.ZhimaFragment;

public enum CertifyItem {
    /**
     * LIST and CENTER differ only in id; startCertify handles both the same way.
     */
    LIST(AuthPageFragment.class.getSimpleName(), "认证中心", "-1", "authPage"),
    CENTER(AuthPageFragment.class.getSimpleName(), "认证中心", "-100", "authPage"),

    CANCELAUTH(AuthPageFragment.class.getSimpleName(), "取消实名认证", "-2", "cancelAuth"),


    /**
     * Several constants share the path "faceauth" and some share a fragment, so only the id
     * identifies a constant.
     */
    FACEID(FaceIdFragment.class.getSimpleName(), "人脸认证", "-3", "faceauth"),
    FACE(FaceFragment.class.getSimpleName(), "人脸认证", "-4", "faceauth"),
    CHALEENGE(ChallengeFragment.class.getSimpleName(), "挑战", "6", "faceauth"),


    ZHIMA(ZhimaFragment.class.getSimpleName(), "人脸认证", "3", "faceauth"),
    REALNAME(RealNameFragment.class.getSimpleName(), "芝麻认证", "2", "zhima"),

    LICENSE(LicenseFragment.class.getSimpleName(), "营业执照认证", "501", "license"),


    BANK(BankFragment.class.getSimpleName(), "银行卡认证", "7", "bank"),
    MOBILE(GatewayFragment.class.getSimpleName(), "网关核身认证", "11", "gateway"),
    WX_PAY(WxPayFragment.class.getSimpleName(), "微信支付认证", "9", "wxpay"),

    PUBACCOUNT(PubAccountFragment.class.getSimpleName(), "对公账号认证", "700", "pubaccount"),
    LegalAuth(LegalAuthFragment.class.getSimpleName(), "营业执照法人认证", "100", "legalface");
    private String name;
    private String id;
    private String fragment;
    private String path;
    /**
     * Not set by the constructor, so it starts at 0; as each constant is one shared object, a
     * setStatus call is seen by every holder of that constant.
     */
    private int status;

    CertifyItem(String fragment, String name, String id, String path) {
        this.name = name;
        this.fragment = fragment;
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFragment() {
        return fragment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Linear scan comparing ids; the shown ids are all distinct, so value("7") returns BANK, while
     * an unknown or null id returns null.
     */
    public static CertifyItem value(String id) {
        for (CertifyItem certifyItem : values()) {
            if (certifyItem.id.equals(id))
                return certifyItem;
        }
        return null;
    }

    public String getPath() {
        return path;
    }
}
