/*
 * Lists purchasable products, tracks the selected one, and runs a WeChat Pay checkout for it
 * through the WXPay library. initData fetches the list with the app key, and the first product's
 * id becomes the default selection; the adapter's selected callback replaces it later. The pay
 * button posts the selected id to create an order and passes the returned order data to WXPay. The
 * outcome is then reported by prepay id. On success, finishPayCallback is called and the screen
 * closes with RESULT_OK once the server confirms. A cancel, or error code 1, 2 or 3, calls
 * cancelPayCallback instead.
 */
package com.search.location.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.search.location.R;
import com.search.location.adapter.ProductAdapter;
import com.search.location.application.MyApplication;
import com.search.location.base.BaseActivity;
import com.search.location.model.CancelPayModel;
import com.search.location.model.FinishPayModel;
import com.search.location.model.ProductListModel;
import com.search.location.model.ProductPayModel;
import com.search.location.network.ApiClient;
import com.search.location.subcriber.MySubcriber;
import com.search.location.utils.ActivityUtils;
import com.search.location.utils.ToastUtils;
import com.search.location.view.LoadingDialog;
import com.tsy.sdk.pay.weixin.WXPay;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductListActivity extends BaseActivity implements ProductAdapter.ProductSelectListener {

    @BindView(R.id.rv_vip)
    RecyclerView rvVip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_top)
    LinearLayout viewtop;

    /**
     * Starts as an empty list so the adapter can be built in initView before any data arrives.
     */
    private ProductAdapter adapter;
    private List<ProductListModel.Product> dataList = new ArrayList<>();
    /**
     * Product id sent when creating an order; it is set from the first loaded product or from the
     * adapter's selected callback.
     */
    private String selectedId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.pay_title));
        rvVip.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter(this, dataList);
        adapter.setSelectListener(this);
        rvVip.setAdapter(adapter);
        // Paints the top bar with the same color that initImmersionBar gives the status bar.
        viewtop.setBackground(viewtop.getContext().getResources().getDrawable(R.color.color_171717));
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_171717)
                .init();
    }

    @Override
    protected void initData() {
        reqProductList();
    }

    private void reqProductList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", MyApplication.getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, obj.toString());
        ApiClient.getApi()
                .productList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ProductListModel>() {
                    @Override
                    protected void MyCallBack(ProductListModel model) {
                        if (model.isSucceeded()) {
                            // An empty list leaves the current list and selection unchanged.
                            // Otherwise the first product is preselected; for example, with
                            // products [A, B], A's id is used until the user picks B.
                            if (!model.getData().isEmpty()) {
                                dataList = model.getData();
                                selectedId = dataList.get(0).getId();
                                adapter.setDataList(dataList);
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


    @OnClick({R.id.img_back, R.id.btn_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                ActivityUtils.finishActivity(this);
                break;
            case R.id.btn_pay:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        JSONObject obj = new JSONObject();
        try {
            // The order request carries only the product id, with no app key, unlike the list
            // request.
            obj.put("productId", selectedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, obj.toString());
        ApiClient.getApi()
                .productPay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<ProductPayModel>(new LoadingDialog(this, R.style.CustomDialog)) {
                    @Override
                    protected void MyCallBack(ProductPayModel model) {
                        if (model.isSucceeded()) {
                            // The order data is serialized back to JSON because doPay takes a
                            // string. The prepay id is kept separately for the later success or
                            // cancel report.
                            Gson gson = new Gson();
                            doWXPay(gson.toJson(model.getData()), model.getData().getPrepayid());
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {

                    }
                });
    }

    private void doWXPay(String payInfo, String prepayId) {
        String appId = MyApplication.getWxAppid();
        // WXPay is initialised with the app's WeChat app id on every payment, right before
        // getInstance is used.
        WXPay.init(getApplicationContext(), appId);
        WXPay.getInstance().doPay(payInfo, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(getString(R.string.pay_success));
                PaySuccessCallBack(prepayId);
            }

            @Override
            public void onError(int error_code) {
                // Each of codes 1, 2 and 3 shows its own message and then reports the order as
                // cancelled. Any other code shows nothing and sends no report.
                switch (error_code) {
                    case 1:
                        ToastUtils.showToast(getString(R.string.pay_version_low));
                        PayCancelCallBack(prepayId);
                        break;
                    case 2:
                        ToastUtils.showToast(getString(R.string.pay_param_error));
                        PayCancelCallBack(prepayId);
                        break;
                    case 3:
                        ToastUtils.showToast(getString(R.string.pay_fail));
                        PayCancelCallBack(prepayId);
                        break;
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(getString(R.string.pay_cancel));
                PayCancelCallBack(prepayId);
            }
        });
    }

    /**
     * The screen closes with RESULT_OK only after the server confirms the payment. If the
     * confirmation is rejected, an error toast is shown and the screen stays open.
     */
    private void PaySuccessCallBack(String prepayId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("prepayid", prepayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, obj.toString());
        ApiClient.getApi()
                .finishPayCallback(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<FinishPayModel>() {
                    @Override
                    protected void MyCallBack(FinishPayModel model) {
                        if (model.isSucceeded()) {
                            setResult(RESULT_OK);
                            ActivityUtils.finishActivity(ProductListActivity.this);
                        } else {
                            ToastUtils.showErrorToast(model.getStatusCode(), model.getErrors());
                        }
                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {

                    }
                });
    }

    /**
     * Reports an unfinished payment for the given prepay id; the response is received but not
     * acted on.
     */
    private void PayCancelCallBack(String prepayId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("prepayid", prepayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(type, obj.toString());
        ApiClient.getApi()
                .cancelPayCallback(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<CancelPayModel>() {
                    @Override
                    protected void MyCallBack(CancelPayModel model) {

                    }

                    @Override
                    protected void ErrorCallBack(Throwable e) {

                    }
                });
    }

    /**
     * Called by ProductAdapter when the user picks a product, overwriting the default chosen on
     * load.
     */
    @Override
    public void selected(String id) {
        selectedId = id;
    }

}
