/*
 * Drives the SDK's real-name identity and email-binding screens inside ContainerActivity under
 * Robolectric, against the HTTP server that SdkTestBase starts for the class. Each test registers
 * and logs in a new user and opens a screen with that user's access token. It then fills fields,
 * clicks buttons and checks the toasts, dialogs and finishing of the activity, along with what the
 * game callback got. Finally it queries the server through LittleApiImp to see what was stored.
 */
package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.imp.middle.view.AccountIdentityView;
import cn.zenvomex.littlesdk.imp.middle.view.BindEmailView;

import com.evvovia.sgzb39hy2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends SdkTestBase {

	/**
	 * Receives the screen's result through setShiMingCallback; JUnit builds a new test instance
	 * per test, so it starts empty in each.
	 */
	private final Got game = new Got();
	/**
	 * Overwritten by every open call, so after a second open it belongs to the latest user.
	 */
	private String token;

	/**
	 * The server keeps its accounts for the whole class, so each call passes a new username;
	 * reg.await only waits for an answer and does not check that registering succeeded.
	 */
	private ContainerActivity open(Class<?> view, String user) throws Exception {
		Got reg = new Got();
		LittleApiImp.register(user, "pw", reg);
		reg.await();
		Got login = new Got();
		LittleApiImp.login(user, "pw", false, false, login);
		// okJson throws an AssertionError if the login failed, so a broken login stops the test
		// here.
		token = login.okJson().getString("accesstoken");
		GGodSdkImp.instance().setShiMingCallback(game);
		GGodSdkImp.instance().setShiMingRenZhengMessage("请完成实名认证");
		// The view class is passed by name under ContainerActivity.VIEW, together with the token
		// and flag the screen reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				ContainerActivity.class).putExtra(ContainerActivity.VIEW,
				view.getName()).putExtra("ACCESS_TOKEN", token)
				.putExtra("IDENTITY_FLAG", 1);
		// setup() runs the activity through creation and resume, so its views exist before
		// findViewById is called.
		return Robolectric.buildActivity(ContainerActivity.class, intent)
				.setup().get();
	}

	/**
	 * The id must belong to an EditText on the open screen, or the cast fails.
	 */
	private static void type(ContainerActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The number decides the outcome: the server needs 18 characters and reads a yyyyMMdd birth
	 * date from characters 7 to 14.
	 */
	private void identify(ContainerActivity a, String number) {
		type(a, R.id.sj_identity_edit_name, "张三");
		type(a, R.id.sj_identity_edit_number, number);
		a.findViewById(R.id.sj_identity_confirm).performClick();
	}

	@Test
	public void adultIdentityBindsAndCloses() throws Exception {
		ContainerActivity a = open(AccountIdentityView.class, "ida");
		// Set through setShiMingRenZhengMessage in open.
		assertEquals("请完成实名认证", ((TextView) a
				.findViewById(R.id.smrz_warn_msg)).getText().toString());
		// Birth date 19900101 makes the holder 18 or older, so the server answers with flag true
		// and the screen closes.
		identify(a, "11010119900101123X");
		assertEquals("success", game.await().ok);
		assertTrue(a.isFinishing());
		// No log message may contain the access token.
		assertTrue(ShadowLog.getLogs().stream()
				.noneMatch(l -> String.valueOf(l.msg).contains(token)));
		Got check = new Got();
		LittleApiImp.checkIdentity(token, check);
		// The server has stored the number, so identity_check answers with ok.
		assertEquals("1", check.await().ok);
	}

	@Test
	public void minorIdentityShowsAntiAddictionDialog() throws Exception {
		ContainerActivity a = open(AccountIdentityView.class, "idb");
		// Birth date 20150101 is under 18, so the server sends flag false and the screen shows a
		// dialog instead of finishing.
		identify(a, "110101201501011234");
		game.await();
		// The dialog is posted to the main looper, which await keeps idling until it appears.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(a.isFinishing());
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> a.isFinishing());
	}

	@Test
	public void identityInputErrorsAndClosing() throws Exception {
		ContainerActivity a = open(AccountIdentityView.class, "idc");
		// Every check up to the assertion after the invalid number must be rejected on the device,
		// without any request reaching the server.
		int sent = standIn.requests().size();
		type(a, R.id.sj_identity_edit_number, "110101199001011234");
		a.findViewById(R.id.sj_identity_confirm).performClick();
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.sj_identity_edit_name, "张三");
		type(a, R.id.sj_identity_edit_number, "");
		a.findViewById(R.id.sj_identity_confirm).performClick();
		assertEquals("请输入身份证号码！", ShadowToast.getTextOfLatestToast());
		// 17 characters, rejected before sending.
		identify(a, "11010119900101123");
		assertEquals("身份证号码输入有误！", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, standIn.requests().size());

		// Month 13 passes the length check but the server cannot parse the date, answers without
		// ok, and the screen reports -1001 to the game.
		identify(a, "11010119901301123X");
		assertEquals(-1001, game.await().failed);
		Got bind = new Got();
		// "1234".substring(6, 14) throws on the server, the date becomes null, and the answer
		// lacks ok, so the SDK gives "0".
		LittleApiImp.bindIdentity(token, "张三", "1234", bind);
		assertEquals("0", bind.await().ok);

		// Cleared because it still holds -1001, and Got.await would return at once on a stale
		// value.
		game.failed = null;
		a.findViewById(R.id.sj_identity_close).performClick();
		// Read without waiting because the close click reports -1003 synchronously.
		assertEquals(-1003, game.failed);
		assertTrue(a.isFinishing());
		ContainerActivity b = open(AccountIdentityView.class, "idd");
		b.findViewById(R.id.sj_identity_cancel).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void emailBindsAndCloses() throws Exception {
		ContainerActivity a = open(BindEmailView.class, "ema");
		type(a, R.id.icon_bangding_ph_vc, "ema@mail.example");
		a.findViewById(R.id.icon_bangding_ok).performClick();
		// The activity finishes only after the server answers, so this waits for it.
		await(() -> a.isFinishing());
		assertEquals("请尽快到邮箱绑定你的账号", ShadowToast.getTextOfLatestToast());
		Got check = new Got();
		LittleApiImp.checkEmail(token, check);
		assertEquals("1", check.await().ok);
	}

	@Test
	public void emailInputErrorsAndClosing() throws Exception {
		ContainerActivity a = open(BindEmailView.class, "emb");
		int sent = standIn.requests().size();
		// An empty field and then "nomail" are both rejected on the device, so the request count
		// and the server's email stay unchanged.
		a.findViewById(R.id.icon_bangding_ok).performClick();
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.icon_bangding_ph_vc, "nomail");
		a.findViewById(R.id.icon_bangding_ok).performClick();
		assertEquals("对不起请输入正确的电子邮件", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, standIn.requests().size());
		Got check = new Got();
		LittleApiImp.checkEmail(token, check);
		assertEquals("0", check.await().ok);

		// The cancel button, the back icon and the system back key each close the screen; each
		// uses a new user.
		a.findViewById(R.id.icon_bangding_cancel).performClick();
		assertTrue(a.isFinishing());
		ContainerActivity b = open(BindEmailView.class, "emc");
		b.findViewById(R.id.icon_back).performClick();
		assertTrue(b.isFinishing());
		ContainerActivity c = open(BindEmailView.class, "emd");
		c.onBackPressed();
		assertTrue(c.isFinishing());
	}
}
