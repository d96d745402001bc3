// Stand-in for the circular-reveal library's reveal layout (no registry serves the library). Own
// code: a RelativeLayout that is a RevealViewGroup, to hold the view that
// CircularRevealUtils.createCircularReveal animates (inner_container of the tracing screen).
package reveal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvinor.kidsongslcv.learning.util.ViewRevealManager;

public class RevealRelativeLayout extends RelativeLayout implements RevealViewGroup {
    private final ViewRevealManager mManager = new ViewRevealManager();

    public RevealRelativeLayout(Context context) {
        super(context);
    }

    public RevealRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewRevealManager getViewRevealManager() {
        return mManager;
    }
}
