/*
 * Lets the user pick one business category from the Getliemu list passed in and returns its name
 * and id. The choice is kept in each DataEntity's chose flag: a row tap sets it on the tapped
 * entry and clears it on all others, the adapter draws the check mark from it, and the finish
 * button returns the first entry with the flag set, or shows a toast when none has it.
 */
package com.zenvevik.www.zenvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevik.www.zenvevik.R;
import com.zenvevik.www.zenvevik.base.BaseActivity;
import com.zenvevik.www.zenvevik.bean.Getliemu;
import com.zenvevik.www.zenvevik.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择经营类目. Extra "leimu" (Getliemu); returns "leixing_name" and "leixing_id" as Strings.
 */
public class jingyingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the same entity objects as the extra, so their chose flags are changed directly; an
     * entity that arrives already chosen is returned if finish is pressed without a tap.
     */
    private List<Getliemu.DataEntity> dataList = new ArrayList<>();
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingying);
        Getliemu getliemu = (Getliemu) getIntent().getSerializableExtra("leimu");
        // A missing extra or data list leaves this list empty, and finishing then only shows the
        // toast.
        if (getliemu != null && getliemu.getData() != null) {
            dataList.addAll(getliemu.getData());
        }
        initUi();
    }

    @Override
    protected void initUi() {
        initTitle("经营类目");
        ListView lvCategory = (ListView) findViewById(R.id.lv_jingying_category);
        adapter = new CategoryAdapter();
        lvCategory.setAdapter(adapter);
        lvCategory.setOnItemClickListener(this);
        findViewById(R.id.tv_jignying_finish_chose).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //单选
        for (int i = 0; i < dataList.size(); i++) {
            // Every entry is rewritten, so only the tapped position stays chosen; tapping row 2
            // after row 0 clears row 0 and sets row 2.
            dataList.get(i).setChose(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jignying_finish_chose:
                for (Getliemu.DataEntity entity : dataList) {
                    if (entity.isChose()) {
                        Intent intent = new Intent();
                        intent.putExtra("leixing_name", entity.getCategroy_name());
                        // The id is sent as a String whatever type getCategory_id returns, so the
                        // caller reads it with getStringExtra.
                        intent.putExtra("leixing_id", String.valueOf(entity.getCategory_id()));
                        setResult(RESULT_OK, intent);
                        finish();
                        // Stops the loop and skips the toast once a chosen entry has been
                        // returned.
                        return;
                    }
                }
                ToastUtil.showToast(this, "请选择经营类目");
                break;
        }
    }

    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; the name and the mark are set on every call, so a reused row never
            // keeps an old check mark.
            if (convertView == null) {
                convertView = LayoutInflater.from(jingyingActivity.this).inflate(R.layout.item_jingying, parent, false);
            }
            Getliemu.DataEntity entity = dataList.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_jingying_name);
            tvName.setText(entity.getCategroy_name());
            ImageView ivChose = (ImageView) convertView.findViewById(R.id.iv_jingying_chose);
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the mark toggles.
            ivChose.setVisibility(entity.isChose() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
