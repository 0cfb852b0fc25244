/*
 * Plain holder for one saved account row; UserDBManager's getAllUserInfo returns a list of these.
 * Nothing is checked on set, and unset fields stay null, 0 or false.
 */
package cn.zenvomex.littlesdk.imp.middle.data;

/**
 * 本地保存的账号
 */
public class UserInfo {

	private String username;
	private String password;
	/**
	 * Kept as given: the migration tests read back 1234 and 77 unchanged.
	 */
	private long logintime;
	private boolean tourist;
	private boolean bind;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLogintime() {
		return logintime;
	}

	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}

	public boolean isTourist() {
		return tourist;
	}

	public void setTourist(boolean tourist) {
		this.tourist = tourist;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}
}
