/*
 * Runs LittleApiImp's account calls end to end against the standIn server: register, login,
 * tourist and phone sign-up, logout, binding, password changes and error paths. The helpers wrap a
 * call in a Got and wait for it, so each test reads as a straight sequence. standIn.last lets a
 * test inspect the body the SDK actually sent. The last test recomputes the expected hashes by
 * separate code to pin the wire format.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;

public class AccountJobsTest extends SdkTestBase {

	private static JSONObject login(String name, String password,
			boolean tourist) throws Exception {
		Got got = new Got();
		LittleApiImp.login(name, password, tourist, false, got);
		return got.okJson();
	}

	private static JSONObject register(String name, String password)
			throws Exception {
		Got got = new Got();
		LittleApiImp.register(name, password, got);
		return got.okJson();
	}

	/**
	 * Waits, requires that no success arrived, and returns the failure value: a String for server
	 * errors, or an Integer such as -1006 for logging out an unknown name.
	 */
	private static Object failure(Got got) {
		got.await();
		assertNull(got.ok);
		return got.failed;
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// BigInteger with %032x keeps leading zeros, giving the same 32 hex digits as
		// CommonUtils.md5 by separate code.
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void registerThenLogin() throws Exception {
		String id = register("alice", "secret").getString("id");

		JSONObject user = login("alice", "secret", false);
		assertEquals(id, user.getString("userid"));
		assertEquals("alice", user.getString("username"));
		assertEquals(32, user.getString("accesstoken").length());
		assertTrue(standIn.last("oauth2/register").secure
				&& standIn.last("oauth2/login").secure);

		Got wrong = new Got();
		LittleApiImp.login("alice", "nope", false, false, wrong);
		// The server's error code reaches onFailed as the text itself.
		assertEquals("invalid_password", failure(wrong));
	}

	@Test
	public void touristRegistersAndLogsInWithUnhashedPassword() throws Exception {
		Got got = new Got();
		LittleApiImp.fastRegister(got);
		JSONObject tourist = got.okJson();

		JSONObject user = login(tourist.getString("username"),
				tourist.getString("password"), true);
		assertEquals(tourist.getString("id"), user.getString("userid"));
		// A tourist login sends the password exactly as fast register returned it, unlike
		// register, which sends the md5 hash.
		assertEquals(tourist.getString("password"),
				standIn.last("oauth2/login").body.getString("password"));
	}

	@Test
	public void phoneRegisterWithCode() throws Exception {
		Got ask = new Got();
		// Asking for a code first lets standIn.code return the one it issued for this number.
		WebAPI.fastRegisterPhone("13900000001", ask.rpc());
		ask.okJson();
		Got got = new Got();
		LittleApiImp.fastRegisterPhone("13900000001",
				standIn.code("13900000001"), got);
		assertEquals("13900000001", got.okJson().getString("username"));
	}

	@Test
	public void logout() throws Exception {
		register("dave", "pw");
		Got got = new Got();
		LittleApiImp.logout("dave", got);
		// Logout succeeds with an empty string; an unknown name fails with the integer -1006.
		assertEquals("", got.await().ok);

		Got unknown = new Got();
		LittleApiImp.logout("nobody", unknown);
		assertEquals(-1006, failure(unknown));
	}

	@Test
	public void bindTouristThenLogin() throws Exception {
		Got tourist = new Got();
		LittleApiImp.fastRegister(tourist);
		String name = tourist.okJson().getString("username");
		Got got = new Got();
		// Turns the tourist into the named account erin, which can then log in with the new
		// password.
		LittleApiImp.bindAccount(name, "erin", "pw2", got);
		assertEquals("", got.await().ok);
		assertEquals("erin", login("erin", "pw2", false).getString("username"));
	}

	@Test
	public void changePasswordThenLogin() throws Exception {
		register("frank", "old");
		String token = login("frank", "old", false).getString("accesstoken");
		Got got = new Got();
		// Needs the token from a login with the old password.
		LittleApiImp.changePasswordByPassword(token, "old", "new", got);
		got.okJson();
		assertEquals("frank", login("frank", "new", false).getString("username"));
	}

	@Test
	public void recoverPasswordByPhoneAndEmail() throws Exception {
		String phone = "13900000002";
		WebAPI.fastRegisterPhone(phone, new Got().rpc());
		// The request's own Got is never awaited, so the test polls until the code exists before
		// using it.
		await(() -> standIn.code(phone) != null);
		Got reg = new Got();
		LittleApiImp.fastRegisterPhone(phone, standIn.code(phone), reg);
		reg.okJson();
		Got account = new Got();
		WebAPI.getAccount(phone, account.rpc());
		assertEquals(phone, account.okJson().getString("username"));

		Got ask = new Got();
		LittleApiImp.changePasswordByPhone(phone, ask);
		ask.okJson();
		Got confirm = new Got();
		// Confirming sets the new password using the phone code; the login below proves the change
		// took effect.
		LittleApiImp.confirmChangePasswordByPhone(phone, "bynumber",
				standIn.code(phone), confirm);
		confirm.okJson();
		String token = login(phone, "bynumber", false).getString("accesstoken");

		Got bind = new Got();
		LittleApiImp.bindEmail(token, "g@mail.example", bind);
		// bindEmail reports success as "1"; the email code is later looked up by address, not by
		// phone.
		assertEquals("1", bind.await().ok);
		Got askMail = new Got();
		LittleApiImp.changePasswordByEmail(phone, askMail);
		askMail.okJson();
		Got confirmMail = new Got();
		LittleApiImp.confirmChangePasswordByEmail(phone, "bymail",
				standIn.code("g@mail.example"), confirmMail);
		confirmMail.okJson();
		assertEquals(phone, login(phone, "bymail", false).getString("username"));
	}

	@Test
	public void bindPhoneWithCode() throws Exception {
		register("gina", "pw");
		String token = login("gina", "pw", false).getString("accesstoken");
		Got before = new Got();
		LittleApiImp.checkPhone(token, before);
		// checkPhone answers "0" until the code is activated and "1" afterward.
		assertEquals("0", before.await().ok);
		Got bind = new Got();
		LittleApiImp.bindPhone(token, "13900000003", bind);
		bind.okJson();
		Got active = new Got();
		LittleApiImp.activePhone(token, standIn.code("13900000003"), active);
		active.okJson();
		Got after = new Got();
		LittleApiImp.checkPhone(token, after);
		assertEquals("1", after.await().ok);
	}

	@Test
	public void serverErrorsReachOnFailed() throws Exception {
		register("henry", "pw");
		Got taken = new Got();
		LittleApiImp.register("henry", "other", taken);
		assertEquals("username_exists", failure(taken));

		String token = login("henry", "pw", false).getString("accesstoken");
		Got wrongOld = new Got();
		LittleApiImp.changePasswordByPassword(token, "bad", "new", wrongOld);
		assertEquals("invalid_old_password", failure(wrongOld));

		LittleApiImp.bindPhone(token, "13900000004", new Got());
		await(() -> standIn.code("13900000004") != null);
		Got wrongCode = new Got();
		LittleApiImp.activePhone(token, "bad", wrongCode);
		// Once a code exists, a wrong one fails with invalid_code.
		assertEquals("invalid_code", failure(wrongCode));

		standIn.failNext(500, "server down");
		Got down = new Got();
		LittleApiImp.checkIdentity(token, down);
		// A 500 reaches onFailed as the body text alone, without the status code.
		assertEquals("server down", failure(down));
	}

	@Test
	public void everyLoginStepFailureReachesOnFailed() throws Exception {
		register("jack", "pw");
		// Each row is path, status, body and expected error. Login runs oauth2/login, oauth2/token
		// and user/me in turn; a failing status passes its body through, and a 200 body lacking
		// what the step needs gives json_error.
		String[][] cases = { { "oauth2/login", "200", "{}", "json_error" },
				{ "oauth2/token", "500", "down", "down" },
				{ "oauth2/token", "200", "{}", "json_error" },
				{ "user/me", "503", "busy", "busy" },
				{ "user/me", "200", "{\"id\":\"1\"}", "json_error" } };
		for (String[] c : cases) {
			standIn.failNext(c[0], Integer.parseInt(c[1]), c[2]);
			Got got = new Got();
			LittleApiImp.login("jack", "pw", false, false, got);
			// The path serves as the assertion message, so a failure names the step.
			assertEquals(c[0], c[3], failure(got));
		}
	}

	@Test
	public void passwordsAndSignsAreMd5AsBuilt() throws Exception {
		register("ivy", "pw");
		JSONObject sent = standIn.last("oauth2/register").body;
		assertEquals(md5("pw"), sent.getString("password"));
		// The sign is md5 of the private key followed by each key and value in key order. Here
		// channel, client_id, imei, password (already hashed) and username give
		// "private-1channelchannel-1client_idkey-1imeidevice-1password…usernameivy".
		assertEquals(md5("private-1channelchannel-1client_idkey-1imeidevice-1"
				+ "password" + md5("pw") + "usernameivy"), sent.getString("sign"));

		Got out = new Got();
		LittleApiImp.logout("ivy", out);
		out.await();
		// Logout signs only client_id and username, in the same key order.
		assertEquals(md5("private-1client_idkey-1usernameivy"),
				standIn.last("oauth2/logout").body.getString("sign"));
	}
}
