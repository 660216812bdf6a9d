/*
 * One period a GM was away, with begin and end times, a duration in minutes and a version.
 * NewFeedbackStateManager.saveZanliInfo gives a record with id 0 the next free id, and getZanli
 * filters and sorts records by zanlibegintime.
 */
package com.mieshi.boss.gm.newfeedback;

/**
 * GM的一次暂离
 */
public class GmZanliState {

	/**
	 * 0 until first saved; saveZanliInfo then replaces it with the largest stored id plus one.
	 */
	private long id;
	private String gmnum;
	private long zanlibegintime;
	/** 暂离中为0 */
	private long zanliendtime;
	/** 分钟 */
	private int duration;
	private int version;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGmnum() {
		return gmnum;
	}

	public void setGmnum(String gmnum) {
		this.gmnum = gmnum;
	}

	public long getZanlibegintime() {
		return zanlibegintime;
	}

	public void setZanlibegintime(long zanlibegintime) {
		this.zanlibegintime = zanlibegintime;
	}

	public long getZanliendtime() {
		return zanliendtime;
	}

	public void setZanliendtime(long zanliendtime) {
		this.zanliendtime = zanliendtime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
