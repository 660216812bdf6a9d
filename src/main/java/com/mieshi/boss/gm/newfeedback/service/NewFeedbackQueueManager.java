/*
 * Lazily created singleton holding the feedback work queues and the state of GM pages. Its
 * constructor takes every stored feedback with isInQueue 1 and no handler, sorts them by sendtime
 * and splits them into vipqueue (viplevel above 0) and queue, so both start oldest first.
 * removeQueueIndex, also called by closeNewFeedback, takes a feedback out of both queues.
 * setRecordid and removeForJsp keep talks in step with the feedback ids open on GM pages.
 * addGmTalk stores a reply and bumps the GM's daily talknum through NewFeedbackStateManager.
 */
package com.mieshi.boss.gm.newfeedback.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.GmTalk;
import com.mieshi.boss.gm.newfeedback.NewFeedback;
import com.xuanzhi.tools.db.SimpleEntityManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 反馈队列：等待GM处理的反馈、GM打开的对话和回复设置
 */
public class NewFeedbackQueueManager {
	private static Log log = LogFactory.getLog(NewFeedbackQueueManager.class);

	private static NewFeedbackQueueManager self;

	/**
	 * Public, so code outside this class can use the feedback store directly; this class records
	 * changes either with save on the whole object or with notifyFieldChange naming one field.
	 */
	public SimpleEntityManager<NewFeedback> sem = new SimpleEntityManager<NewFeedback>(NewFeedback.class);

	private SimpleEntityManager<GmTalk> talkSem = new SimpleEntityManager<GmTalk>(GmTalk.class);

	/** 普通队列 */
	private List<NewFeedback> queue = Collections.synchronizedList(new ArrayList<NewFeedback>());
	/** vip队列 */
	private List<NewFeedback> vipqueue = Collections.synchronizedList(new ArrayList<NewFeedback>());
	/** 日期 -> 当天领取过反馈的GM */
	private Map<String, List<String>> gmWorkNums = new HashMap<String, List<String>>();
	/** 已计入领取次数的反馈 */
	private Set<Long> lingquCache = Collections.synchronizedSet(new HashSet<Long>());
	/** GM页面上打开的反馈及其对话 */
	private List<Long> recordIds = Collections.synchronizedList(new ArrayList<Long>());
	/**
	 * Messages of every feedback in recordIds, kept in one flat list; setRecordid appends a
	 * feedback's talk in send order and removeForJsp removes it by feedbackid.
	 */
	private List<GmTalk> talks = Collections.synchronizedList(new ArrayList<GmTalk>());
	/** 玩家删除的反馈 */
	private List<Long> dels = new ArrayList<Long>();

	/**
	 * Plain in-memory settings that stay zero, null or false until a setter runs; nothing in this
	 * class reads them.
	 */
	private int maxQueueNum;
	private int maxVipQueueNum;
	private String gmTelephone;
	private int maxLimmitShow;
	private long systemColseTime;
	private boolean start;

	/**
	 * The first call runs the constructor, which scans every stored feedback; the lock makes
	 * concurrent first calls share one instance.
	 */
	public static synchronized NewFeedbackQueueManager getInstance() {
		if (self == null) {
			self = new NewFeedbackQueueManager();
		}
		return self;
	}

	private NewFeedbackQueueManager() {
		List<NewFeedback> waiting = new ArrayList<NewFeedback>();
		for (NewFeedback fb : sem.getObjects()) {
			if (fb.getIsInQueue() == 1 && StringUtils.isEmpty(fb.getGmHandler())) {
				waiting.add(fb);
			}
		}
		Collections.sort(waiting, new Comparator<NewFeedback>() {
			public int compare(NewFeedback a, NewFeedback b) {
				// Every waiting feedback needs a non-null sendtime for this comparison, and equal
				// times keep store order because Collections.sort is stable.
				return a.getSendtime().compareTo(b.getSendtime());
			}
		});
		// With the test data, feedback 1 (08:00) and 2 (08:10) go to queue and 3 (viplevel 2) to
		// vipqueue; 4 lacks isInQueue and 5 already has a handler, so neither is loaded.
		for (NewFeedback fb : waiting) {
			if (fb.getViplevel() > 0) {
				vipqueue.add(fb);
			} else {
				queue.add(fb);
			}
		}
		log.info("反馈队列加载完毕, 普通:" + queue.size() + ", vip:" + vipqueue.size());
	}

