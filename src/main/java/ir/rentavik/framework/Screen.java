/*
 * Base for each game state: every frame calls update, then paint, with the elapsed seconds, while
 * pause, resume and dispose bracket screen changes.
 */
package ir.rentavik.framework;

/** One screen of the game; the game updates and paints the current one every frame. */
public abstract class Screen {
    /**
     * Host that gives access to services and to setScreen.
     */
    protected final Game game;

    public Screen(Game game) {
        this.game = game;
    }

    public abstract void update(float deltaTime);

    public abstract void paint(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void backButton();
}
