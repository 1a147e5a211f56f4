/*
 * Holds one bowler's six scorecard values exactly as the strings given to the constructor, with
 * getters only and no parsing or setters.
 */
package com.welnotro.crickapp.Model.LiveScore;

/**
 * One bowling row of the scorecard.
 */
public class BowlerItems {

    /**
     * Package-private and not final, so only code in this package can change them after
     * construction.
     */
    String bowlerName, o, m, r_bowler, w, econ;

    public BowlerItems(String bowlerName, String o, String m, String r_bowler, String w, String econ) {
        this.bowlerName = bowlerName;
        this.o = o;
        this.m = m;
        this.r_bowler = r_bowler;
        this.w = w;
        this.econ = econ;
    }

    public String getBowlerName() {
        return bowlerName;
    }

    public String getO() {
        return o;
    }

    public String getM() {
        return m;
    }

    public String getR_bowler() {
        return r_bowler;
    }

    public String getW() {
        return w;
    }

    public String getEcon() {
        return econ;
    }
}
