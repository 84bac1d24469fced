package model;

import java.io.Serializable;

/** One step of an order's status: its message, when, and whether it is done (isconformed "1"). */
public class TimelineEntry implements Serializable {
    private String msg;
    private String at;
    private String isconformed;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getIsconformed() {
        return isconformed;
    }

    public void setIsconformed(String isconformed) {
        this.isconformed = isconformed;
    }
}
