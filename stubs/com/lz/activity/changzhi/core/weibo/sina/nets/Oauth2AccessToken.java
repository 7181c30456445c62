// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a token with its expiry time (ms); getToken/setToken/setExpiresTime
// are there for the app's AccessTokenKeeper to store and restore it.
package com.lz.activity.changzhi.core.weibo.sina.nets;

public class Oauth2AccessToken {

	private String token = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now, as the authorisation answer gives it. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
