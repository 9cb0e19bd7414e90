package com.zenvevik.www.zenvevik.bean.order;

import com.zenvevik.www.zenvevik.bean.MyDiZhi;

/**
 * The user's delivery addresses: the same answer as MyDiZhi, so DataEntity is its entry type.
 */
public class UserAddress extends MyDiZhi {
}
