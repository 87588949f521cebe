/*
 * Response beans for an authentication result. They extend BaseResModel, so `result` and `msg`
 * start at -7999 until a caller sets them. The other public fields are plain data with no logic.
 * Compared with AuthResultModel, this class adds the masked phone and confirm code.
 */
package cn.com.chinatelecom.gateway.lib.model;

public class AuthResultBean extends BaseResModel{
    public String loginMode;
    public String accessToken;
    public Long atExpiresIn;
    public String refreshToken;
    public Long rfExpiresIn;
    /**
     * This is a primitive `long`, so it reads 0 when never set, whereas the `Long` expiry fields
     * stay null and print as "null".
     */
    public long timeStamp;
    public String desenPhone;
    public String confirmCode;
    public String openId;
    public String status;
    public String userRiskRating;
    public String ipRiskRating;

    @Override
    public String toString() {
        // Builds a brace-wrapped debug string that leaves out `userRiskRating` and `ipRiskRating`.
        return "{" +
                "result='" + result + '\'' +
                ", msg=" + msg +
                ",accessToken='" + accessToken + '\'' +
                ", atExpiresIn=" + atExpiresIn + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", rfExpiresIn=" + rfExpiresIn + '\'' +
                ", timeStamp=" + timeStamp + '\'' +
                ", desenPhone='" + desenPhone + '\'' +
                ", confirmCode='" + confirmCode + '\'' +
                ", openId='" + openId + '\'' +
                ", status='" + status + '\'' +
                ", loginMode='" + loginMode + '\'' +
                '}';
    }
}
