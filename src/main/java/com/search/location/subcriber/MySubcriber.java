/*
 * Base RxJava subscriber for API calls that optionally shows a loading dialog for the call's
 * lifetime and turns HTTP 401 responses into a logout. Subclasses receive values through
 * MyCallBack and every error through ErrorCallBack, after the dialog is dismissed.
 */
package com.search.location.subcriber;

import com.search.location.global.GlobalSetting;
import com.search.location.utils.ActivityUtils;
import com.search.location.view.LoadingDialog;

import java.net.HttpURLConnection;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 描述：自定义接口回调
 */
public abstract class MySubcriber<T> extends Subscriber<T> {
    /**
     * Null when built without a dialog; set back to null after dismissal so later callbacks skip
     * it.
     */
    private LoadingDialog loadingDialog = null;

    public MySubcriber() {
    }

    public MySubcriber(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onStart() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Completion only dismisses the dialog; subclasses are not notified.
     */
    @Override
    public void onCompleted() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            //ErrorCode = 401，代表用户身份令牌已过期(此时需要请求用户退出登录)
            int errorCode = ((HttpException) e).code();
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // The jumping-login flag lets only the first of several 401 failures clear both
                // tokens and return to the login page.
                if(!GlobalSetting.getInstance().isJumpingLogin()) {
                    GlobalSetting.getInstance().setJumpingLogin(true);
                    GlobalSetting.getInstance().setAccessToken(null);
                    GlobalSetting.getInstance().setxAccessToken(null);
                    //返回登录页
                    ActivityUtils.returnLoginActivity();
                }
            }
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Called for every error, including 401s already handled above.
        ErrorCallBack(e);
    }

    @Override
    public void onNext(T t) {
        MyCallBack(t);
    }

    protected abstract void MyCallBack(T t);

    protected abstract void ErrorCallBack(Throwable e);

}
