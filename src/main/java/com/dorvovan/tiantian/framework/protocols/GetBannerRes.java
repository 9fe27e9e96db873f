/*
 * Reply carrying banner entries and their paging. The item and paging types come from the home
 * banner UI package, so a change to those classes changes how this response parses.
 */
package com.dorvovan.tiantian.framework.protocols;

import com.google.gson.annotations.SerializedName;
import com.dorvovan.tiantian.framework.protocol.BaseProtocolRes;
import com.dorvovan.tiantian.ui.home.banner.BannerList;
import com.dorvovan.tiantian.ui.home.banner.BannerPaging;

import java.util.List;

public class GetBannerRes extends BaseProtocolRes {
    Data data;

    public Data getData() {
        return data;
    }

    public class Data{
        /**
         * Only list names its key explicitly; paging is matched by its field name.
         */
        @SerializedName(value = "list")
        private List<BannerList> list;
        /**
         * Null if the response has no paging object.
         */
        private BannerPaging paging;

        public List<BannerList> getList () {
            return list;
        }

        public BannerPaging getPaging () {
            return paging;
        }

        public void setList(List<BannerList> list){
            this.list = list;
        }

        public void setPaging(BannerPaging paging){
            this.paging = paging;
        }
    }
}
