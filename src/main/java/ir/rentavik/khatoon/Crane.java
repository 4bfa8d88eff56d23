/*
 * Moves horizontally by velocityX each update and reverses at the 40 and 400 limits. It publishes
 * its body box through the static hitbox that Bomb tests. The hitbox is static, so it is shared by
 * all instances and stays empty until the first update.
 */
package ir.rentavik.khatoon;

import android.graphics.Rect;

public class Crane {
    public static Rect hitbox = new Rect(0, 0, 0, 0);
    private int posX, posY;
    private int velocityY, velocityX;
    private boolean isFlipped;
    private boolean isAnimating;
    private boolean isPaused;
    private boolean isVisible;
    private boolean isEnabled;
    private boolean isDragging;
    private boolean isHit;
    final int offsetY;
    final int stepSize;


    public Crane() {
        offsetY = -15;
        stepSize = 1;
        posX = 80;
        posY = 80;
        isFlipped = false;
        isAnimating = false;
        isPaused = false;
        isVisible = false;
        isEnabled = true;
        isDragging = false;
        isHit = false;
        velocityX = 1;
        velocityY = 0;
    }

    public void update() {
        posX = posX + velocityX;
        posY = posY + velocityY;

        // The limits are tested after moving. For example, posX 41 with velocity -1 gives 40, so
        // the velocity flips to 1.
        if (posX + velocityX <= 40) {
            velocityX = 1;
        }
        if (posX + velocityX >= 400) {
            velocityX = -1;
        }

        hitbox.set(posX + 7, posY + 12, posX + 39, posY + 55);
    }

    public void setVelocityX(int velocityX) {
        this.velocityX = velocityX;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }
}
