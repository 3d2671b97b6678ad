/*
 * A forum's id and name; its text form is the name alone.
 */
package com.ralvolin.square.model;

public class Forum {
    public int fid;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
