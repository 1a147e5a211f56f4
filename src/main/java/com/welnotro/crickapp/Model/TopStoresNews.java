/*
 * Stores eight strings for a story, with getters only for link, image, title and intr. The fields
 * are package-private so that the subclass MoreNews can return date directly.
 */
package com.welnotro.crickapp.Model;

/**
 * One top story of the home screen.
 */
public class TopStoresNews {

    String sl_no, mIntro, link, image, title, intr, date, show;

    public TopStoresNews(String sl_no, String mIntro, String link, String image, String title, String intr, String date, String show) {
        this.sl_no = sl_no;
        this.mIntro = mIntro;
        this.link = link;
        this.image = image;
        this.title = title;
        this.intr = intr;
        this.date = date;
        this.show = show;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getIntr() {
        return intr;
    }
}
