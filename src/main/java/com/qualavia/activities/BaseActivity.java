package com.qualavia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.qualavia.apppreferences.AppPreferences;

/**
 * Base of every screen: finds its views in initViews(), then sets up its state in
 * initVariables(); initData() runs both in that order once the content view is set.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected AppPreferences mAppPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppPreferences = AppPreferences.get();
    }

    protected abstract void initViews();

    protected abstract void initVariables();

    protected void initData() {
        initViews();
        initVariables();
    }

    /**
     * Screens dispatch their own clicks on the view id after calling this; no view is shared.
     */
    @Override
    public void onClick(View v) {
    }
}
