/*
 * Gson model of the pending-request list: the BaseModel status, a server timestamp, and a data
 * object with a total and the entries. Each FriendData is one friend or view request with its
 * phone, apply time, whether it was handled, the result text and the applicant's note. Nothing is
 * derived or checked here; every field is exactly what the JSON held.
 */
package com.search.location.model;

import com.search.location.base.BaseModel;

import java.util.List;

public class FriendTodoListModel extends BaseModel {
    //服务端返回的时间戳，下次请求时带上
    private long timestamp;
    private TodoData data;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public TodoData getData() {
        return data;
    }

    public void setData(TodoData data) {
        this.data = data;
    }

    public static class TodoData {
        /**
         * Taken as sent; nothing here checks it against items.size().
         */
        private int totalCount;
        /**
         * Null when the server omits the array, so callers check it before iterating.
         */
        private List<FriendData> items;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<FriendData> getItems() {
            return items;
        }

        public void setItems(List<FriendData> items) {
            this.items = items;
        }
    }

    /**
     * One friend or view request.
     */
    public static class FriendData {
        /**
         * The request's identifier as the server sent it, kept as a string.
         */
        private String todoId;
        private String phone;
        /**
         * Kept as text; no date parsing happens in this model.
         */
        private String applyTime;
        //是否已处理
        private boolean handle;
        //处理结果，如“已同意”
        private String handleResult;
        //申请说明
        private String handleDesc;

        public String getTodoId() {
            return todoId;
        }

        public void setTodoId(String todoId) {
            this.todoId = todoId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public boolean isHandle() {
            return handle;
        }

        /**
         * handle and handleResult are separate fields; setting one does not update the other.
         */
        public void setHandle(boolean handle) {
            this.handle = handle;
        }

        public String getHandleResult() {
            return handleResult;
        }

        public void setHandleResult(String handleResult) {
            this.handleResult = handleResult;
        }

        public String getHandleDesc() {
            return handleDesc;
        }

        public void setHandleDesc(String handleDesc) {
            this.handleDesc = handleDesc;
        }
    }
}
