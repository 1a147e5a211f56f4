package com.welnotro.crickapp.Model.LiveScore;

/**
 * One ball of the recent-overs strip.
 */
public class RecentItems {

    String rcnt;

    public RecentItems(String rcnt) {
        this.rcnt = rcnt;
    }

    public String getRcnt() {
        return rcnt;
    }
}
