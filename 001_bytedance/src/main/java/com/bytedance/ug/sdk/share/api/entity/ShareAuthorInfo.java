package com.bytedance.ug.sdk.share.api.entity;

import java.io.Serializable;

/**
 * The author block of a share token. No field of it is read, so Gson fills nothing here.
 */
public class ShareAuthorInfo implements Serializable {
}
