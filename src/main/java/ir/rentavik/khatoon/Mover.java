package ir.rentavik.khatoon;

public class Mover {

    private int x;
    private int y;

    private int previousTargetX;
    private int previousTargetY;
    private int targetX;
    private int targetY;

    private int speedX;
    private int speedY;

    int restY;
    int restTargetY;

    private int maxFlips;

    int flipsX;
    int flipsY;

    boolean active;

    int ticks;

    int swapTemp;

    public Mover() {

    }

    public Mover(int x, int y) {
        this.x = x;
        this.y = y;
        previousTargetX = x;
        previousTargetY = y;
    }

    public Mover(int originX, int originY, int targetX, int targetY, int speedX, int speedY) {

        this.x = originX;
        this.y = originY;

        previousTargetX = originX;
        previousTargetY = originY;

        this.targetX = targetX;
        this.targetY = targetY;

        this.speedX = speedX;
        this.speedY = speedY;
    }


    /**
     * This moves by the full speed with no clamp, so it settles on the target only when the
     * distance is a multiple of the speed.
     */
    public void stepTowardTarget() {

        // step toward the target on x...
        if (targetX < x) {
            x -= speedX;
        } else if (targetX > x) {
            x += speedX;
        }

        // ...and on y
        if (targetY < y) {
            y -= speedY;
        } else if (targetY > y) {
            y += speedY;
        }
    }


    /**
     * When active, speed decays by 1 toward 0 before moving, so 3 gives moves of 2, 1, 0; x stays
     * within [targetX - limit, targetX].
     */
    public void moveX(int limit) {
        if (active && speedX > 0) {
            speedX--;
        }
        if (active && speedX < 0) {
            speedX++;
        }
        x += speedX;
        if (x > targetX) {
            x = targetX;
        }
        if (x < targetX - limit) {
            x = targetX-limit;
        }
    }

    public void retarget(int delay, int nextX, int nextY) {

        // This overrides setMaxFlips, so each axis retargets at most once per reset.
        maxFlips = 1;

        // ticks counts calls, and movement waits until it reaches delay, which acts as a start
        // delay.
        ticks++;

        // if moving to the right...
        if (targetX > previousTargetX && ticks >= delay && flipsX <= maxFlips) {

        	
            // if not yet at the target...
            if (x < targetX) {
                x += speedX;
            }

            // On arrival the target becomes nextX and speed doubles; previousTargetX takes the old
            // target, so the direction test reverses if nextX lies back.
            if (x >= targetX && flipsX < maxFlips) {
                flipsX += 1;
                previousTargetX = targetX;
                targetX = nextX;
                speedX *= 2;
            }
        } // if moving to the left...
        else if (targetX < previousTargetX && ticks >= delay && flipsX <= maxFlips) {

            // if not yet at the target...
            if (x > targetX) {
                x -= speedX;
            }

            if (x <= targetX && flipsX < maxFlips) {

                flipsX += 1;
                previousTargetX = targetX;
                targetX = nextX;
                speedX *= 2;
            }
        }

        // if moving toward a greater y...
        if (targetY > previousTargetY && ticks >= delay && flipsY <= maxFlips) {

            // if not yet at the target...
            if (y < targetY) {
                y += speedY;
                // The approach slows by 1 per step down to a floor of 2; for example 5 gives 4, 3,
                // 2, and then it is multiplied by 10 on arrival.
                if(speedY > 2) {
                    speedY--;
                }
            }

            if (y >= targetY && flipsY < maxFlips) {

                flipsY += 1;
                previousTargetY = targetY;
                targetY = nextY;
                speedY *= 10;

            }
        } // if moving toward a smaller y...
        else if ((targetY < previousTargetY) && ticks >= delay && flipsY <= maxFlips) {

            // if not yet at the target...
            if (y > targetY) {
                y -= speedY;
                if(speedY > 2) {
                    speedY--;
                }
            }

            if (y <= targetY && flipsY < maxFlips) {

                flipsY += 1;
                previousTargetY = targetY;
                targetY = nextY;
                speedY *= 10;
            }
        }
    }

