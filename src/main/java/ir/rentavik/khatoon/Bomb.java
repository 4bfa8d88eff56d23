/*
 * Moves a projectile each frame by its velocity and keeps a 30-pixel square hitRect at its
 * position. It ends a flight in one of three ways: the fuse is at or below zero, the bomb leaves
 * the play area, or the bomb touches the crane's static hitbox. Each ending records lastX/lastY,
 * parks the bomb at y 850 and restores the fuse from initialFuse. It then writes
 * GameScreen.turnState, which is 2 for a crane hit and 3 otherwise. A crane hit also subtracts
 * damage from the shared GameScreen.power.
 */
package ir.rentavik.khatoon;

import android.graphics.Rect;

public class Bomb {
    public Rect hitRect;
    private float rotation;
    private double posX;
    private double velocityX;
    private double posY;
    private double velocityY;
    int initialFuse;
    private double lastX;
    double launchPower;
    /**
     * Subtracted from GameScreen.power on each crane hit.
     */
    int damage;
    private double lastY;
    private Crane crane;
    int fuse;
    int hitCount;
    public int bounceLimit;


    public Bomb() {
        hitRect = new Rect(0, 0, 0, 0);
        bounceLimit = 5;
        // Kept only so a defeating hit can stop the crane.
        this.crane = GameScreen.getCharacter();
    }

    private void onHitCrane() {
        System.out.println("برخورد");
        GameScreen.power -= this.damage;
        // At the rest height 850 the effects and last position are skipped, but damage is still
        // subtracted.
        if (this.posY != 850.0d) {
            Assets.characterSound.play(1.0f);
            GameScreen.damageSprite.setRange(0.0f, 1.0f);
            GameScreen.dustEffect.reset();
            GameScreen.runFrames.reset();
            GameScreen.ringSprite.setState(255, 2.0f);
            GameScreen.ringMover.reset(0, -4, 0, 0, 0, 1);
            // Power at or below zero stops the crane and plays the heavier sound.
            if (GameScreen.power <= 0) {
                Assets.boomSound.play(1.0f);
                this.crane.setVelocityX(0);
                GameScreen.smokeEffect.reset();
            } else {
                Assets.boomCSound.play(1.0f);
            }
            // The last Y is recorded 15 pixels above the bomb.
            setLastY((int) getPosY() - 15);
            setLastX((int) getPosX());
        }
        setPosY(850);
        setPosX(225);
        setVelocityY(0.0d);
        setVelocityX(0.0d);
        // The fuse is refilled from initialFuse.
        setFuse(getInitialFuse());
        GameScreen.turnState = 2;
    }

    private void checkFuseExpired() {
        if (getFuse() <= 0) {
            Assets.boomBSound.play(1.0f);
            GameScreen.dustEffect.reset();
            setLastY((int) getPosY());
            setLastX((int) getPosX());
            setPosY(850);
            setPosX(-50);
            setVelocityY(0.0d);
            setVelocityX(0.0d);
            setFuse(getInitialFuse());
            GameScreen.turnState = 3;
        }
    }

    public void update() {
        // Rounding keeps two decimals. For example, 10.005 + 0.333 = 10.338, then 1033.8 is
        // rounded to 1034, which gives 10.34.
        this.posX = Math.rint((this.posX + this.velocityX) * 100.0d) / 100.0d;
        this.posY = Math.rint((this.posY + this.velocityY) * 100.0d) / 100.0d;
        this.hitRect.set((int) this.posX, (int) this.posY, ((int) this.posX) + 30, ((int) this.posY) + 30);
        // This runs before the bounds test. An expired bomb is moved to x -50, so the bounds test
        // below skips it.
        checkFuseExpired();
        // The rest positions (x -50 or y 850) are exempt. Otherwise the bomb must stay within x
        // -10..450 and y 0..850.
        if (this.posX != -50.0d && this.posY != 850.0d && (this.posX > 450.0d || this.posX < -10.0d || this.posY > 850.0d || this.posY < 0.0d)) {
            Assets.boomBSound.play(1.0f);
            GameScreen.dustEffect.reset();
            setLastY((int) getPosY());
            setLastX((int) getPosX());
            setPosY(850);
            setPosX(-50);
            setVelocityY(0.0d);
            setVelocityX(0.0d);
            setFuse(getInitialFuse());
            GameScreen.turnState = 3;
        }
        // hitRect still holds the box from before any reset above, so a bomb that ended this frame
        // can still register a crane hit.
        if (Rect.intersects(this.hitRect, Crane.hitbox)) {
            onHitCrane();
        }
    }


    public void setVelocityX(double velocityX) {
        this.velocityX = velocityX;
    }

    public void setRotation(float degrees) {
        this.rotation = degrees;
    }


    /**
     * Takes an int, so positions set through setters are whole pixels.
     */
    public void setPosX(int x) {
        this.posX = x;
    }

    public double getPosX() {
        return this.posX;
    }


    public void setVelocityY(double velocityY) {
        this.velocityY = velocityY;
    }

    public void setPosY(int y) {
        this.posY = y;
    }

    public double getPosY() {
        return this.posY;
    }




    public void setLaunchPower(double launchPower) {
        this.launchPower = launchPower;
    }

    public void setLastX(int x) {
        this.lastX = x;
    }


    public double getVelocityX() {
        return this.velocityX;
    }

    public void setLastY(int y) {
        this.lastY = y;
    }


    public double getVelocityY() {
        return this.velocityY;
    }


    public void setDamage(int damage) {
        this.damage = damage;
    }


    public double getLastX() {
        return this.lastX;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }



    public double getLastY() {
        return this.lastY;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public float getRotation() {
        return this.rotation;
    }



    public int getDamage() {
        return this.damage;
    }

    public int getHitCount() {
        return this.hitCount;
    }

    public double getLaunchPower() {
        return this.launchPower;
    }


    public int getFuse() {
        return this.fuse;
    }

    public int getInitialFuse() {
        return this.initialFuse;
    }
}
