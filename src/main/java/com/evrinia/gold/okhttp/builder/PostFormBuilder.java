/*
 * Collects a POST in steps and turns it into a RequestCall in build. url, tag and headers go
 * straight to the RequestBuilder from HttpClientManager. Params and file parts are kept here until
 * build, which picks the body encoding from whether any file was added. Set all params and files
 * before calling build, since the body is made from them only at that point.
 */
package com.evrinia.gold.okhttp.builder;

import com.jalterel.catdrive.qrcode.http.HttpClientManager;
import com.jalterel.catdrive.qrcode.http.builder.RequestBuilder;
import com.jalterel.catdrive.qrcode.http.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 表单 POST 构建. Without files the params go as a url-encoded form; with addFile the body is
 * multipart/form-data holding the params and then each file part.
 */
public class PostFormBuilder {

    private final RequestBuilder builder = HttpClientManager.newBuilder();
    /**
     * Kept by reference until build. A second call replaces the map rather than merging into it,
     * and null means no fields.
     */
    private Map<String, String> params;
    /**
     * Parts appear in the multipart body in the order addFile was called.
     */
    private final List<FilePart> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    /**
     * Form fields.
     */
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Sent as HTTP headers, not as form fields.
     */
    public PostFormBuilder headers(Map<String, String> headers) {
        builder.headers(headers);
        return this;
    }

    /**
     * A file part with the form field name and the file name given; its type is guessed from
     * the file name.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        // Files decide the encoding. With none, the params are url-encoded, for example a=1&b=2.
        // With one or more, every param becomes its own text part ahead of the file parts.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (FilePart part : files) {
                multipart.addFormDataPart(part.name, part.filename,
                        RequestBody.create(guessMediaType(part.filename), part.file));
            }
            body = multipart.build();
        }
        // The body reaches the underlying builder only here, so nothing of this builder's params
        // or files is sent before build.
        return builder.post(body).build();
    }

    private static MediaType guessMediaType(String filename) {
        // The type comes from the extension via the JDK file name map, so "a.png" gives image/png;
        // an unknown or missing extension falls back to application/octet-stream.
        String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    /**
     * Holds what addFile was given. The file is read only when OkHttp writes the request body, not
     * when it is added.
     */
    private static class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
