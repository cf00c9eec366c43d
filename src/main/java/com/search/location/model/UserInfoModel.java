/*
 * Gson model of the user-info answer; the data object carries only the account.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

public class UserInfoModel extends BaseModel {
    /**
     * Null when the answer has no data member, so callers check it before calling getAccount.
     */
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public static class UserData {
        //账号（手机号）
        private String account;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
