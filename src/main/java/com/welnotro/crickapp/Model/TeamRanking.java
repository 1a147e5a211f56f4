/*
 * Four strings for one team's ranking line, stored as passed and returned without conversion;
 * teamRank, rating and points stay text.
 */
package com.welnotro.crickapp.Model;

/**
 * One team's ranking row.
 */
public class TeamRanking {

    String teamRank, teamName, rating, points;

    public TeamRanking(String teamRank, String teamName, String rating, String points) {
        this.teamRank = teamRank;
        this.teamName = teamName;
        this.rating = rating;
        this.points = points;
    }

    public String getTeamRank() {
        return teamRank;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getRating() {
        return rating;
    }

    public String getPoints() {
        return points;
    }
}
