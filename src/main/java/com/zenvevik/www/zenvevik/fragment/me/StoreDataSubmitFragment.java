/*
 * Shows a fixed layout and nothing else: no views are looked up, no listeners are set and no data
 * is loaded.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseFragment;

public class StoreDataSubmitFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs each view creation with the class name as the tag.
        Log.d("StoreDataSubmitFragment", "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_store_dtat_submit, container, false);

        return view;
    }

}
