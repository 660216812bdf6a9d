/*
 * Closes a feedback for a GM and records the close in today's per-GM statistics. The answer is a
 * JSON object whose result is success or fail. The feedback is first removed through removeForJsp
 * and then closed through closeNewFeedback. Only after that is the close counted against the state
 * whose id is today's yyyy-MM-dd date.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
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

/**
 * 关闭问题
 */
public class Guanbi implements GMService{
	private static Log log = LogFactory.getLog(Guanbi.class);
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, String> result = new HashMap<String, String>();
		try{
			String gmNum = request.getParameter("gmNum");
			String id = request.getParameter("feedId");
			log.info("关闭接收参数, gmNum:" + gmNum + ", id:" + id);
			NewFeedbackQueueManager fbb = NewFeedbackQueueManager.getInstance();
			// A missing or non-numeric feedId throws before anything is removed, giving fail.
			fbb.removeForJsp(Long.parseLong(id));
			fbb.closeNewFeedback(gmNum, id);
			NewFeedbackStateManager statemanager = NewFeedbackStateManager.getInstance();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String recordid = sdf.format(new Date());
			
			// 当天尚无该GM的统计记录时新建，否则累加关闭次数
			if(gmNum != null && NewFeedbackStateManager.getInstance().isaddNewState(recordid, gmNum)){
				// A new state starts with one close and keeps the feedback id.
				FeedbackState stat = new FeedbackState();
				stat.setCloseFeedbackTime(1);
				stat.setStateid(recordid);
				stat.setGmnum(gmNum);
				stat.setFbid(Long.parseLong(id));
				
				statemanager.addNewState(stat);
				
			}else{
				List<FeedbackState> states = statemanager.getStates();
				// Every state for today and this GM is incremented; a null gmNum reaches this
				// branch and matches none.
				for(FeedbackState pp : states){
					if(recordid.equals(pp.getStateid()) && gmNum != null && gmNum.equals(pp.getGmnum())){
						pp.setCloseFeedbackTime(pp.getCloseFeedbackTime()+1);
					}
				}
			}
			result.put("result", "success");
		}catch(Exception e){
			// A failure after removal or closing still reports fail, although the queue has
			// already changed.
			log.error("关闭问题失败", e);
			result.put("result", "fail");
		}
		return JSONObject.fromObject(result).toString();
	}

}
