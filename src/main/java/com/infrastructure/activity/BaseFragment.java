/*
 * Fragment base that stores the host passed to onAttach in the context field; the field is null
 * until the fragment is attached.
 */
package com.infrastructure.activity;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类，context 为宿主 Activity。
 */
public class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
