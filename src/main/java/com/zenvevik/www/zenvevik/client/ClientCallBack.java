/*
 * Defines the single callback that receives each finished ClientResult.
 */
package com.zenvevik.www.zenvevik.client;

public interface ClientCallBack {
    void onTaskFinished(ClientResult result);
}
