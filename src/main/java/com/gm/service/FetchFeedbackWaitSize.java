/*
 * Reports how many feedbacks wait in the VIP queue (type "2") or in the normal queue, as {"count":
 * n}; any error yields a count of 0.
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

/**
 * 获取队列中新反馈等待数量
 * 
 *
 */
public class FetchFeedbackWaitSize implements GMService{
	private static Log log = LogFactory.getLog(FetchFeedbackWaitSize.class);
	@Override
	public String execute(HttpServletRequest request, HttpServletResponse response) {
		String type = request.getParameter("type");//1普通队列  2 vip队列
		log.info("获取反馈队列长度, type:"+type);
		Map<String, Integer> result = new HashMap<String, Integer>();
		try{
			NewFeedbackQueueManager  nfq=NewFeedbackQueueManager.getInstance();
			// Any type other than "2", including a missing one, counts the normal queue.
			if("2".equals(type)){
				log.info("队列长度："+nfq.getVipqueue().size());
				result.put("count", nfq.getVipqueue().size());
			}else{
				log.info("队列长度："+nfq.getQueue().size());
				result.put("count", nfq.getQueue().size());
			}
		}catch(Exception e){
			log.error("获取问题队列出错",e);
			result.put("count", 0);
		}
		return JSONObject.fromObject(result).toString();
	}
	
	
}
