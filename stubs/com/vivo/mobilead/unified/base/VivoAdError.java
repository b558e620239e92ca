// Stand-in for the vivo ad service SDK (not rebuilt here): only what the app calls.
package com.vivo.mobilead.unified.base;

/** Why an ad could not be given. */
public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
