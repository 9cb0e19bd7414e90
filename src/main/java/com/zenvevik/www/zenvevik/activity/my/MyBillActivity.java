/*
 * Shows the user's transaction records in a paged list with month section headers, 10 records a
 * page. onResume and pull-to-refresh reset page to 1, and reaching the end of the list increments
 * it; every reply arrives in onTaskFinished. dealBillResult replaces the data for page 1, or
 * appends for later pages after first removing the existing header entries, and then rebuilds the
 * headers over the whole list. When a later page fails, page is decremented so the next load asks
 * for the same page again.
 */
package com.zenvevik.www.zenvevik.activity.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.abapter.my.MyBillPineListAdapter;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.my.TransactionRecord;
import com.zenvevik.www.zenvevik.client.ClientCallBack;
import com.zenvevik.www.zenvevik.client.ClientResult;
import com.zenvevik.www.zenvevik.client.my.ClientMyAPI;
import com.zenvevik.www.zenvevik.ui.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class MyBillActivity extends BaseActivity implements ClientCallBack, View.OnClickListener, PinnedSectionListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private List<TransactionRecord.DataEntity> recordList;
    private MyBillPineListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PinnedSectionListView pslBillList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadMyBill();
    }

    private void loadMyBill() {
        ClientMyAPI clientOrderAPI = new ClientMyAPI(this);
        int pageSize = 10;
        clientOrderAPI.getTransactionRecord(getApp().getMtoken(), page, pageSize);
    }

    @Override
    protected void initUi() {
        initTitle("我的账单");
        recordList = new ArrayList<>();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
        pslBillList = (PinnedSectionListView) findViewById(R.id.psl_bill_list);
        pslBillList.setLoadMoreListener(this);
        adapter = new MyBillPineListAdapter(this, recordList);
        pslBillList.setAdapter(adapter);
        // Pull-to-refresh is enabled only while the first item is the first visible one, so
        // pulling down mid-list scrolls instead of refreshing.
        pslBillList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onTaskFinished(ClientResult clientResult) {
        // Both loading indicators stop before the result is checked, so they also stop on failure.
        pslBillList.loadComplete();
        refreshLayout.setRefreshing(false);
        if (clientResult.data != null) {
            switch (clientResult.actionId) {
                // Only action id 15 is handled; replies with any other id are ignored.
                case 15:
                    dealBillResult(clientResult.data);
                    break;
            }
        } else if (page > 1) {
            page--;
        }
    }

    private void dealBillResult(String data) {
        TransactionRecord record = JSON.parseObject(data, TransactionRecord.class);
        if (record != null && record.getStatus() == 0) {
            record.setDataListMonthAndWeek();
            List<TransactionRecord.DataEntity> entityList = record.getData();
            if (page == 1) {
                recordList.clear();
                recordList.addAll(entityList);
            } else {
                deletePineEntity(recordList);
                recordList.addAll(entityList);
            }
            addPineEntity(recordList);
            adapter.notifyDataSetChanged();
        } else if (page > 1) {
            page--;
        }
    }

    /**
     * Removes the first entry of each month, which after addPineEntity is that month's header. The
     * index comes from getFirstPosByMonth, which searches the recordList field, so this method
     * must be passed that same list. After a removal the loop skips the next entry, a real record
     * of the same month that is no longer first, so it is kept.
     */
    private void deletePineEntity(List<TransactionRecord.DataEntity> recordList) {
        if (recordList != null) {
            int curMonth = 0;
            for (int i = 0; i < recordList.size(); i++) {
                TransactionRecord.DataEntity dataEntity = recordList.get(i);
                int month = dataEntity.getMonth();
                if (curMonth != month) {
                    int firstPosByMonth = getFirstPosByMonth(month);
                    if (i == firstPosByMonth) {
                        recordList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Inserts an otherwise empty entry carrying just the month before the first record of each
     * month, to serve as its header row. Example: months 7,7,6 become H7,7,7,H6,6. A header goes
     * in at index 0, the two 7s are then skipped because curMonth is 7, and at index 3 a header
     * goes in for 6. A record with month 0 never gets a header, because curMonth starts at 0.
     */
    private void addPineEntity(List<TransactionRecord.DataEntity> recordList) {
        if (recordList != null) {
            int curMonth = 0;
            for (int i = 0; i < recordList.size(); i++) {
                TransactionRecord.DataEntity dataEntity = recordList.get(i);
                int month = dataEntity.getMonth();
                if (curMonth != month) {
                    int firstPosByMonth = getFirstPosByMonth(month);
                    if (i == firstPosByMonth) {
                        TransactionRecord.DataEntity entity = new TransactionRecord.DataEntity();
                        entity.setMonth(month);
                        curMonth = month;
                        recordList.add(i, entity);
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the first entry in the recordList field with this month, or -1 if there
     * is none.
     */
    private int getFirstPosByMonth(int month) {
        int position = -1;
        for (int i = 0; i < recordList.size(); i++) {
            TransactionRecord.DataEntity entity = recordList.get(i);
            if (entity.getMonth() == month) {
                return i;
            }
        }
        return position;
    }

    /**
     * Page number sent with the next request; it starts at 1.
     */
    private int page = 1;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoad() {
        page++;
        loadMyBill();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMyBill();
    }
}
