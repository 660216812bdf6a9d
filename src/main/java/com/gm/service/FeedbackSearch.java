/*
 * Builds per-GM totals of feedback handling records for a date range. It fetches FeedbackState
 * rows from the state manager, filtered by gmNum when one is given, and groups them by GM number.
 * It then sums the claimed, closed, suspended, rating and talk counts of each group and returns
 * one JSON object per GM. The groups come out in HashMap order, not sorted.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按GM统计反馈处理情况
 * 
 *
 */
public class FeedbackSearch implements GMService{
	private Log log = LogFactory.getLog(FeedbackSearch.class);
	@Override
	public String execute(HttpServletRequest request, HttpServletResponse response) {
		String  starttime= request.getParameter("startTime");
		String endtime= request.getParameter("endTime");
		String gmid = request.getParameter("gmNum");
		log.info("邮件查询参数:startTime :"+starttime+
					", endTime:"+endtime+",gmNum:"+gmid);
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		// The defaults apply only when a parameter is absent; an empty string skips the query and
		// yields "[]". A missing endTime becomes tomorrow's date, now plus 86,400,000 ms.
		if(starttime==null)
			starttime=sdf.format(new Date());
		if(endtime==null)
			endtime=sdf.format(System.currentTimeMillis()+24*3600*1000);
		List<FeedbackState> alllist= new ArrayList<FeedbackState>();
		if(StringUtils.isNotBlank(starttime)&&StringUtils.isNotBlank(endtime)){
			NewFeedbackStateManager stmanager= NewFeedbackStateManager.getInstance();
		if(gmid!=null&&gmid.trim().length()>0){
			alllist= stmanager.getStatesByStateidAndGmNum(starttime,endtime,gmid);
		}else{
			alllist= stmanager.getStatesByStateid(starttime,endtime);
		} }
		log.info("alllist.size:"+alllist.size());
		 Map<String, List<FeedbackState>> map_list= new HashMap<String, List<FeedbackState>>();
		if(alllist.size()>0){
			for(FeedbackState st:alllist){
				String gm = st.getGmnum();
				// A group's list is created the first time its GM number appears, so every group
				// holds at least one record.
				if(map_list.get(gm)==null)
					map_list.put(gm,new ArrayList<FeedbackState>());
				 map_list.get(gm).add(st);
			}
			
		}
		List<Map<String, Object>> list= new ArrayList<Map<String,Object>>();
		if(map_list!=null){
			Iterator<Map.Entry<String, List<FeedbackState>>> iterator= map_list.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, List<FeedbackState>> entry= iterator.next();
				long lingquCount=0;
				long closeCount=0;
				long guaqiCount=0;
				int manyiCount=0;
				int yibanCount=0;
				int bumanyiCount=0;
				String startTime="";
				String zhuxiaoTime="";
				int talkCount=0;
				if(entry.getValue().size()>0){
				for(FeedbackState st:entry.getValue()){
					lingquCount+=st.getGetFeedbackTime();
					closeCount +=st.getCloseFeedbackTime();
					guaqiCount +=st.getGuaqiTime();
					manyiCount +=st.getManyi();
					yibanCount +=st.getYiban();
					bumanyiCount+=st.getBumanyi();
					// Each start time is prepended, so the last record shows first and a trailing
					// "<br>" ends the text: records at 09:00 and then 14:00 give
					// "...14:00:00<br>...09:00:00<br>".
					startTime= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(st.getStartWorkTime())+
							"<br>"+startTime;
					// Only the last record's logout time survives the loop.
					zhuxiaoTime=st.getZhuxiaoTimestr();
					talkCount+=st.getTalknum();
				}}
				Map<String, Object> map = new HashMap<String,Object>();
				map.put("lingquCount", lingquCount);
				map.put("closeCount", closeCount);
				map.put("guaqiCount", guaqiCount);
				// zanliCount is always reported as 0.
				map.put("zanliCount", 0); 
				map.put("manyiCount", manyiCount);
				map.put("yibanCount", yibanCount);
				map.put("bumanyiCount", bumanyiCount);
				map.put("startTime", startTime);
				map.put("zhuxiaoTime", zhuxiaoTime);
				map.put("talkCount", talkCount);
				map.put("gmNum", entry.getKey());
				list.add(map);
				
			}
			
		}
		log.info("邮件查询返回信息:"+list);
		return JSONArray.fromObject(list).toString();
	}

}
