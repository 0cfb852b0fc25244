/*
 * Shows a real-name check form in the container activity, with name and ID number fields, confirm,
 * close and cancel buttons, and a notice taken from the SDK instance. Confirm checks the fields
 * locally and then sends them with the access token through WebAPI.identify; the reply decides
 * which result reaches the SDK's real-name callback and whether an anti-addiction dialog appears
 * before the activity finishes. Close and cancel both report -1003 and finish. The other codes are
 * -1000 when the server answers not ok, -1001 when the reply cannot be read, and -1002 when the
 * request fails.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.interfaces.IContainerView;
import cn.zenvomex.littlesdk.web.RPC;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 * 
 */
public class AccountIdentityView implements IContainerView, View.OnClickListener {

	private ContainerActivity activity;
	private EditText sj_identity_name, sj_identity_number;
	private Button sj_identity_auth, sj_identity_close, sj_identity_cancel;
	/**
	 * Static, so it is shared by all instances and overwritten by each new one.
	 */
	private static String accesstoken;
	private TextView smrz_warn_msg;

	public AccountIdentityView(ContainerActivity activity, Bundle args) {	
		this.activity = activity;
		// IDENTITY_FLAG falls back to 0 when absent, as Bundle.getInt does; the flag is only
		// logged here.
		accesstoken = args.getString("ACCESS_TOKEN");
		flag = args.getInt("IDENTITY_FLAG");
		

		Log.d("kxd", "AccountIdentityView   flag = "+flag);
		
		// The layout and the six ids are resolved by name at runtime, so the layout must define
		// every one of them, since each view is used right away.
		activity.setContentView(activity.getResources().getIdentifier(
				"sj_identity_view", "layout", activity.getPackageName()));
		sj_identity_name = activity.findViewById(activity
				.getResources().getIdentifier("sj_identity_edit_name", "id",
						activity.getPackageName()));
		sj_identity_number = activity.findViewById(activity
				.getResources().getIdentifier("sj_identity_edit_number", "id",
						activity.getPackageName()));
		sj_identity_auth = activity.findViewById(activity
				.getResources().getIdentifier("sj_identity_confirm", "id",
						activity.getPackageName()));
		sj_identity_close = activity.findViewById(activity
				.getResources().getIdentifier("sj_identity_close", "id",
						activity.getPackageName()));
		sj_identity_cancel = activity.findViewById(activity
				.getResources().getIdentifier("sj_identity_cancel", "id",
						activity.getPackageName()));
		smrz_warn_msg = activity.findViewById(activity
				.getResources().getIdentifier("smrz_warn_msg", "id",
						activity.getPackageName()));
		sj_identity_auth.setOnClickListener(this);
		sj_identity_close.setOnClickListener(this);
		sj_identity_cancel.setOnClickListener(this);
		
		smrz_warn_msg.setText(GGodSdkImp.instance().getShiMingRenZhengMessage().toString());
		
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

	@Override
	public void onClick(View v) {
		// Ids are resolved again on each click and checked in three separate ifs; a view matches
		// at most one of them.
		if (v.getId() == activity.getResources().getIdentifier(
				"sj_identity_confirm", "id", activity.getPackageName())) {
			startAuth();

		}
		
		if(v.getId() == activity.getResources().getIdentifier(
				"sj_identity_close", "id", activity.getPackageName())){
			GGodSdkImp.instance().getShiMingCallback().onFailed(-1003);
			activity.finish();
		}
		
		if(v.getId() == activity.getResources().getIdentifier(
				"sj_identity_cancel", "id", activity.getPackageName())){
			GGodSdkImp.instance().getShiMingCallback().onFailed(-1003);
			activity.finish();
		}
	}

	/**
	 * Checks run in order: empty name, empty number, then a length other than 18; the length uses
	 * the untrimmed text, so a number with a trailing space making 19 characters is rejected
	 * although the trimmed value sent would be 18.
	 */
	private void startAuth() {
		if (sj_identity_name.getText().toString().length() == 0){
			Toast.makeText(activity, "请输入姓名！", Toast.LENGTH_SHORT).show();
		}
		else if (sj_identity_number.getText().toString().length() == 0) {
			Toast.makeText(activity, "请输入身份证号码！", Toast.LENGTH_SHORT).show();
		}
		else if(sj_identity_number.getText().toString().length() != 18)
		{
			Toast.makeText(activity, "身份证号码输入有误！", Toast.LENGTH_SHORT).show();
		}else {
			WebAPI.identify(accesstoken, sj_identity_name.getText().toString().trim(), sj_identity_number.getText()
					.toString().trim(), new RPC.Callback(){
						
						@Override
						public void onSuccess(JSONObject result, Header[] headers) {
							super.onSuccess(result, headers);
							
							try {
								// The reply must carry "ok"; only "1" counts as success, and any
								// other value reports -1000.
								String success = result.getString("ok");
								
								if(success.equals("1")){

									Toast.makeText(activity, result.toString(), Toast.LENGTH_SHORT).show();
									GGodSdkImp.instance().getShiMingCallback().onSuccess("success");
								}else{
									Toast.makeText(activity, result.toString(), Toast.LENGTH_SHORT).show();
									
									GGodSdkImp.instance().getShiMingCallback().onFailed(-1000);
								}
								
								
								// The activity finishes only when "flag" is present: false shows a
								// dialog that cannot be cancelled and finishes on confirm, true
								// finishes at once, and without "flag" the form stays open.
								if(result.has("flag")){

									if(!result.getBoolean("flag")){
										AlertDialog.Builder builder = new AlertDialog.Builder(activity);
										builder.setTitle("防沉迷提醒");
										builder.setMessage(result.getString("msg"));
										builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												activity.finish();
											}
										});
										builder.setCancelable(false);
										builder.show();
										
									}else{
									
										activity.finish();
									}
								}
							} catch (JSONException e) {
								// Reached when "ok" is missing, "flag" is not a boolean or "msg"
								// is missing; the raw reply is shown and -1001 reported.
								e.printStackTrace();
								Toast.makeText(activity, result.toString(), Toast.LENGTH_SHORT).show();
								
								GGodSdkImp.instance().getShiMingCallback().onFailed(-1001);
							}
							
						}
						
						@Override
						public void onFailure(int code, String msg) {
							super.onFailure(code, msg);
							// Request failure reports -1002 and leaves the form open so the user
							// can try again.
							GGodSdkImp.instance().getShiMingCallback().onFailed(-1002);
						}
					});

		}
	}



	private int flag;

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onResume() {
		
	}

}
