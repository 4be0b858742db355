/*
 * Shows a top-anchored list of SelectBean items in a dialog and reports which row was tapped.
 * After constructing the dialog, the caller must call initData before show. initData inflates the
 * layout, wires a ListDialogAdapter into the RecyclerView, places the window at a vertical offset
 * and sets the content view. A row tap goes from the adapter listener to OnDialogAction.onClick,
 * and then the dialog closes.
 */
package com.obtafen.usermodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtafen.usermodule.R;
import com.obtafen.usermodule.adapter.ListDialogAdapter;
import com.obtafen.usermodule.bean.SelectBean;

import java.util.List;

/**
 * 列表弹窗
 */
public class ListDialog extends Dialog {

    private Context context;

    private RecyclerView recyclerView;

    private OnDialogAction onDialogAction;

    ListDialogAdapter listDialogAdapter;

    public ListDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_MakeSureAlert);
        this.context = context;
    }

    public void initData(Context context, @NonNull List<SelectBean> selectDescList, int y, OnDialogAction onDialogAction) {

        View inflate = View.inflate(context, R.layout.dialog_list, null);

        // requestWindowFeature has to run before setContentView, which is why it comes ahead of
        // the setContentView call at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.onDialogAction = onDialogAction;

        recyclerView = inflate.findViewById(R.id.dialog_list_rv_choose);
        listDialogAdapter = new ListDialogAdapter();
        listDialogAdapter.setSelectBeans(selectDescList);
        listDialogAdapter.setOnItemClickListener(new ListDialogAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no action set, a tap neither reports nor dismisses, so the dialog stays
                // open.
                if (ListDialog.this.onDialogAction != null) {
                    ListDialog.this.onDialogAction.onClick(position);
                    dismiss();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(listDialogAdapter);

        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        // Under TOP gravity, y moves the window down by that many pixels from the top edge.
        attributes.y = y;
        getWindow().setAttributes(attributes);

        setContentView(inflate);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnDialogAction {

        /**
         * 点击回调
         */
        void onClick(int position);
    }
}
