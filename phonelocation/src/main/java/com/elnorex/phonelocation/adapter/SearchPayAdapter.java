/*
 * Feeds a ListView with VIP plan entries; each row shows a checkbox bound to the entry's selected
 * flag, a fixed 开通ROOT label and the current price formatted as ￥ price 元. Row views are reused
 * through a ViewHolder stored in the view's tag. A row tap forwards the entry to the optional
 * OnDashangListener and its current price to the optional OnDashangMoneyChangListener; the adapter
 * itself never changes selected flags or redraws, so a checkbox changes only when the bean's flag
 * is changed elsewhere and the list is redrawn.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.VipListResponseBean;

import java.util.List;

public class SearchPayAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor and returned as is by getList, so changes made to
     * this list appear after the next redraw.
     */
    private List<VipListResponseBean.VipListBean.VipTypListBean> list;

    private Context context;
    private OnDashangListener onDashangListener;
    private OnDashangMoneyChangListener moneyChangListener;

    public SearchPayAdapter setOnDashangListener(OnDashangListener onDashangListener) {
        this.onDashangListener = onDashangListener;
        return this;
    }

    public SearchPayAdapter setMoneyChangListener(OnDashangMoneyChangListener moneyChangListener) {
        this.moneyChangListener = moneyChangListener;
        return this;
    }

    private boolean isOtherPay = false;

    public boolean isOtherPay() {
        return true;
    }

    public interface OnDashangMoneyChangListener {
        void onChangMoney(float money);
    }

    public interface OnDashangListener {
        void onItemClick(VipListResponseBean.VipListBean.VipTypListBean bean);
    }

    public SearchPayAdapter(Context context, List<VipListResponseBean.VipListBean.VipTypListBean> list) {
        this.list = list;
        this.context = context;
    }

    public List<VipListResponseBean.VipListBean.VipTypListBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // No null check here, unlike getCount; the ListView only asks for positions below
        // getCount, which is 0 when list is null.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_pay, viewGroup, false);
            viewHolder.checkBox = view.findViewById(R.id.checkbox);
            viewHolder.dashang = view.findViewById(R.id.tvDashang);
            viewHolder.itemView = view.findViewById(R.id.itemView);
            viewHolder.tvYuan = view.findViewById(R.id.tvYuan);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        VipListResponseBean.VipListBean.VipTypListBean bean = list.get(i);
        // A new listener is set on every bind, replacing the one from the row's previous entry, so
        // a recycled view always reports the bean it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOtherPay = false;
                if (onDashangListener != null)
                    onDashangListener.onItemClick(bean);
                // Each callback is null-checked since both setters are optional; the money
                // listener gets the plan's current price, e.g. a bean priced 9.9 calls
                // onChangMoney(9.9).
                if (moneyChangListener != null)
                    moneyChangListener.onChangMoney(bean.getViptypecurrentprice());
            }
        });
        fillNormalValue(viewHolder, bean, i);

        return view;
    }

    private void fillNormalValue(ViewHolder viewHolder, VipListResponseBean.VipListBean.VipTypListBean bean, int i) {
        // The checkbox is set from the bean on every bind, so a recycled view never keeps the
        // previous row's tick.
        viewHolder.checkBox.setChecked(bean.isSelected());
        viewHolder.dashang.setText("开通ROOT");
        viewHolder.tvYuan.setText("￥" + bean.getViptypecurrentprice() + "元");
    }


    static class ViewHolder {
        CheckBox checkBox;
        TextView dashang, tvYuan;
        RelativeLayout itemView;
    }
}
