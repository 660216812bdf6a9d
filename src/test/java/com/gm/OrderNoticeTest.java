/*
 * Seeds passports, orders, a queued feedback and a day's ban cache under the temporary home,
 * starts the server once, then checks order listing, notice saving, the ban log and feedback
 * fetching. Every expected value traces back to these seeds, so changing a seed means changing its
 * assertions.
 */
package com.gm;

import com.fasterxml.jackson.databind.ObjectMapper;

import static com.gm.GMTestServer.TODAY;
import static com.gm.GMTestServer.get;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrderNoticeTest {

	@BeforeClass
	public static void start() throws Exception {
		// Passport 100 is buyer and 101 is other; orders and the feedback reach players through
		// these ids and names.
		GMTestServer.write("data/Passport.json", "[{'id':100,'userName':'buyer','registerChannel':'APPSTORE'},"
				+ "{'id':101,'userName':'other','registerChannel':'UC'}]");
		// The distinct createTime values fix buyer's newest-first order: o2 at 3000, o3 at 2000,
		// o1 at 1000.
		GMTestServer.write("data/OrderForm.json", "[" + order("o1", 100, 600, 1000) + "," + order("o2", 100, 3000, 3000) + ","
				+ order("o3", 100, 100, 2000) + "," + order("o4", 101, 600, 4000) + "]");
		GMTestServer.write("data/NewFeedback.json", "[{'id':1,'servername':'本地测试服','sendtime':'" + TODAY
				+ " 08:00:00','username':'buyer','isInQueue':1}]");
		Map<String, String> denied = new HashMap<String, String>();
		// The day's list names cheat1 twice, so the day total is 3 while only 2 players are
		// listed.
		denied.put(TODAY, "['cheat1','cheat2','cheat1']".replace('\'', '"'));
		// Quotes are swapped before encoding so that Jackson escapes them inside each string
		// value; if write swapped them instead, they would be bare quotes that break the file's
		// JSON.
		denied.put("cheat1", "[{'username':'cheat1','level':10},{'username':'cheat1','level':11,'obj2':true}]".replace('\'', '"'));
		denied.put("cheat2", "[{'username':'cheat2','level':20}]".replace('\'', '"'));
		GMTestServer.write("webapps/game_boss/WEB-INF/mieshi_player_deny.ddc", new ObjectMapper().writeValueAsString(denied));
		GMTestServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		GMTestServer.stop();
	}

	private static String order(String id, long passportId, long payMoney, long createTime) {
		return "{'orderId':'" + id + "','passportId':" + passportId + ",'serverName':'s1','payMoney':" + payMoney
				+ ",'statusDesp':'ok','createTime':" + createTime + "}";
	}

	@Test
	public void orderListByUserNameNewestFirstAndByOrderId() throws Exception {
		JSONArray orders = JSONArray.fromObject(get("OrderList?userName=buyer"));
		assertEquals(3, orders.size());
		assertEquals("o2", orders.getJSONObject(0).getString("orderId"));
		// o2 was seeded with payMoney 3000 and is expected back as 30.
		assertEquals(30, orders.getJSONObject(0).getInt("payMoney"));
		assertEquals("o3", orders.getJSONObject(1).getString("orderId"));
		assertEquals("o1", orders.getJSONObject(2).getString("orderId"));

		// o4 belongs to passport 101, so the user name found is other.
		JSONObject one = JSONArray.fromObject(get("OrderList?orderId=o4")).getJSONObject(0);
		assertEquals("other", one.getString("userName"));
		assertEquals("[]", get("OrderList?userName=nobody"));
	}

	private static String notice(String length, String con1) throws Exception {
		return JSONObject.fromObject(get("FetchTimeNotice?length=" + length + "&server1=s1&server2=s2&recorder=gm1&sendnum=3"
				+ "&messlength=1&unit=%E5%B0%8F%E6%97%B6&messeslength=10&unites=%E5%88%86%E9%92%9F&begintime=10:00&endtime=12:00"
				+ "&timeday=1,3&con1=" + con1 + "&con2=&con3=world&con4=")).getString("result");
	}

	@Test
	public void fetchTimeNoticeSavesTheNoticeOrSaysWhatIsMissing() throws Exception {
		assertEquals("empty", notice("2", ""));
		// With content present but length 0, the answer is select, not success.
		assertEquals("select", notice("0", "hello"));
		assertEquals("success", notice("2", "hello"));
		File saved = new File(GMTestServer.home, "data/GmSystemNotice.json");
		JSONObject stored = JSONArray.fromObject(new String(Files.readAllBytes(saved.toPath()), "utf-8")).getJSONObject(0);
		// The empty con2 and con4 are left out of the stored contents.
		assertEquals("[\"hello\",\"world\"]", stored.getString("cons"));
		assertEquals("[\"s1\",\"s2\"]", stored.getString("urlnames"));
		// messlength 1 and messeslength 10 are expected as 3600000 and 600000 milliseconds under
		// their unit parameters.
		assertEquals(3600000, stored.getLong("messLength"));
		assertEquals(600000, stored.getLong("messesLength"));
	}

	@Test
	public void waiguaJinfengLogListsADaysPlayersOnceAndOnePlayersRecords() throws Exception {
		JSONObject day = JSONObject.fromObject(get("WaiguaJinfengLog?denyday=" + TODAY));
		assertEquals(3, day.getInt("total"));
		JSONArray players = day.getJSONArray("list");
		assertEquals(2, players.size());
		// cheat1 is shown by its later record, level 11, and that record's obj2 true comes back as
		// bold markup.
		assertEquals(11, players.getJSONObject(0).getInt("level"));
		assertEquals("<b>模拟器</b>", players.getJSONObject(0).getString("obj2"));
		assertEquals(20, players.getJSONObject(1).getInt("level"));

		// Searching by user name returns both of cheat1's records.
		JSONArray records = JSONObject.fromObject(get("WaiguaJinfengLog?type=username&denyusername=cheat1")).getJSONArray("list");
		assertEquals(2, records.size());
	}

	@Test
	public void fetchFeedbackShowsTheServersUriAndThePlayersChannel() throws Exception {
		JSONObject feedback = JSONObject.fromObject(get("FetchFeedback?handler=gmO&type=1"));
		assertEquals("1", feedback.getString("feedId"));
		assertEquals("http://localhost:8080/game_server", feedback.getString("serverUrl"));
		// The channel is APPSTORE because the feedback's username, buyer, is passport 100.
		assertEquals("APPSTORE", feedback.getString("qudao"));
	}

}
