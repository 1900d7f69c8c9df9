/*
 * Holds the status field of a backend reply, filled by Gson from the JSON body.
 */
package com.zentatec.blitzerlkgoettingen.entity;

public class Status {

    private String status;

    public String getStatus() {
        return status;
    }
}
