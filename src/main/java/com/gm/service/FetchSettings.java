/*
 * Reports the queue manager's current sizes and settings as one JSON object. The sizes cover the
 * feedback and talk caches, the normal and VIP queues, the GM temporary record and talk lists, and
 * the player deletion list. The limits, GM telephone, display limit and system close time are
 * added to them. The result is written to the info log before it is returned.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FetchSettings implements GMService {
	private static Log log = LogFactory.getLog(FetchSettings.class);
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		NewFeedbackQueueManager manager = NewFeedbackQueueManager.getInstance();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("fankuifancun", manager.getFbCache().size());
		result.put("duihuafancun", manager.getTalkCache().size());
		result.put("putongduilie", manager.getQueue().size());
		result.put("vipduilie", manager.getVipqueue().size());
		result.put("gmlinshifankuifancun", manager.getRecordIds().size());
		result.put("gmlinshiduihuafancun", manager.getTalks().size());
		result.put("wanjiashanchuliebiaofancun", manager.getDels().size());
		result.put("maxvipqueuenum", manager.getMaxVipQueueNum());
		result.put("maxqueuenum", manager.getMaxQueueNum());
		result.put("gmtelephone", manager.getGmTelephone());
		result.put("maxshownum", manager.getMaxLimmitShow());
		result.put("systemColseTime", manager.getSystemColseTime());
		// The start flag is sent as the text 是 or 否 instead of a boolean.
		result.put("isstartsystemColseTime", manager.isStart() ? "是" : "否");
		
		log.info("获取邮件设置信息返回数据:" + result);
		return JSONObject.fromObject(result).toString();
	}

}
