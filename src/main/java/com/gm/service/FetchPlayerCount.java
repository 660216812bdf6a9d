/*
 * Returns today's player feedback totals as one JSON object holding commits, deletions and the
 * three rating counts. The state manager is asked for the records with today's yyyy-MM-dd id, and
 * their counters are copied out.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.FeedbackPlayerState;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * 获取玩家 提交数 删除数
 */
public class FetchPlayerCount implements GMService {
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		NewFeedbackStateManager stmanager = NewFeedbackStateManager.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String recordid = sdf.format(new Date());	
		List<FeedbackPlayerState> list = stmanager.getPlayerStateByRecordId(recordid);
		long tijiaoCount = 0l;
		long deleteCount = 0l;
		long manyiCount = 0l;
		long yibanCount = 0l;
		long bumanyiCount = 0l;
		// Each matching state overwrites the counters rather than adding to them, so if several
		// carry today's id the last one wins.
		if(list.size() > 0){
			for(FeedbackPlayerState state : list){
				if(recordid.equals(state.getRecordid())){
					tijiaoCount = state.getCommitnums();
					deleteCount = state.getDeletenums();
					manyiCount = state.getManyinums();
					yibanCount = state.getYibannums();
					bumanyiCount = state.getBumanyinums();
				}
			}
		}
		// With no matching state every field is reported as 0.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tijiaoCount", tijiaoCount);
		map.put("deleteCount", deleteCount);
		map.put("manyiCount", manyiCount);
		map.put("yibanCount", yibanCount);
		map.put("bumanyiCount", bumanyiCount);
		return JSONObject.fromObject(map).toString();
	}

}
