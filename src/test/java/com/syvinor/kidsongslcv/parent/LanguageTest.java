/*
 * Checks that choosing a language in the parent settings retranslates the open screen at once and
 * the screens opened later. It also checks that every supported language has strings naming its
 * own code. The first test goes from Home to settings with the PIN set on first run, then card 0
 * and row 1, the language list. It taps Spanish, backs out to Home step by step and reopens
 * settings with the saved PIN. The second test uses no screens: it applies each code to a
 * configuration context and reads lang_ref.
 */
package com.syvinor.kidsongslcv.parent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.ManageSettingsActivity;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.LocaleContextWrapper;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        Parent.freshProcess();
    }

    /**
     * Text of the view with this id inside the given row of the open settings section.
     */
    private static String rowText(Activity settings, int row, int id) {
        return ((TextView) Parent.row(settings, row).findViewById(id)).getText().toString();
    }

    @Test
    public void pickingSpanishRetranslatesSettingsAndLaterScreens() {
        Activity home = Parent.startToHome(host);
        Activity settings = Parent.openSettings(host, home, "1234", true);
        Parent.openCard(host, settings, 0);
        Parent.tapRow(settings, 1);
        host.run(600);

        ViewGroup list = settings.findViewById(R.id.recyclerView);
        // One list row per entry of languageSettingNamesApp. The tick on row 0 marks the language
        // in use before the change.
        assertEquals(LanguageVO.languageSettingNamesApp.length, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tick).getVisibility());
        assertEquals("Español", ((TextView) list.getChildAt(1).findViewById(R.id.txt)).getText().toString());

        // Tapping Spanish saves es as the locale and retranslates the open screen straight away,
        // header included.
        list.getChildAt(1).performClick();
        host.run(300);
        assertEquals("es", ActiveUserType.getLocaleLanguage());
        assertEquals("Elegir idioma", Parent.text(settings, R.id.header_title));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tick).getVisibility());

        settings.onBackPressed();
        host.run(300);
        assertEquals("es", settings.getString(R.string.lang_ref));
        assertEquals("Idioma", rowText(settings, 1, R.id.title));
        assertEquals("Español", rowText(settings, 1, R.id.defLabel));
        // untranslated strings fall back to the default ones
        assertEquals("App Timer", rowText(settings, 0, R.id.title));

        settings.onBackPressed();
        host.run(300);
        settings.onBackPressed();
        home = host.run(500);
        // False means the PIN saved earlier is typed only once.
        Activity again = Parent.openSettings(host, home, "1234", false);
        assertEquals(ManageSettingsActivity.class, again.getClass());
        assertEquals("Ajustes", Parent.text(again, R.id.header_title));
        assertEquals("AJUSTES DE LA APP", ((TextView) ((ViewGroup) again.findViewById(R.id.grid_recycler)).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void everyAppLanguageHasStringsThatNameItsOwnCode() {
        for (String code : LanguageVO.getInstance().LocalizationCode) {
            // Each code gets its own context built from the application's configuration, so a
            // locale applied for one code is not the starting point for the next.
            Context c = RuntimeEnvironment.getApplication().createConfigurationContext(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            LocaleContextWrapper.refreshLocale(c, code);
            assertEquals(code, c.getString(R.string.lang_ref));
        }
    }
}
