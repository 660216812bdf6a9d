/*
 * Serves a paged JSON list of feedback entries for a GM. When searchType is "1" it loads the
 * handler's feedbacks between the given dates and draws a random sample from them, by percent or
 * by count. It stores that sample in a static map keyed by userId and in the session. Every
 * request, searching or not, then pages through the cached sample for that userId and turns status
 * codes into display text, so a paging request without searchType "1" relies on an earlier search
 * under the same userId.
 */
package com.gm.service;

import com.mieshi.boss.gm.newfeedback.NewFeedback;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取新反馈list
 * 
 *
 */
public class FeedbackList implements GMService {
	private static Log log = LogFactory.getLog(FeedbackList.class);
	/**
	 * Shared by all requests and threads, it holds the latest sample for each userId; each search
	 * replaces the entry, and nothing here removes it.
	 */
	private static Map<String, List<NewFeedback>> dataCache = Collections.synchronizedMap(new HashMap<String, List<NewFeedback>>());

	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			String gmNum = request.getParameter("gmNum");
			NewFeedbackQueueManager nmanager = NewFeedbackQueueManager.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String beginTime = request.getParameter("startTime");
			String endTime = request.getParameter("endTime");
			// 抽取数据
			String percent = request.getParameter("percent");
			String fetchType = request.getParameter("fetchType");
			String pageSize = request.getParameter("pageSize");
			// 获取哪一页
			String curIndex = request.getParameter("curIndex");
			String searchType = request.getParameter("searchType");
			String num = request.getParameter("num");
			String userId = request.getParameter("userId");
			// Requests without a userId all share the cache slot "1".
			if(StringUtils.isBlank(userId)){
				userId = "1";
			}

			log.info("获取问题列表，gmNum:" + gmNum + ",startDate:" + beginTime
					+ ",endDate:" + endTime);
			String today = sdf.format(new Date());

			// Dates arrive as yyyy-MM-dd, and a missing one defaults to today; each bound is
			// widened to a whole day, so the end day is included.
			if (StringUtils.isNotBlank(beginTime)) {
				beginTime = beginTime + " 00:00:00";
			} else {
				beginTime = today + " 00:00:00";
			}
			if (StringUtils.isNotBlank(endTime)) {
				endTime = endTime + " 23:59:59";
			} else {
				endTime = today + " 23:59:59";
			}

			long startdate = timeFormat.parse(beginTime).getTime();
			long enddate = timeFormat.parse(endTime).getTime();

			List<NewFeedback> resultList = new ArrayList<NewFeedback>();
			HttpSession session = request.getSession();
			if("1".equals(searchType)){//查询
				List<NewFeedback> list = nmanager.getFeedbacksByHandler(gmNum,
						 startdate,  enddate);
				List<NewFeedback> temp =new ArrayList<NewFeedback>();
				if("1".equals(fetchType)){//按百分比抽取
					if(!"100".equals(percent)){
						int totalCount = list.size();
						// Integer division rounds down: 7 feedbacks at percent 30 give 7*30/100 =
						// 2, and the min caps any percent above 100 at the full list.
						int fetchSize = Math.min(totalCount * Integer.valueOf(percent) / 100, totalCount);
						int[] indexs = random(fetchSize,list.size());
						for(int index : indexs){
							temp.add(list.get(index));
						}
					}else{
						// Exactly "100" keeps the whole list in its stored order rather than a
						// random sample.
						temp = list;
					}
				}else{//按照个数
					int n = Integer.valueOf(num); 
					// When n is at least the list size, the whole list is kept in order.
					if (list.size() > n) {
						int indexs[] = random(n,list.size());
						for (int index : indexs) {
							temp.add(list.get(index));
						}
					} else {
						temp = list;
					}
				}
				dataCache.put(userId, temp);
				session.setAttribute("gm_feedbacklist", temp);
			}
			// A request that is not a search pages through the sample cached by the last search
			// for this userId; if there is none yet, it gets an empty list and totalCount 0.
			List<NewFeedback> temp = dataCache.get(userId);
			if (temp == null) temp = new ArrayList<NewFeedback>();
			
			// curIndex is 1-based: with cur 2, ps 10 and 15 items, the end 20 >= 15, so toIndex is
			// 15 and the page is subList(10, 15) with 5 items. A missing or non-numeric curIndex
			// or pageSize throws and falls to the catch.
			int cur = Integer.valueOf(curIndex);
			int ps = Integer.valueOf(pageSize);
			int toIndex = 0;
			if( ((cur-1)*ps+ps)>=temp.size() ){
				toIndex = temp.size();
			}else{
				toIndex = (cur-1)*ps+ps;
			}
			// subList returns a view backed by the cached list, not a copy.
			resultList = temp.subList( (cur-1)*ps  ,toIndex  );
			
			// totalCount is the size of the whole sample, not of the page.
			resultMap.put("totalCount", temp.size());
			for (NewFeedback fb : resultList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("servername", fb.getServername());
				map.put("gmNum", gmNum);
				map.put("sendtime", fb.getSendtime());
				map.put("username", fb.getUsername());
				map.put("playername", fb.getPlayername());
				map.put("viplevel", fb.getViplevel());
				map.put("id", fb.getId());
				map.put("title", fb.getTitle());
				// A gmstat or state outside 0–2 leaves that key out, while playerState and
				// scorestate always get a value through their else branches.
				if (fb.getGmstat() == 0) {
					map.put("gmstat", "未处理完毕");
				} else if (fb.getGmstat() == 1) {
					map.put("gmstat", "删除");
				}else if (fb.getGmstat() == 2) {
					map.put("gmstat", "挂起");
				}

				if (fb.getState() == 0) {
					map.put("state", "玩家删除");
				} else if (fb.getState() == 1) {
					map.put("state", "在身上");
				}else if(fb.getState() == 2){
					map.put("state", "系统删除");
				}

				if (fb.getPlayerState() == 0) {
					map.put("playerState", "等待回复");
				} else if (fb.getPlayerState() == 1) {
					map.put("playerState", "有新回复");
				} else if (fb.getPlayerState() == 2) {
					map.put("playerState", "评分");
				}else{
					map.put("playerState", "关闭");
				}
				if (fb.getScorestate() == 1) {
					map.put("scorestate", "满意");
				} else if (fb.getScorestate() == 2) {
					map.put("scorestate", "一般");
				} else if (fb.getScorestate() == 3) {
					map.put("scorestate", "不满意");
				}else{
					map.put("scorestate", "未评分");
				}
				result.add(map);
			}
			resultMap.put("list", result);
		} catch (Exception e) {
			// On any failure, such as an unparsable date, the error is logged and the JSON holds
			// only the keys added so far, possibly just "{}".
			log.error("获取邮件列表出错", e);
		}
		return JSONObject.fromObject(resultMap).toString();
	}
	
	// 从 [0, size) 中随机取 num 个不重复的下标
	public int[] random(int num,int size){
		// Each index is drawn uniformly from [0, size); on a duplicate, i-- together with the
		// loop's i++ redraws the same slot, so the result holds num distinct indexes in draw
		// order.
		int arr[] = new int[num];
		for(int i=0;i<num;i++){
			arr[i] = (int) ( Math.random()*size );
			for(int j=0;j<i;j++){
				if(arr[j]==arr[i]){
					i--;
					break;
				}
			}
		}
		return arr;
		
	}

}
