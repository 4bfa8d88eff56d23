/*
 * Holds a sequence of textures with cumulative end times and picks the current one from
 * accumulated elapsed time. advance loops the sequence, advanceWhilePlaying plays it once, and
 * current returns the selected texture.
 */
package ir.rentavik.khatoon;

import ir.rentavik.framework.Texture;

import java.util.ArrayList;

public class FrameTimeline {

    long elapsed = 0;
    long totalDuration = 0;
    int index = 0;
    
    boolean playing;

    private ArrayList<Keyframe> entries = new ArrayList<Keyframe>();

    public FrameTimeline() {
        synchronized(this) {
            elapsed = 0;
            index = 0;
        }
    }

    private Keyframe entryAt(int index) {
        return entries.get(index);
    }
    
    public void reset() {
    	playing = true;
        elapsed = 0;
        index = 0;
    }

    /**
     * Keyframe times are running totals: adding 100 then 50 gives times 100 and 150, with a total
     * of 150.
     */
    public synchronized void add(Texture frame, long duration) {
        totalDuration += duration;
        entries.add(new Keyframe(this,frame,totalDuration));
    }

    public synchronized void advance(long elapsedSinceLastUpdate) {
        if (entries.size() > 1) {
            elapsed += elapsedSinceLastUpdate;
            if (elapsed >= totalDuration) {
                elapsed = 0;
                index = 0;
            }
            // The comparison is strict: with times 100 and 150, elapsed 100 keeps index 0 and
            // elapsed 120 moves to 1. Wrapping resets elapsed to 0 and drops any overshoot.
            while (elapsed > entryAt(index).time) {
                index++;
            }
        }
    }
    
    public synchronized void advanceWhilePlaying(long elapsedSinceLastUpdate) {
        // This plays once without looping; playing clears when elapsed reaches totalDuration, where
        // it stays on the last keyframe, and reset re-enables it.
        if (entries.size() > 1)if(elapsed < totalDuration&&playing){
            elapsed += elapsedSinceLastUpdate;
            if (elapsed >= totalDuration) {
                elapsed = totalDuration;
                playing = false;
            }
            while (elapsed > entryAt(index).time) {
                index++;
            }
        }
    }

    public synchronized Texture current() {
        // With a single entry the advance methods do nothing, so that frame stays current.
        return entries.size() == 0 ? null : entryAt(index).frame;
    }
}
