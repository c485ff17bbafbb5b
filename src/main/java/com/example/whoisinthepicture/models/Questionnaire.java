/*
 * Plain bean for one picture question, filled from and written to the database through its
 * no-argument constructor, getters and setters. It is Serializable so a whole question can travel
 * in an Intent extra, as the tests pass it under "myQuestionnare" to the question, levels and info
 * screens.
 */
package com.example.whoisinthepicture.models;

import java.io.Serializable;

/**
 * One picture question: who is in the image at imgUrl. Inactive questionnaires are left out when
 * the catalogs load.
 */
public class Questionnaire implements Serializable {
    /**
     * Key of the question in its catalog; catalogs are loaded in numeric order of this id.
     */
    private int id;
    private String answer;
    private String question;
    private String imgUrl;
    private String instagramUrl;
    /**
     * False keeps the question out of the loaded catalog lists.
     */
    private boolean active;

    public Questionnaire() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
