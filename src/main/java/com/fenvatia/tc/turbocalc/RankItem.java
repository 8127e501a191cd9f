/*
 * Holds one rank-list row as display strings for name, score and rank plus a flag, all set once in
 * the constructor and read through getters.
 */
package com.fenvatia.tc.turbocalc;

/**
 * One row of the rank list.
 */
public class RankItem {

    String name, score, rank;
    boolean isMine;

    public RankItem(String name, String score, String rank, boolean isMine) {
        this.name = name;
        this.score = score;
        this.rank = rank;
        this.isMine = isMine;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getRank() {
        return rank;
    }

    public boolean isMine() {
        return isMine;
    }
}
