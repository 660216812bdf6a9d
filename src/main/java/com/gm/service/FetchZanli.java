/*
 * Lists a GM's away periods within a date range as a JSON array. The gmNum, beginTime and endTime
 * parameters are passed to the state manager, with the dates widened to whole days. Each returned
 * record becomes a map of id, GM number, duration, and formatted begin and end times.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.GmZanliState;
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

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FetchZanli implements GMService {
	private static Log log = LogFactory.getLog(FetchZanli.class);
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String gmNum = request.getParameter("gmNum");
		String beginTimeStr = request.getParameter("beginTime");
		String endTimeStr = request.getParameter("endTime");
		log.info("获取暂离信息参数: gmNum:" + gmNum+",beginTime:" + beginTimeStr + ",endTime:" + endTimeStr);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long beginTime = 0l;
			long endTime = 0l;
			if(StringUtils.isNotBlank(beginTimeStr)) {
				// The begin date gets 00:00:00 and the end date 23:59:59 appended, so both days
				// are fully included; a blank value stays 0.
				beginTime = format.parse(beginTimeStr + " 00:00:00").getTime();
			}
			if(StringUtils.isNotBlank(endTimeStr)) {
				endTime = format.parse(endTimeStr + " 23:59:59").getTime();
			}
			NewFeedbackStateManager stmanager = NewFeedbackStateManager.getInstance();
			// Blank bounds are passed as 0, and gmNum is passed as given, which may be null.
			List<GmZanliState> gmList = stmanager.getZanli(gmNum, beginTime, endTime, 1, 1000);
			for(GmZanliState state : gmList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("duration", state.getDuration());
				map.put("gmNum", state.getGmnum());
				map.put("id", state.getId());
				// A time of 0 or less is shown as an empty string.
				if(state.getZanlibegintime() > 0l){
					map.put("beginTime", format.format(new Date(state.getZanlibegintime())));
				}else{
					map.put("beginTime", "");
				}
				if(state.getZanliendtime() > 0l){
					map.put("endTime", format.format(new Date(state.getZanliendtime())));
				}else{
					map.put("endTime", "");
				}
				list.add(map);
			}
		}catch(Exception e) {
			log.error("获取暂离列表失败", e);
		}
		log.info("获取结果:" + list);
		return JSONArray.fromObject(list).toString();
	}

}
