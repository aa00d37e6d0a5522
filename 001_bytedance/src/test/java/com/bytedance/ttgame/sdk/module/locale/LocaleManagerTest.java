/*
 * Checks LocaleManager on Robolectric's application in four areas. A saved language is applied by
 * initLocale and kept through a configuration change. restoreLanguage either uses a saved choice
 * or follows the system for the default. Each language tag yields a matching locale, and the JVM
 * default locale maps back to a tag. Because the tests change the process-wide default locale,
 * tearDown resets it to Locale.US after each one.
 */
package com.bytedance.ttgame.sdk.module.locale;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Locale.getDefault is shared by the whole JVM, so without this reset one test's locale
        // would carry into the next.
        Locale.setDefault(Locale.US);
    }

    private static Locale localeOf(Context context) {
        // The first locale of the context's configuration, which is the one its resources resolve
        // with.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void initLocaleAppliesTheSavedLanguageAndKeepsItOnConfigurationChanges() {
        LocaleManager.setLanguage(app, LanguageCodes.FR_LANG_ID);
        // Reset to US after saving, so the French seen after initLocale can only come from the
        // saved choice.
        Locale.setDefault(Locale.US);

        LocaleManager.initLocale(app);
        assertEquals(new Locale("fr", "FR"), Locale.getDefault());

        // The copy changes only the locale, and the default is set to German as well. This mimics
        // a system change, which onConfigurationChanged must undo back to French.
        Configuration changed = new Configuration(app.getResources().getConfiguration());
        changed.setLocale(Locale.GERMANY);
        Locale.setDefault(Locale.GERMANY);
        app.onConfigurationChanged(changed);
        assertEquals(new Locale("fr", "FR"), Locale.getDefault());
        assertEquals("fr", LocaleManager.getCurrentLanguage());
    }

    @Test
    public void setLanguagePersistsAndRestoreFollowsTheSystemForTheDefault() {
        LocaleManager.setLanguage(app, LanguageCodes.JA_LANG_ID);
        Locale.setDefault(Locale.US);
        assertEquals(Locale.JAPAN, localeOf(LocaleManager.restoreLanguage(app)));

        LocaleManager.setLanguage(app, LanguageCodes.DEFAULT_LANG_ID);
        // With the default id saved, the restored context must follow the system configuration,
        // not the JVM default set to US above.
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        assertEquals(system, localeOf(LocaleManager.restoreLanguage(app)));
    }

    @Test
    public void eachTagGivesAContextInItsLanguage() {
        // Pairs each tag with the locale it should give. Thai also carries the variant TH, and
        // Indonesian uses Java's old language code in.
        Object[][] expected = {
                {LanguageCodes.EN_TAG, new Locale("en", "US")}, {LanguageCodes.ZH_HANS_TAG, new Locale("zh", "CN")},
                {LanguageCodes.TH_TAG, new Locale("th", "TH", "TH")}, {LanguageCodes.ZH_HANT_TAG, new Locale("zh", "TW")},
                {LanguageCodes.JA_TAG, new Locale("ja", "JP")}, {LanguageCodes.KO_TAG, new Locale("ko", "KR")},
                {LanguageCodes.AR_TAG, new Locale("ar", "SA")}, {LanguageCodes.ID_TAG, new Locale("in", "ID")},
                {LanguageCodes.ES_TAG, new Locale("es", "ES")}, {LanguageCodes.PT_TAG, new Locale("pt", "PT")},
                {LanguageCodes.VI_TAG, new Locale("vi", "VN")}, {LanguageCodes.TR_TAG, new Locale("tr", "TR")},
                {LanguageCodes.RU_TAG, new Locale("ru", "RU")}, {LanguageCodes.IT_TAG, new Locale("it", "IT")},
                {LanguageCodes.FR_TAG, new Locale("fr", "FR")}, {LanguageCodes.DE_TAG, new Locale("de", "DE")},
        };
        for (Object[] pair : expected) {
            Context context = LocaleManager.createContextForLanguage(app, (String) pair[0]);
            assertEquals((String) pair[0], pair[1], localeOf(context));
            // Besides the context's locale, each call must also move the JVM default to the same
            // locale.
            assertEquals(pair[1], Locale.getDefault());
        }
    }

    @Test
    public void currentLanguageMapsTraditionalChineseAndIndonesian() {
        // A Hong Kong locale must report the traditional tag, whereas zh-CN reports plain zh and
        // in-ID reports ID_TAG.
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals(LanguageCodes.ZH_HANT_TAG, LocaleManager.getCurrentLanguage());
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh", LocaleManager.getCurrentLanguage());
        Locale.setDefault(new Locale("in", "ID"));
        assertEquals(LanguageCodes.ID_TAG, LocaleManager.getCurrentLanguage());
    }
}
