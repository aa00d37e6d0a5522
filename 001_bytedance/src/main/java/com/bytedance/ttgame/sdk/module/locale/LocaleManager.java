/*
 * Applies and remembers the app's chosen language. A tag or a stored id becomes a Locale through
 * getLocaleById. That Locale is set as the JVM default and pushed into the given context's
 * resources, and also into the application context's resources when the given context is not an
 * Application. The id is then saved as an int. initLocale reapplies the saved id at startup and
 * registers LocaleChangeListener so the same restore runs after each configuration change.
 */
package com.bytedance.ttgame.sdk.module.locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bytedance.ttgame.framework.module.util.AppParamUtil;

import java.util.Locale;

public class LocaleManager {

    private static final String LANGUAGE_CONFIG = "language_config";

    public static void initLocale(Application application) {
        restoreLanguage(application);
        application.registerComponentCallbacks(new LocaleChangeListener(application));
    }

    public static Context createContextForLanguage(Context base, String language) {
        // Matching is exact and case-sensitive, so "zh-hans" or any unknown tag falls to id 0,
        // which follows the system locale. A null language throws, because a String switch calls
        // hashCode.
        switch (language) {
            case LanguageCodes.EN_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.EN_LANG_ID);
            case LanguageCodes.ZH_HANS_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.ZH_HANS_LANG_ID);
            case LanguageCodes.TH_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.TH_LANG_ID);
            case LanguageCodes.ZH_HANT_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.ZH_HANT_LANG_ID);
            case LanguageCodes.JA_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.JA_LANG_ID);
            case LanguageCodes.KO_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.KO_LANG_ID);
            case LanguageCodes.AR_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.AR_LANG_ID);
            case LanguageCodes.ID_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.ID_LANG_ID);
            case LanguageCodes.ES_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.ES_LANG_ID);
            case LanguageCodes.PT_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.PT_LANG_ID);
            case LanguageCodes.VI_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.VI_LANG_ID);
            case LanguageCodes.TR_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.TR_LANG_ID);
            case LanguageCodes.RU_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.RU_LANG_ID);
            case LanguageCodes.IT_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.IT_LANG_ID);
            case LanguageCodes.FR_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.FR_LANG_ID);
            case LanguageCodes.DE_TAG:
                return LocaleManager.setLanguage(base, LanguageCodes.DE_LANG_ID);
            default:
                return LocaleManager.setLanguage(base, LanguageCodes.DEFAULT_LANG_ID);
        }
    }

    public static Context setLanguage(Context context, @LanguageCodes.LanguageIdAnnotation int language) {

        Locale newLocale = getLocaleById(language);
        Locale.setDefault(newLocale);
        // A non-Application context, such as an Activity, also gets the application's resources
        // updated, so app-level lookups use the new locale. An Application is updated only once,
        // by the line below.
        if (!(context instanceof Application)) {
            updateContextLocale(context.getApplicationContext(), newLocale, language);
        }
        return updateContextLocale(context, newLocale, language);

    }

    private static Context updateContextLocale(Context context, Locale newLocale, @LanguageCodes.LanguageIdAnnotation int language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // On N and later the locale goes into a new configuration context, which is returned;
        // callers should use that returned context for localized resources. Before N the
        // configuration is edited in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = newLocale;
        }
        // Also updates the original Resources in place, so holders of the old context see the
        // change on both API paths.
        resources.updateConfiguration(configuration, displayMetrics);
        // Saves the id rather than the Locale, so 0 stays 0 and follows the system on the next
        // restore. The nested call in setLanguage means this can write twice per change.
        AppParamUtil.saveInt(LANGUAGE_CONFIG, language, context);
        return context;
    }

    public static Context restoreLanguage(Context context) {
        // Defaults to 0 when nothing is stored, so a first launch follows the system locale.
        int language = AppParamUtil.loadInt(LANGUAGE_CONFIG, context,
                LanguageCodes.DEFAULT_LANG_ID);
        return setLanguage(context, language);
    }

    private static Locale getLocaleById(@LanguageCodes.LanguageIdAnnotation int localeId) {
        switch (localeId) {
            // System resources give the device locale, not the app resources changed above.
            case LanguageCodes.DEFAULT_LANG_ID:
                return getConfigLocale(
                        Resources.getSystem().getConfiguration());
            case LanguageCodes.EN_LANG_ID:
                return Locale.US;
            case LanguageCodes.ZH_HANS_LANG_ID:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageCodes.JA_LANG_ID:
                return Locale.JAPAN;
            case LanguageCodes.KO_LANG_ID:
                return Locale.KOREA;
            case LanguageCodes.ZH_HANT_LANG_ID:
                return Locale.TRADITIONAL_CHINESE;
            case LanguageCodes.TH_LANG_ID:
                // The third argument "TH" is a variant, which Java treats as selecting Thai
                // digits.
                return new Locale("th", "TH", "TH");
            case LanguageCodes.AR_LANG_ID:
                return new Locale("ar", "SA");
            case LanguageCodes.ID_LANG_ID:
                // Indonesian uses the older code "in", which getCurrentLanguage maps back to the
                // "id" tag.
                return new Locale("in", "ID");
            case LanguageCodes.ES_LANG_ID:
                return new Locale("es", "ES");
            case LanguageCodes.PT_LANG_ID:
                return new Locale("pt", "PT");
            case LanguageCodes.RU_LANG_ID:
                return new Locale("ru", "RU");
            case LanguageCodes.VI_LANG_ID:
                return new Locale("vi", "VN");
            case LanguageCodes.TR_LANG_ID:
                return new Locale("tr", "TR");
            case LanguageCodes.IT_LANG_ID:
                return new Locale("it", "IT");
            case LanguageCodes.FR_LANG_ID:
                return new Locale("fr", "FR");
            case LanguageCodes.DE_LANG_ID:
                return new Locale("de", "DE");
            default:
                return getConfigLocale(
                        Resources.getSystem().getConfiguration());
        }
    }

    private static Locale getConfigLocale(Configuration configuration) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                configuration.getLocales().get(0) : configuration.locale;
    }

    public static String getCurrentLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // For example, zh_TW gives "zh-Hant", while zh_CN returns plain "zh" rather than the
        // zh-Hans tag.
        if ("zh".equalsIgnoreCase(language)
                && ("tw".equalsIgnoreCase(country)
                || "hk".equalsIgnoreCase(country)
                || "mo".equalsIgnoreCase(country))) {
            return LanguageCodes.ZH_HANT_TAG;
        }

        // android system language code is "in"
        if ("in".equalsIgnoreCase(language)) {
            return LanguageCodes.ID_TAG;
        }

        // Any other default locale returns its bare language code, so after choosing PT this
        // returns "pt".
        return language;
    }
}
