/*
 * Wraps a doctor's source list, which starts empty rather than null.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医生的号源列表
 */
public class DocNumSourceType implements Serializable {
    private ArrayList<NumSource> numSourcelist = new ArrayList<NumSource>();

    public ArrayList<NumSource> getNumSourcelist() {
        return numSourcelist;
    }
}
