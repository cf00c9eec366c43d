package com.search.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.location.R;
import com.search.location.base.BaseAdapter;
import com.search.location.model.FriendTodoListModel;

import java.util.List;

public class UnreadMsgAdapter extends BaseAdapter<UnreadMsgAdapter.UnReadViewHolder> {

    private Context mContext;
    /**
     * Holds the same reference as the owner's list until setDataList replaces it.
     */
    private List<FriendTodoListModel.FriendData> mDataList;
    private handleUnreadListener listener;
    public UnreadMsgAdapter(Context context, List<FriendTodoListModel.FriendData> dataList) {
        super(context);
        mContext = context;
        mDataList = dataList;
    }

    public void setDataList(List<FriendTodoListModel.FriendData> dataList) {
        mDataList = dataList;
        // Redraws all rows, since no range of changed positions is given.
        notifyDataSetChanged();
    }

    @Override
    public UnReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnReadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_unread_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UnReadViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        FriendTodoListModel.FriendData model = mDataList.get(position);
        // Visibility is set on every bind, so a recycled holder shows the menu only when this
        // request's isHandle is false.
        holder.layMenu.setVisibility(model.isHandle() ? View.GONE : View.VISIBLE);
        holder.tvPhone.setText(model.getPhone());
        holder.tvApplyTime.setText(model.getApplyTime());
        holder.tvHandleResult.setText(model.getHandleResult());
        holder.tvAgreeTip.setText(model.getHandleDesc());
        // Listeners are replaced on each bind, so the captured model always matches the row being
        // shown.
        holder.tvAgree.setOnClickListener(view -> {
            listener.handle(model.getTodoId(),true);
        });
        holder.tvRefuse.setOnClickListener(view -> {
            listener.handle(model.getTodoId(),false);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class UnReadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_phone) TextView tvPhone;
        @BindView(R.id.tv_apply_time)  TextView tvApplyTime;
        @BindView(R.id.tv_handle_result)  TextView tvHandleResult;
        @BindView(R.id.lay_menu) LinearLayout layMenu;
        @BindView(R.id.tv_refuse) TextView tvRefuse;
        @BindView(R.id.tv_agree) TextView tvAgree;
        @BindView(R.id.tv_agree_tip) TextView tvAgreeTip;
        public UnReadViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public void setHandleUnreadListener(handleUnreadListener listener) {
        this.listener = listener;
    }

    public interface handleUnreadListener {
        void handle(String todoId, boolean isAgreed);
    }
}
