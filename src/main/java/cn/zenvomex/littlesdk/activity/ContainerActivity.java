/*
 * Hosts one IContainerView chosen at runtime and forwards its lifecycle, key, back and
 * activity-result events to it.
 */
package cn.zenvomex.littlesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.zenvomex.littlesdk.interfaces.IContainerView;

/**
 * 显示 Intent 中 VIEW 所指的 IContainerView, 用 (activity, extras) 构造
 */
public class ContainerActivity extends Activity {

	public static final String VIEW = "VIEW";

	private IContainerView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getIntent().getExtras();
		try {
			// Needs a public (ContainerActivity, Bundle) constructor, since getConstructor finds
			// only public ones; any lookup, cast or construction failure becomes an
			// IllegalArgumentException naming the class.
			view = (IContainerView) Class.forName(args.getString(VIEW))
					.getConstructor(ContainerActivity.class, Bundle.class)
					.newInstance(this, args);
		} catch (Exception e) {
			throw new IllegalArgumentException("no view "
					+ args.getString(VIEW), e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view sees the key first; the default handling runs only if the view returns false.
		return view.onKeyDown(keyCode, event)
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		view.onResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (!view.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		// The view is released before the activity's own teardown runs.
		view.onDestory();
		super.onDestroy();
	}
}
