/*
 * Shows a non-cancelable message dialog built from plain fields. getInstance fills the fields,
 * turns cancel off and adds the fragment through the support fragment manager. onCreateView later
 * reads the same fields to fill the layout. Each button dismisses the dialog first and then calls
 * the listener, if one was given.
 */
package com.qualavia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qualavia.R;

/**
 * The project's message dialog. Type 0 has two buttons (button1 answers onClickCancel, button2
 * onClickOk); every other type has button1 alone, which answers onClickOk.
 */
public class CustomDialogFragment extends DialogFragment {

    public interface OnDialogClickListener {
        void onClickOk();

        void onClickCancel();
    }

    /**
     * Any of these may be null or empty, in which case setText hides the matching view.
     */
    private String mTitle, mMessage, mSubMessage, mButton1, mButton2;
    /**
     * 0 selects the two-button form; any other value gives the single-button form.
     */
    private int mType;
    /**
     * May be null; both click handlers check for null before calling it.
     */
    private OnDialogClickListener mListener;

    /**
     * Builds the dialog and shows it on the activity at once.
     */
    public static CustomDialogFragment getInstance(Activity activity, String title, String message, String subMessage,
            String button1, String button2, int type, OnDialogClickListener listener) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.mTitle = title;
        fragment.mMessage = message;
        fragment.mSubMessage = subMessage;
        fragment.mButton1 = button1;
        fragment.mButton2 = button2;
        fragment.mType = type;
        fragment.mListener = listener;
        // With cancel off, the back key and touches outside do not close the dialog, so it closes
        // only through its buttons.
        fragment.setCancelable(false);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, CustomDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
        // The fragment comes back already queued for showing; commitAllowingStateLoss lets the add
        // go through even after the activity has saved its state.
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout carries its own title view, so the window's title bar is turned off.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_custom, container, false);
        setText((TextView) view.findViewById(R.id.tv_title), mTitle);
        setText((TextView) view.findViewById(R.id.tv_message1), mMessage);
        setText((TextView) view.findViewById(R.id.tv_message2), mSubMessage);
        TextView cancelTV = (TextView) view.findViewById(R.id.tv_cancel);
        TextView okTV = (TextView) view.findViewById(R.id.tv_ok);
        // Example: type 0 with button1 "No" and button2 "Yes" puts No on tv_cancel and Yes on
        // tv_ok. Type 1 with button1 "OK" hides tv_cancel and puts OK on tv_ok.
        if (mType == 0) {
            setText(cancelTV, mButton1);
            setText(okTV, mButton2);
        } else {
            cancelTV.setVisibility(View.GONE);
            setText(okTV, mButton1);
        }
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the listener runs after the dialog has been asked to
                // close.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onClickOk();
                }
            }
        });
        // Reachable only while tv_cancel is shown, which means type 0 with a non-empty button1.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onClickCancel();
                }
            }
        });
        return view;
    }

    /**
     * Null or empty text hides the view, so the layout's default never shows in its place.
     */
    private static void setText(TextView textView, String text) {
        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }
}
