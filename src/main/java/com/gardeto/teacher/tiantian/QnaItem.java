package com.gardeto.teacher.tiantian;

/**
 * A one-to-one question. status "asked" means not answered yet; url is the attached image or null;
 * reservation is the practice it is about, or null.
 */
public class QnaItem {
    private String type;
    private String title;
    private String content;
    private String answer;
    private String status;
    private long time;
    private String url;
    private EvaluationResponse reservation;

    public String getType() { return type; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getAnswer() { return answer; }

    public String getStatus() { return status; }

    public long getTime() { return time; }

    public String getUrl() { return url; }

    public EvaluationResponse getReservation() { return reservation; }
}
