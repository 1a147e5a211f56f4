/*
 * Holds one player ranking row as six strings stored unchanged. Nothing is parsed, so points and
 * rankPosition stay text.
 */
package com.welnotro.crickapp.Model;

/**
 * One player's ranking row. rankPosition is the rank shown; img and playerDetails are site paths.
 */
public class PlayerRanking {

    /**
     * Package-private and not final: there are no setters, but classes in this package can still
     * write these fields.
     */
    String name, img, country, points, rankPosition, playerDetails;

    public PlayerRanking(String name, String img, String country, String points, String rankPosition, String playerDetails) {
        this.name = name;
        this.img = img;
        this.country = country;
        this.points = points;
        this.rankPosition = rankPosition;
        this.playerDetails = playerDetails;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getCountry() {
        return country;
    }

    public String getPoints() {
        return points;
    }

    public String getRankPosition() {
        return rankPosition;
    }

    public String getPlayerDetails() {
        return playerDetails;
    }
}
