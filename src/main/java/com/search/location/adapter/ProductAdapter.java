/*
 * Shows products as cards, with one card highlighted as selected. Tapping a card moves the
 * highlight there and reports that product's id through ProductSelectListener. selectedIndex
 * starts at 0, so the first card is highlighted before any tap.
 */
package com.search.location.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.location.R;
import com.search.location.base.BaseAdapter;
import com.search.location.model.ProductListModel;

import java.util.List;

public class ProductAdapter extends BaseAdapter<ProductAdapter.ViewHolder> {

    private Context mContext;
    private List<ProductListModel.Product> mDataList;
    private int selectedIndex = 0;
    private ProductSelectListener listener;

    public ProductAdapter(Context context, List<ProductListModel.Product> productList) {
        super(context);
        this.mContext = context;
        this.mDataList = productList;
    }

    public void setDataList(List<ProductListModel.Product> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        ProductListModel.Product item = mDataList.get(position);
        // The second amount is the price plus 100.00. For example, a price of 68 is followed by
        // 168 as the original price.
        holder.tvPrice.setText("优惠价:¥" + item.getPrice() + " " + "原价:¥" + (item.getPrice()+100.00));
        holder.tvName.setText(item.getName());
        holder.tvDuration.setText(item.getDuration());
        Drawable drawable;
        // The card at selectedIndex gets the highlighted background and every other card the plain
        // one. Both are set on each bind, so recycled cards never keep a stale highlight.
        if (position == selectedIndex) {
            drawable = holder.cardView.getContext().getResources().getDrawable(R.drawable.bg_corner_25dp_1);
        } else {
            drawable = holder.cardView.getContext().getResources().getDrawable(R.drawable.bg_corner_25dp);
        }
        holder.cardView.setBackground(drawable);
        // The selection mark is hidden on every row, so only the background shows which card is
        // selected.
        holder.imgSelected.setVisibility(View.GONE);
        holder.cardView.setOnClickListener(view -> {
            // The position captured at bind time becomes selected, and the full notify rebinds
            // every card so the old highlight goes away.
            selectedIndex = position;
            listener.selected(item.getId());
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return mDataList == null ? 0 : mDataList.size();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_price) TextView tvPrice;
        @BindView(R.id.tv_duration) TextView tvDuration;
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.img_selected) ImageView imgSelected;
        @BindView(R.id.view_card) RelativeLayout cardView;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSelectListener (ProductSelectListener listener) {
        this.listener = listener;
    }

    public interface ProductSelectListener {
        void selected(String productId);
    }
}
