// Stand-in for the vivo ad service SDK (not rebuilt here): only what the app calls.
package com.vivo.mobilead.model;

/** Where the user goes back to from an opened ad: a deep link and its label. */
public class BackUrlInfo {
    public final String backUrl;
    public final String btnName;

    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }
}
