/*
 * Holds the fields used to start a certification flow, all read from one JSON object: the user's
 * name and identity card, the face verification type, and tokens, signatures, nonces and
 * identifiers. Each getter reads one key through the base defaults, so a missing string comes back
 * empty and the flag comes back false. OrderInfo extends this class with payment fields read from
 * the same object.
 */
package com.dortefen.certify.data;

import org.json.JSONObject;

public class CertifyInfo extends BaseResponse2 {
    public CertifyInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getTUID(){
        return optString("tuid");
    }

    public boolean getShen(){
        // Reads the "fassPassed" key, and a missing value gives false.
        return optBoolean("fassPassed");
    }

    public String getFaceType(){
        // Unlike the other getters, a missing or null faceType falls back to "zhima" instead of an
        // empty string. A key that is present but empty still returns "".
        return mObject.optString("faceType", "zhima");
    }

    public String getBizNO(){
        return optString("bizNO");
    }
    public String getCwLabels(){
        return optString("cwLabels");
    }
    public String getCwToken(){
        return optString("cwToken");
    }
    public String getMerchantID(){
        return optString("merchantID");
    }

    public String getIdType(){
        return optString("idType");
    }

    public String getName() {
        return optString("name");
    }

    public String getZmUrl() {
        return optString("certifyUrl");
    }

    public String getIdentityCard() {
        return optString("identityCard");
    }

    public String getAgreementNo() {
        return optString("agreementNo");
    }

    public String getClientIp(){
        return optString("clientIp");
    }

    public String getApiAppId() {
        return optString("apiAppId");
    }

    public String getAliyunToken() {
        return optString("aliyunToken");
    }

    public String getAliyunTicketId() {
        return optString("aliyunTicketId");
    }

    public String getApiAppVersion() {
        return optString("apiAppVersion");
    }

    public String getApiNonce() {
        return optString("apiNonce");
    }

    public String getApiUserId() {
        return optString("apiUserId");
    }

    public String getApiSign() {
        return optString("apiSign");
    }

    /**
     * getOrder_no reads "order_no", while getOrderId reads the separate "orderId" key.
     */
    public String getOrder_no(){
        return optString("order_no");
    }

    public String getOrderId(){
        return optString("orderId");
    }

    public String getKeyLicence(){
        return optString("keyLicence");
    }
}
