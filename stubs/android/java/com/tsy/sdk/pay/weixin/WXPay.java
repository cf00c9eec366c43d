// Stand-in for the WeChat Pay helper (billing, not served). There is no WeChat here, so every
// payment answers unpaid: doPay calls the callback's onCancel on the main thread. The answer comes
// from the package-private field `answer`; only test code (in this package under src/test) may
// replace it, e.g. to answer paid with callback.onSuccess(). App code cannot reach it.
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {
    static Answer answer = (payInfo, callback) -> callback.onCancel();

    private static WXPay instance;

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WXPay(String appId) {
        this.appId = appId;
    }

    public static void init(Context context, String appId) {
        instance = new WXPay(appId);
    }

    public static WXPay getInstance() {
        return instance;
    }

    public void doPay(String payInfo, WXPayResultCallBack callback) {
        // Answered later, as when the user comes back from the payment screen.
        handler.post(() -> answer.answer(payInfo, callback));
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    // Decides the outcome of a payment.
    interface Answer {
        void answer(String payInfo, WXPayResultCallBack callback);
    }
}
