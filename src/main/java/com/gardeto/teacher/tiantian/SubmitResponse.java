package com.gardeto.teacher.tiantian;

/**
 * The answer of posting an evaluation.
 */
public class SubmitResponse {
    private String result;
    private int evaluation_id;

    @Override
    public String toString() { return result + ":" + evaluation_id; }
}
