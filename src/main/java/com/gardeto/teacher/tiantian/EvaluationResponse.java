package com.gardeto.teacher.tiantian;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reservation with its score pages (data) and its evaluation (null until one is posted). data is
 * null for a canceled reservation. Handed between screens as an intent extra.
 */
public class EvaluationResponse implements Serializable {
    private long start_time_ts;
    private String status;
    private int code;
    public Score score;
    public ProductItem product;
    public Data data;
    public Evaluation evaluation;

    public long getStartTime() { return start_time_ts; }

    public String getStatus() { return status; }

    public int getCode() { return code; }

    public Data getData() { return data; }

    /**
     * The score pages: count is the number as text.
     */
    public static class Data implements Serializable {
        private String count;
        public ArrayList<ImageUrl> urls;

        public String getCount() { return count; }
    }
}
