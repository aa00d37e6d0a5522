/*
 * An enum with the single token kind TOKEN_NORMAL.
 */
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareTokenType {
    TOKEN_NORMAL
}
