package cn.syrerel.platform;

/**
 * One saved recent account; password is the EvpUtil mode 2 text, null when none is kept.
 */
public class AccountBean {

	public int userID;

	public String userName;

	public String nickName;

	public String password;

	public String avatar;

	public AccountBean(int userID, String userName, String nickName, String password, String avatar) {
		this.userID = userID;
		this.userName = userName;
		this.nickName = nickName;
		this.password = password;
		this.avatar = avatar;
	}
}
