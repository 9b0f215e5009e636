/*
 * Gives subclass fragments the host activity and AppPreferences once attached. After the host
 * activity is created, it runs their view lookup and then their setup. This order lets
 * initVariables use the views that initViews found.
 */
package com.qualavia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualavia.activities.BaseActivity;
import com.qualavia.apppreferences.AppPreferences;

/**
 * Base of the tabs: once the view exists, and before onResume, runs initViews() and then
 * initVariables().
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;
    protected AppPreferences mAppPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity) context;
        mAppPreferences = AppPreferences.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initVariables();
    }

    protected abstract void initViews();

    protected abstract void initVariables();
}
