package com.zenvevik.www.zenvevik.protocol;

import com.zenvevik.www.zenvevik.bean.Get_sheng;

/**
 * Told by the address popup which province, city and district were picked, with their ids.
 */
public interface IAddressChangedListener {

    void onChange(Get_sheng.DataEntity province, Get_sheng.DataEntity city, Get_sheng.DataEntity district,
                  String provinceId, String cityId, String districtId);
}
