package com.lannorio.sdk.base.entity;

/**
 * An OASIS account as the account server answers it.
 */
public class UserInfo {
    public String status;
    public String uid;
    public String token;
    /** 1 guest ("auto") account, 2 e-mail account. */
    public int type;
    public String platform;
    public String error;
    public String err_msg;
    /** "1" for a login, "2" for an account switch. */
    String operation = "1";

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
