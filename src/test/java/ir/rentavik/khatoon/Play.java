/*
 * Replays a script of Driver actions for manual inspection. Each line is trimmed and split on
 * whitespace, and its first word picks a Driver call with integer or long arguments. After each
 * action it prints the line, then the screens set since the last step, the current screen and any
 * activities started. The script path comes from the play system property, with a default file
 * under play/.
 */
package ir.rentavik.khatoon;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: plays the script named by -Dplay (see README) on GameActivity, printing after each
 * line the current screen and the activities the game started. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class Play {

    @Test
    public void play() throws Exception {
        Driver driver = new Driver();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play", "play/first-run.txt")))) {
            // A blank line splits to a single empty word and falls through to the default branch.
            String[] word = line.trim().split("\\s+");
            switch (word[0]) {
                // A missing argument throws ArrayIndexOutOfBoundsException and a non-number throws
                // NumberFormatException; either one ends the run.
                case "frames": driver.frames(Integer.parseInt(word[1])); break;
                case "tap": driver.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
                case "drag": driver.drag(Integer.parseInt(word[1]), Integer.parseInt(word[2]),
                        Integer.parseInt(word[3]), Integer.parseInt(word[4])); break;
                case "back": driver.back(); break;
                case "pause": driver.pause(); break;
                case "resume": driver.resume(); break;
                case "clock": driver.clock(Long.parseLong(word[1])); break;
                case "install": driver.install(word[1]); break;
                case "shot": driver.shot(word[1]); break;
                // continue skips the printing, so misspelled commands also pass silently.
                default: continue; // blank lines and # comments
            }
            System.out.println(line.trim());
            for (String screen : driver.screensSet()) {
                System.out.println("  setScreen " + screen);
            }
            System.out.println("  screen: " + driver.screen().getClass().getSimpleName());
            for (Intent intent : driver.started()) {
                System.out.println("  started: " + intent.getAction() + " " + intent.getData() + " "
                        + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage()));
            }
        }
    }
}
