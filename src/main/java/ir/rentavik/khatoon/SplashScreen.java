/*
 * Loads the splash image once, redraws it on each update and switches to LoadingScreen on the 20th
 * update. Drawing happens in update, and paint does nothing.
 */
package ir.rentavik.khatoon;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.ImageFormat;
import ir.rentavik.framework.Screen;

public class SplashScreen extends Screen {
    int frameCounter;

    public SplashScreen(Game game) {
        super(game);

        Assets.splash = game.getGraphics().newImage("splash.png", ImageFormat.ARGB8888);
    }

    @Override
    public void pause() {

    }

    @Override
    public void update(float deltaTime) {
        this.frameCounter++;
        this.game.getGraphics().drawImage(Assets.splash, 0, 0);

        if (this.frameCounter == 20) {
            game.setScreen(new LoadingScreen(game));
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void paint(float deltaTime) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void backButton() {

    }

}
