/*
 * Shows a blocking loading view using a theme given by the caller. The layout is inflated and set
 * in the constructor rather than in onCreate, and cancelling by back key or outside touch is
 * turned off.
 */
package com.search.location.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.search.location.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_loading_dialog, null);
        setContentView(layout);
        setCancelable(false);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
