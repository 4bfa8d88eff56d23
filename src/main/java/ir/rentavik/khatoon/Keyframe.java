package ir.rentavik.khatoon;

import ir.rentavik.framework.Texture;

/**
 * One timeline entry, holding a frame and the cumulative time at which it ends.
 */
class Keyframe {

    /**
     * The total time up until this frame's duration, counting from the start of the animation.
     */
    long time;
    /**
     * References to the frame at this point in the timeline.
     */
    Texture frame;
    
    final FrameTimeline owner;

    public Keyframe(final FrameTimeline owner, Texture frame, long time) {
        this.owner = owner;
        this.frame = frame;
        this.time = time;
    }
}
