/*
 * Holds the reply to a liked-teacher query: a data wrapper with a list of entries, each carrying a
 * name, lesson count, rating, registration value and a nested image link. No shown code assigns
 * these fields, so every getter returns null until they are filled from outside.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetLikeTeacherRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        ArrayList<list> list;

        public ArrayList<list> getList() {
            return list;
        }
    }

    public class list {
        String uName;
        String tLessonCount;
        String tRating;
        String ltDtRegist;
        /**
         * This is a nested object, not a string, so the thumbnail is reached through
         * getUsProfileImgUrl().getThumb().
         */
        usProfileImgUrl usProfileImgUrl;

        public String getuName() {
            return uName;
        }

        public String gettLessonCount() {
            return tLessonCount;
        }

        public String gettRating() {
            return tRating;
        }

        public String getLtDtRegist() {
            return ltDtRegist;
        }

        public usProfileImgUrl getUsProfileImgUrl() {
            return usProfileImgUrl;
        }
    }

    public class usProfileImgUrl {
        String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}
