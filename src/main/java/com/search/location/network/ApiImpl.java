/*
 * Declares each server call as a POST to a path from URLs, which Retrofit turns into the
 * implementation built in ApiClient. All methods except friendNotHandleCount take a caller-built
 * OkHttp RequestBody as the whole body, so the caller chooses its encoding and content type. The
 * JSON reply is converted into the named model class and emitted through an Observable. The
 * request is sent when that Observable is subscribed, on the subscribing thread unless the caller
 * applies a scheduler.
 */
package com.search.location.network;

import com.search.location.model.ApplyViewLocationModel;
import com.search.location.model.CancelPayModel;
import com.search.location.model.ChangeAllowViewLocationModel;
import com.search.location.model.ChangeMarkModel;
import com.search.location.model.DeleteFriendModel;
import com.search.location.model.FinishPayModel;
import com.search.location.model.FriendApplyModel;
import com.search.location.model.FriendFindModel;
import com.search.location.model.FriendHandleModel;
import com.search.location.model.FriendListModel;
import com.search.location.model.FriendNotHandleCountModel;
import com.search.location.model.FriendSearchModel;
import com.search.location.model.FriendTodoListModel;
import com.search.location.model.ProductListModel;
import com.search.location.model.ProductPayModel;
import com.search.location.model.SendRegisterCodeModel;
import com.search.location.model.SubscribeLocationModel;
import com.search.location.model.SysInitModel;
import com.search.location.model.UserCloseModel;
import com.search.location.model.UserInfoModel;
import com.search.location.model.UserLoginModel;
import com.search.location.model.UserRegisterPhoneModel;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 类描述：网络请求方法
 */

public interface ApiImpl {


    @POST(URLs.userSendRegisterCode)
    Observable<SendRegisterCodeModel> sendRegisterCode(@Body RequestBody requestBody);

    /**
     * userRegister posts to the RegisterPhone path, usually after sendRegisterCode above has
     * requested a code.
     */
    @POST(URLs.userRegisterPhone)
    Observable<UserRegisterPhoneModel> userRegister(@Body RequestBody requestBody);

    @POST(URLs.userLogin)
    Observable<UserLoginModel> userLogin(@Body RequestBody requestBody);

    @POST(URLs.userClose)
    Observable<UserCloseModel> userClose(@Body RequestBody requestBody);

    @POST(URLs.sysInit)
    Observable<SysInitModel> sysInit(@Body RequestBody requestBody);

    @POST(URLs.userInfo)
    Observable<UserInfoModel> userInfo(@Body RequestBody requestBody);

    @POST(URLs.productList)
    Observable<ProductListModel> productList(@Body RequestBody requestBody);

    @POST(URLs.productPay)
    Observable<ProductPayModel> productPay(@Body RequestBody requestBody);

    @POST(URLs.friendTodoList)
    Observable<FriendTodoListModel> friendTodoList(@Body RequestBody requestBody);

    /**
     * findFriend and searchFriend below are separate calls to the Find and Search paths; their
     * request bodies are built by the caller.
     */
    @POST(URLs.friendFind)
    Observable<FriendFindModel> findFriend(@Body RequestBody requestBody);


    @POST(URLs.friendApply)
    Observable<FriendApplyModel> friendApply(@Body RequestBody requestBody);

    @POST(URLs.friendHandle)
    Observable<FriendHandleModel> friendHandle(@Body RequestBody requestBody);

    @POST(URLs.changeMark)
    Observable<ChangeMarkModel> changeMark(@Body RequestBody requestBody);

    @POST(URLs.friendList)
    Observable<FriendListModel> friendList(@Body RequestBody requestBody);

    @POST(URLs.changeAllowViewLocation)
    Observable<ChangeAllowViewLocationModel> changeAllowViewLocation(@Body RequestBody requestBody);

    @POST(URLs.applyViewLocation)
    Observable<ApplyViewLocationModel> applyViewLocation(@Body RequestBody requestBody);

    @POST(URLs.friendSearch)
    Observable<FriendSearchModel> searchFriend(@Body RequestBody requestBody);

    @POST(URLs.friendNotHandleCount)
    Observable<FriendNotHandleCountModel> friendNotHandleCount();

    /**
     * Despite the Callback suffix, this is an outgoing request to the Cancel path, and its result
     * arrives through the Observable like every other call here.
     */
    @POST(URLs.cancelPay)
    Observable<CancelPayModel> cancelPayCallback(@Body RequestBody requestBody);

    /**
     * Posts to the Paid path, the counterpart of cancelPayCallback for a completed productPay.
     */
    @POST(URLs.finishPay)
    Observable<FinishPayModel> finishPayCallback(@Body RequestBody requestBody);

    @POST(URLs.deleteFriend)
    Observable<DeleteFriendModel> deleteFriend(@Body RequestBody requestBody);

    @POST(URLs.subscribeLocation)
    Observable<SubscribeLocationModel> subscribeLocation(@Body RequestBody requestBody);
}
