// Stand-in for the swipe layout library: a list adapter whose rows hold a SwipeLayout. A row is
// made once by generateView and filled by fillValues on every use; the adapter remembers its swipe
// layouts so it can close them all or list the open ones.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final List<SwipeLayout> swipeLayouts = new ArrayList<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            View swipe = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof SwipeLayout) {
                swipeLayouts.add((SwipeLayout) swipe);
            }
        }
        fillValues(position, view);
        return view;
    }

    public void closeAllItems() {
        for (SwipeLayout swipeLayout : swipeLayouts) {
            swipeLayout.close();
        }
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout swipeLayout : swipeLayouts) {
            if (swipeLayout.isOpen()) {
                open.add(swipeLayout);
            }
        }
        return open;
    }
}
