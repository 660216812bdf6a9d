/*
 * A player's feedback ticket with its server, send time, account, player, vip level and title,
 * plus status codes for the GM side, the player side and the rating. NewFeedbackQueueManager
 * queues it as vip when viplevel is above 0 and as normal otherwise. Closing it sets gmstat 1,
 * playerState 3, isHandleNow 0 and isInQueue 0.
 */
package com.mieshi.boss.gm.newfeedback;

/**
 * 玩家反馈
 */
public class NewFeedback {

	private long id;
	private String servername;
	/** yyyy-MM-dd HH:mm:ss */
	private String sendtime;
	private String username;
	private String playername;
	private long viplevel;
	private String title;
	/** 0未处理完毕 1GM关闭 2挂起 */
	private int gmstat;
	/** 0玩家删除 1在玩家身上 2系统删除 */
	private int state;
	/** 0等待回复 1有新回复 2等待评分 3关闭 */
	private int playerState;
	/** 1满意 2一般 3不满意 其他未评分 */
	private int scorestate;
	private int isnewFeedback;
	/**
	 * getGuaQiFeedback returns a suspended feedback only while this is 0.
	 */
	private int isHandleNow;
	private String gmHandler;
	/**
	 * With value 1 and an empty gmHandler, the NewFeedbackQueueManager constructor loads the
	 * feedback into a queue.
	 */
	private int isInQueue;

	public long getId() {
		return id;
	}

	public String getServername() {
		return servername;
	}

	/**
	 * Queues and lists order by this string directly; the fixed-width yyyy-MM-dd HH:mm:ss form
	 * sorts the same as time.
	 */
	public String getSendtime() {
		return sendtime;
	}

	public String getUsername() {
		return username;
	}

	public String getPlayername() {
		return playername;
	}

	public long getViplevel() {
		return viplevel;
	}

	public String getTitle() {
		return title;
	}

	public int getGmstat() {
		return gmstat;
	}

	public void setGmstat(int gmstat) {
		this.gmstat = gmstat;
	}

	public int getState() {
		return state;
	}

	public int getPlayerState() {
		return playerState;
	}

	public void setPlayerState(int playerState) {
		this.playerState = playerState;
	}

	public int getScorestate() {
		return scorestate;
	}

	public void setIsnewFeedback(int isnewFeedback) {
		this.isnewFeedback = isnewFeedback;
	}

	public int getIsHandleNow() {
		return isHandleNow;
	}

	public void setIsHandleNow(int isHandleNow) {
		this.isHandleNow = isHandleNow;
	}

	public String getGmHandler() {
		return gmHandler;
	}

	public void setGmHandler(String gmHandler) {
		this.gmHandler = gmHandler;
	}

	public int getIsInQueue() {
		return isInQueue;
	}

	public void setIsInQueue(int isInQueue) {
		this.isInQueue = isInQueue;
	}

}
