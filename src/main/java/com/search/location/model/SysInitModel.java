/*
 * Model extending BaseModel whose data payload holds startup settings: on/off flags and texts for
 * the home and find tips, an SMS-code flag, and two URL strings. GlobalSetting keeps the InitData
 * through setInitData and reads the tip and SMS fields from it, falling back to false or empty
 * text when none is stored; the two URL fields are not read there.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

public class SysInitModel extends BaseModel {
    private InitData data;

    public InitData getData() {
        return data;
    }

    public void setData(InitData data) {
        this.data = data;
    }

    public static class InitData {
        private boolean isHomeTips;
        private String homeTips;
        private boolean isFindTips;
        private String findTips;
        private boolean isNeetSmsCode;
        private String privacyUrl;
        private String userAgreementUrl;

        public boolean isHomeTips() {
            return isHomeTips;
        }

        /**
         * Overloaded with setHomeTips(String): the boolean version sets the isHomeTips flag and
         * the String version sets the text, so the argument type decides which field changes.
         * setFindTips is split the same way.
         */
        public void setHomeTips(boolean homeTips) {
            isHomeTips = homeTips;
        }

        public String getHomeTips() {
            return homeTips;
        }

        public void setHomeTips(String homeTips) {
            this.homeTips = homeTips;
        }

        public boolean isFindTips() {
            return isFindTips;
        }

        public void setFindTips(boolean findTips) {
            isFindTips = findTips;
        }

        public String getFindTips() {
            return findTips;
        }

        public void setFindTips(String findTips) {
            this.findTips = findTips;
        }

        public boolean isNeetSmsCode() {
            return isNeetSmsCode;
        }

        public void setNeetSmsCode(boolean neetSmsCode) {
            isNeetSmsCode = neetSmsCode;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public void setUserAgreementUrl(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
        }
    }
}
