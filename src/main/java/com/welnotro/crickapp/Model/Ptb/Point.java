/*
 * Stores id, link and title for a series; only title and link have getters.
 */
package com.welnotro.crickapp.Model.Ptb;

/**
 * One series that has a points table.
 */
public class Point {

    String id, link, title;

    public Point(String id, String link, String title) {
        this.id = id;
        this.link = link;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
