// Stand-in for MobTech FlyVerify's UiSettings (cn.fly.verify.datatype, not served): how the
// one-click authorisation page would look. Kept only; the page is never shown.
package cn.fly.verify.datatype;

public class UiSettings {

    public final boolean immersiveTheme;
    public final boolean immersiveStatusTextColorBlack;
    public final Boolean needFitsSystemWindow;
    public final boolean navHidden;

    UiSettings(Builder b) {
        immersiveTheme = b.immersiveTheme;
        immersiveStatusTextColorBlack = b.immersiveStatusTextColorBlack;
        needFitsSystemWindow = b.needFitsSystemWindow;
        navHidden = b.navHidden;
    }

    public static class Builder {
        boolean immersiveTheme;
        boolean immersiveStatusTextColorBlack;
        Boolean needFitsSystemWindow;
        boolean navHidden;

        public Builder setImmersiveTheme(boolean value) {
            immersiveTheme = value;
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean value) {
            immersiveStatusTextColorBlack = value;
            return this;
        }

        public Builder setNeedFitsSystemWindow(Boolean value) {
            needFitsSystemWindow = value;
            return this;
        }

        public Builder setNavHidden(boolean value) {
            navHidden = value;
            return this;
        }

        public UiSettings build() {
            return new UiSettings(this);
        }
    }
}
