/*
 * Records the moment a GM starts work, in today's FeedbackState record. A record is created only
 * when isaddNewState reports true for the day key and handler. Otherwise nothing is changed. The
 * method always returns null, whether or not it succeeds.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartWork implements GMService{
    private static Log log = LogFactory.getLog(StartWork.class);
    
	/* (non-Javadoc)
	 * @see com.gm.service.GMService#execute(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		
		String handler = request.getParameter("handler");
		log.info("StartWork接收参数,gm:"+handler);
        try {
	    	NewFeedbackStateManager statemanager = NewFeedbackStateManager.getInstance();
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	// The yyyy-MM-dd string is the per-day key shared with the other state-updating
	    	// services.
	    	String recordid =sdf.format(new Date()) ;
	    	// When this is false, any existing record keeps its start time. A later call does not
	    	// overwrite it.
	    	if (NewFeedbackStateManager.getInstance().isaddNewState(recordid, handler)){
	    		FeedbackState stat = new FeedbackState();
	    		stat.setStartWorkTime(System.currentTimeMillis());
	        	stat.setStateid(recordid);
	        	stat.setGmnum(handler);
	        	statemanager.addNewState(stat);
	    	}
	    } catch(Exception ex) {
	    	log.error("开始操作失败", ex);
        }    
		// Errors are only logged, and the caller gets null in every case.
		return null;
	}
}
