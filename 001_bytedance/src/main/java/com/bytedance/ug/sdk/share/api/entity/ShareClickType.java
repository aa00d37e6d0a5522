/*
 * Three click kinds as enum constants; callers compare them by identity.
 */
package com.bytedance.ug.sdk.share.api.entity;

public enum ShareClickType {
    CLICK_TYPE_CLOSE,
    CLICK_TYPE_DETAIL,
    CLICK_TYPE_USER_DETAIL
}
