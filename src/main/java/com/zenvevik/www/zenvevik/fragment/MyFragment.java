package com.zenvevik.www.zenvevik.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.MyApplication;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.activity.LoginActivity;
import com.zenvevik.www.zenvevik.activity.NewsRemindActivity;
import com.zenvevik.www.zenvevik.activity.SetMerchantsActivity;
import com.zenvevik.www.zenvevik.activity.SetUserInfo;
import com.zenvevik.www.zenvevik.activity.my.StoreInfoActivity;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.bean.GetWeidu;
import com.zenvevik.www.zenvevik.bean.Getyidu;
import com.zenvevik.www.zenvevik.bean.Mymani;
import com.zenvevik.www.zenvevik.bean.my.StoreInfo;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.controller.MyFragmentController;
import com.zenvevik.www.zenvevik.db.TokenDao;
import com.zenvevik.www.zenvevik.fragment.me.BusinessFragment;
import com.zenvevik.www.zenvevik.fragment.me.CustomFragment;
import com.zenvevik.www.zenvevik.fragment.me.NoBusinessFragment;
import com.zenvevik.www.zenvevik.fragment.me.StoreAuditNoTGFragment;
import com.zenvevik.www.zenvevik.fragment.me.StoreDataSubmitFragment;
import com.zenvevik.www.zenvevik.protocol.IModelChangedListener;
import com.zenvevik.www.zenvevik.ui.SlideSwitchView;
import com.zenvevik.www.zenvevik.utils.SharePreferenceUtils;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of five child panels, chosen by the user's role and the store's review state.
 * Controller replies arrive through onModeChange, and network replies through onTaskFinished.
 */
public class MyFragment extends BaseFragment implements ClientCallBack, IModelChangedListener {

    private static final String TAG = "MyFragment";
    private SlideSwitchView slideSwitchView;

