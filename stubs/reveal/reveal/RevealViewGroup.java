// Stand-in for the circular-reveal library's RevealViewGroup (io.codetail CircularReveal, which no
// registry here serves). Own code: the parent of a view revealed through
// CircularRevealUtils.createCircularReveal must implement it (RevealRelativeLayout does).
package reveal;

import com.syvinor.kidsongslcv.learning.util.ViewRevealManager;

public interface RevealViewGroup {
    ViewRevealManager getViewRevealManager();
}
