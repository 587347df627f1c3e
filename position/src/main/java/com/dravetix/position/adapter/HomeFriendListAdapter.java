/*
 * Shows a friend list in which any UserVO flagged isAddFriendItem is drawn as an "add" row and
 * every other item as a friend row with name and phone. getItemViewType picks the layout per item.
 * onCreateViewHolder records the inflated add-row view in headerView, and the ViewHolder
 * constructor compares its view with that to decide which child views to find and listen to.
 * Tapping a friend row opens LocationDetailsActivity for the shown phone text, and tapping the add
 * button reports to the AddListener.
 */
package com.dravetix.position.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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

public class HomeFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserVO> datas;
    private final int HEADER = 1;
    private final int ITEM = 0;
    private View headerView;
    private AddListener addListener;

    public interface AddListener {
        void onAdd();
    }


    public HomeFriendListAdapter(Context ctx, AddListener addListener) {
        this.context = ctx;
        this.addListener = addListener;
    }

    /**
     * Keeps the given list itself and redraws all rows; null yields zero rows.
     */
    public HomeFriendListAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        // A flagged item can sit at any position, not only the first; datas must not be null when
        // this runs.
        return datas.get(position).isAddFriendItem() ? HEADER : ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemview;
        if (viewType == HEADER) {
            itemview = LayoutInflater.from(context).inflate(R.layout.item_home_friend_header, parent, false);
            // Recorded so the ViewHolder built on the next line can tell it is the add row.
            headerView = itemview;
        } else {
            itemview = LayoutInflater.from(context).inflate(R.layout.item_home_list_friend, parent, false);
        }

        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Add rows have nothing to bind.
        if (getItemViewType(position) == ITEM) {
            ViewHolder viewHolder = (ViewHolder) holder;
            UserVO userVO = datas.get(position);
            // An empty remark shows "未命名" in gray; otherwise the remark is shown in black.
            viewHolder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "未命名" : userVO.getFriendRemark());

            int color = TextUtils.isEmpty(userVO.getFriendRemark()) ?
                    context.getResources().getColor(R.color.dark_gray_color)
                    : context.getResources().getColor(R.color.black);
            viewHolder.tvName.setTextColor(color);
            viewHolder.tvPhone.setText(userVO.getUserName());
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName, tvPhone, tvAdd;
        private ConstraintLayout clItemRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            // Same-object comparison with the most recently inflated add-row view.
            if (headerView == itemView) {
                tvAdd = itemView.findViewById(R.id.tvAdd);
                tvAdd.setOnClickListener(this);

            } else {
                tvName = itemView.findViewById(R.id.tvName);
                tvPhone = itemView.findViewById(R.id.tvPhone);
                clItemRoot = itemView.findViewById(R.id.clItemRoot);
                clItemRoot.setOnClickListener(this);
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clItemRoot:
                    // Uses the phone text last bound to this holder, trimmed.
                    LocationDetailsActivity.startIntent(context, tvPhone.getText().toString().trim());
                    break;
                case R.id.tvAdd:
                    callBack();
                    break;

            }
        }
    }


    /**
     * Does nothing when no listener was given.
     */
    private void callBack(){
        if (addListener != null) {
            addListener.onAdd();
        }
    }
}
