/*
 * Event-bus message holding a command number and an error code, both plain ints that stay 0 until
 * set.
 */
package com.torratix.ylcx.bean;

/**
 * 事件总线消息
 */
public class BaseEvent {
    private int errorCode;
    private int cmd;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
