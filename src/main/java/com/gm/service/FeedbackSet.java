/*
 * Applies GM feedback queue settings from request parameters to the shared NewFeedbackQueueManager
 * singleton and reports "success" or "fail" as JSON. A parameter is applied only when it is
 * non-blank, so omitted ones keep their current values.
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
 * 设置回复反馈参数
 *
 *
 */
public class FeedbackSet implements GMService{

	private static Log log = LogFactory.getLog(FeedbackSet.class);
	@Override
	public String execute(HttpServletRequest request, HttpServletResponse response) {
		Map<String, String> result = new HashMap<String, String>();
		try{
			NewFeedbackQueueManager manager = NewFeedbackQueueManager.getInstance();
			String maxvipqueuenum = request.getParameter("maxvipqueuenum");
			String maxqueuenum = request.getParameter("maxqueuenum");
			String gmtelephone = request.getParameter("gmtelephone");
			String maxshownum = request.getParameter("maxshownum");
			String systemColseTime = request.getParameter("systemColseTime");
			String isstartsystemColseTime = request.getParameter("isstartsystemColseTime");
			log.info("maxvipqueuenum:"+maxvipqueuenum+",maxqueuenum:"+maxqueuenum+",gmtelephone:"+gmtelephone+
						",maxshownum:"+maxshownum+",systemColseTime:"+systemColseTime+",isstartsystemColseTime:"+isstartsystemColseTime);
			// The setters run in this order, and a later number that fails to parse leaves the
			// earlier settings applied even though the result is "fail". For example,
			// maxvipqueuenum "5" with maxqueuenum "x" sets the VIP limit and then fails.
			if(maxvipqueuenum!=null&&maxvipqueuenum.trim().length()>0)
				manager.setMaxVipQueueNum(Integer.parseInt(maxvipqueuenum));
			if(maxqueuenum!=null&&maxqueuenum.trim().length()>0)
				manager.setMaxQueueNum(Integer.parseInt(maxqueuenum));
			if(gmtelephone!=null&&gmtelephone.trim().length()>0)
				manager.setGmTelephone(gmtelephone);
			if(maxshownum!=null&&maxshownum.trim().length()>0)
				manager.setMaxLimmitShow(Integer.parseInt(maxshownum));
			if(systemColseTime!=null&&systemColseTime.trim().length()>0)
				manager.setSystemColseTime(Long.parseLong(systemColseTime));
			// Only "1" and "0" change the auto-close switch; any other non-blank value is ignored
			// without error.
			if(isstartsystemColseTime!=null&&isstartsystemColseTime.trim().length()>0){
				if(isstartsystemColseTime.equals("1"))
					manager.setStart(true);
				if(isstartsystemColseTime.equals("0"))
					manager.setStart(false);
			}
			result.put("result", "success");
		}catch(Exception e){
			log.error("设置邮件参数失败",e);
			// Any parse failure reaches here, and the caller only sees "fail", not which parameter
			// was wrong.
			result.put("result", "fail");
		}
		return JSONObject.fromObject(result).toString();
	}

}
