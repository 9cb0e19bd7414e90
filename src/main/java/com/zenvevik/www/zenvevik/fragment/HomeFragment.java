/*
 * Hosts two child fragments, a map and a store list, in one container and toggles which one is
 * visible. onCreate reuses children that the child fragment manager restored by tag, or makes new
 * ones. It orders them in fragmentList so position 0 is the map and 1 is the store, matching the
 * index constants. onCreateView adds and hides them, showing the map first, and changeHomeFragment
 * then flips between them, tracking the visible one in curIndex.
 */
package com.zenvevik.www.zenvevik.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseFragment;
import com.zenvevik.www.zenvevik.fragment.home.HomeMapFragment;
import com.zenvevik.www.zenvevik.fragment.home.HomeStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private HomeStoreFragment homeStoreFragment;
    private HomeMapFragment homeMapFragment;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    /**
     * Position in fragmentList of the visible child; only 0 or 1 is ever set, and
     * changeHomeFragment switches on it.
     */
    private int curIndex = 0;
    private static final int INDEX_MAP_FRAGMENT = 0 ;



    private static final int INDEX_HOME_STORE_FRAGMENT = 1;
    private static final String TAG_HOME_STORE_FRAGMENT = "home_store_fragment";
    private static final String TAG_HOME_MAP_FRAGMENT = "home_map_fragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager ties both fragments to this one's lifecycle; onCreate runs before
        // onCreateView, so initFragments can rely on it being set.
        fragmentManager = getChildFragmentManager();
        Fragment restoredStore = fragmentManager.findFragmentByTag(TAG_HOME_STORE_FRAGMENT);
        Fragment restoredMap = fragmentManager.findFragmentByTag(TAG_HOME_MAP_FRAGMENT);
        // Reusing a restored instance avoids creating a second fragment under the same tag after
        // recreation.
        homeStoreFragment = restoredStore != null ? (HomeStoreFragment) restoredStore : new HomeStoreFragment();
        homeMapFragment = restoredMap != null ? (HomeMapFragment) restoredMap : new HomeMapFragment();
        fragmentList = new ArrayList<>();
        // List order, not add order, defines the indices: map first, store second.
        fragmentList.add(homeMapFragment);
        fragmentList.add(homeStoreFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, null);
        initFragments();
        return view;
    }

    private void initFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Children are added only when getFragments() returns null; otherwise the existing ones
        // are just hidden and shown.
        if (fragmentManager.getFragments() == null) {
            transaction.add(R.id.fl_home_container, homeStoreFragment, TAG_HOME_STORE_FRAGMENT);
            transaction.add(R.id.fl_home_container, homeMapFragment, TAG_HOME_MAP_FRAGMENT);

        }
        for (int i = 0; i < fragmentList.size(); i++) {
            transaction.hide(fragmentList.get(i));
        }
        // Every child is hidden first and then the map is shown, so the map is visible on each new
        // view.
        transaction.show(fragmentList.get(0));
        curIndex = 0;
        transaction.commit();
    }

    /**
     * Example: with curIndex 0 and a non-null latLng, the store is refreshed for areaIndex at that
     * position and shown, leaving curIndex at 1; a second call shows the map and ignores both
     * arguments.
     */
    public void changeHomeFragment(int areaIndex, LatLng latLng) {
        switch(curIndex){
            case INDEX_MAP_FRAGMENT:
                if(latLng!=null){
                    homeStoreFragment.updateHomeStore(areaIndex,latLng.latitude,latLng.longitude,1,10);
                    showHomeStoreFragment();
                }else{
                    showHomeStoreFragment();
                }
                break;
            case INDEX_HOME_STORE_FRAGMENT:
                showHomeMapFragment();

                break;
        }
    }

    private void showHomeStoreFragment() {
        FragmentTransaction ft =  fragmentManager.beginTransaction();
        ft.show(fragmentList.get(1));
        ft.hide(fragmentList.get(0));
        ft.commit();
        curIndex = 1;
    }

    private void showHomeMapFragment() {
        FragmentTransaction ft =  fragmentManager.beginTransaction();
        ft.show(fragmentList.get(0));
        ft.hide(fragmentList.get(1));
        ft.commit();
        curIndex = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
