/*
 * Lists membership packages with the old price struck through, the current price and a feature
 * text, and keeps track of a single selected package. Selection is held in two places: each
 * ProductVO's checked flag, which picks the card background, and the checkedProduct field. Tapping
 * a card clears every flag, marks and records the tapped product, then redraws all rows.
 * setCheckedProduct sets only the field and changes no flags.
 */
package com.dravetix.position.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.position.R;
import com.dravetix.position.net.net.Linq;
import com.dravetix.position.net.net.common.vo.ProductVO;

import java.util.List;

/**
 * 会员套餐
 */
public class MembershipProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductVO> datas;
    /**
     * Last product the user tapped, or whatever setCheckedProduct set; it does not drive the
     * backgrounds.
     */
    private ProductVO checkedProduct;

    public MembershipProductAdapter(Context context) {
        this.context = context;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    /**
     * Only the field changes; backgrounds still follow each product's isChecked flag.
     */
    public MembershipProductAdapter setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
        return this;
    }

    public MembershipProductAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemview = LayoutInflater.from(context).inflate(R.layout.item_membership_product_layout, parent, false);

        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO productVO = datas.get(position);
        viewHolder.oldPriceTextView.setText(String.valueOf(productVO.getOldPrice()));
        viewHolder.oldPriceTextView.setPaintFlags(viewHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The unit view takes the old price view's paint flags plus strike-through, so the unit is
        // struck through as well.
        viewHolder.tvUnit.setPaintFlags(viewHolder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.currentPriceTextView.setText(String.valueOf(productVO.getPrice()));
        viewHolder.featuresTextView.setText(getProductFeatureStr(productVO));

        // A text that is blank after trimming is hidden; for example a product with no features
        // joins to an empty string, and its feature line disappears.
        visibleOrGone(viewHolder.featuresTextView);
        visibleOrGone(viewHolder.oldPriceTextView);

        viewHolder.ll_product_wrapper.setBackground(productVO.isChecked() ?
                ContextCompat.getDrawable(context, R.drawable.product_background_selected)
                : ContextCompat.getDrawable(context, R.drawable.product_background_detault));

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

    /**
     * Each feature becomes one line of the result: "次" after the amount description when the
     * amount is limited, then length, unit description and "会员" when the expiry is limited, both
     * on the same line when both hold, and "永久会员" when neither does.
     */
    private String getProductFeatureStr(ProductVO item) {

        return Linq.of(item.getProductFeatures()).map(pf -> {
            StringBuilder sb = new StringBuilder();

            if (pf.isLimitAmount()) {
                sb.append(pf.getAmountDesc() + "次");
            }

            if (pf.isLimitExpireTime()) {
                sb.append(pf.getExpireLength() + pf.getExpireUnit().getDesc() + "会员");
            }

            if (!pf.isLimitAmount() && !pf.isLimitExpireTime()) {
                sb.append("永久会员");
            }

            return sb.toString();
        }).join("\n");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView featuresTextView, oldPriceTextView, currentPriceTextView, tvUnit;
        private LinearLayout ll_product_wrapper;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_product_wrapper = itemView.findViewById(R.id.ll_product_wrapper);
            featuresTextView = itemView.findViewById(R.id.tv_product_features);
            oldPriceTextView = itemView.findViewById(R.id.tv_old_price);
            tvUnit = itemView.findViewById(R.id.tv_unit);
            currentPriceTextView = itemView.findViewById(R.id.tv_current_price);

            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }


        @Override
        public void onClick(View v) {
            // Every flag is cleared before the tapped one is set, so at most one product is
            // marked; the full redraw then updates every background.
            clearChecked();
            checkedProduct = datas.get(getAdapterPosition());
            checkedProduct.setChecked(true);

            notifyDataSetChanged();

        }
    }


    /**
     * A null list is skipped.
     */
    private void clearChecked() {

        if (datas != null) {
            for (ProductVO data : datas) {
                data.setChecked(false);
            }
        }
    }
}
