package com.dorvovan.tiantian.ui.lesson.entity;

/**
 * Reply to a submitted lesson evaluation: success flag and the server message.
 */
public class RapidEvaluation {
    private boolean success;
    private String message;

    public boolean getSuccess() {
        return this.success;
    }

    public String getMessage() {
        return this.message;
    }
}
