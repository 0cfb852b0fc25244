/*
 * Screen contract for ContainerActivity, which forwards its events here; implementations also need
 * a public (ContainerActivity, Bundle) constructor.
 */
package cn.zenvomex.littlesdk.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * ContainerActivity 中显示的界面
 */
public interface IContainerView {

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onResult(int requestCode, int resultCode, Intent data);

	boolean onBackPressed();

	void onDestory();

	void onResume();
}
