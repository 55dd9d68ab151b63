/*
 * The three companies, each carrying a fixed numeric id of 0, 1 or 2.
 */
package com.misatra.goodwill.models;

public enum ECompany {
    Amber(0),
    Black(1),
    Crimson(2);

    protected int id;

    ECompany(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
