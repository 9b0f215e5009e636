/*
 * Builds a progress dialog without showing it: no title, a transparent window background, the
 * progress indicator layout as its content and a white-tinted spinner. The caller keeps the
 * returned dialog and decides when to show and dismiss it.
 */
package com.qualavia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualavia.R;
import com.qualavia.apppreferences.AppPreferences;
import com.qualavia.utility.Validator;

/**
 * <h1>DialogManager</h1>
 * DialogManager builds the project's progress dialog.
 */
public class DialogManager {

    public static Dialog  showProgressDialog(final Activity context, boolean flag) {
        final Dialog mProgressDialog = new Dialog(context);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        mProgressDialog.getWindow().setBackgroundDrawable(backgroundColor);

        mProgressDialog.setContentView(R.layout.dialog_progress_indicator);
        ProgressBar progressBar = (ProgressBar) mProgressDialog.findViewById(R.id.progressBar1);
        TextView mTvLoadingTxt = (TextView) mProgressDialog.findViewById(R.id.tv_text);

        // The loading text is replaced from string resources only when the stored language is
        // "ar", compared ignoring case; for any other or empty language the layout's own text
        // stays.
        if (!Validator.isEmptyString(AppPreferences.get().getPrefLang())&&
                AppPreferences.get().getPrefLang().equalsIgnoreCase("ar")){
            mTvLoadingTxt.setText(context.getResources().getString(R.string.loading));
        }
        // LightingColorFilter multiplies each colour channel by the first value, adds the second
        // and ignores alpha in both. RGB multipliers of 0 plus 0xFF added turn every spinner pixel
        // white while keeping its transparency.
        progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, 0x00FFFFFF));
        // Back press cancels the dialog, but a touch outside it does not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        return mProgressDialog;
    }
}
