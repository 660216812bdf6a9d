/*
 * Seeds a queued feedback, per-day GM work records, two away periods for gmZ and two days of
 * player counts, starts the server once, and checks the GM work endpoints. Several tests make
 * records through requests and read them back through FeedbackSearch, FetchZanli or FetchGmCount.
 */
package com.gm;

import static com.gm.GMTestServer.TODAY;
import static com.gm.GMTestServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WorkRecordTest {

	@BeforeClass
	public static void start() throws Exception {
		GMTestServer.write("data/NewFeedback.json", "[{'id':1,'servername':'s1','sendtime':'" + TODAY
				+ " 08:00:00','username':'user1','playername':'player1','title':'t1','isInQueue':1}]");
		// The fetch counts are powers of two, so each sum names the days counted: gmR from
		// 2026-01-02 to 2026-01-03 gives 2 + 4 = 6.
		GMTestServer.write("data/FeedbackState.json", "[" + state("2026-01-01", "gmR", 1) + "," + state("2026-01-02", "gmR", 2)
				+ "," + state("2026-01-03", "gmR", 4) + "," + state("2026-01-04", "gmR", 8) + "," + state("2026-01-02", "gmQ", 16) + "]");
		// Period 1 lasts one minute from oldBegin; period 2 began thirty minutes ago and is still
		// open, with end time 0.
		long oldBegin = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-01-01 10:00").getTime();
		GMTestServer.write("data/GmZanliState.json", "[{'id':1,'gmnum':'gmZ','zanlibegintime':" + oldBegin
				+ ",'zanliendtime':" + (oldBegin + 60000) + ",'duration':1},{'id':2,'gmnum':'gmZ','zanlibegintime':"
				+ (System.currentTimeMillis() - 30 * 60000) + ",'zanliendtime':0}]");
		// Only today's record should be answered, without the older day's 99.
		GMTestServer.write("data/FeedbackPlayerState.json", "[{'recordid':'2026-01-01','commitnums':99},"
				+ "{'recordid':'" + TODAY + "','commitnums':5,'deletenums':1,'manyinums':2,'yibannums':3,'bumanyinums':4}]");
		GMTestServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		GMTestServer.stop();
	}

	private static String state(String day, String gm, int fetched) {
		return "{'stateid':'" + day + "','gmnum':'" + gm + "','getFeedbackTime':" + fetched + ",'talknum':1}";
	}

	private static JSONObject search(String gm) throws Exception {
		// With the search limited to today and one GM, exactly one row is required.
		JSONArray found = JSONArray.fromObject(get("FeedbackSearch?startTime=" + TODAY + "&endTime=" + TODAY + "&gmNum=" + gm));
		assertEquals(1, found.size());
		return found.getJSONObject(0);
	}

	@Test
	public void secondStartWorkOfADayAddsNoRecord() throws Exception {
		// Both calls answer an empty body, and a single <br> in startTime shows the second call
		// recorded nothing.
		assertEquals("", get("StartWork?handler=gmS"));
		assertEquals("", get("StartWork?handler=gmS"));
		assertEquals(1, StringUtils.countMatches(search("gmS").getString("startTime"), "<br>"));
	}

	@Test
	public void zhuxiaoAddsEachLogOutOfTheDay() throws Exception {
		// Without gmNum the answer is empty; with it, questionCount is 0.
		assertEquals("", get("Zhuxiao"));
		assertEquals(0, JSONObject.fromObject(get("Zhuxiao?gmNum=gmX")).getInt("questionCount"));
		get("Zhuxiao?gmNum=gmX");
		String times = search("gmX").getString("zhuxiaoTime");
		// Two log-outs give two <br>-separated times, the first dated today.
		assertEquals(2, times.split("<br>").length);
		assertTrue(times.startsWith(TODAY));
	}

	@Test
	public void zanliEndsTheNewestAwayPeriod() throws Exception {
		// Ending closes the open period, id 2, with a duration of 30 from its start thirty minutes
		// ago.
		assertEquals("success", JSONObject.fromObject(get("Zanli?gmNum=gmZ&type=end")).getString("result"));
		JSONArray periods = JSONArray.fromObject(get("FetchZanli?gmNum=gmZ"));
		assertEquals(2, periods.size());
		assertEquals(2, periods.getJSONObject(0).getInt("id"));
		assertEquals(30, periods.getJSONObject(0).getInt("duration"));
		assertTrue(periods.getJSONObject(0).getString("endTime").length() > 0);
		assertEquals(1, periods.getJSONObject(1).getInt("duration"));

		get("Zanli?gmNum=gmZ&type=begin");
		// The new begin adds id 3, listed first with an empty end time.
		JSONObject newest = JSONArray.fromObject(get("FetchZanli?gmNum=gmZ")).getJSONObject(0);
		assertEquals(3, newest.getInt("id"));
		assertEquals("", newest.getString("endTime"));

		// The range 2026-01-01 keeps only the old period, id 1.
		periods = JSONArray.fromObject(get("FetchZanli?gmNum=gmZ&beginTime=2026-01-01&endTime=2026-01-01"));
		assertEquals(1, periods.size());
		assertEquals(1, periods.getJSONObject(0).getInt("id"));
	}

	@Test
	public void fetchGmCountShowsTodaysFetchesSuspendsClosesAndReplies() throws Exception {
		assertEquals("1", JSONObject.fromObject(get("FetchFeedback?handler=gmF&type=1")).getString("feedId"));
		get("Reply?gmNum=gmF&feedId=1&content=hi");
		get("Guaqi?gmNum=gmF&feedId=1");
		// After the suspend, feedback 1 is handed to gmF again.
		assertEquals("1", JSONObject.fromObject(get("FetchFeedback?handler=gmF&type=1")).getString("feedId"));
		get("Guanbi?gmNum=gmF&feedId=1");

		JSONArray counts = JSONArray.fromObject(get("FetchGmCount"));
		assertEquals(1, counts.size());
		JSONObject gm = counts.getJSONObject(0);
		assertEquals("gmF", gm.getString("gmNum"));
		// lingquTimes is expected to be 1 although feedback 1 was fetched twice.
		assertEquals(1, gm.getInt("lingquTimes"));
		assertEquals(1, gm.getInt("guaqiTimes"));
		assertEquals(1, gm.getInt("closeTimes"));
		assertEquals(1, gm.getInt("talkNum"));
	}

	@Test
	public void feedbackSearchSumsEachGmFromTheFirstDayToTheLast() throws Exception {
		// Without gmNum, each GM in the range gets one row: gmR with 6 and gmQ with 16.
		JSONArray all = JSONArray.fromObject(get("FeedbackSearch?startTime=2026-01-02&endTime=2026-01-03"));
		assertEquals(2, all.size());
		for (int i = 0; i < all.size(); i++) {
			JSONObject gm = all.getJSONObject(i);
			assertEquals("gmR".equals(gm.getString("gmNum")) ? 6 : 16, gm.getInt("lingquCount"));
		}
		JSONArray one = JSONArray.fromObject(get("FeedbackSearch?startTime=2026-01-02&endTime=2026-01-03&gmNum=gmR"));
		assertEquals(1, one.size());
		// gmR has one talk on each of the two days, so talkCount is 2.
		assertEquals(2, one.getJSONObject(0).getInt("talkCount"));
	}

	@Test
	public void fetchPlayerCountAnswersTodaysCounts() throws Exception {
		JSONObject counts = JSONObject.fromObject(get("FetchPlayerCount"));
		// Today's row gives 5, not 99 from the older day nor 104 from both.
		assertEquals(5, counts.getInt("tijiaoCount"));
		assertEquals(1, counts.getInt("deleteCount"));
		assertEquals(2, counts.getInt("manyiCount"));
		assertEquals(3, counts.getInt("yibanCount"));
		assertEquals(4, counts.getInt("bumanyiCount"));
	}

}
