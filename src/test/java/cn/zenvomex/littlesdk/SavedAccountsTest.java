/*
 * Covers the local account store: what init sets up, the UserDBManager row operations, and moving
 * accounts saved by older versions into the database on first init. oldCode rebuilds the old
 * encoding so test data can be planted where older versions kept it. firstInit deletes the
 * database so init behaves as on a fresh install and runs the move.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.data.UserInfo;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.imp.middle.manager.UserDBManager;
import cn.zenvomex.littlesdk.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SavedAccountsTest extends SdkTestBase {

	private final UserDBManager db = UserDBManager.getInstance();
	private final Context app = RuntimeEnvironment.getApplication();

	/** What older versions stored: AES/ECB/PKCS5 under the zero-padded key, in Base64. */
	private static String oldCode(String text) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Encoded the same way AES decodes, so the move can recover the plain text.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
				Arrays.copyOf("YOUR_AES_KEY".getBytes("UTF-8"), 16), "AES"));
		return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")),
				Base64.DEFAULT);
	}

	private File dbFile() {
		return app.getDatabasePath("sjsdk.db");
	}

	/** Init as on a device that never ran this version. */
	private void firstInit() {
		// The delete must succeed, which shows setup had already created the file; init then
		// starts from an empty database.
		assertTrue(dbFile().delete());
		db.init(app);
	}

	@Test
	public void setUpStoresValuesAndOpensDatabase() throws Exception {
		assertEquals("device-1", LittleSDK.getImei());
		assertEquals("key-1", LittleSDK.getAppKey());
		assertTrue(dbFile().exists());
		// The database lives only in the app's database directory, not under external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(),
				"sjsdk/sjsdk.db").exists());
		assertTrue(db.checkTableIsEmpty());

		LittleApiImp.fastRegister(new Got());
		WebAPI.identifyCheck("t", new Got().rpc());
		// Neither callback is awaited, so the test polls until both requests are recorded.
		await(() -> standIn.last("oauth2/fast_register_v04") != null
				&& standIn.last("user/identity_check") != null);
		JSONObject sent = standIn.last("oauth2/fast_register_v04").body;
		assertEquals("key-1", sent.getString("client_id"));
		assertEquals("channel-1", sent.getString("channel"));
		assertEquals("device-1", sent.getString("imei"));
		assertEquals("app-1",
				standIn.last("user/identity_check").body.getString("app_id"));
		assertEquals("secret-1", GGodSdkImp.instance().getAppSecret());
	}

	@Test
	public void savedAccountsRoundTrip() throws Exception {
		db.addUserInfo("amy", "p1", "0", "0");
		// A second add for the same name is ignored: amy keeps p1, and only two rows exist.
		db.addUserInfo("amy", "other", "0", "0");
		// This overload also takes a login time, here 42; the test expects updateUserInfo to
		// replace password and flags and move the time later than 42.
		db.addUserInfo("guest", "p2", "42", "1", "0");
		db.updateUserInfo("guest", "p3", "1", "1");

		List<UserInfo> all = db.getAllUserInfo();
		assertEquals(2, all.size());
		// Rows come back in insertion order, amy first.
		assertEquals("p1", all.get(0).getPassword());
		UserInfo guest = all.get(1);
		assertEquals("p3", guest.getPassword());
		assertTrue(guest.isTourist() && guest.isBind());
		assertTrue(guest.getLogintime() > 42);

		assertNotNull(db.searchUserInfoByUserName("amy"));
		assertNull(db.searchUserInfoByUserName("bob"));
		assertNotNull(db.searchTouristUserInfo());
		db.deleteTouristUserInfo();
		assertNull(db.searchTouristUserInfo());
		assertFalse(db.checkTableIsEmpty());
		db.deleteUserInfo("amy");
		assertTrue(db.checkTableIsEmpty());
		// With no rows left, getAllUserInfo returns null, not an empty list.
		assertNull(db.getAllUserInfo());
	}

	@Test
	public void movesTouristFromOldPreferencesOnce() throws Exception {
		// The old per-tourist preferences hold an encoded name and password, plus a plain
		// logintime and bind.
		app.getSharedPreferences("LittleSDKUser", Context.MODE_PRIVATE).edit()
				.putString("username", oldCode("tom"))
				.putString("password", oldCode("tpw"))
				.putLong("logintime", 1234L).putBoolean("bind", true).commit();
		firstInit();

		UserInfo tom = db.getAllUserInfo().get(0);
		assertEquals("tom", tom.getUsername());
		assertEquals("tpw", tom.getPassword());
		assertEquals(1234L, tom.getLogintime());
		assertTrue(tom.isTourist() && tom.isBind());

		db.deleteUserInfo("tom");
		// A second init after deleting tom brings nothing back, so the preferences are moved only
		// once.
		db.init(app);
		assertNull(db.getAllUserInfo());
	}

	@Test
	public void movesTouristFromOldFile() throws Exception {
		CommonUtils u = CommonUtils.instance();
		// The old file sits in external storage under directories named by md5 of the package
		// parts, with logintime and bind saved as text.
		File dir = new File(Environment.getExternalStorageDirectory(), u.md5("cn")
				+ "/" + u.md5("zenvomex") + "/" + u.md5("littlesdk"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir,
				u.md5("username") + ".xml"))) {
			out.write(new JSONObject().put("username", oldCode("fay"))
					.put("password", oldCode("fpw")).put("logintime", "77")
					.put("bind", "false").toString().getBytes("UTF-8"));
		}
		firstInit();

		UserInfo fay = db.getAllUserInfo().get(0);
		assertEquals("fay", fay.getUsername());
		assertEquals("fpw", fay.getPassword());
		assertEquals(77L, fay.getLogintime());
		assertTrue(fay.isTourist());
		assertFalse(fay.isBind());
	}

	@Test
	public void movesAllAccountsWhereTheirFileIsThere() throws Exception {
		// The test expects the LittleSDKAllUser move to depend on this file existing at the fixed
		// /data/data path.
		File marker = new File("/data/data/" + app.getPackageName()
				+ "/shared_prefs/LittleSDKAllUser.xml");
		app.getSharedPreferences("LittleSDKAllUser", Context.MODE_PRIVATE)
				.edit().putString("u1", new JSONObject().put("username", "ann")
						.put("password", "apw").put("logintime", 5).toString())
				.commit();
		marker.getParentFile().mkdirs();
		assertTrue(marker.createNewFile());
		try {
			firstInit();
		} finally {
			// Walks up from the marker deleting each level; delete fails on directories that still
			// hold files, so only the emptied ones go.
			for (File f = marker; f != null; f = f.getParentFile()) {
				f.delete();
			}
		}
		List<UserInfo> all = db.getAllUserInfo();
		assertEquals(1, all.size());
		assertEquals("apw", all.get(0).getPassword());
		// Accounts from the all-users store come in as non-tourists, with the password unchanged.
		assertFalse(all.get(0).isTourist());
	}
}
