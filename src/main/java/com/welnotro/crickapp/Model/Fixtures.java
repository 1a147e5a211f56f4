/*
 * Holds one fixture as eleven strings: ids, match title, both teams' names and images, tournament,
 * match type, date-time and description, all set by the constructor and each readable and
 * replaceable through a getter and setter pair.
 */
package com.welnotro.crickapp.Model;

public class Fixtures {
    /**
     * The fields have package access, so classes in this package can read or change them without
     * going through the setters.
     */
    String id,match_title,team_one_name,team_one_image,team_two_name,team_two_image,tournament_id,match_type,match_date_time,description,tournament_name;

    /**
     * Every argument is a String, so the compiler cannot catch two swapped arguments: passing the
     * tournament name in the match_title position simply stores it under that field.
     */
    public Fixtures(String id, String match_title, String team_one_name, String team_one_image, String team_two_name, String team_two_image, String tournament_id, String match_type, String match_date_time, String description, String tournament_name) {
        this.id = id;
        this.match_title = match_title;
        this.team_one_name = team_one_name;
        this.team_one_image = team_one_image;
        this.team_two_name = team_two_name;
        this.team_two_image = team_two_image;
        this.tournament_id = tournament_id;
        this.match_type = match_type;
        this.match_date_time = match_date_time;
        this.description = description;
        this.tournament_name = tournament_name;
    }

    /**
     * The id is kept as text; nothing here parses or checks it, and null is stored and returned as
     * given.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatch_title() {
        return match_title;
    }

    public void setMatch_title(String match_title) {
        this.match_title = match_title;
    }

    public String getTeam_one_name() {
        return team_one_name;
    }

    public void setTeam_one_name(String team_one_name) {
        this.team_one_name = team_one_name;
    }

    public String getTeam_one_image() {
        return team_one_image;
    }

    public void setTeam_one_image(String team_one_image) {
        this.team_one_image = team_one_image;
    }

    public String getTeam_two_name() {
        return team_two_name;
    }

    public void setTeam_two_name(String team_two_name) {
        this.team_two_name = team_two_name;
    }

    public String getTeam_two_image() {
        return team_two_image;
    }

    public void setTeam_two_image(String team_two_image) {
        this.team_two_image = team_two_image;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    /**
     * The date and time stay a plain string in whatever format the caller passed; no parsing or
     * time-zone handling happens here.
     */
    public String getMatch_date_time() {
        return match_date_time;
    }

    public void setMatch_date_time(String match_date_time) {
        this.match_date_time = match_date_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTournament_name() {
        return tournament_name;
    }

    public void setTournament_name(String tournament_name) {
        this.tournament_name = tournament_name;
    }
}
