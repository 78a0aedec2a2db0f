// Stand-in for MobTech's SecVerify (see SecVerify).
package com.mob.secverify;

public interface OAuthPageEventCallback {
    void initCallback(OAuthPageEventResultCallback callback);
}
