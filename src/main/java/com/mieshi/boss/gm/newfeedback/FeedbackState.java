/*
 * Daily work tally for one GM, identified by a yyyy-MM-dd stateid plus gmnum. It holds counters
 * for feedback fetched, closed, suspended, replied to and rated, work start and sign-off times,
 * and set-only fields that describe a single feedback. NewFeedbackQueueManager.addGmTalk creates
 * one with talknum 1 for a GM's first reply of the day or raises talknum on the existing one.
 * NewFeedbackStateManager stores these and filters them by date range and GM.
 */
package com.mieshi.boss.gm.newfeedback;

/**
 * 一个GM一天的工作统计
 */
public class FeedbackState {

	/** yyyy-MM-dd */
	private String stateid;
	/**
	 * Compared with StringUtils.equals, so a null gmnum matches only a record whose gmnum is also
	 * null.
	 */
	private String gmnum;
	/** 领取次数 */
	private int getFeedbackTime;
	/** 关闭次数 */
	private int closeFeedbackTime;
	/** 挂起次数 */
	private long guaqiTime;
	/**
	 * fankuiTime, manyi, yiban and bumanyi have getters only, so nothing in this class changes
	 * them.
	 */
	private int fankuiTime;
	/** 回复次数 */
	private int talknum;
	private int manyi;
	private int yiban;
	private int bumanyi;
	private long startWorkTime;
	/**
	 * Sign-off time held in two forms, a long and a preformatted string; only the string has a
	 * getter.
	 */
	private long zhuxiaoTime;
	private String zhuxiaoTimestr;
	private long fbid;
	private String playername;
	private long playerSendTime;
	private String servername;
	private String title;
	private String username;
	private int viplevel;

	public String getStateid() {
		return stateid;
	}

	public void setStateid(String stateid) {
		this.stateid = stateid;
	}

	public String getGmnum() {
		return gmnum;
	}

	public void setGmnum(String gmnum) {
		this.gmnum = gmnum;
	}

	public int getGetFeedbackTime() {
		return getFeedbackTime;
	}

	public void setGetFeedbackTime(int getFeedbackTime) {
		this.getFeedbackTime = getFeedbackTime;
	}

	public int getCloseFeedbackTime() {
		return closeFeedbackTime;
	}

	public void setCloseFeedbackTime(int closeFeedbackTime) {
		this.closeFeedbackTime = closeFeedbackTime;
	}

	public long getGuaqiTime() {
		return guaqiTime;
	}

	public void setGuaqiTime(long guaqiTime) {
		this.guaqiTime = guaqiTime;
	}

	public int getFankuiTime() {
		return fankuiTime;
	}

	public int getTalknum() {
		return talknum;
	}

	/**
	 * addGmTalk raises this on the object from NewFeedbackStateManager.getStates, with no save
	 * call of its own.
	 */
	public void setTalknum(int talknum) {
		this.talknum = talknum;
	}

	public int getManyi() {
		return manyi;
	}

	public int getYiban() {
		return yiban;
	}

	public int getBumanyi() {
		return bumanyi;
	}

	public long getStartWorkTime() {
		return startWorkTime;
	}

	public void setStartWorkTime(long startWorkTime) {
		this.startWorkTime = startWorkTime;
	}

	public void setZhuxiaoTime(long zhuxiaoTime) {
		this.zhuxiaoTime = zhuxiaoTime;
	}

	public String getZhuxiaoTimestr() {
		return zhuxiaoTimestr;
	}

	public void setZhuxiaoTimestr(String zhuxiaoTimestr) {
		this.zhuxiaoTimestr = zhuxiaoTimestr;
	}

	public void setFbid(long fbid) {
		this.fbid = fbid;
	}

	public void setPlayername(String playername) {
		this.playername = playername;
	}

	public void setPlayerSendTime(long playerSendTime) {
		this.playerSendTime = playerSendTime;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

}
