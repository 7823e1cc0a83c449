// Stand-in for the Tencent QQ connect SDK (sign-in/share service, not available here): the result
// callback the app implements.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
