package com.search.location.model;

import com.google.gson.annotations.SerializedName;
import com.search.location.base.BaseModel;

public class ProductPayModel extends BaseModel {
    private PayData data;

    public PayData getData() {
        return data;
    }

    public void setData(PayData data) {
        this.data = data;
    }

    /**
     * The WeChat order. ProductListActivity serialises it back to JSON as WXPay's pay info, so the
     * fields carry WeChat's parameter names; prepayid also identifies the order when the result is
     * reported.
     */
    public static class PayData {
        private String appid;
        private String partnerid;
        private String prepayid;
        //"package" is a Java keyword
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }
    }
}
