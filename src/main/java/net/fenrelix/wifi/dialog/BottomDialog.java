/*
 * Builds a DialogFragment through chained setters that store the layout, listener, dim, position
 * and tag. show() then adds it to the FragmentManager given to create. When the fragment inflates
 * its view the listener binds it, and onStart applies the width, dim and gravity to the dialog
 * window. The settings live only in fields, so create, the setters and show must all use the same
 * instance.
 */
package net.fenrelix.wifi.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog of any layout, set up by chained calls and shown at the bottom of the screen or, with
 * setShowOnBottom(false), in its centre. bindView receives the inflated layout.
 */
public class BottomDialog extends DialogFragment {

    public interface ViewListener {
        void bindView(View v);
    }

    /**
     * Package-private so that MsgDialog.create can set it on its own instance.
     */
    FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    /**
     * Must be set before show, because onCreateView inflates it.
     */
    @LayoutRes
    private int mLayoutRes;
    /**
     * The dim behind the dialog, from 0 for none to 1 for fully dark.
     */
    private float mDimAmount = 0.2f;
    private boolean mShowOnBottom = true;
    private String mTag = "bottom-dialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    /**
     * False keeps the dialog open on a tap outside it and on the back key.
     */
    public BottomDialog setCancelOutside(boolean cancelOutside) {
        setCancelable(cancelOutside);
        return this;
    }

    public BottomDialog setShowOnBottom(boolean showOnBottom) {
        mShowOnBottom = showOnBottom;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public void show() {
        // Uses the FragmentManager that create stored, under mTag, which defaults to
        // bottom-dialog.
        show(mFragmentManager, mTag);
    }

    /**
     * A dialog that the system recreates, after a rotation say, has lost its layout and listener,
     * so it closes; the activity that showed it shows it anew.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener gets the view before it is returned, so it can find child views and set
        // their texts and clicks.
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The attributes are set in onStart because the dialog and its window exist by then.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A MATCH_PARENT width spans the screen; the height stays as the layout makes it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = mDimAmount;
        params.gravity = mShowOnBottom ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(params);
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
