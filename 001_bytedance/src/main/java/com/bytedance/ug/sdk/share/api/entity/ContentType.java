package com.bytedance.ug.sdk.share.api.entity;

/**
 * What a share carries. ALL, the default, lets a channel try every kind in turn.
 */
public enum ContentType {
    ALL,
    H5,
    TEXT,
    IMAGE,
    TEXT_IMAGE,
    VIDEO,
    FILE
}
