/*
 * Specialises BottomDialog for dialog_msg. create sets the layout, the centred position and this
 * class's bindView as the view listener. The setters only store values, and bindView copies them
 * into the views when the layout is inflated, so all setters must run before show.
 */
package net.fenrelix.wifi.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import net.fenrelix.wifi.R;

/**
 * A centred message with a confirm button and, unless showCancel(false), a cancel button that
 * closes it.
 */
public class MsgDialog extends BottomDialog {
    private CharSequence mMsg;
    private CharSequence mConfirmText = "确定";
    private boolean mShowCancel = true;
    private View.OnClickListener mOnConfirmListener;

    public static MsgDialog create(FragmentManager manager) {
        MsgDialog dialog = new MsgDialog();
        dialog.mFragmentManager = manager;
        // The method reference captures this dialog, so bindView reads whatever the setters store
        // up to the moment the view is created.
        dialog.setLayoutRes(R.layout.dialog_msg).setShowOnBottom(false).setViewListener(dialog::bindView);
        return dialog;
    }

    @Override
    public MsgDialog setCancelOutside(boolean cancelOutside) {
        super.setCancelOutside(cancelOutside);
        return this;
    }

    public MsgDialog setMsg(CharSequence msg) {
        mMsg = msg;
        return this;
    }

    public MsgDialog setConfirmText(CharSequence confirmText) {
        mConfirmText = confirmText;
        return this;
    }

    public MsgDialog showCancel(boolean showCancel) {
        mShowCancel = showCancel;
        return this;
    }

    public MsgDialog setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    private void bindView(View v) {
        ((TextView) v.findViewById(R.id.tv_msg)).setText(mMsg);
        TextView confirm = v.findViewById(R.id.btn_confirm);
        confirm.setText(mConfirmText);
        // With no listener set, the confirm button does nothing; it never closes the dialog by
        // itself.
        confirm.setOnClickListener(mOnConfirmListener);
        View cancel = v.findViewById(R.id.btn_cancel);
        cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        // The cancel button always dismisses, even while it is hidden.
        cancel.setOnClickListener(x -> dismiss());
    }
}
