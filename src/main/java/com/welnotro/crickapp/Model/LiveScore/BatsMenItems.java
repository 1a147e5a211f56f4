/*
 * Holds one batter's six scorecard values as the strings passed in. They are returned unchanged by
 * getters, and there are no setters.
 */
package com.welnotro.crickapp.Model.LiveScore;

/**
 * One batting row of the scorecard.
 */
public class BatsMenItems {

    /**
     * The values are stored as text, so they can go straight into views; nothing is parsed here.
     */
    String batsmen, r_batsmen, b, fours, sixes, sr;

    public BatsMenItems(String batsmen, String r_batsmen, String b, String fours, String sixes, String sr) {
        this.batsmen = batsmen;
        this.r_batsmen = r_batsmen;
        this.b = b;
        this.fours = fours;
        this.sixes = sixes;
        this.sr = sr;
    }

    public String getBatsmen() {
        return batsmen;
    }

    public String getR_batsmen() {
        return r_batsmen;
    }

    public String getB() {
        return b;
    }

    public String getFours() {
        return fours;
    }

    public String getSixes() {
        return sixes;
    }

    public String getSr() {
        return sr;
    }
}
