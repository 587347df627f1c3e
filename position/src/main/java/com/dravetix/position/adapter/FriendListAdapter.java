/*
 * Shows a list of UserVO friends in a RecyclerView, binding each row's remark, or a fallback label
 * when the remark is empty, together with the user name. Tapping a row opens
 * LocationDetailsActivity for that row's user name. Both binding and clicks read the datas field,
 * so what they show and open is whatever list setDatas last stored.
 */
package com.dravetix.position.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.activity.LocationDetailsActivity;
import com.dravetix.position.net.net.common.vo.UserVO;

import java.util.List;

/**
 * 好友列表
 */
public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {

    private Context context;
    private List<UserVO> datas;

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can follow the constructor in one chain; passing null is allowed
     * and shows zero rows through getItemCount.
     */
    public FriendListAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_home_list_friend, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserVO userVO = datas.get(position);
        // A null or empty remark shows the fixed "unnamed" label instead.
        holder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "未命名" : userVO.getFriendRemark());
        holder.tvPhone.setText(userVO.getUserName());
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so the adapter can be attached before setDatas is ever
        // called.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName, tvPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index in datas, so the tapped friend is
            // looked up at click time rather than at bind time.
            LocationDetailsActivity.startIntent(context, datas.get(getAdapterPosition()).getUserName());
        }
    }
}
