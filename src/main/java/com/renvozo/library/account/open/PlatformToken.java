// The account SDK's third-party platform token: the tokens a platform login handed back.
package com.renvozo.library.account.open;

public class PlatformToken {
    private String accessToken;
    private String refreshToken;
    private String expiresIn;
    private long yyUid;
    private String cnBizSeq;
    private int cnMode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = String.valueOf(expiresIn);
    }

    /** The YY platform's user id (YY logins only). */
    public long getYyUid() {
        return yyUid;
    }

    /** The identity-verification sequence and mode (CN cyber identity logins only). */
    public String getCnBizSeq() {
        return cnBizSeq;
    }

    public int getCnMode() {
        return cnMode;
    }
}
