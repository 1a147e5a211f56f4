package com.welnotro.crickapp.Model;

/**
 * One story of the home screen's more-news list: a top story's fields, whose date the list shows.
 */
public class MoreNews extends TopStoresNews {

    public MoreNews(String sl_no, String mIntro, String link, String image, String title, String intr, String date, String show) {
        super(sl_no, mIntro, link, image, title, intr, date, show);
    }

    public String getDate() {
        return date;
    }
}
