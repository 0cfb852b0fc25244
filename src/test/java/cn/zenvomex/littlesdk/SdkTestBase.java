/*
 * Base for the SDK's Robolectric tests: one in-process HTTP server per test class, and a fresh SDK
 * init before each test. Requests run on worker threads while their callbacks are posted to the
 * main looper, which Robolectric runs only when told. So await idles that looper repeatedly until
 * a condition holds. Got records whichever callback fires so a test can wait on it.
 */
package cn.zenvomex.littlesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.web.RPC;

import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformStandIn;

/** Starts the platform stand-in and runs the game's set-up before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	/**
	 * Static and started once per class, so accounts and recorded requests carry over between
	 * tests.
	 */
	protected static PlatformStandIn standIn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = PlatformStandIn.start();
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.stop();
	}

	@Before
	public void setUpSdk() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Put in place before init, which runs afterwards in the same set-up.
		Settings.Secure.putString(app.getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-1");
		GGodSdkImp.instance().init(app, "app-1", "key-1", "secret-1",
				"private-1", "channel-1");
	}

	/** Runs the main looper until done, while requests go on off it. */
	protected static void await(BooleanSupplier done) {
		// Ten seconds at most, then the test fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs the callbacks posted so far; the short sleep lets worker threads make progress
			// between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Records the answer of any of the SDK's callbacks, and waits for it. */
	protected static class Got implements InnerCallback, IFlashCallback {
		public String ok;
		/**
		 * Holds a String or an Integer depending on which onFailed fired.
		 */
		public Object failed;
		public JSONObject json;

		public void onSuccess(String info) {
			ok = info;
		}

		public void onFailed(String error) {
			failed = error;
		}

		public void onFailed(int code) {
			failed = code;
		}

		public RPC.Callback rpc() {
			return new RPC.Callback() {
				@Override
				public void onSuccess(JSONObject res, Header[] headers) {
					json = res;
					// Also kept as text in ok, so await and okJson work for RPC answers too.
					ok = res.toString();
				}

				@Override
				public void onFailure(int statusCode, String errorString) {
					failed = statusCode + " " + errorString;
				}
			};
		}

		/**
		 * Returns at once if an answer is already recorded; fields are never reset here, so
		 * reusing a Got needs them cleared first.
		 */
		public Got await() {
			SdkTestBase.await(() -> ok != null || failed != null);
			return this;
		}

		public JSONObject okJson() throws Exception {
			await();
			if (ok == null) {
				throw new AssertionError("failed: " + failed);
			}
			return new JSONObject(ok);
		}
	}
}
