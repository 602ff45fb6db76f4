/*
 * Callback from an AdvAdapter with a loaded native ad or a failure message.
 */
package cn.norrovia.base.adv;

public interface AdvStatusListener {
    void onLoadSuccess(NativeAdvObject nativeObject);

    void onLoadFailed(String msg);
}
