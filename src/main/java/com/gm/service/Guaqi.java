/*
 * Marks one feedback item as handled by a GM and takes it out of the work queue, then records that
 * action in the GM's per-day state record. The feedback is looked up through the queue manager and
 * its status fields are changed. Each changed field is reported by name so the manager's sem sees
 * it. After that, today's FeedbackState for the GM is either created or has its Guaqi counter
 * increased. The item is removed from the queue index last. The reply is a JSON object whose
 * "result" is "success" or "fail".
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.NewFeedback;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Guaqi implements GMService{
	private static Log log = LogFactory.getLog(Guaqi.class);
	
	/* (non-Javadoc)
	 * @see com.gm.service.GMService#execute(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, String> result = new HashMap<String, String>();
		try{
			//挂起请求参数
        	String gmNum = request.getParameter("gmNum");
        	// A null or non-numeric feedId makes Long.parseLong below throw, so the request
        	// answers "fail".
        	String feedId = request.getParameter("feedId");
        	log.info("挂起请求参数,gmNum:"+gmNum+", feedId:"+feedId);
        	NewFeedbackQueueManager fbman = NewFeedbackQueueManager.getInstance();
        	NewFeedback fb = fbman.getNewFeedbackById(Long.parseLong(feedId));
        	log.info("fb:"+fb);
        	// An unknown id skips all updates, yet the reply is still "success".
        	if (fb != null) {
        		fb.setGmstat(2);
        		fb.setGmHandler(gmNum);
        		fb.setIsHandleNow(0);
        		fb.setIsInQueue(0);
        		// The four fields set above are each passed by name to notifyFieldChange. A field
        		// newly set here needs its own call.
        		NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(fb, "isInQueue");
        		NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(fb, "isHandleNow");
        		NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(fb, "gmHandler");
        		NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(fb, "gmstat");  
        		
            	NewFeedbackStateManager statemanager = NewFeedbackStateManager.getInstance();
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            	// The yyyy-MM-dd day string is the key that groups state records per day.
            	String recordid =sdf.format(new Date()) ;
            	// With a null gmNum this branch is always taken. The loop's own null check then
            	// leaves every record unchanged.
            	if (gmNum==null || !NewFeedbackStateManager.getInstance().isaddNewState(recordid, gmNum)){
            		log.info("fb:第一个else");   
            		List<FeedbackState> states = statemanager.getStates();
            		for (FeedbackState pp:states) {
                		// Only today's records for this GM are incremented. If there are
                		// duplicates, each one is incremented.
                		if (recordid.equals(pp.getStateid()) && gmNum != null && gmNum.equals(pp.getGmnum())){
                			pp.setGuaqiTime(pp.getGuaqiTime()+1);
                		}
                	}
                	
            	} else {
            		log.info("fb:第一个if");    
            		// A new record starts with both the feedback counter and the Guaqi counter at
            		// 1, and keeps the feedback id.
            		FeedbackState stat = new FeedbackState();
            		stat.setGetFeedbackTime(1);
            		stat.setFbid(Long.parseLong(feedId));
            		stat.setGuaqiTime(1);
                	stat.setStateid(recordid);
                	stat.setGmnum(gmNum);
                	statemanager.addNewState(stat);
            	}
            	log.info("fb:"+fb);
            	// Runs only after the state bookkeeping, and only when the feedback was found.
            	fbman.removeQueueIndex(fb);
        	}
        	result.put("result", "success");
	    } catch(Exception ex) {  
	    	log.error("挂起失败", ex); 			    
	    	result.put("result", "fail");
        }
		return JSONObject.fromObject(result).toString();
	}
}
