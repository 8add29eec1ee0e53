package com.bytedance.ttgame.main.internal.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The game switches the SDK's language by tag; the choice is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageManagerTest {

    @Test
    public void tagSwitchesTheLanguageAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.INSTANCE.setAppContext(app);
        LanguageManager.init(app);

        LanguageManager.changeLanguage(app, "zh-Hant");
        assertEquals("zh-Hant", LanguageManager.getCurrentLanguage());
        assertEquals(4, SpUtil.getSharedPreferences("language_config", app, 0));

        LanguageManager.changeLanguage(app, "id");
        assertEquals("id", LanguageManager.getCurrentLanguage());
        // A configuration change puts the chosen language back.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(8, SpUtil.getSharedPreferences("language_config", app, 0));
        assertEquals("id", LanguageManager.getCurrentLanguage());
    }
}
