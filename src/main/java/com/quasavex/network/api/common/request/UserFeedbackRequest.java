/*
 * Sends user feedback to userFeedback as a multipart form made of issue text, contact text and up
 * to five compressed images. The constructor switches the media type to MULTIPART_TYPE.
 * buildMultipartEmptyBody fills the multipart builder from the base class instead of a form body,
 * and shouldAttachToken returns false. The response carries no data, so success dispatches a null
 * Void and failure dispatches an ApiException with the error code.
 */
package com.quasavex.network.api.common.request;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;

import com.quasavex.network.api.common.request2.BaseRequest;
import com.quasavex.network.api.common.client.ApiException;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.picture.BitmapUtils;
import com.quasavex.tools.util.JsonUtils;

public final class UserFeedbackRequest extends BaseRequest<Void> {

    private String issue = null;
    private String contact = null;
    private List<String> imagePaths;

    public UserFeedbackRequest(Context context, OkHttpClient client, String host) {
        super(context, client, host);
        // The inherited mediaType is switched to MULTIPART_TYPE here, at construction, before any
        // body is built.
        mediaType = MULTIPART_TYPE;
    }

    @Override
    protected String getMethodName() {
        return "userFeedback";
    }

    /**
     * Returning false opts this request out of whatever token handling the base class does.
     */
    @Override
    protected boolean shouldAttachToken() {
        return false;
    }

    @Override
    protected RequestBody buildMultipartEmptyBody() {
        MultipartBody.Builder builder = buildMultipartBody();
        if (issue != null) {
            builder.addFormDataPart("issue", issue);
        }
        if (contact != null) {
            builder.addFormDataPart("contact", contact);
        }

        MediaType fileType = MediaType.parse("image/*");
        int maxImgNum = 5;//当前最大图片数量
        // Images are optional. If setImagePaths was never called, the list is null and no image
        // parts are added.
        int fileLen = (imagePaths == null) ? 0 : imagePaths.size();
        if (fileLen > 0) {
            // Caps the count at maxImgNum: with seven paths only the first five are used, and with
            // three paths all three are used.
            fileLen = (fileLen > maxImgNum) ? maxImgNum : fileLen;

            for (int i = 0; i < fileLen; i++) {
                File file;
                try {
                    file = new File(BitmapUtils.saveCompressedImage(imagePaths.get(i)));
                    // An empty compressed file is skipped but i still advances, so part names can
                    // have gaps. For example, if the second image is empty, the parts are image1
                    // and image3.
                    if (file.length() > 0) {
                        RequestBody fileBody = RequestBody.create(fileType, file);

                        builder.addFormDataPart("image" + (i + 1), file.getName(), fileBody);
                    }
                } catch (IOException e) {
                    // An IOException stops the loop, so images after the failing one are dropped.
                    // Parts already added and the text fields are still sent.
                    e.printStackTrace();
                    break;
                }
            }
        }

        return builder.build();
    }

    public UserFeedbackRequest setIssue(String issue) {
        this.issue = issue;
        return this;
    }

    public UserFeedbackRequest setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public UserFeedbackRequest setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }

    public UserFeedbackRequest withCallback(ResultListener<Void> listener) {
        setResultListener(listener);
        return this;
    }

    public UserFeedbackRequest withErrorHandler(ErrorListener listener) {
        setErrorListener(listener);
        return this;
    }

    @Override
    protected void parseResponse(String response) {
        try {
            if (JsonUtils.isSuccess(response)) {
                // 无明确返回数据，把null作为返回值
                dispatchResult((Void) null);
            } else {
                // 失败
                dispatchError(new ApiException(JsonUtils.getErrorCode(response)));
            }
        } catch (JSONException e) {
            dispatchError(e);
        }
    }
}
