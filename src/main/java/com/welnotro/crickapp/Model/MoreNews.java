package com.welnotro.crickapp.Model;

/**
 * One story of the home screen's more-news list.
 */
public class MoreNews {

    String sl_no, mIntro, link, image, title, intr, date, show;

    public MoreNews(String sl_no, String mIntro, String link, String image, String title, String intr, String date, String show) {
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

    public String getDate() {
        return date;
    }
}
