/*
 * One-method callback that hands back a single result string.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

public interface JuHeWebResult {

	void result(String result);
}
