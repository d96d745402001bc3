/*
 * Drives two Rebound springs, one per axis, that share one spring config, and turns their motion
 * into integer positions for a Listener. The scroller registers itself on both springs. Every
 * update of either spring reports both current positions. A rest event reports settling only when
 * both springs have stopped.
 */
package com.syvinor.commons.overscroll;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class BouncyScroller extends SimpleSpringListener {


  /**
   * Rebound's SpringConfig takes tension then friction, so this is tension 1000 and friction 200,
   * the same pair as BouncyConfig's defaults.
   */
  private final static SpringConfig DEFAULT_SPRING_CONFIG = new SpringConfig(1000,200);

  public interface Listener {
    /**
     * Called when both springs are at rest
     */
    void onSettled();

    void onPositionChanged(int x, int y);
  }

  private final Spring xSpring;

  private final Spring ySpring;

  private Listener listener;

  public BouncyScroller( double t, double f, Listener listener) {

    // Each scroller creates its own SpringSystem, so its springs animate independently of any
    // other scroller.
    SpringSystem springSystem = SpringSystem.create();
    SpringConfig c  ;
    // A negative tension or friction selects the default config; zero is passed on as given.
    if(t<0|| f<0){
      c = DEFAULT_SPRING_CONFIG;
    }else{
      c = new SpringConfig( t,f);
    }

    xSpring = springSystem.createSpring().setSpringConfig(c);
    ySpring = springSystem.createSpring().setSpringConfig(c);
    xSpring.addListener(this);
    ySpring.addListener(this);
    this.listener = listener;
  }



  @Override
  public void onSpringUpdate( Spring spring) {
    Listener l = listener;
    if (l != null) {
      l.onPositionChanged(getCurrentX(), getCurrentY());
    }
  }

  @Override
  public void onSpringAtRest( Spring spring) {
    Listener l = listener;
    // This runs once per spring, so when x stops before y, only y's rest event finds both at rest
    // and calls onSettled.
    if (l != null && isAtRest()) {
      l.onSettled();
    }
  }

  public int getCurrentX() {
    // Rounds to the nearest integer, e.g. 12.4 gives 12 and 12.5 gives 13.
    return (int) Math.round(xSpring.getCurrentValue());
  }

  public int getCurrentY() {
    return (int) Math.round(ySpring.getCurrentValue());
  }

  public boolean isAtRest() {
    return xSpring.isAtRest() && ySpring.isAtRest();
  }

  /**
   * Moves the springs' current values, not their end values, and zeroes velocity, so each axis
   * restarts from rest at the given point.
   */
  public void setTarget(int x, int y) {
    xSpring.setCurrentValue(x, false);
    ySpring.setCurrentValue(y, false);
    xSpring.setVelocity(0);
    ySpring.setVelocity(0);
  }

  /**
   * Jumps any spring still moving straight to its end value; a spring already at rest is left
   * untouched.
   */
  public void animateToEnd() {
    if (!xSpring.isAtRest())
      xSpring.setCurrentValue(xSpring.getEndValue());
    if (!ySpring.isAtRest()) {
      ySpring.setCurrentValue(ySpring.getEndValue());
    }
  }

}
