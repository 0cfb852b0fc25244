/*
 * Shows a screen for binding an email to the account in the container activity. The address is
 * checked only for being non-empty and containing "@", then sent with the access token through
 * LittleApiImp.bindEmail; success shows a toast and finishes, while failure shows the error and
 * keeps the form open. Cancel and the back icon both finish. It also holds a countdown in which a
 * timer posts a tick every second to a handler that lowers the count and stops the timer at zero.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定邮箱
 * 
 */
public class BindEmailView implements IContainerView {

	private ContainerActivity activity;

	private EditText email;
	/**
	 * Replaced in the constructor by the ACCESS_TOKEN argument.
	 */
	private String accessToken = "";

	
	/**
	 * Built without a looper, so it uses the constructing thread's looper; ticks from the timer
	 * thread are handled there, keeping timeCount and timer on one thread.
	 */
	@SuppressLint("HandlerLeak")
	/**
	 * 倒计时60秒 handleMessage只用来作为当时间到时候关闭间隔任务的
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 0 marks a countdown tick; other messages are ignored.
			if (msg.arg1 == 0) {
				timeCount--;
				// Starting from 60, the sixtieth tick brings the count to 0 and stops the timer,
				// about sixty seconds after the first tick.
				if (timeCount <= 0) {
					timer.cancel();
					timer = null;
				}
			}
		}
	};
	private int timeCount;
	private Timer timer;

	public BindEmailView(ContainerActivity activity, Bundle args) {
		this.activity = activity;
		accessToken = args.getString("ACCESS_TOKEN");
		activity.setContentView(activity.getResources().getIdentifier(
				"zenvomex_bangding_em", "layout", activity.getPackageName()));
		email = activity.findViewById(activity.getResources()
				.getIdentifier("icon_bangding_ph_vc", "id",
						activity.getPackageName()));
		Button ok = activity.findViewById(activity.getResources()
				.getIdentifier("icon_bangding_ok", "id",
						activity.getPackageName()));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String emailText = email.getText().toString();
				// The only checks are non-empty and containing "@", so "a@" passes.
				if (emailText.length() == 0) {
					Toast.makeText(BindEmailView.this.activity, "邮箱不能为空", Toast.LENGTH_LONG)
							.show();
				} else if (!emailText.contains("@")) {
					Toast.makeText(BindEmailView.this.activity, "对不起请输入正确的电子邮件",
							Toast.LENGTH_LONG).show();
				} else {
					startBindEmail();
				}
			}
		});
		Button cancel = activity.findViewById(activity.getResources()
				.getIdentifier("icon_bangding_cancel", "id",
						activity.getPackageName()));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindEmailView.this.activity.finish();
			}
		});
		ImageView back = activity.findViewById(activity
				.getResources().getIdentifier("icon_back", "id",
						activity.getPackageName()));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindEmailView.this.activity.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	private void startBindEmail() {
		// Sends the text as typed, without trimming.
		LittleApiImp.bindEmail(accessToken, email.getText().toString(), new InnerCallback() {

			@Override
			public void onSuccess(String info) {
				Toast.makeText(activity, "请尽快到邮箱绑定你的账号",
						Toast.LENGTH_SHORT).show();
				activity.finish();
			}

			@Override
			public void onFailed(String error) {
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void startTimer() {
		// A new Timer is made on each call; the first tick comes after one second, then one every
		// second.
		timer = new Timer();

		timeCount = 60;

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = 0;
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onResume() {
		
	}

}
