/*
 * Integer counterpart of Fader's step. setRange fixes the endpoints, and update moves value toward
 * to by a fixed increment per call, restarting or reversing at each arrival. Once maxCycles extra
 * passes are used, it parks on the original start or end and clears active.
 */
package ir.rentavik.khatoon;

public class Tween {

    int value;
    int from;
    int to;
    int origin;
    /**
     * Original endpoints, kept for the final landing because ping-pong swaps from and to.
     */
    int target;
    int maxCycles;
    
    int swapBuffer;

    int cycles;

    boolean active;
    
    long startTime;

    public Tween(int value) {
        this.value = value;
        startTime = System.currentTimeMillis();
    }

    public int getValue() {
        return value;
    }

    public void setMaxCycles(int max) {
        maxCycles = max;
    }

    public void setRange(int from, int to) {
        active = true;
        this.from = from;
        this.to = to;
        origin = from;
        target = to;
        value = from;
        cycles = 0;
    }

    /**
     * Move from 'from' to 'to' at the specified increment per call. When it reaches 'to', set the value back to 'from' and continue stepping.
     * Do this until 'cycles' passes maxCycles.
     */
    public synchronized void update(int increment, boolean sendToTarget, boolean pingPong) {
        // maxCycles starts at 0, so without setMaxCycles the first arrival ends the tween.
        // Example: range 0 to 10, maxCycles 1, increment 4, ping-pong gives 4, 8, then 12, so from
        // and to swap and value becomes 10. Then 6, 2, -2 ends with cycles 2, active false and
        // value 10 or 0 by sendToTarget.
        if (to > from && cycles <= maxCycles) {

            active = true;

            if(value < to) {
                value += increment;
            }
            
            if (value >= to) {
                if (cycles < maxCycles) {
                    
                    cycles += 1;
                    if (!pingPong) {
                        value = from;
                    } else {
                        swapBuffer = from;
                        from = to;
                        to = swapBuffer;
                        value = from;
                    }

                } else if (cycles == maxCycles ) {

                    cycles += 1;
                    active = false;

                    // Uses target and origin rather than to and from, so the landing point does
                    // not depend on how many swaps happened.
                    if (sendToTarget) {
                        value = target;
                    } else {
                        value = origin;
                    }
                }
            }
        } else if (to < from && cycles <= maxCycles) {

            active = true;

            if(value > to) {
                value -= increment;
            }

            if (value <= to) {
                if (cycles < maxCycles) {
                    cycles += 1;
                    if (!pingPong) {
                        value = from;
                    } else {
                        swapBuffer = from;
                        from = to;
                        to = swapBuffer;
                        value = from;
                    }
                } else if (cycles == maxCycles ) {
                    cycles += 1;
                    active = false;
                    if (sendToTarget) {
                        value = target;
                    } else {
                        value = origin;
                    }
                }
            }
        }
    }

}
