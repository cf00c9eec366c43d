/*
 * Shows a paged list of pending friend requests and lets the user accept or refuse each one.
 * initView wires the refresh layout and the adapter, and initData fetches page 1. onRefresh and
 * onLoad fetch further pages through reqFriendTodoList. The adapter's handle callback leads to
 * handleFriendApply, which on success reloads through the same method. pageIndex, timestamp and
 * dataList are shared by all these calls, and every response is observed on the main thread, where
 * the callbacks change both the fields and the views.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.adapter.UnreadMsgAdapter;
import com.search.location.base.BaseActivity;
import com.search.location.model.FriendHandleModel;
import com.search.location.model.FriendTodoListModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.ToastUtils;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnReadMsgActivity extends BaseActivity implements UnreadMsgAdapter.handleUnreadListener, QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.refresh_view)
    QRefreshLayout refreshLayout;
    @BindView(R.id.ev_unread)
    RecyclerView rvUnread;


    private UnreadMsgAdapter adapter;
    /**
     * pageIndex is the last page requested and pageSize 20 is the size of one page. After a
     * request is handled, the two are multiplied to get the size of a full reload.
     */
    private int pageIndex = 1, pageSize = 20;
    /**
     * Value taken from the last successful list response. While it is 0, requests leave it out.
     */
    private long timestamp;
    /**
     * Starts as the same list instance the adapter holds. A page-1 response replaces the
     * reference, and setDataList then hands the new list to the adapter.
     */
    private List<FriendTodoListModel.FriendData> dataList = new ArrayList<>();

    @OnClick({R.id.img_back})
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unread_msg;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.unread_message));
        // Gives the refresh indicator its three colours.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_green), getResources().getColor(R.color.color_red));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        rvUnread.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnreadMsgAdapter(this, dataList);
        adapter.setHandleUnreadListener(this);
        rvUnread.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        reqFriendTodoList(pageIndex, pageSize);
    }

    /**
     * 获取待办消息列表
     */
    private void reqFriendTodoList(int index, int size) {
        // The body is JSON with pageIndex, pageSize and, when nonzero, timestamp. A JSONException
        // is only printed, and the request still goes out with whatever keys were already put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", index);
            jsonObject.put("pageSize", size);
            if (timestamp != 0) jsonObject.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call runs on an IO thread and its result is delivered on the main thread, so both
        // callbacks may touch views and the shared fields.
        ApiClient.getApi().friendTodoList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FriendTodoListModel>() {
                    @Override
                    protected void MyCallBack(FriendTodoListModel model) {
                        if (model.isSucceeded()) {
                            // Stored from every successful response, so the next request for a
                            // page carries it.
                            timestamp = model.getTimestamp();
                            // Page 1 always replaces the list, even when it is empty. A later page
                            // with totalCount 0 leaves the list as it was.
                            if (model.getData().getTotalCount() > 0 || index == 1){
                                if (index == 1) {
                                    dataList = model.getData().getItems();
                                } else {
                                    // Pages after the first are appended to the current list.
                                    dataList.addAll(model.getData().getItems());
                                }
                                adapter.setDataList(dataList);
                            }
                        } else {
                            // On a failed status the list is left untouched, and a toast shows the
                            // status code and the errors.
                            ToastUtils.showErrorToast(model.getStatusCode(),model.getErrors());
                        }
                        // Both indicators stop whatever the outcome, because this one method
                        // serves both pull-to-refresh and load-more.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {
                        // A failed load-more steps back, so the next load asks for the same page.
                        if (index > 1) pageIndex--;
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                    }
                });
    }

    @Override
    public void handle(String todoId, boolean isAgreed) {
        // Called by the adapter when Agree or Refuse is tapped on a row.
        handleFriendApply(todoId,isAgreed);
    }

    /**
     * 同意或拒绝好友申请
     * @param isAgreed true 同意，false 拒绝
     */
    private void handleFriendApply(String todoId, boolean isAgreed) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("todoId", todoId);
            jsonObject.put("isAgreed", isAgreed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getApi().friendHandle(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FriendHandleModel>() {
                    @Override
                    protected void MyCallBack(FriendHandleModel model) {
                        if (model.isSucceeded()) {
                            // Clears the timestamp and requests every page loaded so far again
                            // as one page 1, so the handled entry shows its new state.
                            timestamp = 0;
                            // For example, with pageIndex 3 this asks for page 1 with size 60.
                            // pageIndex stays 3, so the next load-more still asks for page 4 with
                            // size 20.
                            reqFriendTodoList(1, pageIndex * pageSize);
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    // A failed call leaves the list and the paging state as they were.
                    @Override
                    protected void ErrorCallBack(Throwable e) {
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Clearing timestamp and going back to page 1 makes the response replace the whole list.
        timestamp = 0;
        pageIndex = 1;
        reqFriendTodoList(pageIndex, pageSize);
    }

    @Override
    public void onLoad() {
        // The page advances before the request (and steps back if it fails). For example, after the
        // first load the next one asks for page 2 with pageSize 20.
        pageIndex++;
        reqFriendTodoList(pageIndex, pageSize);
    }
}
