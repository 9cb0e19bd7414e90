package com.zenvevik.www.zenvevik.bean.home;

import com.zenvevik.www.zenvevik.bean.my.ProdeuctCommentBean;

/**
 * The comments on one product: the same answer as ProdeuctCommentBean, so DataEntity is its entry
 * type.
 */
public class ProductComment extends ProdeuctCommentBean {
}
