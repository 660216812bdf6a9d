/*
 * One message in a feedback conversation, tied to its NewFeedback by feedbackid.
 * NewFeedbackQueueManager orders a feedback's messages by sendDate and gives a new message the
 * largest stored id plus one.
 */
package com.mieshi.boss.gm.newfeedback;

/**
 * 反馈中的一条对话
 */
public class GmTalk {

	private long id;
	private long feedbackid;
	/**
	 * Sender name; addGmTalk uses it as the GM whose daily reply count grows.
	 */
	private String name;
	/** 毫秒 */
	private long sendDate;
	private String talkcontent;
	private int version;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFeedbackid() {
		return feedbackid;
	}

	public void setFeedbackid(long feedbackid) {
		this.feedbackid = feedbackid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSendDate() {
		return sendDate;
	}

	public void setSendDate(long sendDate) {
		this.sendDate = sendDate;
	}

	public String getTalkcontent() {
		return talkcontent;
	}

	public void setTalkcontent(String talkcontent) {
		this.talkcontent = talkcontent;
	}

	public int getVersion() {
		return version;
	}

}
