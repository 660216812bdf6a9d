/*
 * Lazily created singleton over three stores: GM daily tallies (FeedbackState), player daily
 * tallies (FeedbackPlayerState) and GM away records (GmZanliState). Each query scans a whole store
 * and filters it, and date filters compare yyyy-MM-dd strings, which sort in time order.
 * isaddNewState and addNewState let NewFeedbackQueueManager.addGmTalk create one tally per GM per
 * day. saveZanliInfo assigns ids to new away records, and getZanli pages them newest first.
 */
package com.mieshi.boss.gm.newfeedback.service;

import com.mieshi.boss.gm.newfeedback.FeedbackPlayerState;
import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.GmZanliState;
import com.xuanzhi.tools.db.SimpleEntityManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * GM每天的工作统计、玩家每天的反馈统计和GM暂离记录
 */
public class NewFeedbackStateManager {

	private static NewFeedbackStateManager self;

	private SimpleEntityManager<FeedbackState> stateSem = new SimpleEntityManager<FeedbackState>(FeedbackState.class);

	private SimpleEntityManager<FeedbackPlayerState> playerStateSem = new SimpleEntityManager<FeedbackPlayerState>(FeedbackPlayerState.class);

	private SimpleEntityManager<GmZanliState> zanliSem = new SimpleEntityManager<GmZanliState>(GmZanliState.class);

	public static synchronized NewFeedbackStateManager getInstance() {
		if (self == null) {
			self = new NewFeedbackStateManager();
		}
		return self;
	}

	/** 所有统计，调用者就地修改，下次保存时写入 */
	public List<FeedbackState> getStates() {
		return stateSem.getObjects();
	}

	/** 该GM当天还没有统计记录 */
	public synchronized boolean isaddNewState(String stateid, String gmnum) {
		// stateid is the receiver of equals and must not be null; gmnum is compared null-safely,
		// so a null gmnum looks for a record with a null gmnum.
		for (FeedbackState st : stateSem.getObjects()) {
			if (stateid.equals(st.getStateid()) && StringUtils.equals(gmnum, st.getGmnum())) {
				return false;
			}
		}
		return true;
	}

	public synchronized void addNewState(FeedbackState state) throws IOException {
		stateSem.save(state);
	}

	/**
	 * Using one date as both bounds keeps only records whose stateid equals it.
	 */
	public List<FeedbackState> getFeedbacks(String stateid) {
		return getStatesByStateid(stateid, stateid);
	}

	/** 日期在from到to之间（含两端）的统计 */
	public synchronized List<FeedbackState> getStatesByStateid(String from, String to) {
		List<FeedbackState> list = new ArrayList<FeedbackState>();
		for (FeedbackState st : stateSem.getObjects()) {
			// Both bounds are inclusive and compared as strings, which matches date order only for
			// well-formed yyyy-MM-dd values; records with a null stateid are skipped.
			if (st.getStateid() != null && st.getStateid().compareTo(from) >= 0 && st.getStateid().compareTo(to) <= 0) {
				list.add(st);
			}
		}
		return list;
	}

	/**
	 * gmnum must not be null; the date filter runs under the lock, then this filter runs on its
	 * fresh list outside the lock.
	 */
	public List<FeedbackState> getStatesByStateidAndGmNum(String from, String to, String gmnum) {
		List<FeedbackState> list = new ArrayList<FeedbackState>();
		for (FeedbackState st : getStatesByStateid(from, to)) {
			if (gmnum.equals(st.getGmnum())) {
				list.add(st);
			}
		}
		return list;
	}

	public synchronized List<FeedbackPlayerState> getPlayerStateByRecordId(String recordid) {
		List<FeedbackPlayerState> list = new ArrayList<FeedbackPlayerState>();
		for (FeedbackPlayerState st : playerStateSem.getObjects()) {
			if (recordid.equals(st.getRecordid())) {
				list.add(st);
			}
		}
		return list;
	}

	/**
	 * GM的暂离记录（gmnum为空时所有GM），新的在前；begin、end大于0时限定开始时间；页码从1开始
	 */
	public synchronized List<GmZanliState> getZanli(String gmnum, long begin, long end, int page, int pageSize) {
		List<GmZanliState> list = new ArrayList<GmZanliState>();
		for (GmZanliState st : zanliSem.getObjects()) {
			// A blank gmnum selects every GM, and a begin or end of 0 or less drops that bound, so
			// getZanli(null, 0, 0, 1, 10) gives the ten newest records.
			if ((StringUtils.isBlank(gmnum) || gmnum.equals(st.getGmnum()))
					&& (begin <= 0 || st.getZanlibegintime() >= begin)
					&& (end <= 0 || st.getZanlibegintime() <= end)) {
				list.add(st);
			}
		}
		Collections.sort(list, new Comparator<GmZanliState>() {
			public int compare(GmZanliState a, GmZanliState b) {
				return Long.compare(b.getZanlibegintime(), a.getZanlibegintime());
			}
		});
		// With 25 matches and pageSize 10, page 3 starts at 20 and returns the last 5; a page past
		// the end clamps to an empty list, and the page is copied out of the local list.
		int from = Math.min((page - 1) * pageSize, list.size());
		return new ArrayList<GmZanliState>(list.subList(from, Math.min(from + pageSize, list.size())));
	}

	public synchronized void saveZanliInfo(GmZanliState state) throws IOException {
		// Id 0 marks a new record, which takes the largest stored id plus one, so stored ids 4 and
		// 7 make it 8; a nonzero id is saved as given.
		if (state.getId() == 0) {
			long maxId = 0;
			for (GmZanliState st : zanliSem.getObjects()) {
				maxId = Math.max(maxId, st.getId());
			}
			state.setId(maxId + 1);
		}
		zanliSem.save(state);
	}

}
