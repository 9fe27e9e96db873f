/*
 * Answer that lists entries under data.emojis, each with an index and a url string as the server
 * sends them.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;

import java.util.ArrayList;

public class GetEmojiRes extends BaseProtocolRes {
    data data;

    public data getData() {
        return data;
    }

    public class data {
        /**
         * The field name emojis must match the JSON key, because Gson maps by field name when no
         * SerializedName is given.
         */
        ArrayList<Emojis> emojis;

        public ArrayList<Emojis> getEmojis() {
            return emojis;
        }
    }

    public class Emojis {
        String index;
        String url;

        public String getIndex() {
            return index;
        }

        public String getUrl() {
            return url;
        }
    }
}
