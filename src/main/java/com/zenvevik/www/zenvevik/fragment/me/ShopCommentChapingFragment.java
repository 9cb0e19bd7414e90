/*
 * Overrides only the two hooks the parent reads, so loading, paging and replying stay exactly as
 * in ShopCommentFragment.
 */
package com.zenvevik.www.zenvevik.fragment.me;

import com.zenvevik.www.zenvevik.abapter.ShopCommentAdapter;

/**
 * 卖家店铺差评 (getShopComment type "3"), shown like ShopCommentFragment.
 */
public class ShopCommentChapingFragment extends ShopCommentFragment {

    @Override
    protected String getCommentType() {
        return "3";
    }

    @Override
    protected int getCommentStatus() {
        return ShopCommentAdapter.CommentStatus.STATUS_CHA;
    }
}
