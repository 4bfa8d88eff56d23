/*
 * Tests the shop's chests. chests() goes menu, hub, shop, then drags up to the chest row at y =
 * 677. Buying a chest takes its price from CrateScreen.talismans and saves the rest, rolls three
 * distinct cards with counts in the chest's range for the tier, saves each count and marks a newly
 * drawn card as owned. One back closes the box dialog, and a second back returns to the hub, which
 * shows the same counts.
 */
package ir.rentavik.khatoon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** The shop reached from the menu and the hub's shop button, scrolled down to the chests. */
    static MainMenuScreen chests(Driver driver) {
        driver.frames(80);
        driver.tap(240, 640); // menu: start
        driver.frames(1);
        driver.tap(94, 342); // hub: shop
        driver.frames(1);
        // The drag moves the list up 300 pixels, and 60 frames let the scroll settle before the
        // first tap.
        driver.drag(240, 700, 240, 400);
        driver.frames(60);
        return (MainMenuScreen) driver.screen();
    }

    static int saved(String key) {
        return Integer.parseInt(CrateScreen.decode(Driver.prefs().getString(key, "")));
    }

    @Test
    public void chestTakesItsPriceAndAddsThreeRolledCounts() {
        Driver.prefs().edit().putInt("hppzakh", 17).putString("ggzakh", CrateScreen.encode("60")).commit();
        Driver driver = new Driver();
        MainMenuScreen shop = chests(driver);

        driver.tap(92, 677); // small chest, 50 talismans
        driver.frames(1);
        assertEquals(DialogState.boxdialog, MainMenuScreen.dialogState);
        // 60 talismans minus the small chest's 50 leaves 10.
        assertEquals(10, CrateScreen.talismans);
        assertEquals(10, saved("ggzakh"));
        int[] slots = { shop.firstCard, shop.secondCard, shop.thirdCard };
        int[] counts = { shop.firstCopies, shop.secondCopies, shop.thirdCopies };
        for (int i = 0; i < 3; i++) {
            // With no trophies saved, the small chest rolls 15 to 17 copies per card.
            assertTrue(counts[i] >= 15 && counts[i] <= 17);
            assertEquals(counts[i], saved("uctzakh" + slots[i]));
        }
        // The three cards that can be drawn, each once; card 3 was not owned yet.
        int[] sorted = slots.clone();
        Arrays.sort(sorted);
        // Sorted, the slots are exactly 0, 1 and 2, so each drawable card came up once.
        assertArrayEquals(new int[] { 0, 1, 2 }, sorted);
        assertEquals(2, shop.newCard);
        assertEquals(3, saved("ctunzakh2"));

        driver.back(); // closes the box
        // 10 left is below the price of 50, so the dialog does not open and nothing is taken.
        driver.tap(92, 677); // 10 talismans are too few
        driver.frames(1);
        assertEquals(DialogState.Running, MainMenuScreen.dialogState);
        assertEquals(10, CrateScreen.talismans);
        // The shop's copy of the counts matches what it saved.
        assertEquals(counts[0], shop.cardProgress[slots[0]]);

        driver.back(); // the hub has the counts
        CrateScreen hub = (CrateScreen) driver.screen();
        for (int i = 0; i < 3; i++) {
            assertEquals(counts[i], hub.cardProgress[slots[i]]);
        }
    }

    @Test
    public void eachChestCostsItsPriceAndRollsItsRangeAtTheTier() {
        // 400 trophies: the second realm, tier 1.
        Driver.prefs().edit().putInt("hppzakh", 17).putString("emzakh", CrateScreen.encode("400")).commit();
        Driver driver = new Driver();
        MainMenuScreen shop = chests(driver);
        int[] x = { 92, 239, 385 };
        int[] price = { 100, 190, 370 };
        int[][] range = { { 30, 35 }, { 60, 66 }, { 128, 133 } };
        for (int chest = 0; chest < 3; chest++) {
            // One talisman short: no dialog and no charge.
            CrateScreen.talismans = price[chest] - 1;
            driver.tap(x[chest], 677);
            driver.frames(1);
            assertEquals(DialogState.Running, MainMenuScreen.dialogState);
            assertEquals(price[chest] - 1, CrateScreen.talismans);

            // Exactly the price is enough and leaves 0. At tier 1 the middle chest, for example,
            // costs 190 and rolls 60 to 66 per card.
            CrateScreen.talismans = price[chest];
            driver.tap(x[chest], 677);
            driver.frames(1);
            assertEquals(DialogState.boxdialog, MainMenuScreen.dialogState);
            assertEquals(0, CrateScreen.talismans);
            assertEquals(range[chest][0], shop.rollMin);
            assertEquals(range[chest][1], shop.rollMax);
            for (int count : new int[] { shop.firstCopies, shop.secondCopies, shop.thirdCopies }) {
                assertTrue(count >= range[chest][0] && count <= range[chest][1]);
            }
            // Closes the box dialog so the next chest tap reaches the shop.
            driver.back();
        }
    }
}
