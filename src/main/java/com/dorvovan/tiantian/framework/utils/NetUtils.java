package com.dorvovan.tiantian.framework.utils;

import com.dorvovan.tiantian.ui.lesson.entity.FlowLayoutInfos;
import com.dorvovan.tiantian.ui.lesson.entity.RapidEvaluation;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The lesson evaluation calls made through Retrofit (paths under the v2 base URL).
 */
public interface NetUtils {

    /**
     * The review tags, in groups.
     */
    @GET("review/tag")
    Call<FlowLayoutInfos> getRapidAssessment();

    /**
     * Stores the evaluation of reservation rIdx (as review/ of GetReviewAddReq); each tag
     * ("cd_dist:cd_code") is one rvtTag field.
     */
    @FormUrlEncoded
    @POST("review/")
    Call<RapidEvaluation> uploadLessonConfirm(@Field("rIdx") String rIdx, @Field("rvRate0") String rvRate0, @Field("rvRate1") String rvRate1, @Field("rvRate2") String rvRate2, @Field("rvRate3") String rvRate3, @Field("rvRate4") String rvRate4, @Field("rvtTag") List<String> rvtTag, @Field("rvComment") String rvComment);
}
