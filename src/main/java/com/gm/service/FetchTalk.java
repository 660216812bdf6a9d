/*
 * Returns the talk messages of one feedback, named by the id request parameter, as a JSON object
 * with an isdel flag and a talkList of message maps. Every talk held by the queue manager is
 * scanned and compared against the parsed id.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.GmTalk;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FetchTalk implements GMService {
	private static Log log = LogFactory.getLog(FetchTalk.class);
	/**
	 * 获取对话内容
	 * @param request
	 * @param response
	 * @return
	 */
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String id = request.getParameter("id");
		log.info("获取对话内容参数，id:" + id);
		// Without an id the object stays empty and {} is returned.
		if(id != null){
			List<Map<String, Object>> talkList = new ArrayList<Map<String, Object>>();
			NewFeedbackQueueManager fq = NewFeedbackQueueManager.getInstance();
			List<GmTalk> list = fq.getTalks();
			boolean isdel = false;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for(GmTalk talk : list){
				// The id is parsed for every talk; a non-numeric id throws NumberFormatException
				// out of execute, because nothing here catches it.
				if(talk.getFeedbackid() == Long.parseLong(id)){
					// isdel becomes true as soon as any talk matches, even one whose fields are
					// incomplete and which is therefore left out of talkList.
					isdel = true;
					if(talk.getName() != null && talk.getSendDate() > 0l && talk.getTalkcontent() != null){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("feedbackid", talk.getFeedbackid());
						map.put("id", talk.getId());
						map.put("name", talk.getName());
						map.put("sendDate", format.format(new Date(talk.getSendDate())));
						map.put("talkcontent", talk.getTalkcontent());
						map.put("version", talk.getVersion());
						talkList.add(map);
					}
				}
			}
			resultMap.put("isdel", isdel);
			resultMap.put("talkList", talkList);
		}
		return JSONObject.fromObject(resultMap).toString();
	}
}
