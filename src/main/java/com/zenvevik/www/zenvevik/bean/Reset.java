package com.zenvevik.www.zenvevik.bean;

/**
 * Answer of an update request (address, store info, password, withdrawal): the same
 * status and msg as RResult.
 */
public class Reset extends RResult {
}
