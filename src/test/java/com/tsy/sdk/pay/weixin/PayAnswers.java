package com.tsy.sdk.pay.weixin;

/** Test-only switch of the WXPay stand-in: answer paid (remembering the pay info) or unpaid again. */
public final class PayAnswers {
    private static final WXPay.Answer UNPAID = WXPay.answer;
    public static String lastPayInfo;

    private PayAnswers() {
    }

    public static void paid(boolean paid) {
        WXPay.answer = (payInfo, callback) -> {
            lastPayInfo = payInfo;
            if (paid) callback.onSuccess();
            else UNPAID.answer(payInfo, callback);
        };
    }

    public static void restore() {
        WXPay.answer = UNPAID;
    }
}
