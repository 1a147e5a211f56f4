package com.welnotro.crickapp.Model.LiveScore;

/**
 * One batting row of the scorecard.
 */
public class BatsMenItems {

    String batsmen, r_batsmen, b, fours, sixs, sr;

    public BatsMenItems(String batsmen, String r_batsmen, String b, String fours, String sixs, String sr) {
        this.batsmen = batsmen;
        this.r_batsmen = r_batsmen;
        this.b = b;
        this.fours = fours;
        this.sixs = sixs;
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

    public String getSixs() {
        return sixs;
    }

    public String getSr() {
        return sr;
    }
}
