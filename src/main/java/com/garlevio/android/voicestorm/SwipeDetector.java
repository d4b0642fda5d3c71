/*
 * Turns touch events on a view into swipe callbacks. A GestureDetector feeds flings to
 * FlingListener, which works out the main axis, distance and speed and calls one of the onSwipe
 * methods. Those methods return false here and are meant to be overridden; their return value
 * becomes the fling result.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {
  private final GestureDetector gestureDetector;

  public SwipeDetector(Context context) {
    gestureDetector = new GestureDetector(context, new FlingListener());
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * Direction in degrees in [0, 360), with 0 pointing up the screen (y grows downward) and going
   * clockwise. atan2 is shifted by 90 degrees: a drag to the right gives 0+90 = 90, and a drag
   * downward gives 90+90 = 180.
   */
  public static double angleBetween(Point p1, Point p2) {
    double radians = Math.atan2(p2.y - p1.y, p2.x - p1.x) + Math.PI / 2;
    double degrees = Math.toDegrees(radians);
    // Wraps negative results. A drag up and slightly left (dx -10, dy -100) gives about -95.7+90 =
    // -5.7, which becomes 354.3.
    return degrees < 0 ? 360 + degrees : degrees;
  }

  public boolean onSwipeUp() {
    return false;
  }

  public boolean onSwipeDown() {
    return false;
  }

  public boolean onSwipeRight() {
    return false;
  }

  public boolean onSwipeLeft() {
    return false;
  }

  // A rightward fling lies around 90 degrees, a leftward one around 270 degrees
  public boolean isSwipeAngle(double degrees) {
    return (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
  }

  private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    /**
     * Returning true here makes onTouch consume ACTION_DOWN, so the view keeps getting the later
     * events of the gesture and onFling can fire.
     */
    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      boolean result = false;
      try {
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        // Horizontal movement wins only when it is strictly larger; a tie falls to the vertical
        // branch.
        if (Math.abs(diffX) > Math.abs(diffY)) {
          double angle = angleBetween(new Point((int)e1.getX(), (int)e1.getY()), new Point((int)e2.getX(), (int)e2.getY()));
          // A horizontal swipe must fall in the side sectors and move more than 100px at more than
          // 100px per second on the x axis.
          if (isSwipeAngle(angle) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffX > 0) {
              result = onSwipeRight();
            } else {
              result = onSwipeLeft();
            }
          }
        } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
          if (diffY > 0) {
            result = onSwipeDown();
          } else {
            result = onSwipeUp();
          }
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      return result;
    }
  }
}
