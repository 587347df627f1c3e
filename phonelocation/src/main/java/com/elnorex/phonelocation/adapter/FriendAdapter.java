/*
 * Binds a list of friends to rows that show a remark and a phone number. setDatas replaces the
 * list and redraws all rows. Each row's click handler reads the phone from its own text view and
 * checks membership at the moment of the tap.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppValidationMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends: remark (or "未命名") and phone; a tap opens the friend's location for a VIP and
 * the membership screen otherwise, like the number query.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    private final Context context;
    /**
     * Never null: it starts empty, and setDatas replaces null with an empty list.
     */
    private List<UserVO> datas = new ArrayList<>();

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<UserVO> datas) {
        // Copies the caller's list, so later changes to it do not reach the adapter until setDatas
        // runs again.
        this.datas = datas == null ? new ArrayList<UserVO>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal copy; any edit to it needs a notify call before it shows.
     */
    public List<UserVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserVO userVO = datas.get(position);
        holder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "未命名" : userVO.getFriendRemark());
        holder.tvPhone.setText(userVO.getUserName());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Declared inner rather than static so the click handler can use the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName, tvPhone;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!AppValidationMgr.isVIP()) {
                context.startActivity(new Intent(context, PayActivity.class));
            } else {
                // The phone comes from the displayed text, trimmed, not from the list position.
                LocationActivity.startIntent(context, tvPhone.getText().toString().trim());
            }
        }
    }
}
