/*
 * Holds one request's action code and response text for the callback.
 */
package com.zenvevik.www.zenvevik.client;

public class ClientResult {
    public int actionId;
    public String data;
}
