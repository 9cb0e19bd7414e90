/*
 * Shows a layout with one tappable row; tapping it opens SetMerchantsActivity through IntentUtils,
 * and the fragment keeps no state of its own.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.SetMerchantsActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.utils.IntentUtils;

public class StoreAuditNoTGFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("StoreAuditNoTGFragment", "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_store_audit_tongguo, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout layoutApplyStore = (RelativeLayout) view.findViewById(R.id.rl_apply_store_shenheno);
        layoutApplyStore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            // The click handler is set only on this row, so this is the only id that reaches
            // onClick.
            case R.id.rl_apply_store_shenheno:
                IntentUtils.startActivity(getActivity(), SetMerchantsActivity.class);
                break;
        }
    }
}
