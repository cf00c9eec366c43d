/*
 * Holds the endpoint paths that ApiImpl's @POST annotations use, which is why they must stay
 * static final String constants fixed at compile time.
 */
package com.search.location.network;

/**
 * 类描述：网络请求地址
 */
public class URLs {
    /**
     * Each path begins with a slash, so Retrofit resolves it against the host root of the base URL
     * and drops any path segment the base URL has.
     */
    public static final String userSendRegisterCode = "/Api/User/SendRegisterCode";
    public static final String userRegisterPhone = "/Api/User/RegisterPhone";
    public static final String userLogin = "/Api/User/Login";
    public static final String userClose = "/Api/User/Close";
    public static final String sysInit = "/Api/Sys/Init";
    public static final String userInfo = "/Api/User/Info";
    public static final String productList = "/Api/Product/List";
    public static final String productPay = "/Api/Product/Pay";
    public static final String friendTodoList = "/Api/Friend/TodoList";
    public static final String friendFind = "/Api/Friend/Find";
    public static final String friendApply = "/Api/Friend/Apply";
    public static final String friendHandle = "/Api/Friend/Handle";
    public static final String changeMark = "/Api/Friend/ChangeMark";
    public static final String friendList = "/Api/Friend/List";
    public static final String changeAllowViewLocation = "/Api/Friend/ChangeAllowViewLocation";
    public static final String applyViewLocation = "/Api/Friend/ApplyViewLocation";
    public static final String friendSearch = "/Api/Friend/Search";
    public static final String friendNotHandleCount = "/Api/Friend/NotHandleCount";
    /**
     * The cancelPay and finishPay paths share the Product prefix with productPay, pointing to
     * Cancel and Paid.
     */
    public static final String cancelPay = "/Api/Product/Cancel";
    public static final String finishPay = "/Api/Product/Paid";
    public static final String deleteFriend = "/Api/Friend/Delete";
    public static final String subscribeLocation = "/Api/Friend/SubscribeLocation";
}
