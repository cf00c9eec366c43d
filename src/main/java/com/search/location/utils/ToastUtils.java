/*
 * Shows short toasts through the application context, replacing the server message with a fixed
 * text when the code is 500.
 */
package com.search.location.utils;

import android.widget.Toast;

import com.search.location.application.MyApplication;

public class ToastUtils {


    public static void showToast(String content) {
        Toast.makeText(MyApplication.getContext(), content, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(int code, String msg) {
        if (code == 500) {
            showToast("系统繁忙");
        } else {
            showToast(msg);
        }
    }
}
