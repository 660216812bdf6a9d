/*
 * Read-only player account record with an id, a user name and a registration channel, which
 * PassportManager looks up by name or id.
 */
package com.mieshi.boss.authorize.model;

/**
 * 玩家帐号
 */
public class Passport {

	private long id;
	private String userName;
	/** 注册渠道 */
	private String registerChannel;

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getRegisterChannel() {
		return registerChannel;
	}

}
