/*
 * Contract between the screens and their host: screens get graphics, audio, input and saved
 * settings through it, switch screens with setScreen, and hand outside actions such as purchases,
 * video ads and sharing back to the host.
 */
package ir.rentavik.framework;

import android.content.Intent;

/** The running game: its services, its current screen and the actions the screens ask for. */
public interface Game {
    Graphics getGraphics();

    Audio getAudio();

    Input getInput();

    FileIO getFileIO();

    /** Pauses and disposes the current screen, then resumes the new one and updates it with 0. */
    void setScreen(Screen screen);

    Screen getCurrentScreen();

    Screen getInitScreen();

    boolean isPackageInstalled(String packageName);

    void openIntent(Intent intent);

    void purchase(int item);

    void showVideoAd(int reward);

    void shareGame();
}
