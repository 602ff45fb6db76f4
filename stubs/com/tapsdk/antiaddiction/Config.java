// Stand-in for the TapTap SDK (not served by any registry), used for builds and tests:
// answers through the callbacks it is given, as the service would.
package com.tapsdk.antiaddiction;

public class Config {
    public final String clientId;
    public final boolean enableTapLogin;
    public final boolean showSwitchAccount;

    private Config(String clientId, boolean enableTapLogin, boolean showSwitchAccount) {
        this.clientId = clientId;
        this.enableTapLogin = enableTapLogin;
        this.showSwitchAccount = showSwitchAccount;
    }

    public static class Builder {
        private String clientId;
        private boolean enableTapLogin;
        private boolean showSwitchAccount;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder enableTapLogin(boolean enable) {
            this.enableTapLogin = enable;
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            this.showSwitchAccount = show;
            return this;
        }

        public Config build() {
            return new Config(clientId, enableTapLogin, showSwitchAccount);
        }
    }
}