    // move y between the previous target and the target, up to maxFlips times
    public void oscillateY(int step, boolean sendToRestTarget, boolean pingPong) {
        // Each move is step pixels, not speedY, and the flip limit is whatever maxFlips was last
        // set to.
        if (targetY > previousTargetY && flipsY <= maxFlips) {

            if (y < targetY) {
                y += step;
            }

            if (y >= targetY) {

                if (flipsY < maxFlips) {

                    flipsY += 1;

                    if (!pingPong) {
                        y = previousTargetY;
                    } else {
                        // The swap makes the next pass run back the other way.
                        swapTemp = previousTargetY;
                        previousTargetY = targetY;
                        targetY = swapTemp;
                        y = previousTargetY;
                    }

                } else if (flipsY == maxFlips) {

                    flipsY += 1;

                    if (sendToRestTarget) {
                        y = restTargetY;
                    } else {
                        y = restY;
                    }
                }
            }
        } else if (targetY < previousTargetY && flipsY <= maxFlips) {
            if (y > targetY) {
                y -= step;
            }
            if (y <= targetY) {
                if (flipsY < maxFlips) {
                    flipsY += 1;

                    if (!pingPong) {
                        y = previousTargetY;
                    } else {
                        swapTemp = previousTargetY;
                        previousTargetY = targetY;
                        targetY = swapTemp;
                        y = previousTargetY;
                    }

                } else if (flipsY == maxFlips) {

                    flipsY += 1;

                    if (sendToRestTarget) {
                        y = restTargetY;
                    } else {
                        y = restY;
                    }
                }
            }
        }
    }

    /**
     * The start position is also stored as the rest point. This clears flips and ticks but leaves
     * active and maxFlips unchanged.
     */
    public void reset(int positionX, int positionY, int targetX, int targetY, int speedX, int speedY) {
        this.x = positionX;
        this.y = positionY;
        previousTargetX = positionX;
        previousTargetY = positionY;
        this.targetX = targetX;
        this.targetY = targetY;
        restY = positionY;
        restTargetY = targetY;
        this.speedX = speedX;
        this.speedY = speedY;
        flipsX = 0;
        flipsY = 0;
        ticks = 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getX() {
        return x;
    }

    /**
     * This mirrors moveX, with y clamped to [targetY - limit, targetY].
     */
    public void moveY(int limit) {
        if (active && speedY > 0) {
            speedY-=1;
        }
        if (active && speedY < 0) {
            speedY+=1;
        }
        y += speedY;
        if (y > targetY) {
            y = targetY;
        }
        if (y < targetY-limit) {
            y = targetY-limit;
        }
    }

    /**
     * Only the decreasing-y branch waits for ticks to reach delay; the increasing branch moves from
     * the first call.
     */
    public void retargetY(int delay, int nextX, int nextY) {

        maxFlips = 1;

        ticks++;

        // if moving toward a greater y...
        if (targetY > previousTargetY && flipsY <= maxFlips) {

            // if not yet at the target...
            if (y < targetY) {
                y += speedY;
            }

            if (y >= targetY && flipsY < maxFlips) {

                flipsY += 1;
                previousTargetY = targetY;
                targetY = nextY;
                speedY *= 2;

            }
        } // if moving toward a smaller y...
        else if ((targetY < previousTargetY) && ticks >= delay && flipsY <= maxFlips) {

            // if not yet at the target...
            if (y > targetY) {
                y -= speedY;
            }

            if (y <= targetY && flipsY < maxFlips) {

                flipsY += 1;
                previousTargetY = targetY;
                targetY = nextY;
                speedY *= 2;
            }
        }
    }

    public int getY() {
        return y;
    }

    public void setSpeedX(int speedX) {
        this.speedX = speedX;
    }

    public void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    public boolean isActive() {
        return active;
    }

    public void setMaxFlips(int maxFlips) {
        this.maxFlips = maxFlips;
    }
}
