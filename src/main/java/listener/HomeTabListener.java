package listener;

import android.view.View;

/**
 * Clicks on the category header: a header view, or a language entry (index, 211030 = add).
 */
public interface HomeTabListener {

    void onHeaderTabClick(View v);

    void onLanguageClick(int index);
}
