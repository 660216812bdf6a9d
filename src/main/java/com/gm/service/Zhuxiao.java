/*
 * Records a GM's Zhuxiao time in today's FeedbackState and returns that GM's daily counters as
 * JSON. When today's record exists, its time is updated and a formatted timestamp is appended to
 * the history string. When it does not exist, a new record is created. The counters are then read
 * from getFeedbacks for the same day key.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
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

public class Zhuxiao implements GMService {
	private static Log log = LogFactory.getLog(Zhuxiao.class);
	
	/* (non-Javadoc)
	 * @see com.gm.service.GMService#execute(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String,Object> result = new HashMap<String,Object>();
        try {
        	String gmNum = request.getParameter("gmNum");
        	log.info("注销请求参数,gmNum:"+gmNum);
        	// A missing gmNum returns an empty string, not JSON.
        	if(gmNum==null) return "";
        	NewFeedbackStateManager statemanager = NewFeedbackStateManager.getInstance();
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        	String recordid =sdf.format(new Date()) ;
        	if (!NewFeedbackStateManager.getInstance().isaddNewState(recordid, gmNum)){
	    		List<FeedbackState> states = statemanager.getStates();
        		for (FeedbackState pp:states) {
            		// Each of today's records for this GM is updated if there are duplicates.
            		if (recordid.equals(pp.getStateid()) && gmNum.equals(pp.getGmnum())){
            			pp.setZhuxiaoTime(System.currentTimeMillis());
            			if (pp.getZhuxiaoTimestr() != null) {
            				// Timestamps are joined with "<br>". A record created below with "T1"
            				// becomes "T1<br>T2" after the next call.
            				pp.setZhuxiaoTimestr(pp.getZhuxiaoTimestr()+"<br>"+
            						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            			} else {
            				pp.setZhuxiaoTimestr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())+"<br>");
            			}
                			
            		}
            	}
        	} else {
        		FeedbackState stat = new FeedbackState();
        		stat.setZhuxiaoTime(System.currentTimeMillis());
        		// The created record's history string starts with a single timestamp and no
        		// separator.
        		stat.setZhuxiaoTimestr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            	stat.setStateid(recordid);
            	stat.setGmnum(gmNum);
	    		statemanager.addNewState(stat);
        	}
        	List<FeedbackState> fstates = statemanager.getFeedbacks(recordid);
        	if (fstates!=null && fstates.size()>0){
                for (FeedbackState sbstat: fstates) {
                	// Records with no gmnum are skipped before equals is called on them.
                	if (sbstat.getGmnum()==null) continue;
                	// If several records match, the last one's counters overwrite the earlier ones
                	// in result.
                	if (sbstat.getGmnum().equals(gmNum) ){
    	        		result.put("questionCount", sbstat.getGetFeedbackTime());
    	        		result.put("manyiCount",sbstat.getManyi());
    	        		result.put("bumanyiCount",sbstat.getBumanyi());
    	        		result.put("yibanCount", sbstat.getYiban());
    	        		result.put("closeCount", sbstat.getCloseFeedbackTime());
    	        		result.put("fankuiCount", sbstat.getFankuiTime());
    	        		    
    	        	}
                	
                }
        		
        	} 
	    } catch(Exception ex) {  
	    	// On failure, result may be empty, and the reply is then "{}".
	    	log.error("挂起失败", ex); 				    
        }
        return JSONObject.fromObject(result).toString();   
	}
}
