/*
 * A two-item popup menu, inflated from a layout in init when the popup is constructed. Callers
 * chain setClickView and setOnItemClickListener, then call show. show positions the popup using
 * offsets from PopupWindowUtil. Tapping either item closes the popup first and then reports which
 * item was chosen.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onAddressClick();

        void onLocationClick();
    }

    public AddressPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * The anchor view used by show. If it is never set, show anchors on the popup's own content
     * view instead.
     */
    private View clickView;

    public AddressPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AddressPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AddressPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * The popup is focusable and ignores outside touches. It sizes itself to the inflated content
     * in both directions.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_dashang, null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // The background is an empty ColorDrawable rather than none.
        setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
    }

    public AddressPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // The helper receives both the anchor and the content view. Element 0 is used as the x
        // offset and element 1 as the y offset, both relative to top and horizontal-center
        // gravity.
        int[] popWindowPos = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);
        if (clickView != null) {
            showAtLocation(clickView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, popWindowPos[0], popWindowPos[1]);
        } else {
            showAtLocation(getContentView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, popWindowPos[0],
                    popWindowPos[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means the popup is already closed when the listener runs.
        // Ids other than the two menu items only close the popup.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item1: {
                if (onItemClickListener != null) {
                    onItemClickListener.onAddressClick();
                }
                break;
            }
            case R.id.menu_item2: {
                if (onItemClickListener != null) {
                    onItemClickListener.onLocationClick();
                }
                break;
            }
        }
    }
}
