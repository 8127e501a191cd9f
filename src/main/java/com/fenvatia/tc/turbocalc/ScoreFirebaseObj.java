package com.fenvatia.tc.turbocalc;

/**
 * One entry under ranklist/&lt;playMode&gt; in the database.
 */
public class ScoreFirebaseObj {

    public String email, id, name, rank, score;

    // Needed by the database to fill the fields.
    public ScoreFirebaseObj() {
    }

    public ScoreFirebaseObj(String email, String id, String name, String rank, String score) {
        this.email = email;
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.score = score;
    }
}
