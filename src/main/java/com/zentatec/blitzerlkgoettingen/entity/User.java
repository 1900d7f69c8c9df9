/*
 * Holds the user ID the backend returns on registration, filled by Gson from the JSON body.
 */
package com.zentatec.blitzerlkgoettingen.entity;

public class User {

    private String id;

    public String getId() {
        return id;
    }
}
