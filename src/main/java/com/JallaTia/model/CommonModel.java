package com.JallaTia.model;

/**
 * A plain {"status": ..., "msg": ...} reply, read with Gson.
 */
public class CommonModel {

    private String status;
    private String msg;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
}
