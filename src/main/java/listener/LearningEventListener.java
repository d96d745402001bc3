package listener;

/**
 * Events of the letter animation layout: a needed file is missing, or the animation has played.
 */
public interface LearningEventListener {

    void fileNotFound();

    void onAnimationPlayed();
}
