/*
 * Internal callback that carries text on both paths; LittleApiImp calls report through it.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

public interface InnerCallback {

	void onSuccess(String info);

	void onFailed(String error);
}
