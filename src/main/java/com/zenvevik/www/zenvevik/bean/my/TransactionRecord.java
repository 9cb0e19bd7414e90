package com.zenvevik.www.zenvevik.bean.my;

import java.util.Calendar;
import java.util.List;

/**
 * One page of the user's bill. The list groups the entries by month under a header entry that
 * carries only the month.
 */
public class TransactionRecord {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int status;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Fills month (1 to 12) and week (e.g. "周一") of every entry from its create_time.
     */
    public void setDataListMonthAndWeek() {
        if (data == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < data.size(); i++) {
            DataEntity entity = data.get(i);
            calendar.setTimeInMillis(Long.parseLong(entity.getCreate_time()) * 1000L);
            entity.setMonth(calendar.get(Calendar.MONTH) + 1);
            entity.setWeek(WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
    }

    /**
     * One bill entry: title says what it was, money the signed amount, create_time is in seconds.
     * A header entry has only month set.
     */
    public static class DataEntity {
        private String title;
        private String money;
        private String create_time;
        private int month;
        private String week;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
}
