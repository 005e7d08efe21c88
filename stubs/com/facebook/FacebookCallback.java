// Stand-in for the Facebook SDK's FacebookCallback (facebook-common): the SDK's sign-in signs in
// against Facebook's servers, which are not rebuilt here; see login/LoginManager.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
