/*
 * Builds today's per-GM feedback statistics and returns them as a JSON array. Today's date,
 * formatted yyyy-MM-dd, is used to ask the queue manager which GM work numbers were active. The
 * same date is the state id matched against each FeedbackState held by the state manager. Each
 * matching state becomes one map of counters, start time and logout text. Failures are logged, and
 * whatever rows were gathered are still returned.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取GM 当天统计信息
 * @ClassName: FetchGmCount
 */
public class FetchGmCount implements GMService {
	private static Log log = LogFactory.getLog(FetchGmCount.class);
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try{
			long lingqu_all = 0l;
			long close_all = 0l;
			long guaqi_all = 0l;
			long manyi_all = 0l;
			long yiban_all = 0l;
			long bumanyi_all = 0l;
			long talknum_all = 0l;
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String recordid = sdf.format(new Date());
			// The result is a comma-separated string of work numbers; when it is null, nothing is
			// looked up and an empty array is returned.
			String gmid = NewFeedbackQueueManager.getInstance().getGmWorkNumByDay(recordid);	
			NewFeedbackStateManager stmanager = NewFeedbackStateManager.getInstance();
			if(gmid != null){
					// For example "101,102" splits into "101" and "102", and each is checked in
					// turn; a number listed twice yields its rows twice.
					String[] gmids = gmid.split(",");
					if(gmids != null && gmids.length > 0){
						for(int i = 0; i < gmids.length; i++){
							String id = gmids[i];
							// Entries that are the literal text null are skipped.
							if(id.equals("null")) continue;
							List<FeedbackState> sts = stmanager.getStates();
							for(FeedbackState st : sts){
								// A state counts only when its state id equals today's date string
								// and its GM number equals the entry; a null GM number on the
								// state fails the equals check.
								if(st.getStateid() != null && st.getStateid().equals(recordid) && id.equals(st.getGmnum())){
									Map<String, Object> map = new HashMap<String, Object>();
									String starttimes = "";
									lingqu_all += st.getGetFeedbackTime();
									close_all += st.getCloseFeedbackTime();
									guaqi_all += st.getGuaqiTime();
									manyi_all += st.getManyi();
									yiban_all += st.getYiban();
									bumanyi_all += st.getBumanyi();
									talknum_all += st.getTalknum();
									// A start time of 0 or less stays an empty string instead of
									// being formatted.
									if(st.getStartWorkTime() > 0l){
										starttimes = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(st.getStartWorkTime());
									}
									String zhuxiaotimes = "";
									if(st.getZhuxiaoTimestr() != null){
										zhuxiaotimes = st.getZhuxiaoTimestr();
									}
									map.put("gmNum", id);
									map.put("lingquTimes", st.getGetFeedbackTime());
									map.put("closeTimes", st.getCloseFeedbackTime());
									map.put("guaqiTimes", st.getGuaqiTime());
									// zanliTimes is always sent as 0 here.
									map.put("zanliTimes", 0);
									map.put("manyiTimes", st.getManyi());
									map.put("yibanTimes", st.getYiban());
									map.put("bumanyiTimes", st.getBumanyi());
									map.put("startTime", starttimes);
									map.put("zhuxiaoTime", zhuxiaotimes);
									map.put("talkNum", st.getTalknum());
									
									list.add(map);
								}
							}
						}			
				}									
			}
		}catch(Exception e){
			log.error("获取GM当天统计信息报错", e);
		}
		// With no matching states this yields [].
		return JSONArray.fromObject(list).toString();
	}

}
