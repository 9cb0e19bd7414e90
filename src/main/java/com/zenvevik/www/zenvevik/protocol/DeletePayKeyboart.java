package com.zenvevik.www.zenvevik.protocol;

/**
 * Hands the pay password popup the value it is about to confirm (an amount or a row position).
 */
public interface DeletePayKeyboart {

    void deletemiam(String value);
}
