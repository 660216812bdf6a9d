/*
 * Opens or closes a GM's Zanli period. type "begin" creates a fresh GmZanliState stamped with the
 * current time. Any other type fetches one existing record and, if it is still open, closes it
 * with an end time and a duration in minutes. The bean is saved only when one was built or found.
 * The JSON reply reports "success" even when there was nothing to close.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.GmZanliState;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Zanli implements GMService {
	private static Log log = LogFactory.getLog(Zanli.class);
	
	/* (non-Javadoc)
	 * @see com.gm.service.GMService#execute(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		//暂离的操作
    	String gmNum = request.getParameter("gmNum");
    	String type = request.getParameter("type");
    	
    	// One timestamp serves as both the begin time and the end time, so both are taken from the
    	// same clock reading.
    	long time = System.currentTimeMillis();  
    	Map<String,String> result = new HashMap<String,String>();  
        try {
			  NewFeedbackStateManager stmanager = NewFeedbackStateManager.getInstance();
			  GmZanliState bean = null;
			  if("begin".equals(type)) {
				  bean = new GmZanliState();
				  bean.setGmnum(gmNum);
				  // A new period starts with end time 0, which marks it as open for the closing
				  // branch below.
				  bean.setDuration(0);
				  bean.setVersion(1);
				  bean.setZanlibegintime(time);
				  bean.setZanliendtime(0);
			  } else {
				  // The first entry returned by getZanli with these arguments is the one that gets
				  // closed.
				  List<GmZanliState> list = stmanager.getZanli(gmNum, 0L, 0L, 1, 1);
				  if(list != null && list.size() > 0) {
					  bean = list.get(0); 
					  // A record whose end time is already set is saved again unchanged.
					  if(bean.getZanliendtime() == 0) {
						  bean.setZanliendtime(time);
						  // Duration is in whole minutes, truncated. For example, 150,000 ms gives
						  // 150000/60000 = 2.
						  Long duration = (time - bean.getZanlibegintime())/(1000*60);
						  bean.setDuration(duration.intValue());
					  }
				  }
			  }
			  
			  if (bean != null) stmanager.saveZanliInfo(bean);
			  result.put("result", "success");

	    } catch(Exception ex) {
	    	log.error("暂离失败", ex);  
	    	result.put("result", "fail");
        }
        return JSONObject.fromObject(result).toString();   

	}
}
