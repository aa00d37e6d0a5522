package com.bytedance.ttgame.sdk.module.account.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a DAO method that only reads. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface ReadAccess {
}
