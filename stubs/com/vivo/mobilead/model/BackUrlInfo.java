// Stand-in for the vivo ad service SDK (not rebuilt here): only what the app calls.
package com.vivo.mobilead.model;

/** Where the user goes back to from an opened ad. The stand-in opens no ad, so it keeps nothing. */
public class BackUrlInfo {
    public BackUrlInfo(String backUrl, String btnName) {
    }
}
