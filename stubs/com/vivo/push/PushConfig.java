// Stand-in for vivo push's PushConfig (com.vivo.push, not served): the options PushClient is
// initialised with.
package com.vivo.push;

public final class PushConfig {

    final boolean privacyAgreed;

    PushConfig(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    public static final class Builder {
        private boolean privacyAgreed;

        public Builder agreePrivacyStatement(boolean agreed) {
            this.privacyAgreed = agreed;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(privacyAgreed);
        }
    }
}
