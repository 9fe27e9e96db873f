/*
 * Holds the reply to an image upload: data wraps usProfileImgUrl, which gives thumb, large and
 * original links.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

public class GetProfileImageRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        usProfileImgUrl usProfileImgUrl;

        public usProfileImgUrl getUsProfileImgUrl() {
            return usProfileImgUrl;
        }
    }

    /**
     * Offers three sizes, whereas the same-named class in GetLikeTeacherRes has only thumb; the
     * two are distinct types.
     */
    public class usProfileImgUrl {
        String thumb;
        String large;
        String original;

        public String getThumb() {
            return thumb;
        }

        public String getLarge() {
            return large;
        }

        public String getOriginal() {
            return original;
        }
    }
}
