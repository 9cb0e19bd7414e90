package com.zenvevik.www.zenvevik.protocol;

/**
 * Receives the results of a controller. values is null when the request got no answer.
 */
public interface IModelChangedListener {

    void onModeChange(int action, Object... values);
}
