/*
 * Scheduled announcement record: the days and time window it runs in, its text lines and target
 * servers, two lengths in milliseconds, a send count, a state, a recorder and a creation time. It
 * has only setters, so a caller fills it and hands it to GmSystemNoticeManager.addConfig.
 */
package com.mieshi.boss.gm.gmuser;

/**
 * 定时公告
 */
public class GmSystemNotice {

	private String[] days;
	private String limitBeginTime;
	private String limitEndTime;
	private String recorder;
	private int state;
	private long creattime;
	/** 毫秒 */
	private long messLength;
	/** 毫秒 */
	private long messesLength;
	private int sendnum;
	/** 公告内容 */
	private String[] cons;
	/** 发送的服务器 */
	private String[] urlnames;

	public void setDays(String[] days) {
		this.days = days;
	}

	public void setLimitBeginTime(String limitBeginTime) {
		this.limitBeginTime = limitBeginTime;
	}

	public void setLimitEndTime(String limitEndTime) {
		this.limitEndTime = limitEndTime;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCreattime(long creattime) {
		this.creattime = creattime;
	}

	public void setMessLength(long messLength) {
		this.messLength = messLength;
	}

	public void setMessesLength(long messesLength) {
		this.messesLength = messesLength;
	}

	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}

	public void setCons(String[] cons) {
		this.cons = cons;
	}

	public void setUrlnames(String[] urlnames) {
		this.urlnames = urlnames;
	}

}
