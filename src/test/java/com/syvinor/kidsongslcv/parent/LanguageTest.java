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

    private static String rowText(Activity settings, int row, int id) {
        return ((TextView) Parent.row(settings, row).findViewById(id)).getText().toString();
    }

    @Test
    public void pickingSpanishRetranslatesSettingsAndLaterScreens() {
        Activity home = Parent.startToHome(host);
        System.out.println("STEP 1 " + (System.nanoTime()/1000000));
        Activity settings = Parent.openSettings(host, home, "1234", true);
        System.out.println("STEP 2 " + (System.nanoTime()/1000000));
        Parent.openCard(host, settings, 0);
        System.out.println("STEP 3 " + (System.nanoTime()/1000000));
        Parent.tapRow(settings, 1);
        System.out.println("STEP 4 " + (System.nanoTime()/1000000));
        host.run(600);
        System.out.println("STEP 5 " + (System.nanoTime()/1000000));

        ViewGroup list = settings.findViewById(R.id.recyclerView);
        System.out.println("STEP 6 " + (System.nanoTime()/1000000));
        assertEquals(LanguageVO.languageSettingNamesApp.length, list.getChildCount());
        System.out.println("STEP 7 " + (System.nanoTime()/1000000));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tick).getVisibility());
        System.out.println("STEP 8 " + (System.nanoTime()/1000000));
        assertEquals("Español", ((TextView) list.getChildAt(1).findViewById(R.id.txt)).getText().toString());
        System.out.println("STEP 9 " + (System.nanoTime()/1000000));

        list.getChildAt(1).performClick();
        System.out.println("STEP 10 " + (System.nanoTime()/1000000));
        host.run(300);
        System.out.println("STEP 11 " + (System.nanoTime()/1000000));
        assertEquals("es", ActiveUserType.getLocaleLanguage());
        System.out.println("STEP 12 " + (System.nanoTime()/1000000));
        assertEquals("Elegir idioma", Parent.text(settings, R.id.header_title));
        System.out.println("STEP 13 " + (System.nanoTime()/1000000));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tick).getVisibility());
        System.out.println("STEP 14 " + (System.nanoTime()/1000000));

        settings.onBackPressed();
        System.out.println("STEP 15 " + (System.nanoTime()/1000000));
        host.run(300);
        System.out.println("STEP 16 " + (System.nanoTime()/1000000));
        assertEquals("es", settings.getString(R.string.lang_ref));
        System.out.println("STEP 17 " + (System.nanoTime()/1000000));
        assertEquals("Idioma", rowText(settings, 1, R.id.title));
        System.out.println("STEP 18 " + (System.nanoTime()/1000000));
        assertEquals("Español", rowText(settings, 1, R.id.defLabel));
        System.out.println("STEP 19 " + (System.nanoTime()/1000000));
        // untranslated strings fall back to the default ones
        assertEquals("App Timer", rowText(settings, 0, R.id.title));
        System.out.println("STEP 20 " + (System.nanoTime()/1000000));

        settings.onBackPressed();
        System.out.println("STEP 21 " + (System.nanoTime()/1000000));
        host.run(300);
        System.out.println("STEP 22 " + (System.nanoTime()/1000000));
        settings.onBackPressed();
        System.out.println("STEP 23 " + (System.nanoTime()/1000000));
        home = host.run(500);
        System.out.println("STEP 24 " + (System.nanoTime()/1000000));
        Activity again = Parent.openSettings(host, home, "1234", false);
        System.out.println("STEP 25 " + (System.nanoTime()/1000000));
        assertEquals(ManageSettingsActivity.class, again.getClass());
        System.out.println("STEP 26 " + (System.nanoTime()/1000000));
        assertEquals("Ajustes", Parent.text(again, R.id.header_title));
        System.out.println("STEP 27 " + (System.nanoTime()/1000000));
        assertEquals("AJUSTES DE LA APP", ((TextView) ((ViewGroup) again.findViewById(R.id.grid_recycler)).getChildAt(0).findViewById(R.id.title)).getText().toString());
        System.out.println("STEP 28 " + (System.nanoTime()/1000000));
    }

    @Test
    public void everyAppLanguageHasStringsThatNameItsOwnCode() {
        for (String code : LanguageVO.getInstance().LocalizationCode) {
            Context c = RuntimeEnvironment.getApplication().createConfigurationContext(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            LocaleContextWrapper.refreshLocale(c, code);
            assertEquals(code, c.getString(R.string.lang_ref));
        }
    }
}
