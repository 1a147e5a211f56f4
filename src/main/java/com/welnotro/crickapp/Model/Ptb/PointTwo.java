/*
 * Holds one team's points-table line as nine strings, stored as given and returned unchanged.
 * TableDtlsAdapter puts each getter's value in its own cell, in constructor order.
 */
package com.welnotro.crickapp.Model.Ptb;

/**
 * One row of a points table.
 */
public class PointTwo {

    /**
     * Strings rather than numbers, so TableDtlsAdapter can hand them to setText without any int
     * being taken as a resource id.
     */
    String rank, teamName, mat, won, lost, tied, nr, pts, nnr;

    public PointTwo(String rank, String teamName, String mat, String won, String lost, String tied, String nr, String pts, String nnr) {
        this.rank = rank;
        this.teamName = teamName;
        this.mat = mat;
        this.won = won;
        this.lost = lost;
        this.tied = tied;
        this.nr = nr;
        this.pts = pts;
        this.nnr = nnr;
    }

    public String getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getMat() {
        return mat;
    }

    public String getWon() {
        return won;
    }

    public String getLost() {
        return lost;
    }

    public String getTied() {
        return tied;
    }

    public String getNr() {
        return nr;
    }

    public String getPts() {
        return pts;
    }

    public String getNnr() {
        return nnr;
    }
}
