// Stand-in for the vivo ad service SDK (not rebuilt here): only what the app calls.
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

/**
 * What an ad request asks for. The stand-in serves one placeholder at once, for any position,
 * timeout, back link or orientation, so it keeps only what the placeholder shows.
 */
public class AdParams {
    public String appTitle;
    public String appDesc;

    public static class Builder {
        private final AdParams adParams = new AdParams();

        public Builder(String posId) {
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            adParams.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            adParams.appDesc = appDesc;
            return this;
        }

        public Builder setBackUrlInfo(BackUrlInfo backUrlInfo) {
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            return this;
        }

        public AdParams build() {
            return adParams;
        }
    }
}
