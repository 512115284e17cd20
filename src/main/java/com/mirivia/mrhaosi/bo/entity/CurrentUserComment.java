package com.mirivia.mrhaosi.bo.entity;

public class CurrentUserComment {
    private String id;
    private String username;
    private String star;
    private String feedback;
    private String feedbackTime;
    private String refeedback;
    private String refeedbackTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(String feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public String getRefeedback() {
        return refeedback;
    }

    public void setRefeedback(String refeedback) {
        this.refeedback = refeedback;
    }

    public String getRefeedbackTime() {
        return refeedbackTime;
    }

    public void setRefeedbackTime(String refeedbackTime) {
        this.refeedbackTime = refeedbackTime;
    }
}
