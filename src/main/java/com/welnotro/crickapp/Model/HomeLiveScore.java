/*
 * Holds one live-score entry as fifteen strings: series, match id, timestamp, start time, status,
 * venue spelt vanue, a note, then name, image, score and overs for team one and team two in turn.
 * All values come in through the constructor and can be read or replaced one at a time through
 * getter and setter pairs.
 */
package com.welnotro.crickapp.Model;

public class HomeLiveScore {
    /**
     * The t1 and t2 prefixes split the per-team values; the fields have package access, so classes
     * in the same package can use them directly.
     */
    String series, matchId, timestamp, startAt, status, vanue, note, t1Name, t1Img, t1score, t1over, t2Name, t2Img, t2score, t2over;

    /**
     * The arguments are positional Strings: the seven match-level values come first, then team
     * one's four, then team two's four, in the same order for both teams.
     */
    public HomeLiveScore(String series, String matchId, String timestamp, String startAt, String status, String vanue, String note, String t1Name, String t1Img, String t1score, String t1over, String t2Name, String t2Img, String t2score, String t2over) {
        this.series = series;
        this.matchId = matchId;
        this.timestamp = timestamp;
        this.startAt = startAt;
        this.status = status;
        this.vanue = vanue;
        this.note = note;
        this.t1Name = t1Name;
        this.t1Img = t1Img;
        this.t1score = t1score;
        this.t1over = t1over;
        this.t2Name = t2Name;
        this.t2Img = t2Img;
        this.t2score = t2score;
        this.t2over = t2over;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    /**
     * timestamp and startAt are both stored as given, with no conversion or check that they agree.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVanue() {
        return vanue;
    }

    public void setVanue(String vanue) {
        this.vanue = vanue;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getT1Name() {
        return t1Name;
    }

    public void setT1Name(String t1Name) {
        this.t1Name = t1Name;
    }

    public String getT1Img() {
        return t1Img;
    }

    public void setT1Img(String t1Img) {
        this.t1Img = t1Img;
    }

    /**
     * Scores and overs are kept as display text, so any arithmetic on them needs parsing by the
     * caller.
     */
    public String getT1score() {
        return t1score;
    }

    public void setT1score(String t1score) {
        this.t1score = t1score;
    }

    public String getT1over() {
        return t1over;
    }

    public void setT1over(String t1over) {
        this.t1over = t1over;
    }

    public String getT2Name() {
        return t2Name;
    }

    public void setT2Name(String t2Name) {
        this.t2Name = t2Name;
    }

    public String getT2Img() {
        return t2Img;
    }

    public void setT2Img(String t2Img) {
        this.t2Img = t2Img;
    }

    public String getT2score() {
        return t2score;
    }

    public void setT2score(String t2score) {
        this.t2score = t2score;
    }

    public String getT2over() {
        return t2over;
    }

    public void setT2over(String t2over) {
        this.t2over = t2over;
    }
}
