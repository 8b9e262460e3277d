/*
 * Generic wrapper for list payloads, such as the RecipientsInfo list.
 */
package com.solraLin.androidsm2.bean;

import java.util.List;

public class ListData<T> {
    public List<T> list;
}