	/**
	 * Both getters return the live synchronized lists, not copies; a caller iterating one must
	 * hold that list's lock, as Collections.synchronizedList requires.
	 */
	public List<NewFeedback> getQueue() {
		return queue;
	}

	public List<NewFeedback> getVipqueue() {
		return vipqueue;
	}

	/** 该GM挂起且当前无人打开的反馈 */
	public synchronized NewFeedback getGuaQiFeedback(String handler) {
		// Scans every stored feedback, not just the queues, and returns the first one in store
		// order with gmstat 2, isHandleNow 0 and handler as its gmHandler; a null handler matches
		// nothing.
		for (NewFeedback fb : sem.getObjects()) {
			if (fb.getGmstat() == 2 && fb.getIsHandleNow() == 0 && handler != null && handler.equals(fb.getGmHandler())) {
				return fb;
			}
		}
		return null;
	}

	/**
	 * Removal uses equals, which NewFeedback does not override, so only the same instance loaded
	 * from sem is removed; one absent from both lists is left alone.
	 */
	public void removeQueueIndex(NewFeedback fb) {
		queue.remove(fb);
		vipqueue.remove(fb);
	}

	/**
	 * Adds gm once to the list for today's local date; repeated calls on one day leave a single
	 * entry, and lists for past days are kept.
	 */
	public synchronized void recordGmWorkNum(String gm) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<String> gms = gmWorkNums.get(day);
		if (gms == null) {
			gms = new ArrayList<String>();
			gmWorkNums.put(day, gms);
		}
		if (!gms.contains(gm)) {
			gms.add(gm);
		}
	}

	/**
	 * Names are joined in the order they first worked that day, for example gmA then gmB gives
	 * "gmA,gmB"; a day with no entry gives null.
	 */
	public synchronized String getGmWorkNumByDay(String day) {
		List<String> gms = gmWorkNums.get(day);
		return gms == null ? null : StringUtils.join(gms, ",");
	}

	/**
	 * Live shared collection that this class never adds to, so callers fill and read it directly.
	 */
	public Set<Long> getLingquCache() {
		return lingquCache;
	}

	public List<Long> getRecordIds() {
		return recordIds;
	}

	public List<GmTalk> getTalks() {
		return talks;
	}

	/** 反馈在GM页面上打开：记下id并取出它的对话 */
	public synchronized void setRecordid(long id) {
		// The boxed id is compared by value, so reopening an open feedback does nothing and talks
		// never holds its messages twice.
		if (!recordIds.contains(id)) {
			recordIds.add(id);
			Collections.addAll(talks, getGmTalkById(id));
		}
	}

	public synchronized void removeForJsp(long id) {
		// Long.valueOf picks remove(Object); passing the raw long would widen to remove(int) and
		// remove by position.
		recordIds.remove(Long.valueOf(id));
		// The list's lock keeps size and get consistent while it is walked; going backwards keeps
		// the indexes still to visit valid as entries are removed.
		synchronized (talks) {
			for (int i = talks.size() - 1; i >= 0; i--) {
				if (talks.get(i).getFeedbackid() == id) {
					talks.remove(i);
				}
			}
		}
	}

	/** 该反馈的对话，按发送时间排列 */
	public synchronized GmTalk[] getGmTalkById(long id) {
		// Collects the feedback's messages from every stored GmTalk and sorts them by sendDate,
		// oldest first: for feedback 10, 'second' (2000) is stored before 'first' (1000), yet this
		// returns first, then second.
		List<GmTalk> list = new ArrayList<GmTalk>();
		for (GmTalk talk : talkSem.getObjects()) {
			if (talk.getFeedbackid() == id) {
				list.add(talk);
			}
		}
		Collections.sort(list, new Comparator<GmTalk>() {
			public int compare(GmTalk a, GmTalk b) {
				return Long.compare(a.getSendDate(), b.getSendDate());
			}
		});
		return list.toArray(new GmTalk[0]);
	}

	/** 保存GM的回复，反馈变为有新回复，GM当天回复数加一 */
	public synchronized boolean addGmTalk(GmTalk talk) throws IOException {
		// A talk whose feedbackid matches no feedback is rejected before anything is written.
		NewFeedback fb = getNewFeedbackById(talk.getFeedbackid());
		if (fb == null) {
			return false;
		}
		// The new id is the largest stored GmTalk id plus one, or 1 when none exist, so stored ids
		// 1, 2 and 3 give 4; the method lock keeps two replies from taking the same id through
		// this instance.
		long maxId = 0;
		for (GmTalk t : talkSem.getObjects()) {
			maxId = Math.max(maxId, t.getId());
		}
		talk.setId(maxId + 1);
		talkSem.save(talk);
		// playerState 1 marks a new reply for the player, and only that field is reported to sem.
		fb.setPlayerState(1);
		sem.notifyFieldChange(fb, "playerState");

		// The tally uses today's local date as stateid and talk.getName() as gmnum: the day's
		// first reply creates a record with talknum 1, and each later one adds 1 in place to every
		// matching record.
		NewFeedbackStateManager statemanager = NewFeedbackStateManager.getInstance();
		String recordid = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (statemanager.isaddNewState(recordid, talk.getName())) {
			FeedbackState stat = new FeedbackState();
			stat.setTalknum(1);
			stat.setStateid(recordid);
			stat.setGmnum(talk.getName());
			statemanager.addNewState(stat);
		} else {
			for (FeedbackState pp : statemanager.getStates()) {
				if (recordid.equals(pp.getStateid()) && StringUtils.equals(talk.getName(), pp.getGmnum())) {
					pp.setTalknum(pp.getTalknum() + 1);
				}
			}
		}
		return true;
	}

	/**
	 * Linear scan in store order; null when no feedback has that id.
	 */
	public synchronized NewFeedback getNewFeedbackById(long id) {
		for (NewFeedback fb : sem.getObjects()) {
			if (fb.getId() == id) {
				return fb;
			}
		}
		return null;
	}

	public synchronized void closeNewFeedback(String gm, String id) throws IOException {
		// id goes through Long.parseLong, so non-numeric text throws NumberFormatException, while
		// an unknown id returns with nothing changed.
		NewFeedback fb = getNewFeedbackById(Long.parseLong(id));
		if (fb == null) {
			return;
		}
		// Closing records gm as the handler, drops the feedback from both queues and saves the
		// whole record; in the tests, closing 2 lowers the normal wait count from 2 to 1.
		fb.setGmstat(1);
		fb.setPlayerState(3);
		fb.setIsHandleNow(0);
		fb.setIsInQueue(0);
		fb.setGmHandler(gm);
		removeQueueIndex(fb);
		sem.save(fb);
	}

	/** 该GM处理的、发送时间在[start, end]内的反馈，先发的在前 */
	public synchronized List<NewFeedback> getFeedbacksByHandler(String gm, long start, long end) throws ParseException {
		// start and end are inclusive epoch milliseconds; each candidate's sendtime is parsed in
		// local time, and one unparsable value throws ParseException out of the whole call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<NewFeedback> list = new ArrayList<NewFeedback>();
		for (NewFeedback fb : sem.getObjects()) {
			if (gm != null && gm.equals(fb.getGmHandler())) {
				long time = format.parse(fb.getSendtime()).getTime();
				if (time >= start && time <= end) {
					list.add(fb);
				}
			}
		}
		Collections.sort(list, new Comparator<NewFeedback>() {
			public int compare(NewFeedback a, NewFeedback b) {
				return a.getSendtime().compareTo(b.getSendtime());
			}
		});
		return list;
	}

	/**
	 * Both caches return sem's list as given, not a copy.
	 */
	public List<NewFeedback> getFbCache() {
		return sem.getObjects();
	}

	public List<GmTalk> getTalkCache() {
		return talkSem.getObjects();
	}

	/**
	 * This class never adds to dels, so callers fill and read it directly.
	 */
	public List<Long> getDels() {
		return dels;
	}

	public int getMaxQueueNum() {
		return maxQueueNum;
	}

	public void setMaxQueueNum(int maxQueueNum) {
		this.maxQueueNum = maxQueueNum;
	}

	public int getMaxVipQueueNum() {
		return maxVipQueueNum;
	}

	public void setMaxVipQueueNum(int maxVipQueueNum) {
		this.maxVipQueueNum = maxVipQueueNum;
	}

	public String getGmTelephone() {
		return gmTelephone;
	}

	public void setGmTelephone(String gmTelephone) {
		this.gmTelephone = gmTelephone;
	}

	public int getMaxLimmitShow() {
		return maxLimmitShow;
	}

	public void setMaxLimmitShow(int maxLimmitShow) {
		this.maxLimmitShow = maxLimmitShow;
	}

	public long getSystemColseTime() {
		return systemColseTime;
	}

	public void setSystemColseTime(long systemColseTime) {
		this.systemColseTime = systemColseTime;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

}
