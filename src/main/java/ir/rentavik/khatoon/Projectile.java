/*
 * Advances a thrown projectile by its velocity on each move call and keeps a 60 by 75 hit box at
 * its new position. On each move it picks the left or right bomb from GameScreen as its target.
 * When the box overlaps that bomb's hit rectangle, onHit parks the bomb at (225, 850), stops it,
 * restores its fuse and sets GameScreen.turnState to 4.
 */
package ir.rentavik.khatoon;

import android.graphics.Rect;

/**
 * Moves by a fixed velocity each step, bouncing vertically, and ends the throw when it touches the
 * chosen bomb.
 */
public class Projectile{
    public Rect bounds;
    private double vx, vy;
    private BombType target;
    private float size;
    private double x, y;
    public int damage;

    public Projectile(double x, double y, double vx, double vy, float size) {
        super();
        bounds = new Rect(0, 0, 0, 0);
        damage = 5;
        this.x = x;
        this.y = y;
        this.setVx(vx);
        this.setVy(vy);
        this.size = size;
    }
    private void onHit() {
        System.out.println("برخورد با بالن");
        // The sound, the dust effect and the bomb's last position run only when this projectile's
        // own y is not exactly 850.
        if(getY()!=850){
            Assets.bumpSound.play(1f);
            GameScreen.dustEffect.reset();
            target.setLastX((int)target.getPosX());
            target.setLastY((int)target.getPosY());
        }
        // move the thrown weapon off the field and stop it
        target.setPosX(225);
        target.setPosY(850);
        target.setVelocityX(0.0);
        target.setVelocityY(0.0);
        // Restoring the initial fuse lets the parked bomb start its next throw with a full count.
        target.setFuse(target.getInitialFuse());
        GameScreen.turnState=4;
    }
    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setVx(double vx) {
        this.vx = vx;
    }

    public double getVx() {
        return vx;
    }

    public double getVy() {
        return vy;
    }

    public void setVy(double vy) {
        this.vy = vy;
    }

    public void move(int side) {
        x += vx;
        y += vy;
        // The box is set from the position after this step's motion and before any bounce.
        bounds.set((int)x, (int)y, (int)x + 60, (int)y + 75);
        // Tests the next y, so the sign flips one step before the limit is crossed. For example,
        // y=490 and vy=15 give 505, so vy becomes -15.
        if(y+vy<=200||y+vy>=500){
            vy*=-1;
        }
        // Any side other than 2 targets the left bomb.
        if (side == 1) {
            target = GameScreen.getLeftBomb();
        } else if (side == 2) {
            target = GameScreen.getRightBomb();
        } else {
            target = GameScreen.getLeftBomb();
        }
        // The target is looked up again on every call, so a change of side takes effect on the
        // next move.
        if (Rect.intersects(bounds, target.hitRect)) {
            onHit();
        }
    }

    public static int count = 0;

}
