// Stand-in for MobTech's SecVerify (see SecVerify).
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

/**
 * In this stub, SecVerify.verify only calls onComplete or onFailure, never the other two.
 */
public interface VerifyCallback {
    void onOtherLogin();

    void onUserCanceled();

    void onComplete(VerifyResult verifyResult);

    void onFailure(VerifyException e);
}
