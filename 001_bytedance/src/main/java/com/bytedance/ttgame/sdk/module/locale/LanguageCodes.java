/*
 * Pairs each supported language with an int id and a tag string. LocaleManager maps tags to ids in
 * createContextForLanguage, maps ids to locales in getLocaleById, and saves the chosen id. Id 0
 * has no tag and means follow the system locale.
 */
package com.bytedance.ttgame.sdk.module.locale;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LanguageCodes {
    public static final int DEFAULT_LANG_ID = 0;
    public static final int EN_LANG_ID = 1;
    public static final String EN_TAG = "en";
    public static final int ZH_HANS_LANG_ID = 2;
    /**
     * getCurrentLanguage returns ZH_HANT_TAG for Chinese in TW, HK or MO.
     */
    public static final String ZH_HANS_TAG = "zh-Hans";
    public static final int TH_LANG_ID = 3;
    public static final String TH_TAG = "th";
    public static final int ZH_HANT_LANG_ID = 4;
    public static final String ZH_HANT_TAG = "zh-Hant";
    public static final int JA_LANG_ID = 5;
    public static final String JA_TAG = "ja";
    public static final int KO_LANG_ID = 6;
    public static final String KO_TAG = "ko";
    public static final int AR_LANG_ID = 7;
    public static final String AR_TAG = "ar";
    public static final int ID_LANG_ID = 8;
    public static final String ID_TAG = "id";
    public static final int ES_LANG_ID = 9;
    public static final String ES_TAG = "es";
    public static final int PT_LANG_ID = 10;
    public static final String PT_TAG = "pt";
    public static final int VI_LANG_ID = 11;
    public static final String VI_TAG = "vi";
    public static final int RU_LANG_ID = 12;
    public static final String RU_TAG = "ru";
    public static final int TR_LANG_ID = 13;
    public static final String TR_TAG = "tr";
    public static final int DE_LANG_ID = 14;
    public static final String DE_TAG = "de";
    public static final int FR_LANG_ID = 15;
    public static final String FR_TAG = "fr";
    public static final int IT_LANG_ID = 16;
    public static final String IT_TAG = "it";

    /**
     * Marks int parameters that carry one of these ids. Because retention is SOURCE, the
     * annotation is gone after compilation and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageIdAnnotation {}
}
