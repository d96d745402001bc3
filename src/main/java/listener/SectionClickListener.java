package listener;

import com.syvinor.kidsongslcv.settings.obj.SectionObj;

/**
 * Tap on a settings grid card: the section, its position and its settings id.
 */
public interface SectionClickListener<T> {

    void onGridClick(SectionObj obj, int position, int flag);
}
