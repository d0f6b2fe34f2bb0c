/*
 * Holds one chat message: its text, display time, type, read status and an optional picture path,
 * kept as plain fields with getters and setters. prankhub_MsgDatabase.get builds each stored row
 * through the no-arg constructor and then overwrites every field with the setters.
 */
package com.dravarel.fakechat;

import java.io.Serializable;
import java.util.Calendar;

class prankhub_Msg implements Serializable {

    /**
     * type and readStatus default to 0 and picture to null until they are set.
     */
    private String message, time;
    private int type = 0;
    private int readStatus = 0;
    private String picture;

    /**
     * Stamps the current time on a 24-hour clock with both fields zero-padded, e.g. 3:07 PM gives
     * "15:07".
     */
    prankhub_Msg() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        time = (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
    }

    /**
     * Takes the time as given instead of stamping the clock; readStatus stays 0 and picture null.
     */
    public prankhub_Msg(String message, String time, int type) {
        this.message = message;
        this.time = time;
        this.type = type;
    }

    String getMessage() {
        return message;
    }

    String getTime() {
        return time;
    }

    int getType() {
        return type;
    }

    int getReadStatus() {
        return readStatus;
    }

    String getPicture() {
        return picture;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setTime(String time) {
        this.time = time;
    }

    void setType(int type) {
        this.type = type;
    }

    void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    void setPicture(String picture) {
        this.picture = picture;
    }

}
