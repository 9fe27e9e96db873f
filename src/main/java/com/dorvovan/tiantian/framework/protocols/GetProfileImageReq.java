/*
 * Uploads a profile image to PROTOCOL_URL_USER_PROFILEIMAGE by adding one file key and one file
 * path. It sends no text parameters.
 */
package com.dorvovan.tiantian.framework.protocols;

import android.content.Context;
import android.net.Uri;

import com.dorvovan.tiantian.framework.protocol.BaseProtocolReq;
import com.dorvovan.tiantian.framework.protocol.Constants;

public class GetProfileImageReq extends BaseProtocolReq {
    public GetProfileImageReq(Context context, Uri profileImage) {
        super(context);
        // The key and the path go into two separate lists at matching positions, so they must stay
        // paired in order. A null Uri throws on getPath, and Uri.getPath can itself return null.
        getFileKeyListParam().add("profileImage");
        getFilePathListParam().add(profileImage.getPath());
    }

    @Override
    protected String getApiPath() {
        return Constants.PROTOCOL_URL_USER_PROFILEIMAGE;
    }

    @Override
    public Class<?> getResponseType() {
        return GetProfileImageRes.class;
    }
}
