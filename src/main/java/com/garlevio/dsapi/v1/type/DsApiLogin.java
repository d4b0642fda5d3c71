/*
 * Holds a login result: token, expiration, refresh token, device id and user.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiLogin {
    public String token;
    public Date expiration;
    public String refreshToken;
    public String deviceId;
    public DsApiUser user;
}
