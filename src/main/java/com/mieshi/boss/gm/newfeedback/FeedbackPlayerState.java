/*
 * Read-only daily tally of player-side feedback actions: commits, deletions and the three rating
 * counts, keyed by a date recordid that NewFeedbackStateManager.getPlayerStateByRecordId matches
 * exactly.
 */
package com.mieshi.boss.gm.newfeedback;

/**
 * 玩家一天的反馈统计，由玩家一侧写入
 */
public class FeedbackPlayerState {

	/** yyyy-MM-dd */
	private String recordid;
	private long commitnums;
	private long deletenums;
	private long manyinums;
	private long yibannums;
	private long bumanyinums;

	public String getRecordid() {
		return recordid;
	}

	public long getCommitnums() {
		return commitnums;
	}

	public long getDeletenums() {
		return deletenums;
	}

	public long getManyinums() {
		return manyinums;
	}

	public long getYibannums() {
		return yibannums;
	}

	public long getBumanyinums() {
		return bumanyinums;
	}

}
