// Stand-in for MobTech's SecVerify (see SecVerify): the page callbacks. The stand-in's page has no
// agreement pages and no checkbox that a user taps, so those callbacks are taken and never fired.
package com.mob.secverify;

public class OAuthPageEventResultCallback {
    public interface PageEventCallback {
        void handle();
    }

    public interface CheckboxStatusChangedCallback {
        void handle(boolean isChecked);
    }

    PageEventCallback pageOpened, loginBtnClicked, pageClosed;

    public void pageOpenCallback(PageEventCallback callback) {
        pageOpened = callback;
    }

    public void loginBtnClickedCallback(PageEventCallback callback) {
        loginBtnClicked = callback;
    }

    public void pageCloseCallback(PageEventCallback callback) {
        pageClosed = callback;
    }

    public void agreementPageClosedCallback(PageEventCallback callback) {
    }

    public void agreementPageOpenedCallback(PageEventCallback callback) {
    }

    public void cusAgreement1ClickedCallback(PageEventCallback callback) {
    }

    public void cusAgreement2ClickedCallback(PageEventCallback callback) {
    }

    public void checkboxStatusChangedCallback(CheckboxStatusChangedCallback callback) {
    }

    static void fire(PageEventCallback callback) {
        if (callback != null) {
            callback.handle();
        }
    }
}
