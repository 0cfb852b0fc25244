package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;

import org.json.JSONObject;
import org.junit.Test;

public class AccountJobsTest extends SdkTestBase {

	private JSONObject login(String name, String password, boolean tourist)
			throws Exception {
		Got got = new Got();
		LittleApiImp.login(name, password, tourist, false, got);
		return got.okJson();
	}

	@Test
	public void registerThenLogin() throws Exception {
		Got reg = new Got();
		LittleApiImp.register("alice", "secret", reg);
		String id = reg.okJson().getString("id");

		JSONObject user = login("alice", "secret", false);
		assertEquals(id, user.getString("userid"));
		assertEquals("alice", user.getString("username"));
		assertEquals(32, user.getString("accesstoken").length());

		Got wrong = new Got();
		LittleApiImp.login("alice", "nope", false, false, wrong);
		wrong.await();
		assertNull(wrong.ok);
		assertEquals("invalid_password", wrong.failed);
	}
}
