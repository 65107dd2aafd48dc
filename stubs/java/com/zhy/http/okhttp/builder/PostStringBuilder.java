// Stand-in for okhttputils (com.zhy): POST of one string body with a given media type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    /**
     * Without a call to content() this stub posts an empty body, whereas okhttputils rejects a
     * missing (null) content with an IllegalArgumentException when the request is built.
     */
    private String content = "";

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(request.url(url).post(RequestBody.create(mediaType, content)).build());
    }
}
