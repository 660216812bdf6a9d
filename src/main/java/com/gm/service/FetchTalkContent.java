/*
 * Returns the talk messages of the feedback named by the feedbackId parameter as a JSON array of
 * maps with id, name, send time and content. Talks are fetched by id from the queue manager and
 * checked against the id again. Only talks with a name, a positive send time and content are kept.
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

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FetchTalkContent implements GMService {
	private static Log log = LogFactory.getLog(FetchTalkContent.class);
	/**
	 * 获取对话内容
	 * @param request
	 * @param response
	 * @return
	 */
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		String id = request.getParameter("feedbackId");
		log.info("获取对话内容，id: " + id);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			// A blank id returns []; a non-numeric id throws inside the try, is logged, and also
			// returns [].
			if(StringUtils.isNotBlank(id)) {
				NewFeedbackQueueManager fq = NewFeedbackQueueManager.getInstance();
				// This pattern puts a hyphen between date and time, where the other services use a
				// space.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
				
				GmTalk[] list = fq.getGmTalkById(Long.parseLong(id));
				for(GmTalk talk : list){
					if(talk.getFeedbackid() == Long.parseLong(id)){
						if(talk.getName() != null && talk.getSendDate() > 0l && talk.getTalkcontent() != null){
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", talk.getId());
							map.put("name", talk.getName());
							map.put("sendDate", format.format(new Date(talk.getSendDate())));
							map.put("talkcontent", talk.getTalkcontent());
							result.add(map);
						}
					}
				}
			}
		}catch(Exception e) {
			log.error("", e);
		}
		return JSONArray.fromObject(result).toString();
	}

}
