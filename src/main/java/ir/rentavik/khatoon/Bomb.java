package ir.rentavik.khatoon;

import android.graphics.Rect;

/**
 * A parked bomb sits at y 850: at x 225 after hitting the crane (turnState 2), or at x -50 after
 * its fuse ran out or it left the area (turnState 3).
 */
public class Bomb {
    public Rect hitRect;
    private float scale;
    private double posX;
    private double velocityX;
    private double posY;
    private double velocityY;
    int startY;
    private double startX;
    double limitX;
    int damage;
    private double dropOffset;
    private Crane crane;
    int fuse;
    int hitCount;
    public int bounceLimit;


    public Bomb() {
        hitRect = new Rect(0, 0, 0, 0);
        bounceLimit = 5;
        // GameScreen.getCharacter must already return the crane when a Bomb is built.
        this.crane = GameScreen.getCharacter();
    }

    private void onHitCrane() {
        System.out.println("برخورد");
        GameScreen.power -= this.damage;
        // Damage is subtracted before this check, so it applies even to a parked bomb. Only the
        // effects and the recorded drop point are skipped.
        if (this.posY != 850.0d) {
            Assets.characterSound.play(1.0f);
            GameScreen.scoreSprite.setRange(0.0f, 1.0f);
            GameScreen.dustEffect.reset();
            GameScreen.runFrames.reset();
            GameScreen.dustSprite.setState(255, 2.0f);
            GameScreen.fallTween.reset(0, -4, 0, 0, 0, 1);
            if (GameScreen.power <= 0) {
                Assets.boomSound.play(1.0f);
                this.crane.setVelocityX(0);
                GameScreen.smokeEffect.reset();
            } else {
                Assets.boomCSound.play(1.0f);
            }
            setDropOffset((int) getPosY() - 15);
            setStartX((int) getPosX());
        }
        setPosY(850);
        setPosX(225);
        setVelocityY(0.0d);
        setVelocityX(0.0d);
        // The fuse is refilled from startY, which holds the initial fuse.
        setFuse(getStartY());
        GameScreen.turnState = 2;
    }

    private void checkFuseExpired() {
        if (getFuse() <= 0) {
            Assets.boomBSound.play(1.0f);
            GameScreen.dustEffect.reset();
            setDropOffset((int) getPosY());
            setStartX((int) getPosX());
            setPosY(850);
            setPosX(-50);
            setVelocityY(0.0d);
            setVelocityX(0.0d);
            setFuse(getStartY());
            GameScreen.turnState = 3;
        }
    }

    public void update() {
        // Positions are rounded to two decimals each step, so 10.006 plus 1 becomes 11.01. The
        // parked coordinates are set as exact integers, so the != tests below match them.
        this.posX = Math.rint((this.posX + this.velocityX) * 100.0d) / 100.0d;
        this.posY = Math.rint((this.posY + this.velocityY) * 100.0d) / 100.0d;
        this.hitRect.set((int) this.posX, (int) this.posY, ((int) this.posX) + 30, ((int) this.posY) + 30);
        // The fuse is tested before the bounds, so an expired bomb is parked first and skips the
        // bounds test.
        checkFuseExpired();
        // A bomb counts as outside when x is not in [-10, 450] or y is not in [0, 850]. Parked
        // bombs are excluded, since x -50 would otherwise match.
        if (this.posX != -50.0d && this.posY != 850.0d && (this.posX > 450.0d || this.posX < -10.0d || this.posY > 850.0d || this.posY < 0.0d)) {
            Assets.boomBSound.play(1.0f);
            GameScreen.dustEffect.reset();
            setDropOffset((int) getPosY());
            setStartX((int) getPosX());
            setPosY(850);
            setPosX(-50);
            setVelocityY(0.0d);
            setVelocityX(0.0d);
            setFuse(getStartY());
            GameScreen.turnState = 3;
        }
        if (Rect.intersects(this.hitRect, Crane.hitbox)) {
            onHitCrane();
        }
    }


    public void setVelocityX(double velx) {
        this.velocityX = velx;
    }

    public void setScale(float zoom) {
        this.scale = zoom;
    }


    public void setPosX(int pox) {
        this.posX = (double) pox;
    }

    public double getPosX() {
        return this.posX;
    }


    public void setVelocityY(double vely) {
        this.velocityY = vely;
    }

    public void setPosY(int poy) {
        this.posY = (double) poy;
    }

    public double getPosY() {
        return this.posY;
    }




    public void setLimitX(double lim) {
        this.limitX = lim;
    }

    public void setStartX(int strtX) {
        this.startX = (double) strtX;
    }


    public double getVelocityX() {
        return this.velocityX;
    }

    public void setDropOffset(int offset) {
        this.dropOffset = (double) offset;
    }


    public double getVelocityY() {
        return this.velocityY;
    }


    public void setDamage(int dmg) {
        this.damage = dmg;
    }


    public double getStartX() {
        return this.startX;
    }

    public void setHitCount(int cnt) {
        this.hitCount = cnt;
    }



    public double getDropOffset() {
        return this.dropOffset;
    }

    public void setFuse(int fs) {
        this.fuse = fs;
    }

    public float getScale() {
        return this.scale;
    }



    public int getDamage() {
        return this.damage;
    }

    public int getHitCount() {
        return this.hitCount;
    }

    public double getLimitX() {
        return this.limitX;
    }


    public int getFuse() {
        return this.fuse;
    }

    public int getStartY() {
        return this.startY;
    }
}
