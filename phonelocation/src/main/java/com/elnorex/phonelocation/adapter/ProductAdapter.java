/*
 * Shows purchasable products in a RecyclerView with a single-choice selection. setDatas supplies
 * the list and redraws every row; each row shows the product's feature text, current price and a
 * struck-through old price, with a background chosen by the item's own checked flag. Tapping a row
 * clears the flag on every item, marks the tapped one, records it as checkedProduct for
 * getCheckedProduct to return, and redraws. setCheckedProduct only sets that field, without
 * touching any item's flag or redrawing.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; onClick and clearChecked change the checked flags of these
     * same ProductVO objects.
     */
    private List<ProductVO> datas;
    private Context context;
    private ProductVO checkedProduct;

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    public ProductAdapter setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
        return this;
    }

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_common_product, viewGroup, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Needs datas to be non-null; getItemCount returns 0 when it is null, so no row is bound
        // then.
        ProductVO item = datas.get(i);
        viewHolder.tvVipTime.setText(getProductFeatureStr(item));
        viewHolder.oldPriceTextView.setText(String.valueOf(item.getOldPrice()));
        // ORs in STRIKE_THRU_TEXT_FLAG so the view's other paint flags are kept; the flag is never
        // cleared, so a recycled view keeps it, matching that every row's old price is struck.
        viewHolder.oldPriceTextView.setPaintFlags(viewHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.currentPriceTextView.setText(String.valueOf(item.getPrice()));
        // Runs after setText so visibility follows the text just set; a recycled row that was
        // hidden becomes VISIBLE again once its new text is non-blank.
        visibleOrGone(viewHolder.oldPriceTextView);
        // The background follows the ProductVO's own checked flag, not checkedProduct, so it shows
        // whatever setChecked last set on that item.
        viewHolder.ll_product_wrapper.setBackgroundResource(item.isChecked() ? R.drawable.yellow_s : R.drawable.yellow_n);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    private void visibleOrGone(TextView textView) {
        if (textView.getText().toString().trim().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    private String getProductFeatureStr(ProductVO item) {

        // Each feature becomes one line: its amount description if amount-limited, otherwise, if
        // time-limited, length plus unit description plus 会员, e.g. length 3 and unit description 月
        // give 3月会员. A feature of neither kind adds an empty line, and lines are joined with a
        // newline.
        return Linq.of(item.getProductFeatures()).map(pf -> {
            StringBuilder sb = new StringBuilder();
            if (pf.isLimitAmount()) {
                sb.append(pf.getAmountDesc());
            } else if (pf.isLimitExpireTime()) {
                sb.append(pf.getExpireLength() + pf.getExpireUnit().getDesc() + "会员");
            }
            return sb.toString();
        }).join("\n");
    }

    /**
     * Resets every item's flag so that at most one stays checked once onClick marks the tapped
     * item.
     */
    private void clearChecked() {
        if (datas != null) {
            for (ProductVO vo : datas) {
                vo.setChecked(false);
            }
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvVipTime;
        private TextView currentPriceTextView;
        private TextView oldPriceTextView;
        private ConstraintLayout ll_product_wrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_product_wrapper = itemView.findViewById(R.id.ll_product_wrapper);
            tvVipTime = itemView.findViewById(R.id.tvVipTime);
            oldPriceTextView = itemView.findViewById(R.id.tv_old_price);
            currentPriceTextView = itemView.findViewById(R.id.tv_current_price);
            if (itemView.hasOnClickListeners() == false)
                itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition() is NO_POSITION (-1) during a layout change; such a tap is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ProductAdapter.this.clearChecked();
            // The whole list is redrawn afterwards because both the previously checked row and the
            // new one change background.
            ProductAdapter.this.checkedProduct = ProductAdapter.this.datas.get(getAdapterPosition());
            ProductAdapter.this.checkedProduct.setChecked(true);
            ProductAdapter.this.notifyDataSetChanged();
        }
    }
}
