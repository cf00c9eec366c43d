/*
 * Shows a paged friend list whose first row is always the user's own location entry, and handles
 * the per-friend actions that the adapter reports. Pull-to-refresh, load-more, onResume and two
 * EventBus events all end in reqFriendList. That method sends the page index, page size and last
 * server timestamp, then replaces the list on page one or appends on later pages. Checking a
 * friend goes through subscribeLocation, whose reply leads to one of three outcomes: post the
 * location on the bus, offer an apply dialog, or open the product list. Bus events arrive only
 * between onStart and onStop, while the fragment is registered.
 */
package com.search.location.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.location.R;
import com.search.location.activity.AddFriendActivity;
import com.search.location.activity.EditFriendActivity;
import com.search.location.activity.ProductListActivity;
import com.search.location.adapter.FriendAdapter;
import com.search.location.base.BaseFragment;
import com.search.location.constant.Constant;
import com.search.location.event.RefreshFriendListEvent;
import com.search.location.global.GlobalSetting;
import com.search.location.model.ApplyViewLocationModel;
import com.search.location.model.FriendListModel;
import com.search.location.model.SubscribeLocationModel;
import com.search.location.model.ToDoNoticeModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.CommDialog;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendsFragment extends BaseFragment implements FriendAdapter.menuClickListener, QRefreshLayout.OnRefreshListener, QRefreshLayout.OnLoadListener {

  @BindView(R.id.refresh_view)
  QRefreshLayout refreshLayout;
  @BindView(R.id.recycler_friends)
  RecyclerView recyclerFriends;
  /**
   * The same list is given to the adapter, and setDataList is called after each change; index 0 is
   * reserved for meItem.
   */
  private List<FriendListModel.FriendData.Item> dataList = new ArrayList<>();
  private FriendAdapter adapter;
  /**
   * One-based; 1 means the next reply replaces the list, and any higher value means it is
   * appended.
   */
  private int pageIndex = 1;
  private final int pageSize = 20;
  /**
   * Server timestamp from the last successful reply; 0 means none is sent, and refreshData resets
   * it.
   */
  private long timestamp;
  /**
   * Set by checkLocation and read by subscribeLocation, which otherwise reuses the last stored id.
   */
  private String friendId;
  /**
   * Placeholder for the user's own row; setMeLocation swaps in a new object, and later reloads
   * reinsert whichever one is current.
   */
  private FriendListModel.FriendData.Item meItem = new FriendListModel.FriendData.Item();
  /**
   * Kept in a field so the button listener can dismiss the dialog it belongs to.
   */
  private CommDialog dialog;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_friends;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    // Added before the adapter exists so row 0 is present from the start; setMeLocation's set(0,
    // …) would fail on an empty list.
    dataList.add(meItem);

    refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_green), getResources().getColor(R.color.color_red));
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadListener(this);

    recyclerFriends.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new FriendAdapter(getActivity(), dataList);
    adapter.setMenuClickListener(this);
    recyclerFriends.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returns to the first page but keeps the timestamp, unlike refreshData.
    pageIndex = 1;
    reqFriendList();
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  public void reqFriendList() {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("pageIndex", pageIndex);
      jsonObject.put("pageSize", pageSize);
      // A zero timestamp is left out of the body entirely.
      if (timestamp != 0) {
        jsonObject.put("timestamp", timestamp);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The request runs on the IO scheduler and the callback runs on the main thread, because it
    // changes the adapter and the refresh layout.
    ApiClient.getApi().friendList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MySubcriber<FriendListModel>() {
          @Override
          protected void MyCallBack(FriendListModel model) {
            if (model.isSucceeded()) {
              timestamp = model.getTimestamp();
              if (pageIndex == 1) {
                dataList.clear();
                dataList.add(meItem);
                // The list holds only meItem here, so inserting at 1 places the page after it; a
                // first page of 20 items gives 21 rows.
                dataList.addAll(1, model.getData().getItems());
              } else {
                // Later pages go after what is already shown; a second page of 20 items takes the
                // list from 21 to 41 rows.
                dataList.addAll(model.getData().getItems());
              }
              adapter.setDataList(dataList);
            } else {
              // On a failed status the list is left as it was.
              ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
            }
            // Both indicators are stopped whichever way the reply went, so neither spinner stays
            // on.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
          }

          @Override
          protected void ErrorCallBack(Throwable e) {
            // A failed load-more steps back, so the next load asks for the same page again.
            if (pageIndex > 1) pageIndex--;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
          }
        });
  }


  @OnClick(R.id.btn_add)
  public void onClick(View view) {
    if (view.getId() == R.id.btn_add) {
      ActivityUtils.startActivity(getActivity(), AddFriendActivity.class, R.anim.ani_right_in);
    }
  }

  /**
   * Replaces row 0 with a new item carrying only the address and update time, then pushes the list
   * to the adapter.
   */
  public void setMeLocation(String address, String updateTime) {
    meItem = new FriendListModel.FriendData.Item();
    meItem.setAddress(address);
    meItem.setUpdateTime(updateTime);
    dataList.set(0, meItem);
    adapter.setDataList(dataList);
  }

  /**
   * Adapter callback; the id is stored so subscribeLocation can read it from the field.
   */
  @Override
  public void checkLocation(String friendId) {
    this.friendId = friendId;
    subscribeLocation();
  }

  private void showApplyLocationDialog(String friendId) {
    dialog = new CommDialog(getActivity())
        .withTitle(getString(R.string.tip_title))
        .withContent(getString(R.string.apply_location_content))
        .withPositiveText(getString(R.string.yes))
        .withNegativeText(getString(R.string.no))
        .setOnClickBottomListener(new CommDialog.OnClickBottomListener() {
          @Override
          public void onConfigClick() {
            // The friend id captured from the subscribe reply is sent, not the friendId field.
            applyFriendLocation(friendId);
            dialog.dismiss();
          }

          @Override
          public void onNegativeClick() {
            dialog.dismiss();
          }
        });
    dialog.show();
  }

  private void applyFriendLocation(String friendId) {

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("friendId", friendId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Sends only the friend id; success shows a toast and an error status shows the server errors,
    // while a transport error shows nothing.
    ApiClient.getApi().applyViewLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MySubcriber<ApplyViewLocationModel>() {
          @Override
          protected void MyCallBack(ApplyViewLocationModel model) {
            if (model.isSucceeded()) {
              ToastUtils.showToast(getString(R.string.add_friend_success));
            } else {
              ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
            }
          }

          @Override
          protected void ErrorCallBack(Throwable e) {

          }
        });
  }

  @Override
  public void callPhone(String account) {
    // ACTION_DIAL opens the dialer with the account prefilled as the number; the user still has to
    // place the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + account));
    startActivity(intent);
  }

  @Override
  public void editFriend(FriendListModel.FriendData.Item model) {
    // Passes the tapped item to the edit screen under the key "model".
    ActivityUtils.startActivity(getActivity(), EditFriendActivity.class, new HashMap<String, Object>() {{
      put("model", model);
    }}, R.anim.ani_right_in);
  }

  public void subscribeLocation() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("friendId", friendId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Outcomes: a failed status shows a toast. Without auth, the product list opens with
    // locateFriendCode. With both auth flags, a global flag is set and the reply data is posted on
    // the bus. With auth but no view right, the user is offered the apply dialog.
    ApiClient.getApi().subscribeLocation(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MySubcriber<SubscribeLocationModel>() {
          @Override
          protected void MyCallBack(SubscribeLocationModel model) {
            if (model.isSucceeded()) {
              if (model.getData().isAuth()) {
                if (model.getData().isViewLocationAuth()) {
                  GlobalSetting.getInstance().setLocationFriend(true);
                  EventBus.getDefault().post(model.getData());
                } else {
                  showApplyLocationDialog(model.getData().getFriendId());
                }
              } else {
                ActivityUtils.startActivity(getActivity(), ProductListActivity.class, Constant.locateFriendCode, R.anim.ani_right_in);
              }
            } else {
              ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
            }
          }

          @Override
          protected void ErrorCallBack(Throwable e) {

          }
        });
  }

  @Override
  public void onRefresh() {
    refreshData();
  }

  @Override
  public void onLoad() {
    // Advanced before the request (and stepped back if it fails); reqFriendList treats any index
    // above 1 as append rather than replace.
    pageIndex++;
    reqFriendList();
  }

  /**
   * Any to-do notice reloads the list from scratch.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateUnReadMsg(ToDoNoticeModel model) {
    refreshData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshFriendList(RefreshFriendListEvent event) {
    refreshData();
  }

  /**
   * Unlike onResume, this also drops the timestamp and trims the list to the own-location row
   * before sending. The adapter is only told when the reply arrives.
   */
  private void refreshData() {
    pageIndex = 1;
    timestamp = 0;
    dataList.clear();
    dataList.add(meItem);
    reqFriendList();
  }
}
