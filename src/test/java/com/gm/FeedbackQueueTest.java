/*
 * Integration tests that write NewFeedback and GmTalk data files, start GMTestServer once for the
 * class, call GM services by name and check their JSON answers. They cover the split between the
 * normal and vip queues, a suspended feedback returning to its GM, a reply joining the open talk
 * until close, stored talk order, paging of one GM's feedback list, and the settings round trip.
 * All tests share one server and its state. The suspension test therefore compares the wait count
 * with one it reads at its start, not a fixed number.
 */
package com.gm;

import static com.gm.GMTestServer.TODAY;
import static com.gm.GMTestServer.get;
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FeedbackQueueTest {

	@BeforeClass
	public static void start() throws Exception {
		// Data is written before start so the queue manager loads it: queue holds 1 and 2,
		// vipqueue holds 3, 4 is not queued, 5 is suspended by gmC, and 10 to 14 belong to gmList
		// for the list test.
		GMTestServer.write("data/NewFeedback.json", "["
				+ feedback(1, "08:00", 0, "'isInQueue':1") + "," + feedback(2, "08:10", 0, "'isInQueue':1") + ","
				+ feedback(3, "08:05", 2, "'isInQueue':1") + "," + feedback(4, "08:20", 0, "'state':1") + ","
				+ feedback(5, "08:30", 0, "'gmstat':2,'gmHandler':'gmC'") + ","
				+ feedback(10, "07:00", 0, "'gmHandler':'gmList','gmstat':1,'state':1,'playerState':3,'scorestate':1") + ","
				+ feedback(11, "07:01", 0, "'gmHandler':'gmList'") + "," + feedback(12, "07:02", 0, "'gmHandler':'gmList'") + ","
				+ feedback(13, "07:03", 0, "'gmHandler':'gmList'") + "," + feedback(14, "07:04", 0, "'gmHandler':'gmList'") + "]");
		// Feedback 10's two messages are stored out of send order, so FetchTalkContent must sort
		// them; feedback 5 starts with one player message.
		GMTestServer.write("data/GmTalk.json", "[{'id':1,'feedbackid':5,'name':'player5','sendDate':1000,'talkcontent':'help'},"
				+ "{'id':2,'feedbackid':10,'name':'gmList','sendDate':2000,'talkcontent':'second'},"
				+ "{'id':3,'feedbackid':10,'name':'player10','sendDate':1000,'talkcontent':'first'}]");
		GMTestServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		GMTestServer.stop();
	}

	/**
	 * Builds one feedback JSON object sent TODAY at time, with viplevel and the extra fields in
	 * more appended as given.
	 */
	private static String feedback(long id, String time, long viplevel, String more) {
		return "{'id':" + id + ",'servername':'s1','sendtime':'" + TODAY + " " + time + ":00','username':'user" + id
				+ "','playername':'player" + id + "','viplevel':" + viplevel + ",'title':'t" + id + "'," + more + "}";
	}

	private static JSONObject json(String service) throws Exception {
		return JSONObject.fromObject(get(service));
	}

	/**
	 * type 1 counts the normal queue and type 2 the vip queue, as the first counts of 2 and 1
	 * show.
	 */
	private static int waitSize(int type) throws Exception {
		return json("FetchFeedbackWaitSize?type=" + type).getInt("count");
	}

	@Test
	public void queuesAreFilledAndEmptiedApart() throws Exception {
		// Closing 2 takes it off the normal queue; each fetch then hands out the oldest waiting
		// feedback of that type, and an empty queue answers feedId "0".
		assertEquals(2, waitSize(1));
		assertEquals(1, waitSize(2));
		assertEquals("success", json("Guanbi?gmNum=gmA&feedId=2").getString("result"));
		assertEquals(1, waitSize(1));

		// The vip queue holds only 3 (08:05), and fetching it leaves the normal count at 1.
		JSONObject vip = json("FetchFeedback?handler=gmA&type=2");
		assertEquals("3", vip.getString("feedId"));
		assertEquals(TODAY + " 08:05:00", vip.getString("sendTime"));
		assertEquals(0, waitSize(2));
		assertEquals(1, waitSize(1));
		assertEquals("0", json("FetchFeedback?handler=gmA&type=2").getString("feedId"));

		// With 2 closed, 1 is the only normal feedback left, so the next fetch empties the queue.
		assertEquals("1", json("FetchFeedback?handler=gmA&type=1").getString("feedId"));
		assertEquals(0, waitSize(1));
		assertEquals("0", json("FetchFeedback?handler=gmA&type=1").getString("feedId"));
	}

	@Test
	public void suspendedFeedbackComesBackToItsGmBeforeTheQueue() throws Exception {
		int waiting = waitSize(1);
		// Guaqi makes gmB the holder of 4, so gmB's next fetch returns 4 ahead of the queue and
		// the normal count is unchanged.
		assertEquals("success", json("Guaqi?gmNum=gmB&feedId=4").getString("result"));
		assertEquals("4", json("FetchFeedback?handler=gmB&type=1").getString("feedId"));
		assertEquals(waiting, waitSize(1));
	}

	@Test
	public void replyJoinsTheOpenTalkAndClosingTakesItOff() throws Exception {
		// gmC already holds suspended feedback 5, so the fetch returns it and opens its talk with
		// the one stored player message.
		assertEquals("5", json("FetchFeedback?handler=gmC&type=1").getString("feedId"));
		assertEquals(1, json("FetchTalk?id=5").getJSONArray("talkList").size());

		// After Reply the open talk has the GM message second and isdel is true; after Guanbi the
		// talk list is empty and isdel is false.
		assertEquals("success", json("Reply?gmNum=gmC&feedId=5&content=answer").getString("result"));
		JSONObject talk = json("FetchTalk?id=5");
		assertEquals(true, talk.getBoolean("isdel"));
		JSONObject reply = talk.getJSONArray("talkList").getJSONObject(1);
		assertEquals("gmC", reply.getString("name"));
		assertEquals("answer", reply.getString("talkcontent"));

		assertEquals("success", json("Guanbi?gmNum=gmC&feedId=5").getString("result"));
		talk = json("FetchTalk?id=5");
		assertEquals(false, talk.getBoolean("isdel"));
		assertEquals(0, talk.getJSONArray("talkList").size());
	}

	@Test
	public void fetchTalkContentAnswersTheStoredTalkInSendOrder() throws Exception {
		// Stored order is 'second' then 'first', so the answer must come back sorted by sendDate.
		JSONArray talk = JSONArray.fromObject(get("FetchTalkContent?feedbackId=10"));
		assertEquals(2, talk.size());
		assertEquals("first", talk.getJSONObject(0).getString("talkcontent"));
		assertEquals("second", talk.getJSONObject(1).getString("talkcontent"));
	}

	private static JSONObject list(String fetch, int pageSize, int curIndex) throws Exception {
		return json("FeedbackList?gmNum=gmList&searchType=1&" + fetch + "&pageSize=" + pageSize + "&curIndex=" + curIndex);
	}

	@Test
	public void feedbackListTakesAPercentOrACountAndPages() throws Exception {
		// gmList handles five feedbacks, 10 to 14; percent 100 returns all five, 10 (07:00) first,
		// with its status codes turned into text, and page 3 of size 2 holds only the fifth.
		JSONObject all = list("fetchType=1&percent=100", 5, 1);
		assertEquals(5, all.getInt("totalCount"));
		JSONObject first = all.getJSONArray("list").getJSONObject(0);
		assertEquals(10, first.getInt("id"));
		assertEquals("删除", first.getString("gmstat"));
		assertEquals("在身上", first.getString("state"));
		assertEquals("关闭", first.getString("playerState"));
		assertEquals("满意", first.getString("scorestate"));
		assertEquals(1, list("fetchType=1&percent=100", 2, 3).getJSONArray("list").size());

		// 40 percent of 5 gives 2 distinct ids; num=3 caps the count at 3, while num=9 stops at
		// the 5 available.
		JSONArray part = list("fetchType=1&percent=40", 10, 1).getJSONArray("list");
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < part.size(); i++) {
			ids.add(part.getJSONObject(i).getInt("id"));
		}
		assertEquals(2, ids.size());
		assertEquals(3, list("fetchType=2&num=3", 10, 1).getInt("totalCount"));
		assertEquals(5, list("fetchType=2&num=9", 10, 1).getInt("totalCount"));
	}

	@Test
	public void feedbackSetIsWhatFetchSettingsAnswers() throws Exception {
		// Values sent to FeedbackSet must read back from FetchSettings, with
		// isstartsystemColseTime 1 shown as 是 and fankuifancun answering 10 though it is never
		// sent.
		assertEquals("success", json("FeedbackSet?maxqueuenum=100&maxvipqueuenum=50&gmtelephone=4000&maxshownum=20"
				+ "&systemColseTime=3600&isstartsystemColseTime=1").getString("result"));
		JSONObject settings = json("FetchSettings");
		assertEquals(100, settings.getInt("maxqueuenum"));
		assertEquals(50, settings.getInt("maxvipqueuenum"));
		assertEquals("4000", settings.getString("gmtelephone"));
		assertEquals(20, settings.getInt("maxshownum"));
		assertEquals(3600, settings.getLong("systemColseTime"));
		assertEquals("是", settings.getString("isstartsystemColseTime"));
		assertEquals(10, settings.getInt("fankuifancun"));
	}

}
