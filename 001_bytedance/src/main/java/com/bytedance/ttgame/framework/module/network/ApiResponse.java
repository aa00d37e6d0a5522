package com.bytedance.ttgame.framework.module.network;

import androidx.annotation.Nullable;

import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.t;
import com.bytedance.retrofit2.y;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The outcome of a call as LiveData services deliver it: the body of a 2xx answer, or an error
 * message (the server's error body, else the HTTP reason, else the exception's message).
 */
public class ApiResponse<T> {
    /** The HTTP status, or -1 when no answer came. */
    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        code = -1;
        body = null;
        errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
    }

    public ApiResponse(y<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.f();
            errorMessage = null;
        } else {
            body = null;
            String message = read(response.errorBody());
            errorMessage = message == null || message.isEmpty() ? response.message() : message;
        }
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    private static String read(f errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            return new String(t.readAll(errorBody.in(), 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
