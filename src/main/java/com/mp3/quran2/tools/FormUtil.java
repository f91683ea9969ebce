/*
 * Builds the URL-encoded form body that FeedbackSender posts, with the fields fullname, email and
 * message in that order.
 */
package com.mp3.quran2.tools;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormUtil {
    public static RequestBody createFormData(String fullname, String email, String message) {
        FormBody.Builder formBuilder = new FormBody.Builder();

        formBuilder.add("fullname", fullname);
        formBuilder.add("email", email);
        formBuilder.add("message", message);

        return formBuilder.build();
    }
}
