/*
 * Plain bean whose getter and setter pairs store two strings exactly as given, null included; it
 * is unrelated to the android.os.Message used by CheckNetResponse.
 */
package com.ralvolin.square.api.entity;

public class Message {
    private String messageval;
    private String messagestr;

    public void setMessageval(String messageval) {
        this.messageval = messageval;
    }

    public String getMessageval() {
        return this.messageval;
    }

    public void setMessagestr(String messagestr) {
        this.messagestr = messagestr;
    }

    public String getMessagestr() {
        return this.messagestr;
    }
}
