package decoration;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Divider line between the items of a RecyclerView, either in a given orientation with a
 * drawable set later, or as a vertical list divider of one colour and height.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    /**
     * Vertical list divider of the given colour, height pixels high.
     */
    public DividerDecoration(Context context, int color, float height) {
        super(context, VERTICAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(0, Math.round(height));
        setDrawable(divider);
    }
}
