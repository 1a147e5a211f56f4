/*
 * A value holder for one news list entry. The constructor stores five strings as given and each
 * getter returns one unchanged, so any formatting of pubdate or description happens where they are
 * shown.
 */
package com.welnotro.crickapp.Model;

/**
 * One news list entry; guid is the article link.
 */
public class NewsItem {

    String title, description, image, guid, pubdate;

    public NewsItem(String title, String description, String image, String guid, String pubdate) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.guid = guid;
        this.pubdate = pubdate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getGuid() {
        return guid;
    }

    public String getPubdate() {
        return pubdate;
    }
}
