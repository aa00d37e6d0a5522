package com.bytedance.services.apm.api;

import java.util.Map;

/** The APM's upload transport: each call returns the response body or throws. */
public interface IHttpService {
    /** GETs the URL; throws when the request fails or the status is not 2xx. */
    byte[] doGet(String url, Map<String, String> headers) throws Exception;

    /** POSTs the bytes to the URL; throws when the request fails or the status is not 2xx. */
    byte[] doPost(String url, byte[] data, Map<String, String> headers) throws Exception;
}
