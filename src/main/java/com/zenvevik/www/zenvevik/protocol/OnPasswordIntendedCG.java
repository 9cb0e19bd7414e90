package com.zenvevik.www.zenvevik.protocol;

/**
 * Result of the pay password popup: action 0x61 with "0" means the password was right.
 */
public interface OnPasswordIntendedCG {

    void onModeChange(int action, String values);
}
