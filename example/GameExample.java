/*
 * Drives the SDK from a game's side under Robolectric: it sets up the SDK, registers and logs in a
 * player, then opens the real-name identity screen and submits it. Every SDK result lands in the
 * shared answer slot, through either the InnerCallback built by print or the IFlashCallback.
 * waitForAnswer pumps the main looper until that slot is filled, then empties it, so each call
 * must be followed by exactly one wait.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.imp.middle.view.AccountIdentityView;

import com.evvovia.sgzb39hy2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformStandIn;

/**
 * The game's part, with Robolectric as the Android host and the platform
 * stand-in from stubs/ as the server: set-up, register, log in, real-name
 * identity. Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * One-slot mailbox written by the callbacks: null means no answer yet, and an empty string
	 * means a failed InnerCallback call.
	 */
	private final String[] answer = new String[1];

	/** The game's UI thread: runs until an answer came. */
	private String waitForAnswer() throws InterruptedException {
		while (answer[0] == null) {
			// Running the queued main-looper tasks is what delivers the SDK's callbacks here;
			// without idling, this loop would never end.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		String a = answer[0];
		answer[0] = null;
		return a;
	}

	private InnerCallback print(final String what) {
		return new InnerCallback() {
			public void onSuccess(String info) {
				System.out.println(what + ": " + info);
				answer[0] = info;
			}

			public void onFailed(String error) {
				System.out.println(what + " failed: " + error);
				// An empty string still ends the wait; after a failed login, the JSON parse below
				// would then throw.
				answer[0] = "";
			}
		};
	}

	@Test
	public void play() throws Exception {
		PlatformStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// the host's part: a phone has an ANDROID_ID, Robolectric's device has none
		Settings.Secure.putString(app.getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		GGodSdkImp sdk = GGodSdkImp.instance();
		// init reads ANDROID_ID, so the value written above must be in place before this call.
		sdk.init(app, "1001", "game-key", "game-secret", "game-private-key", "official");

		LittleApiImp.register("player1", "s3cret", print("register"));
		waitForAnswer();
		LittleApiImp.login("player1", "s3cret", false, false, print("login"));
		// The login answer is a JSON object carrying userid, username and accesstoken; the token
		// opens the identity screen below.
		JSONObject user = new JSONObject(waitForAnswer());
		System.out.println("user id " + user.getString("userid") + ", name "
				+ user.getString("username"));

		sdk.setShiMingRenZhengMessage("Please confirm your real name");
		sdk.setShiMingCallback(new IFlashCallback() {
			public void onSuccess(String result) {
				System.out.println("real-name callback: onSuccess(" + result + ")");
				answer[0] = result;
			}

			public void onFailed(int code) {
				System.out.println("real-name callback: onFailed(" + code + ")");
				answer[0] = String.valueOf(code);
			}
		});
		// ContainerActivity builds the view named by VIEW by reflection and hands it all these
		// extras, token included.
		Intent intent = new Intent(app, ContainerActivity.class)
				.putExtra(ContainerActivity.VIEW, AccountIdentityView.class.getName())
				.putExtra("ACCESS_TOKEN", user.getString("accesstoken"));
		ContainerActivity screen = Robolectric
				.buildActivity(ContainerActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.sj_identity_edit_name)).setText("张三");
		((EditText) screen.findViewById(R.id.sj_identity_edit_number))
				.setText("11010119900101123X");
		screen.findViewById(R.id.sj_identity_confirm).performClick();
		// Returns only once the IFlashCallback registered above has written its result.
		waitForAnswer();
		System.out.println("identity screen closed: " + screen.isFinishing());
	}
}
