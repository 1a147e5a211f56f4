package com.welnotro.crickapp.Model;

/**
 * One paragraph of an article.
 */
public class DetailsNews {

    String desc;

    public DetailsNews(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
