/*
 * Lazily created singleton that stores scheduled announcements through sem and reports whether the
 * save worked.
 */
package com.mieshi.boss.gm.gmuser.server;

import com.mieshi.boss.gm.gmuser.GmSystemNotice;
import com.xuanzhi.tools.db.SimpleEntityManager;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 定时公告
 */
public class GmSystemNoticeManager {
	private static Log log = LogFactory.getLog(GmSystemNoticeManager.class);

	private static GmSystemNoticeManager self;

	private SimpleEntityManager<GmSystemNotice> sem = new SimpleEntityManager<GmSystemNotice>(GmSystemNotice.class);

	public static synchronized GmSystemNoticeManager getInstance() {
		if (self == null) {
			self = new GmSystemNoticeManager();
		}
		return self;
	}

	public boolean addConfig(GmSystemNotice notice) {
		// An IOException from save is logged and answered with false; any other exception reaches
		// the caller.
		try {
			sem.save(notice);
			return true;
		} catch (IOException e) {
			log.error("保存定时公告失败", e);
			return false;
		}
	}

}
