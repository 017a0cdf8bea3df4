// Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth, not served): the outcome
// of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
