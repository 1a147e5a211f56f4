/*
 * Holds one upcoming match as twelve strings: status, day, venue spelt vanue, subtitle, series
 * name, time, local time, start time, and an image and name for each of two teams. The constructor
 * sets every value, and each can be read or replaced through a getter and setter pair.
 */
package com.welnotro.crickapp.Model;

public class Upcoming {
    /**
     * The fields have package access, so classes in this package can bypass the accessors.
     */
    String status, day, vanue, subtitle, series_name, time, localTime, startat, image1, teamName1, image2, teamName2;

    /**
     * For each team the image comes before the name, which is the reverse of the field names'
     * numbering order; since every argument is a String, swapping them compiles silently.
     */
    public Upcoming(String status, String day, String vanue, String subtitle, String series_name, String time, String localTime, String startat, String image1, String teamName1, String image2, String teamName2) {
        this.status = status;
        this.day = day;
        this.vanue = vanue;
        this.subtitle = subtitle;
        this.series_name = series_name;
        this.time = time;
        this.localTime = localTime;
        this.startat = startat;
        this.image1 = image1;
        this.teamName1 = teamName1;
        this.image2 = image2;
        this.teamName2 = teamName2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getVanue() {
        return vanue;
    }

    public void setVanue(String vanue) {
        this.vanue = vanue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    /**
     * time, localTime and startat are three separate strings; none is derived from another here,
     * so callers must set each one.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getStartat() {
        return startat;
    }

    public void setStartat(String startat) {
        this.startat = startat;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getTeamName1() {
        return teamName1;
    }

    public void setTeamName1(String teamName1) {
        this.teamName1 = teamName1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getTeamName2() {
        return teamName2;
    }

    public void setTeamName2(String teamName2) {
        this.teamName2 = teamName2;
    }
}
