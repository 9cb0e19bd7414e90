package com.zenvevik.www.zenvevik.protocol;

/**
 * Told by the push receiver about a new message: its text and its kind.
 */
public interface RedPageChangesListener {

    void onChanges(String sp, int tag);
}
