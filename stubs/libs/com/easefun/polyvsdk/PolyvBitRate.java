// Stand-in for the Polyv SDK's com.easefun.polyvsdk.PolyvBitRate (the SDK is not available); written from the
// app's calls, which only read the automatic bit rate's number.
package com.easefun.polyvsdk;

/**
 * Bit rates of a Polyv video; only the automatic choice is used.
 */
public enum PolyvBitRate {
    /** Automatic (自动). */
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
