// Stand-in for MobTech's SecVerify (see com.mob.secverify.SecVerify).
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
