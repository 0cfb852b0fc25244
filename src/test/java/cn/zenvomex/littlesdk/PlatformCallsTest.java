/*
 * Checks WebAPI's request builders one by one against standIn. Each call goes through the call
 * helper, which waits for the answer, checks its success shape and returns the body standIn
 * recorded, so a test asserts on the field the SDK put into the request. The last test feeds a 500
 * and a non-JSON 200 through RPC to see both reach onFailure.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.utils.CommonUtils;
import cn.zenvomex.littlesdk.web.RPC;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;

import standin.PlatformStandIn.Request;

public class PlatformCallsTest extends SdkTestBase {

	/** Makes the call, waits for its answer and returns what the stand-in received. */
	private static JSONObject call(String path, Consumer<RPC.Callback> call)
			throws Exception {
		Got got = new Got();
		call.accept(got.rpc());
		// Waiting first guarantees standIn has recorded the request before last(path) reads it.
		JSONObject answer = got.okJson();
		Request sent = standIn.last(path);
		// Payment paths under pay/ and wft/ answer with status "unpaid"; all others answer ok 1.
		if (!path.startsWith("pay/") && !path.startsWith("wft/")) {
			assertEquals(1, answer.getInt("ok"));
		} else {
			assertEquals("unpaid", answer.getString("status"));
		}
		return sent.body;
	}

	@Test
	public void reporting() throws Exception {
		// The builders map arguments to wire names; for example, the device ID goes out as imei,
		// and the server ID given to active goes out as gateway.
		assertEquals("device-1", call("data/install",
				c -> WebAPI.install("app-1", "device-1", "ch", "game", c)).getString("imei"));
		assertEquals("ch", call("data/uninstall",
				c -> WebAPI.uninstall("app-1", "device-1", "ch", c)).getString("channel"));
		assertEquals("s1", call("data/active",
				c -> WebAPI.active("bob", "s1", "app-1", "device-1", "ch", c)).getString("gateway"));
		JSONObject p = new JSONObject().put("k", "v");
		assertEquals("v", call("data/upload", c -> WebAPI.upload("data/upload", p, c)).getString("k"));
		// checkUpdate posts to the package name itself as the path.
		call("com.game.pkg", c -> WebAPI.checkUpdate("com.game.pkg", p, c));
		call("game/index/index/", c -> WebAPI.newAdUpload("x", p, c));
		// newAdUpload goes to a separate host, and getAntiFlag goes to the host of the full URL it
		// is given.
		assertEquals("ads.platform.example", standIn.last("game/index/index/").host);
		call("game/Package/check", c -> WebAPI.newAdCheckUpdate("x", p, c));
		call("anti/flag", c -> WebAPI.getAntiFlag("http://anti.example/anti/flag", p, c));
		assertEquals("anti.example", standIn.last("anti/flag").host);

		// sendHeartData takes no callback, so the test polls until the request shows up; the
		// app_id in it comes from init, not from the arguments.
		WebAPI.sendHeartData("u7", "game");
		await(() -> standIn.last("data/heart") != null);
		JSONObject heart = standIn.last("data/heart").body;
		assertEquals("app-1", heart.getString("app_id"));
		assertEquals("game", heart.getString("gamename"));
		assertEquals("u7", heart.getString("user_id"));
	}

	@Test
	public void content() throws Exception {
		assertEquals("bob", call("notify/get",
				c -> WebAPI.getNotify("bob", "device-1", c)).getString("username"));
		assertEquals(2, call("game/gift_list",
				c -> WebAPI.getGiftList("app-1", 2, 10, c)).getInt("page"));
		assertEquals("g1", call("game/get_gift",
				c -> WebAPI.getGift("key-1", "t", "g1", "s", c)).getString("gift_id"));
		assertEquals(10, call("game/news_list",
				c -> WebAPI.getNews("app-1", 1, 10, c)).getInt("size"));
		call("game/support", c -> WebAPI.getSupport("app-1", c));
		call("game/list", c -> WebAPI.gameList("app-1", c));
		// game_get_list takes no arguments and still sends device "1".
		assertEquals("1", call("game/get_list", c -> WebAPI.game_get_list(c)).getString("device"));
		assertEquals("a9", call("game/detail", c -> WebAPI.gameDetail("a9", c)).getString("app_id"));
	}

	@Test
	public void walletAndPoints() throws Exception {
		// Expected sign, as in the account tests: md5 of the private key, then access_token t and
		// client_id key-1 in key order; the four calls below all sign exactly these fields.
		String sign = CommonUtils.instance().md5("private-1access_tokentclient_idkey-1");
		assertEquals(sign, call("user/get_money", c -> WebAPI.get_money("t", c)).getString("sign"));
		assertEquals(sign, call("user/get_djq", c -> WebAPI.get_sjdjq("t", c)).getString("sign"));
		assertEquals(sign, call("gift/list", c -> WebAPI.gift("t", c)).getString("sign"));
		assertEquals(sign, call("gift/user_list", c -> WebAPI.gift_user_list("t", c)).getString("sign"));
		// gift_id sorts after client_id, so it is appended at the end.
		assertEquals(CommonUtils.instance().md5("private-1access_tokentclient_idkey-1gift_idg2"),
				call("gift/exchange", c -> WebAPI.giftChange("t", "g2", c)).getString("sign"));
	}

	@Test
	public void paymentsAnswerUnpaid() throws Exception {
		// Set first, because createOrderNew takes role data from GGodSdkImp rather than from its
		// arguments.
		GGodSdkImp.instance().setServerId("srv-3");
		GGodSdkImp.instance().setRoleId("role-4");
		GGodSdkImp.instance().setRoleName("hero");
		JSONObject order = call("pay/create_order_new", c -> WebAPI.createOrderNew("t", "u", "gem",
				"p1", 6, "o1", "game", "key-1", 1, "ch", "1", "", "", "s", "game", c));
		assertEquals("srv-3", order.getString("server_id"));
		assertEquals("role-4", order.getString("role_id"));
		assertEquals("hero", order.getString("role_name"));
		call("pay/config", c -> WebAPI.getPayConfig("key-1", 6, "V3.2.0", "s", c));
		call("pay/create_order", c -> WebAPI.createOrder("t", "u", "gem", "p1", 6, "o2",
				"game", "key-1", 1, "ch", "s", c));
		call("pay/laka", c -> WebAPI.payLaka("t", "o2", "card", "pw", 6, "ch", c));
		call("pay/laka_check", c -> WebAPI.checkLaKa("t", "o2", "card", "ch", c));
		call("pay/mo9", c -> WebAPI.mo9("t", "o2", 6, c));
		call("pay/unionpay2", c -> WebAPI.unionPay("t", "o2", 6, c));
		call("pay/sms_um_info", c -> WebAPI.smsUmInfo("t", c));
		call("pay/sms_um_check", c -> WebAPI.smsUmCheck("t", "o2", c));
		// yibao sends the device ID as terminalid.
		assertEquals("device-1", call("pay/yibao",
				c -> WebAPI.sendYeePayCheck("game", 6, "t", "o2", "u", c)).getString("terminalid"));
		call("pay/wx", c -> WebAPI.getPrepayId("o2", c));
		call("pay/sj_pay", c -> WebAPI.sjbPay("t", "o2", c));
		call("pay/sjdjq_pay", c -> WebAPI.sjdjqPay("t", "o2", c));
		call("wft/gettokenid", c -> WebAPI.getWeiFuTongPayTokenId("o2", c));
	}

	@Test
	public void serverErrorAndNonJsonReachOnFailure() throws Exception {
		standIn.failNext(500, "boom");
		Got error = new Got();
		WebAPI.getSupport("app-1", error.rpc());
		// The 500 and its body arrive together as "500 boom".
		assertEquals("500 boom", error.await().failed);

		standIn.failNext(200, "<html>not json</html>");
		Got notJson = new Got();
		WebAPI.getSupport("app-1", notJson.rpc());
		// A 200 that is not JSON fails in parsing, so the status stays -1 and no json is handed
		// on.
		assertTrue(String.valueOf(notJson.await().failed).startsWith("-1 "));
		assertNull(notJson.json);
	}
}
