package com.welnotro.crickapp.Model.Ptb;

/**
 * One group of a grouped series; url is the series link.
 */
public class GroupList {

    String id, name, url;

    public GroupList(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
