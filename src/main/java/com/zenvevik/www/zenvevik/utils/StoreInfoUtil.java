/*
 * Maps id strings from the server to Chinese display labels for a store's type and category. Each
 * method switches on the exact string; an unmatched id gives null, and a null argument throws
 * NullPointerException because a String switch calls hashCode on it.
 */
package com.zenvevik.www.zenvevik.utils;

public class StoreInfoUtil {

    /**
     * Returns null for any id other than "1" or "2".
     */
    public static String getStoreType(String typeId){
        String type=null;
        switch (typeId){
            case "1":
                type="实体店";
                break;
            case "2":
                type="实体店";
                break;

        }
        return type;
    }

    public static String getStoreCategory(String id){
        String category=null;
        // For example "3" returns the clothing, shoes and bags label, while "03" or "11" matches
        // no case and returns null.
        switch (id){
            case "1":
                category="餐饮";
                break;
            case "2":
                category="生鲜水果";
                break;
            case "3":
                category="服饰鞋包";
                break;

            case "4":
                category="户外运动";
                break;
            case "5":
                category="母婴亲子";
                break;

            case "6":
                category="旅游出行";
                break;
            case "7":
                category="健身运动";
                break;

            case "8":
                category="美妆护肤";
                break;
            case "9":
                category="首饰配件";
                break;

            case "10":
                category="生活服务";
                break;


        }
        return category;
    }
}