    /**
     * The click handlers in onActivityCreated branch on this value: 0 is the customer panel and 1
     * is the business panel.
     */
    private int curIndex = 0;
    private static final int INDEX_CUSTOM = 0;
    private static final int INDEX_BUSINESS = 1;
    private static final int INDEX_NO_BUSINESS = 2;
    private static final int INDEX_APPLYING = 3;
    private static final int INDEX_NO_PASS = 4;

    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private ProgressDialog dialog;
    private ImageView mTixin_iv;
    private ImageView mSet_iv;
    private MyFragmentController mController;
    private String queryToken;
    private TextView mXiaoshi_text;
    private RelativeLayout mXiaoshi;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment, so the
     * UI updates below run on that thread. Each code casts msg.obj to its own bean. Unknown codes
     * are ignored.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 54:
                    setui((GetWeidu) msg.obj);
                    break;
                case 56:
                    condtidle((Getyidu) msg.obj);
                    break;
                case 78:
                    setqianui((Mymani) msg.obj);
                    break;
                case 88:
                    setstoreui((StoreInfo) msg.obj);
                    break;
            }
        }
    };

    private void setstoreui(StoreInfo obj) {
        // Status is compared as a string. The store screen opens only for "0", and any other
        // status does nothing.
        if (obj.getStatus().equals("0")) {
            startActivity(new Intent(getActivity(), StoreInfoActivity.class).putExtra("token", queryToken).putExtra("storeinfo", obj));
        }

    }

    private void setqianui(Mymani obj) {
        // The cached balance is updated only when status is 0.
        if (obj.getStatus() == 0) {
            TokenDao tokenDao = new TokenDao(getContext());
            tokenDao.update("balance", obj.getData().getBalance());
        }
    }

    private void condtidle(Getyidu obj) {
        // "0" launches with request code 1, which onActivityResult uses to clear the badge. "1"
        // launches with code 2, which it ignores. Any other status does nothing.
        switch (obj.getStatus()) {
            case "0":
                Intent intent = new Intent(getActivity(), NewsRemindActivity.class);
                intent.putExtra("token", queryToken);
                intent.putExtra("getyidu", obj);
                startActivityForResult(intent, 1);

                break;
            case "1":
                ToastUtil.showToast(getActivity(), "你没有未读消息!!");
                Intent intent1 = new Intent(getActivity(), NewsRemindActivity.class);
                intent1.putExtra("token", queryToken);
                intent1.putExtra("getyidu", obj);
                startActivityForResult(intent1, 2);
                break;
        }
    }

    private void setui(GetWeidu obj) {
        if (obj.getStatus() == 0) {
            GetWeidu.DataEntity data = obj.getData();
            // A count of "0" hides the badge but keeps its layout space. The text is set in both
            // cases.
            if (data.getMms_num().equals("0")) {
                mXiaoshi.setVisibility(View.INVISIBLE);
            } else {
                mXiaoshi.setVisibility(View.VISIBLE);
            }
            mXiaoshi_text.setText(obj.getData().getMms_num());

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        preLoadData();
    }

    /**
     * Insertion order must match the INDEX constants, because every show and hide call looks up
     * children by these indices.
     */
    private void preLoadData() {
        fragmentList = new ArrayList<>();
        fragmentManager = getChildFragmentManager();
        //按照INDEX索引初始化顺序

        fragmentList.add(new CustomFragment());
        fragmentList.add(new BusinessFragment());
        fragmentList.add(new NoBusinessFragment());
        fragmentList.add(new StoreDataSubmitFragment());
        fragmentList.add(new StoreAuditNoTGFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");

        View view = inflater.inflate(R.layout.fragment_my, null);
        initUi(view);
        initFragment();
        return view;
    }

    private void initFragment() {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // All five panels are added once and hidden, and then only the customer panel is shown.
        // Switching afterwards just toggles visibility, so each child keeps its own state.
        transaction.add(R.id.fl_me_container, fragmentList.get(INDEX_CUSTOM));
        transaction.add(R.id.fl_me_container, fragmentList.get(INDEX_BUSINESS));
        transaction.add(R.id.fl_me_container, fragmentList.get(INDEX_NO_BUSINESS));
        transaction.add(R.id.fl_me_container, fragmentList.get(INDEX_APPLYING));
        transaction.add(R.id.fl_me_container, fragmentList.get(INDEX_NO_PASS));
        transaction.hide(fragmentList.get(INDEX_CUSTOM));
        transaction.hide(fragmentList.get(INDEX_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_NO_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_APPLYING));
        transaction.hide(fragmentList.get(INDEX_NO_PASS));
        curIndex = INDEX_CUSTOM;
        transaction.show(fragmentList.get(curIndex));
        transaction.commit();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        mController = new MyFragmentController(getContext());
        mController.setListener(this);
        TokenDao tokenDao = new TokenDao(getContext());
        queryToken = tokenDao.querytoken("token");
        // A null token means no logged-in user. Each branch installs its own pair of click
        // handlers.
        if (queryToken != null) {
            mController.sendAsyncMessage(53, queryToken);
            mController.sendAsyncMessage(77, queryToken);
            mSet_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 1 is the business panel. Here the settings icon requests the store
                    // info instead of opening user settings.
                    if (curIndex == 1) {
                        mController.sendAsyncMessage(87, queryToken);
                    } else {
                        startActivity(new Intent(getActivity(), SetUserInfo.class));
                    }
                }
            });
            mTixin_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.sendAsyncMessage(55, queryToken);
                }
            });
        } else {
            mSet_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged out, only the customer and business panels react to the settings
                    // icon. The other panels ignore the click.
                    if (curIndex == 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);
                    } else if (curIndex == 1) {
                        Intent intent = new Intent(getActivity(), SetMerchantsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);

                    }
                }
            });
            mTixin_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // onActivityResult below acts only on request code 1, so the result for code 2
                    // is passed to super only.
                    startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(R.anim.anim_nofitication_activity_enter, R.anim.anim_notification_no_anim);

                }
            });

        }
    }

    public void notShowUserFragment() {
        slideSwitchView.setChecked(false);
        isRegisterStore();
    }


    private void initUi(View view) {
        slideSwitchView = (SlideSwitchView) view.findViewById(R.id.ll_me_chang_actor);
        slideSwitchView.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                // Checked shows the customer panel. Unchecked works out which merchant panel
                // applies.
                if (isChecked) {
                    showUser();
                } else {
                    isRegisterStore();
                }
            }
        });
        mTixin_iv = (ImageView) view.findViewById(R.id.myfragment_tixin_ivqq);
        mSet_iv = (ImageView) view.findViewById(R.id.myfragment_set_ivqq);
        mXiaoshi = (RelativeLayout) view.findViewById(R.id.myfragment_xiaoshi);
        mXiaoshi_text = (TextView) view.findViewById(R.id.myfragment_xiaoshi_text);
    }

    /**
     * types "1" shows the no-business panel. "2" and "3" fetch the store info behind a progress
     * dialog. Any other value leaves status at -1, and the shown panel does not change. The token
     * for this request is read from shared preferences, not from TokenDao.
     */
    private void isRegisterStore() {
        //判断用户是否是商家

        final int INDEX_USER = 0;
        final int INDEX_MANAGER = 1;
        final int INDEX_MANAGER_2 = 2;

        int status = -1;

        TokenDao dao = new TokenDao(getActivity());
        String types = dao.querytoken("types");
        switch (types) {
            case "1":
                status = INDEX_USER;
                break;
            case "2":
                status = INDEX_MANAGER;
                break;
            case "3":
                status = INDEX_MANAGER_2;
                break;
            default:
                break;
        }

        switch (status) {
            case INDEX_USER:
                //未开启个人中心，未开通商家模式
                showNoBusiness();
                break;
            case INDEX_MANAGER:
            case INDEX_MANAGER_2:

                showProgress();
                //查询商铺详细信息
                ClientMyAPI clientMyAPI = new ClientMyAPI(this);
                clientMyAPI.getStoreInfo(SharePreferenceUtils
                        .getString(getActivity(), "token"));
                break;
        }

    }

    private void showProgress() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在校验...");
        dialog.show();
    }


    @Override
    protected void dismissProgress() {
        // The guard keeps this harmless when showProgress never ran or the dialog is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // The dialog closes before the result is inspected. Null data always falls back to the
        // no-business panel, whatever the actionId. Only actionId 1 is handled.
        dismissProgress();
        if (clientResult.data != null) {
            Log.d(TAG, "onTaskFinished: " + clientResult.data);
            switch (clientResult.actionId) {
                case 1:
                    dealStoreInfo(clientResult.data);
                    break;
            }
        } else {
            showNoBusiness();
        }
    }

    private void dealStoreInfo(String data) {
        StoreInfo storeInfo = JSON.parseObject(data, StoreInfo.class);
        if (storeInfo != null) {
            //更新商店ID

            String pk_store_id = storeInfo.getData().getPk_store_id();

            MyApplication app = (MyApplication) getActivity().getApplication();
            // The store ID is saved app-wide before the panel is chosen, so it is recorded for
            // every review state.
            app.setStoreId(pk_store_id);


            String storeCheck = storeInfo.getData().getStore_check();
            // "3" and "4" both lead to the no-pass panel. Any other value leaves the current panel
            // unchanged.
            switch (storeCheck) {
                //审核中
                case "1":
                    showApplying();
                    break;
                //审核通过
                case "2":
                    showBusiness();
                    break;
                //未通过
                case "3":
                    showNoPass();
                    break;
                case "4":
                    showNoPass();
                    break;
            }
        }
    }

    private void showUser() {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragmentList.get(INDEX_CUSTOM));
        transaction.hide(fragmentList.get(INDEX_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_NO_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_APPLYING));
        transaction.hide(fragmentList.get(INDEX_NO_PASS));
        transaction.commit();
        curIndex = INDEX_CUSTOM;
    }

    private void showNoPass() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragmentList.get(INDEX_NO_PASS));
        transaction.hide(fragmentList.get(INDEX_CUSTOM));
        transaction.hide(fragmentList.get(INDEX_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_APPLYING));
        transaction.hide(fragmentList.get(INDEX_NO_BUSINESS));
        transaction.commit();
        curIndex = INDEX_NO_PASS;
    }


    /**
     * Unlike the other show methods, this one is public and commits while allowing state loss. It
     * can therefore run after state is saved, but the switch may not survive a restore.
     */
    public void showApplying() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragmentList.get(INDEX_APPLYING));
        transaction.hide(fragmentList.get(INDEX_CUSTOM));
        transaction.hide(fragmentList.get(INDEX_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_NO_PASS));
        transaction.hide(fragmentList.get(INDEX_NO_BUSINESS));
        //状态已保存时也允许提交
        transaction.commitAllowingStateLoss();
        curIndex = INDEX_APPLYING;
    }

    private void showNoBusiness() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragmentList.get(INDEX_NO_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_CUSTOM));
        transaction.hide(fragmentList.get(INDEX_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_APPLYING));
        transaction.hide(fragmentList.get(INDEX_NO_PASS));
        transaction.commit();
        curIndex = INDEX_NO_BUSINESS;
    }

    private void showBusiness() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragmentList.get(INDEX_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_CUSTOM));
        transaction.hide(fragmentList.get(INDEX_NO_BUSINESS));
        transaction.hide(fragmentList.get(INDEX_APPLYING));
        transaction.hide(fragmentList.get(INDEX_NO_PASS));
        transaction.commit();
        curIndex = INDEX_BUSINESS;

    }

    @Override
    public void onModeChange(int action, Object... values) {
        // Only the first value is forwarded. Calling this with no values throws
        // ArrayIndexOutOfBoundsException.
        Message mag = new Message();
        mag.what = action;
        mag.obj = values[0];
        mHandler.sendMessage(mag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * After this runs the list is null, so no show method may be called once onDestroy has run.
     */
    private void releaseResource() {
        fragmentManager = null;
        fragmentList.clear();
        fragmentList = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Only a "tab" extra equal to "1" clears the badge and its count.
                    if (data.getExtras().getString("tab").equals("1")) {
                        mXiaoshi.setVisibility(View.INVISIBLE);
                        mXiaoshi_text.setText("");
                    }
                }
                break;
        }

    }
}
