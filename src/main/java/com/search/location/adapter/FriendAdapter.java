/*
 * Lists the user's own location as a header row, followed by friend rows that each offer
 * view-location, call and edit actions. Position 0 is always built as the header and takes its
 * data from the first list item. Every later position uses the friend layout. Taps are passed to
 * the menuClickListener set by the owner, and the view-location tap first stores the item in the
 * GlobalSetting singleton.
 */
package com.search.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.location.R;
import com.search.location.base.BaseAdapter;
import com.search.location.global.GlobalSetting;
import com.search.location.model.FriendListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FriendAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    /**
     * ME_TYPE and FRIEND_TYPE are the two view types that getItemViewType returns and
     * onCreateViewHolder switches on.
     */
    private static final int ME_TYPE = 0;
    private static final int FRIEND_TYPE = 1;
    private final Context mContext;
    private List<FriendListModel.FriendData.Item> mDataList;
    private menuClickListener listener;


    public FriendAdapter(Context context, List<FriendListModel.FriendData.Item> dataList) {
        super(context);
        mContext = context;
        // The list reference is kept as given, so the owner's later changes appear after a notify.
        mDataList = dataList;

    }

    public void setDataList(List<FriendListModel.FriendData.Item> dataList) {
        mDataList = dataList;
        // Redraws every row, because no finer information about what changed is passed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ME_TYPE) {
            return new MeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_me_location_panel, parent, false));
        } else {
            return new FriendViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_frends_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        // The header also reads mDataList.get(position), so its address comes from the first list
        // element.
        FriendListModel.FriendData.Item item = mDataList.get(position);
        if (holder instanceof  MeViewHolder) {
            MeViewHolder meViewHolder = (MeViewHolder)holder;
            //当前位置
            meViewHolder.tvMeLocation.setText(item.getAddress());
            //更新时间
            meViewHolder.tvUpdateTime.setText(String.format(mContext.getString(R.string.update_time),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        } else {
            FriendViewHolder friendHolder = (FriendViewHolder)holder;
            friendHolder.tvMark.setText(item.getMark());
            friendHolder.tvMobile.setText(item.getPhone());
            
            // Listeners are set again on every bind, so a recycled holder acts on the item it now
            // shows.
            friendHolder.tvCheckLocation.setOnClickListener(view -> {
                //点击查看好友位置
                GlobalSetting.getInstance().setFriendModel(item);
                listener.checkLocation(item.getFriendId());
            });
            friendHolder.imgCall.setOnClickListener(view -> {
                //点击跳转到拨打电话界面
                listener.callPhone(item.getPhone());
            });
            friendHolder.tvEdit.setOnClickListener(view -> {
                //点击编辑朋友信息
                listener.editFriend(item);
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with three items, position 0 is the header and positions 1 and 2 are friend
        // rows.
        return position == 0 ? ME_TYPE : FRIEND_TYPE;
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_mark)
        TextView tvMark;
        @BindView(R.id.tv_mobile)
        TextView tvMobile;
        @BindView(R.id.img_call)
        ImageView imgCall;
        @BindView(R.id.tv_check_location)
        TextView tvCheckLocation;
        @BindView(R.id.tv_edit)
        TextView tvEdit;

        public FriendViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    static class MeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_me_location)
        TextView tvMeLocation;
        @BindView(R.id.tv_update_time)
        TextView tvUpdateTime;
        public MeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setMenuClickListener(menuClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Callbacks for the three actions of a friend row. Each callback gets the friend id, the phone
     * number or the whole item.
     */
    public interface menuClickListener {
        void checkLocation(String friendId);
        void callPhone(String phoneNumber);
        void editFriend(FriendListModel.FriendData.Item model);
    }
}
