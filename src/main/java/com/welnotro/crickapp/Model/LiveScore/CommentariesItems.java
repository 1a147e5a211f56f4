package com.welnotro.crickapp.Model.LiveScore;

/**
 * One commentary line: the ball's score, its over.ball and the text.
 */
public class CommentariesItems {

    String score, ovb, text;

    public CommentariesItems(String score, String ovb, String text) {
        this.score = score;
        this.ovb = ovb;
        this.text = text;
    }

    public String getScore() {
        return score;
    }

    public String getOvb() {
        return ovb;
    }

    public String getText() {
        return text;
    }
}
