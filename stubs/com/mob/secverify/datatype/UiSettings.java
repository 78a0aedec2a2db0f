// Stand-in for MobTech's SecVerify (see com.mob.secverify.SecVerify): the stand-in draws no page,
// so the settings are taken and not kept.
package com.mob.secverify.datatype;

public class UiSettings {
    public static class Builder {
        public Builder setNumberColorId(int value) { return this; }
        public Builder setNumberSizeId(int value) { return this; }
        public Builder setLoginBtnImgId(int value) { return this; }
        public Builder setLoginBtnTextId(String value) { return this; }
        public Builder setLoginBtnTextSize(int value) { return this; }
        public Builder setLoginBtnHeight(int value) { return this; }
        public Builder setLoginBtnTextColorId(int value) { return this; }
        public Builder setSwitchAccTextSize(int value) { return this; }
        public Builder setSwitchAccText(String value) { return this; }
        public Builder setSwitchAccColorId(int value) { return this; }
        public Builder setAgreementColorId(int value) { return this; }
        public Builder setAgreementBaseTextColorId(int value) { return this; }
        public Builder setAgreementOffsetBottomY(int value) { return this; }
        public Builder setCheckboxHidden(boolean value) { return this; }
        public Builder setSloganTextColor(int value) { return this; }
        public Builder setSloganOffsetBottomY(int value) { return this; }
        public Builder setImmersiveTheme(boolean value) { return this; }
        public Builder setImmersiveStatusTextColorBlack(boolean value) { return this; }
        public Builder setCusAgreementNameId1(String value) { return this; }
        public Builder setCusAgreementColor1(int value) { return this; }
        public Builder setCusAgreementColor2(int value) { return this; }
        public Builder setCusAgreementUrl1(String value) { return this; }
        public Builder setCusAgreementNameId2(String value) { return this; }
        public Builder setCusAgreementUrl2(String value) { return this; }

        public UiSettings build() {
            return new UiSettings();
        }
    }
}
