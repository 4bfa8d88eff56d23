/*
 * Animates a float value and an int alpha through per-frame calls. setRange followed by step
 * sweeps the value across a range a limited number of times. setState or reset followed by tickUp
 * or tickDown settles the value at 1 and, after a count, fades alpha out.
 */
package ir.rentavik.khatoon;

public class Fader {

    boolean active;

    int alpha;
    int count;
    /**
     * Number of extra passes step allows after the first; with 0, the first arrival at rangeEnd
     * ends the sweep.
     */
    int limit;

    float value;
    float rangeStart;
    float rangeEnd;

    /**
     * Original endpoints from setRange, kept because ping-pong swaps rangeStart and rangeEnd.
     */
    float initialStart;
    float initialEnd;
    float initialValue;

    float swapTemp;

    public Fader(float value, float initialValue) {
        this.value = value;
        this.initialValue = initialValue;
    }

    public void reset() {
        active = true;
        value = 0;
        alpha = 255;
        count = 0;
    }

    public void setRange(float rangeStart, float rangeEnd) {
        active = true;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        initialStart = rangeStart;
        initialEnd = rangeEnd;
        value = rangeStart;
        count = 0;
    }

    /**
     * Move from 'rangeStart' to 'rangeEnd' at the specified increment per call. When it reaches 'rangeEnd', set the value back to 'rangeStart' and continue stepping.
     * Do this until 'count' passes limit.
     */
    public synchronized void step(float increment, boolean sendToTarget, boolean pingPong) {

        // Example: setRange(0, 1), limit 1, increment 0.5, no ping-pong gives 0.5, then 1.0, so
        // count becomes 1 and value goes back to 0. Then 0.5, then 1.0 with count equal to limit,
        // so count becomes 2, active turns false and value is set to 1 or 0 by sendToTarget. Later
        // calls do nothing.
        if (rangeEnd > rangeStart && count <= limit) {

            active = true;

            if(value < rangeEnd) {
                value += increment;
            }

            if (value >= rangeEnd) {
                if (count < limit) {

                    count += 1;

                    if (!pingPong) {
                        value = rangeStart;
                    } else {
                        // The swap sends the next call into the descending branch below.
                        swapTemp = rangeStart;
                        rangeStart = rangeEnd;
                        rangeEnd = swapTemp;
                        value = rangeStart;
                    }

                } else if (count == limit) {

                    count += 1;
                    active = false;

                    if (sendToTarget) {
                        value = initialEnd;
                    } else {
                        value = initialStart;
                    }
                }
            }
        } else if (rangeEnd < rangeStart && count <= limit) {

            active = true;

            if (value > rangeEnd) {
                value -= increment;
            }
            if (value <= rangeEnd) {
                if (count < limit) {

                    count += 1;

                    if (!pingPong) {
                        value = rangeStart;
                    } else {
                        swapTemp = rangeStart;
                        rangeStart = rangeEnd;
                        rangeEnd = swapTemp;
                        value = rangeStart;
                    }

                } else if (count == limit ) {

                    count += 1;
                    active = false;

                    if (sendToTarget) {
                        value = initialEnd;
                    } else {
                        value = initialStart;
                    }
                }
            }
        }
    }

    /**
     * Adds 0.05 per call until clamped at 1, then counts each call spent at 1. Once count reaches
     * ceiling, alpha drops by 5 per call, taking 51 calls from 255 to 0, and the next call clears
     * active.
     */
    public synchronized void tickUp(int ceiling) {
        if (value < 1) {
            value += 0.05f;
            active = true;
        }
        if (value >= 1) {
            count += 1;
            value = 1;
            active = true;
        }
        if (count >= ceiling) {
            if (alpha > 0) {
                alpha -= 5;
            } else {
                active = false;
            }
        }
    }

    public void setState(int alpha, float value) {
        active = true;
        this.value = value;
        this.alpha = alpha;
        count = 0;
    }

    public float getScale() {
        return value;
    }

    public void tickDown(int ceiling) {
        if (value > 1 && count <= limit) {
            value -= 0.05f;
            active = true;
        }
        if (value <= 1) {
            count += 1;
            value = 1;
            active = true;
        }
        // Same fade as tickUp but in steps of 17, so 255 reaches 0 in 15 calls.
        if (count >= ceiling) {
            if (alpha > 0) {
                alpha -= 17;
            } else {
                active = false;
            }
        }
    }
    public void setLimit(int limit) {
        this.limit = limit;
    }

}
