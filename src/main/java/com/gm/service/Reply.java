/*
 * Stores a GM's text reply to a feedback item as a GmTalk through the queue manager. The talk is
 * added to the manager's in-memory talk list only when the store succeeded and the feedback id is
 * among the manager's record ids. The reply is a JSON object with "result" set to "success" or
 * "fail".
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.GmTalk;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Reply implements GMService {
	private static Log log = LogFactory.getLog(Reply.class);
	
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, String> result = new HashMap<String, String>();
		try{
			// Decoding here means a literal '+' in content becomes a space. A missing content
			// parameter throws, so the reply is "fail".
			String content = URLDecoder.decode(request.getParameter("content"),"utf-8");
        	String gmnum = request.getParameter("gmNum");
        	String feedId = request.getParameter("feedId");
        	log.info("回复接收参数，gmnum:"+gmnum+", feedId:"+feedId+", content:"+content);
        	NewFeedbackQueueManager fq = NewFeedbackQueueManager.getInstance();
        	GmTalk talk =  new GmTalk();
        	talk.setFeedbackid(Long.parseLong(feedId));
        	talk.setName(gmnum);
        	talk.setTalkcontent(content);

        	talk.setSendDate(System.currentTimeMillis());
            
        	// Both conditions must hold. A talk that is stored but whose feedback is not in
        	// getRecordIds does not reach getTalks.
        	if(fq.addGmTalk(talk) && fq.getRecordIds().contains(Long.parseLong(feedId))) {
        		fq.getTalks().add(talk);
        	}
        	result.put("result", "success");
	    } catch(Exception ex) {   
	    	log.error("回复出错", ex); 			    

	    	result.put("result", "fail");
        }
        return JSONObject.fromObject(result).toString();
	}
}
