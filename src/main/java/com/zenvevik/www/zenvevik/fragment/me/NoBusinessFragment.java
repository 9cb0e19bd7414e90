/*
 * Shows the apply-store screen and, when its row is tapped, opens MerchantsActivity. Nothing else
 * is handled.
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
import com.zenvevik.www.zenvevik.activity.MerchantsActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.utils.IntentUtils;

public class NoBusinessFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("NoBusinessFragment", "onCreateView: ");
        // Inflated against the container without attaching it, because the fragment manager adds
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_apply_store, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RelativeLayout layoutApplyStore = (RelativeLayout) view.findViewById(R.id.rl_apply_store);
        layoutApplyStore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the apply-store row is wired to this listener in initView.
        switch (id){
            // 申请开店
            case R.id.rl_apply_store:
                IntentUtils.startActivity(getActivity(), MerchantsActivity.class);
                break;
        }
    }
}
