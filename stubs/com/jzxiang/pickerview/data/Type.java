// Stand-in for the time picker library: which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    HOURS_MINS
}
