/*
 * Result callback the game supplies: a text result on success, an integer code on failure.
 */
package cn.zenvomex.littlesdk;

/**
 * 回调给游戏的结果
 */
public interface IFlashCallback {

	void onSuccess(String result);

	void onFailed(int code);
}
