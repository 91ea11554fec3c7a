/*
 * Collects an app's rating table from the score object and answers questions about it. formatJson
 * fills the average, the total and the per-star counts. getStarPercent builds on getStarCount and
 * getScoreCount, so all five bars it feeds divide by the same total.
 */
package com.bratavio.rabbit.app.common.bean;

import org.json.JSONObject;

/**
 * The ratings of an app: the average score, the number of ratings and how many ratings gave each
 * number of stars (1 to 5).
 */
public class ScoreTableBean {

    /**
     * The default "0" is also what comes back when the key is absent.
     */
    private String score = "0";
    private int scoreCount;
    /**
     * Index = number of stars; index 0 is unused.
     */
    private final int[] starCounts = new int[6];

    public ScoreTableBean() {
    }

    /**
     * Reads the "scoreTab" object; null leaves an empty table (score "0", no ratings).
     */
    public void formatJson(JSONObject json) {
        if (json != null) {
            score = json.optString("score", "0");
            scoreCount = json.optInt("scoreCount");
            for (int star = 1; star <= 5; star++) {
                // Negative counts are clamped to 0, so sums and percentages never drop below zero.
                starCounts[star] = Math.max(0, json.optInt("star" + star));
            }
        }
    }

    public String getScore() {
        return score;
    }

    /**
     * The number of ratings; when the server gives none, the sum of the star counts.
     */
    public int getScoreCount() {
        // With scoreCount 0 and star counts 4, 0, 1, 2 and 5, the fallback sum gives 12.
        if (scoreCount > 0) {
            return scoreCount;
        }
        int sum = 0;
        for (int star = 1; star <= 5; star++) {
            sum += starCounts[star];
        }
        return sum;
    }

    /**
     * The number of ratings with the given number of stars (1 to 5); 0 for any other number.
     */
    public int getStarCount(int star) {
        return star >= 1 && star <= 5 ? starCounts[star] : 0;
    }

    /**
     * The share of ratings with the given number of stars, in whole percent: 3 of 12 gives 25.
     */
    public int getStarPercent(int star) {
        int total = getScoreCount();
        if (total <= 0) {
            return 0;
        }
        // Each star is rounded separately, so the five shares need not add to 100: 1 of 3 gives 33
        // and 2 of 3 gives 67.
        return Math.round(getStarCount(star) * 100f / total);
    }
}
