/*
 * Runs the card-collection hub screen between matches. The constructor loads currencies, card
 * levels, copy counts, availability codes and mission levels from SharedPreferences, then sets up
 * panels, animations and any tutorial or rating dialog. Each frame, update runs the lives and
 * wooden-box timers and passes the touch list to handlers picked by the state field, and paint
 * draws the view that matches state. screenMode 2 swaps both for a message overlay. Handlers move
 * between jazire, slctcrt, Readyusecrt, updatedialog, updatedcrt, boxdialog, MAGHAM, ERROREDIALOG
 * and HELP by assigning state, change the shared counters and card arrays, and persist them
 * through saveState.
 */
package ir.rentavik.khatoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;

public class CrateScreen extends Screen {
	/**
	 * boxVariant records which box was opened last: prepareBoxOpen sets 1 and openKeyBox sets 2 or
	 * 3. handleBoxTouch and drawBoxScreen use it to pick the animation. claimedMission is the
	 * mission index whose level entry saveState writes.
	 */
	int boxVariant, claimedMission;
	/**
	 * These are static, so a new CrateScreen starts with whatever the last instance left here.
	 * handleCardPlacement sets them to true, and clearing a slot in handleSelectScreenTouch sets
	 * them back to false.
	 */
	public static boolean leftSlotFilled = false, rightSlotFilled = false;
	/**
	 * selectedCard, firstCard, secondCard and thirdCard are card indices 0..8. Besides their use
	 * in the dialogs, they pick which per-card entries saveState writes, so they must hold valid
	 * indices whenever saveState runs. The *Copies fields hold the amounts last added to
	 * cardProgress by a box and are shown by drawBoxScreen.
	 */
	int selectedCard, bonus, randomRange, firstCard, secondCard, thirdCard, firstCopies, secondCopies, thirdCopies;
	/**
	 * These counters are static, so they can be read without an instance. loadState overwrites
	 * them from storage each time a CrateScreen is built. tier is the realm index 0..2 that the
	 * constructor derives from trophies.
	 */
	static int screenMode, messageButtons, keys, trophies, lives, talismans, tier, keyBox, woodBox;
	static String messageText;
	/**
	 * boxReady is not stored. It starts false on every construction and turns true only in update,
	 * when the wooden-box timer runs out, or when talismans are paid. boxLocked is stored, but
	 * this class only ever clears it.
	 */
	boolean timerStarted, ratePromptDone, boxLocked, boxReady;
	/**
	 * totalWins, perfectWins, upgradeCount, openedBoxes and totalStars feed missions 0 to 4 in
	 * that order. Claiming a mission subtracts its target from the matching counter. playCount is
	 * loaded but saveState never writes it.
	 */
	int playCount, totalWins, perfectWins, upgradeCount, openedBoxes, totalStars, helpY;
	/**
	 * timerEnd and boxEnd are SystemClock.elapsedRealtime deadlines in milliseconds. startTime is
	 * a System.currentTimeMillis value. boxRemaining is the wooden-box wait from the last update
	 * and sets the talisman price for opening now.
	 */
	long boxRemaining, secondsLeft, remaining, timerEnd, now, boxEnd;
	String timerText, boxTimerText;
	String message = "";
	/**
	 * jazire is the starting state, handled by handleMainTouch and drawn by drawMainScreen. The
	 * constructor may replace it with HELP or ERROREDIALOG.
	 */
	DialogType state = DialogType.jazire;
	/**
	 * 100 means no card is marked as new, since card indices stop at 8. openKeyBox sets it to a
	 * newly gained card, and opening that card's upgrade dialog resets it.
	 */
	int newCard = 100;
	long lastRemaining = 1L;
	/**
	 * All three arrays are indexed by card type minus 1. cardLevels[i] is the level L, and
	 * cardProgress[i] counts copies toward the next upgrade, which needs 2^L * 20 copies.
	 */
	Unit[] cards = new Unit[9];
	int[] cardLevels = new int[9];
	int[] cardProgress = new int[9];
	/**
	 * Card availability codes: 3 means owned (drawn in full, selectable, upgradable), 1 means
	 * shown faded, 2 exists only inside openKeyBox as a draw candidate, and any other
	 * value draws an empty slot. Index i belongs to the card of type i + 1.
	 */
	int[] cardAvailable = new int[9];
	/**
	 * sliderLeft, sliderCenter and sliderRight place the three realm panels and move together when
	 * dragged. The arrows bob over boxes that can be opened. boxBounceMover and cardSlotA to C
	 * animate the box reward and upgrade result views.
	 */
	Mover sliderLeft, sliderCenter, sliderRight, rankBannerMover,
			keyBoxArrow, woodBoxArrow, timerArrow, boxBounceMover,
			cardSlotA, cardSlotB, cardSlotC;
	Tween pulse;
	/**
	 * scaleDialog drives the breathing scale of buttons, scaleBox pops the error and upgrade
	 * dialogs, scaleUpgrade shrinks the level number on the upgrade result, and scaleError fades
	 * the short message text.
	 */
	Fader scaleDialog, scaleBox, scaleUpgrade, scaleError;
	int errCode;
	FrameTimeline woodBoxAnimation, silverBoxAnimation, goldBoxAnimation;
	int clrHilight = Color.argb(255, 241, 249, 19), clrLightGray = Color.rgb(
			100, 102, 101), clrGlow = Color.rgb(221, 221, 221), clrWeaponLabel = Color
			.rgb(42, 35, 46);
	int tanClr = Color.rgb(233, 196, 174);
	int greenClr = Color.rgb(58, 208, 5);
	/**
	 * lastTouchX and lastTouchY hold the previous pointer position inside the panel area.
	 * handleMainTouch takes each drag step as the difference from them.
	 */
	float lastTouchX = 240.0F, lastTouchY;
	Paint paint, wpaint, upPaint;
	/**
	 * rankChange 2 draws the up arrow on the rank banner and 3 the down arrow. rankTrophies is the
	 * trophy count saved when the last banner fired, and the constructor compares it with trophies
	 * to find crossed boundaries.
	 */
	int rankChange, rankTrophies;
	/**
	 * Rank names go from index 0 upward, one per 100 trophies. drawMainScreen shows index trophies
	 * / 100 + 1, so index 0 appears only as the left-hand neighbour on the rank page.
	 */
	String[] rankNames = { "...", "\u062e\u062f\u0645\u062a\u06af\u0630\u0627\u0631",
			"\u0635\u062f\u0631\u0627\u0644\u062e\u062f\u0645\u0647", "\u0634\u06a9\u0627\u0631\u0686\u06cc",
			"\u0633\u0631\u0628\u0627\u0632 \u0648\u0641\u0627\u062f\u0627\u0631",
			"\u06cc\u0648\u0632\u0628\u0627\u0646",
			"\u0646\u06af\u0647\u0628\u0627\u0646 \u062f\u0631\u0648\u0627\u0632\u0647",
			"\u062f\u06cc\u062f\u0647 \u0628\u0627\u0646", "\u0646\u06cc\u0632\u0647 \u062f\u0627\u0631",
			"\u06a9\u0645\u0627\u0646 \u062f\u0627\u0631",
			"\u0633\u0631\u0628\u0627\u0632 \u0633\u0644\u0637\u0646\u062a\u06cc",
			"\u0641\u0631\u0645\u0627\u0646\u062f\u0647", "\u0641\u0627\u062a\u062d \u0631\u0648\u0645",
			"\u062f\u06cc\u0648 \u06a9\u0634", "\u062d\u0627\u06a9\u0645 \u0642\u0644\u0645\u0631\u0648",
			"\u062e\u0627\u062a\u0648\u0646 \u0627\u0644\u0633\u0644\u0637\u0646\u0647",
			"\u0627\u0633\u0637\u0648\u0631\u0647" };
	/**
	 * One level per mission. The level L sets that mission's target through its formula in
	 * drawMainScreen, drawRankPage and handleRankPageTouch, and it goes up by one with each claim.
	 */
	int[] missionLevels = new int[5];
	/**
	 * helpPositions and helpTexts are built only when the constructor enters HELP. Both are
	 * indexed by tutorialStep - 7, so their ten entries cover steps 7 to 16.
	 */
	int[][] helpPositions = null;
	String[] helpTexts = null;
	long startTime;

	/**
	 * Construction order matters: availability defaults come first, then loadState, then tier and
	 * the Unit objects, which need the loaded levels. After that come the movers, the tutorial or
	 * rating dialog, the box animations, the rank banner check and the time- and play-count-based
	 * unlocks.
	 */
	public CrateScreen(Game game) {
		super(game);
		// These defaults must be set before loadState. It uses the in-memory value, encoded, as
		// the fallback for each ctunzakh key, so with nothing stored cards 0 and 1 stay owned and
		// card 2 stays faded.
		cardAvailable[1] = 3;
		cardAvailable[0] = 3;
		cardAvailable[2] = 1;
		loadState();
		// tier is one step per 400 trophies, capped at 2. For example, 399 trophies gives 0, 950
		// gives 2 and 1200 gives 3, which is then capped to 2.
		tier = trophies / 400;
		if (tier > 2)
			tier = 2;
		// While playCount is 5 or less, each construction moves startTime to now and saves it. The
		// day-based unlocks further down therefore count from the last visit made within the first
		// five plays.
		if (playCount <= 5) {
			startTime = System.currentTimeMillis();
			saveState();
		}
		// Nine cards in a four-column grid with x 40, 140, 240 and 340, and rows at y 360, 500 and
		// 645. The third argument is the card type, index + 1, which the slot checks in
		// drawSelectScreen compare with GameScreen.leftCardType and rightCardType.
		cards[0] = new Unit(40, 360, 1, cardLevels[0]);
		cards[1] = new Unit(140, 360, 2, cardLevels[1]);
		cards[2] = new Unit(240, 360, 3, cardLevels[2]);
		cards[3] = new Unit(340, 360, 4, cardLevels[3]);
		cards[4] = new Unit(40, 500, 5, cardLevels[4]);
		cards[5] = new Unit(140, 500, 6, cardLevels[5]);
		cards[6] = new Unit(240, 500, 7, cardLevels[6]);
		cards[7] = new Unit(340, 500, 8, cardLevels[7]);
		cards[8] = new Unit(40, 645, 9, cardLevels[8]);
		// Each panel's first x is its target minus 240 per tier, so the panel for the current tier
		// starts at 133. At tier 2, left starts at -347, center at -107 and right at 133.
		sliderLeft = new Mover(133 - tier * 240, 410, 133, 410, 0, 0);
		sliderCenter = new Mover(373 - tier * 240, 410, 373, 410, 0, 0);
		sliderRight = new Mover(613 - tier * 240, 410, 613, 410, 0, 0);
		rankBannerMover = new Mover(0, -68);
		// The arrows are created only for boxes present at load. The draw and touch code reads
		// them only under the same box checks, and nothing in this class sets keyBox or woodBox to
		// a nonzero value.
		if (keyBox != 0) {
			keyBoxArrow = new Mover(0, -68);
			keyBoxArrow.reset(137, 135, 137, 105, 0, 1);
			keyBoxArrow.setMaxFlips(1000);
		}
		if (woodBox != 0) {
			woodBoxArrow = new Mover(0, -68);
			woodBoxArrow.reset(360, 130, 360, 100, 0, 1);
			woodBoxArrow.setMaxFlips(1000);
		}
		timerArrow = new Mover(0, -68);
		timerArrow.setMaxFlips(1000);
		boxBounceMover = new Mover();
		cardSlotA = new Mover();
		cardSlotB = new Mover();
		cardSlotC = new Mover();
		// pulse runs between 0 and 255 and is used as an alpha for the glows on ready upgrades,
		// openable boxes and the reward box.
		pulse = new Tween(0);
		pulse.setMaxCycles(1000);
		pulse.setRange(0, 255);
		scaleDialog = new Fader(1.0F, 1.0F);
		scaleDialog.setRange(1.0F, 1.05F);
		scaleDialog.setLimit(1000);
		scaleBox = new Fader(1.0F, 1.0F);
		scaleUpgrade = new Fader(1.0F, 1.0F);
		// scaleError starts at zero scale, so the message text stays invisible until a handler
		// calls scaleError.reset() after setting message.
		scaleError = new Fader(0.0F, 0.0F);
		// Tutorial steps 7..12 always show help. Steps 13..16 show it only when the thing they
		// point at exists: a wooden box, a key box, 20 cards of the first weapon, or more than 500
		// trophies.
		if (((GameActivity.tutorialStep >= 7 && GameActivity.tutorialStep < 13)
				|| (GameActivity.tutorialStep == 13 && woodBox != 0)
				|| (GameActivity.tutorialStep == 14 && keyBox != 0)
				|| (GameActivity.tutorialStep == 15 && cardProgress[0] >= 20) || (GameActivity.tutorialStep == 16 && trophies > 500))) {
			// The help steps before 13 start with both slot card types cleared, so the selection
			// step begins from empty slots.
			if (GameActivity.tutorialStep < 13) {
				GameScreen.leftCardType = 0;
				GameScreen.rightCardType = 0;
			}
			if (GameActivity.tutorialStep == 15)
				pulse.value = 255;
			state = DialogType.HELP;
			// Entries 8 and 9, for steps 15 and 16, point just below card 0. That matches the
			// upgrade hit area at the card's y + 102 that handleHelpTouch checks for those steps.
			helpPositions = new int[][] { { 250, 600 }, { 350, 350 },
					{ 210, 350 }, { 220, 490 }, { 60, 470 }, { 60, 390 },
					{ 230, 500 }, { 130, 150 }, { cards[0].getX(), cards[0].getY() + 110 } ,{ cards[0].getX(), cards[0].getY() + 110 } };
			helpTexts = new String[] {
					"\u0628\u0627 \u0627\u0641\u0632\u0627\u06cc\u0634 \u062c\u0627\u0645 \u062f\u0631 \u0642\u0644\u0645\u0631\u0648\u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641 \u0642\u0631\u0627\u0631 \u0645\u06cc\u06af\u06cc\u0631\u06cc\u062f \n\u0648 \u06a9\u0627\u0631\u062a\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u062f\u0631\u06cc\u0627\u0641\u062a \u0645\u06cc\u06a9\u0646\u06cc\u062f",
					"\u0645\u0642\u0627\u0645 \u0634\u0645\u0627 \u0646\u06cc\u0632 \u0628\u0627 \u0627\u0641\u0632\u0627\u06cc\u0634 \u062c\u0627\u0645 \u0628\u0627\u0644\u0627 \u0645\u06cc \u0631\u0648\u062f \u0648\n\u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u062a\u0645\u0627\u0645 \u0645\u0627\u0645\u0648\u0631\u06cc\u062a \u0647\u0627 \u062c\u0627\u06cc\u0632\u0647 \u0628\u06af\u06cc\u0631\u06cc\u062f",
					"\u0628\u0631\u0627\u06cc \u0648\u0631\u0648\u062f \u062f\u06a9\u0645\u0647 \u0634\u0631\u0648\u0639 \u0628\u0627\u0632\u06cc \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f",
					"\u062f\u0631 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0633\u0644\u0627\u062d \u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641 \u0644\u06cc\u0633\u062a \u0645\u06cc\u0634\u0648\u062f \n\u0633\u0644\u0627\u062d \u0647\u0627\u06cc \u062c\u062f\u06cc\u062f \u0631\u0627 \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0631 \u0635\u0646\u062f\u0648\u0642 \u0647\u0627\u06cc\n \u0637\u0644\u0627\u06cc\u06cc \u06cc\u0627 \u0646\u0642\u0631\u0647 \u0627\u06cc \u067e\u06cc\u062f\u0627 \u06a9\u0646\u06cc\u062f ",
					"\u062f\u06a9\u0645\u0647 \u062c\u0632\u06cc\u06cc\u0627\u062a \u060c\u0645\u0634\u062e\u0635\u0627\u062a \u0647\u0631 \u06a9\u0627\u0631\u062a \u0631\u0627 \u0646\u0645\u0627\u06cc\u0634 \u0645\u06cc\u062f\u0647\u062f\n\u0628\u0627 \u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0635\u0646\u062f\u0648\u0642\u0647\u0627 \u0648 \u062c\u0645\u0639 \u0622\u0648\u0631\u06cc \u06a9\u0627\u0631\u062a\u0647\u0627\u06cc \u0647\u0631\n\u0633\u0644\u0627\u062d\u060c \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0633\u0644\u0627\u062d \u0647\u0627 \u0631\u0627 \u062a\u0642\u0648\u06cc\u062a \u06a9\u0646\u06cc\u062f",
					"\u062a\u0635\u0648\u06cc\u0631 \u0633\u0644\u0627\u062d \u062f\u0644\u062e\u0648\u0627\u0647 \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f \u0633\u067e\u0633 \u062c\u0627\u06cc\u06af\u0627\u0647 \u0628\u0627\u0644\u0627\n \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u0633\u0644\u0627\u062d \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0648\u062f",
					"\u0628\u0627 \u0647\u0631 \u0628\u0631\u062f \u06cc\u06a9 \u0635\u0646\u062f\u0648\u0642 \u062c\u0627\u06cc\u0632\u0647 \u0645\u06cc\u06af\u06cc\u0631\u06cc\u062f \n\u0632\u0645\u0627\u0646\u06cc \u0637\u0648\u0644 \u0645\u06cc\u06a9\u0634\u062f \u062a\u0627 \u0635\u0646\u062f\u0648\u0642 \u0686\u0648\u0628\u06cc \u0622\u0645\u0627\u062f\u0647 \u0634\u0648\u062f\n\u0628\u0627 \u062a\u0639\u062f\u0627\u062f\u06cc \u0637\u0644\u0633\u0645 \u0647\u0645\u06cc\u0646 \u0627\u0644\u0627\u0646 \u0635\u0646\u062f\u0648\u0642 \u0631\u0627 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f",
					"\u062f\u0631 \u062d\u0627\u0644\u062a \u0628\u0631\u062f \u0628\u0627 \u062f\u0648 \u062a\u0627\u062c \u060c\u0635\u0646\u062f\u0648\u0642 \u0646\u0642\u0631\u0647 \u0627\u06cc \u0648 \u062f\u0631 \u062d\u0627\u0644\u062a\n\u0633\u0647 \u062a\u0627\u062c \u060c\u0635\u0646\u062f\u0648\u0642 \u0637\u0644\u0627\u06cc\u06cc \u062c\u0627\u06cc\u0632\u0647 \u0645\u06cc\u06af\u06cc\u0631\u06cc\u062f\u060c \u0633\u0644\u0627\u062d \u0647\u0627\u06cc\n\u062c\u062f\u06cc\u062f \u0631\u0627 \u0641\u0642\u0637 \u062f\u0631 \u0627\u06cc\u0646 \u0635\u0646\u062f\u0648\u0642 \u0647\u0627 \u067e\u06cc\u062f\u0627 \u0645\u06cc\u06a9\u0646\u06cc\u062f",
					"\u0628\u0631\u0627\u06cc \u067e\u06cc\u0631\u0648\u0632\u06cc \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u062f\u06a9\u0645\u0647 \u062c\u0632\u06cc\u06cc\u0627\u062a\n\u0633\u0644\u0627\u062d \u0647\u0627\u06cc\u062a\u0627\u0646 \u0631\u0627 \u0642\u062f\u0631\u062a\u0645\u0646\u062f \u062a\u0631 \u06a9\u0646\u06cc\u062f",
					"\u0628\u0631\u0627\u06cc \u067e\u06cc\u0631\u0648\u0632\u06cc \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 \u0637\u0631\u06cc\u0642 \u062f\u06a9\u0645\u0647 \u062c\u0632\u06cc\u06cc\u0627\u062a\n\u0633\u0644\u0627\u062d \u0647\u0627\u06cc\u062a\u0627\u0646 \u0631\u0627 \u0642\u062f\u0631\u062a\u0645\u0646\u062f \u062a\u0631 \u06a9\u0646\u06cc\u062f" };
		}
		System.out.println("numbaz ===========" + playCount);
		// The rating prompt (errCode 6) appears only at exactly 20, 30 or 40 plays, only until
		// ratePromptDone is saved, and only when no tutorial help took the state first.
		if (state == DialogType.jazire && (playCount == 20 || playCount == 30||playCount == 40) && !ratePromptDone) {
			state = DialogType.ERROREDIALOG;
			errCode = 6;
		}
		// Each box animation holds its first frame for 500 ms and the next three for 200 ms each,
		// 1100 ms in total. handleBoxTouch advances them in 50 ms steps.
		woodBoxAnimation = new FrameTimeline();
		woodBoxAnimation.add(Assets.woodBoxFrame1, 500L);
		woodBoxAnimation.add(Assets.woodBoxFrame2, 200L);
		woodBoxAnimation.add(Assets.woodBoxFrame3, 200L);
		woodBoxAnimation.add(Assets.woodBoxFrame4, 200L);
		silverBoxAnimation = new FrameTimeline();
		silverBoxAnimation.add(Assets.silverBoxFrame1, 500L);
		silverBoxAnimation.add(Assets.silverBoxFrame2, 200L);
		silverBoxAnimation.add(Assets.silverBoxFrame3, 200L);
		silverBoxAnimation.add(Assets.silverBoxFrame4, 200L);
		goldBoxAnimation = new FrameTimeline();
		goldBoxAnimation.add(Assets.goldBoxFrame1, 500L);
		goldBoxAnimation.add(Assets.goldBoxFrame2, 200L);
		goldBoxAnimation.add(Assets.goldBoxFrame3, 200L);
		goldBoxAnimation.add(Assets.goldBoxFrame4, 200L);
		// Show a promotion or demotion banner when the trophy count crossed a rank boundary
		for (int i = 0; i < rankNames.length; i++) {
			if (trophies >= i * 100) {
				if (rankTrophies < i * 100) {
					rankChange = 2;
					rankBannerMover.reset(0, -68, 0, 0, 0, 2);
					rankTrophies = trophies;
				}
			}
			if (trophies < i * 100) {
				if (rankTrophies >= i * 100) {
					rankChange = 3;
					rankBannerMover.reset(0, -68, 0, 0, 0, 2);
					rankTrophies = trophies;
				}
			}
		}
		// Faded unlocks are recomputed on every construction: card index 4 after more than 50
		// plays, index 7 after more than 250, index 3 after a day (86400000 ms), and index 6 after
		// 11 days (950400000 ms / 86400000). Owned cards (3) are left alone.
		if (playCount > 50 && cardAvailable[4] != 3) {
			cardAvailable[4] = 1;
		}
		if (playCount > 250 && cardAvailable[7] != 3) {
			cardAvailable[7] = 1;
		}
		if (System.currentTimeMillis() - startTime > 86400000L
				&& cardAvailable[3] != 3) {
			cardAvailable[3] = 1;
		}
		if (System.currentTimeMillis() - startTime > 950400000L
				&& cardAvailable[6] != 3) {
			cardAvailable[6] = 1;
		}

		// paint holds gray right-aligned text, wpaint white right-aligned text, and upPaint the
		// large red centered message. The draw helpers change size, colour and alignment, so paint
		// resets the first two at the start of every frame.
		paint = new Paint();
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTypeface(Assets.typeface);
		wpaint = new Paint();
		wpaint.setTextSize(18);
		wpaint.setTextAlign(Paint.Align.RIGHT);
		wpaint.setAntiAlias(true);
		wpaint.setColor(Color.WHITE);
		wpaint.setTypeface(Assets.typeface);
		upPaint = new Paint();
		upPaint.setTextSize(30);
		upPaint.setTextAlign(Paint.Align.CENTER);
		upPaint.setAntiAlias(true);
		upPaint.setColor(Color.RED);
		upPaint.setTypeface(Assets.typeface);
	}

	/**
	 * Most values are stored as Base64 of their decimal text. Integer.valueOf throws
	 * NumberFormatException if a stored entry does not decode to a number. The tutorial step,
	 * rankTrophies, the booleans and the times are stored as plain typed values.
	 */
	void loadState() {
		SharedPreferences store = game.getFileIO().getSharedPref();
		// The slot card types are stored as encoded text, like the counters below, and written
		// straight into GameScreen's static fields.
		GameScreen.leftCardType = Integer.valueOf(decode(store.getString("typonzakh", "MA==")));
		GameScreen.rightCardType = Integer.valueOf(decode(store
				.getString("typtwzakh", "MA==")));
		GameActivity.tutorialStep = store.getInt("hppzakh", GameActivity.tutorialStep);

		keys = Integer.valueOf(decode(store.getString("kdzakh", "MTU=")));
		talismans = Integer.valueOf(decode(store.getString("ggzakh", "MTA=")));
		trophies = Integer.valueOf(decode(store.getString("emzakh", "MA==")));
		lives = Integer.valueOf(decode(store.getString("enzakh", "NA==")));
		keyBox = Integer.valueOf(decode(store.getString("bf1zakh", "MA==")));
		woodBox = Integer.valueOf(decode(store.getString("bf2zakh", "MA==")));
		// rankTrophies is a plain int with a default of 5. On a first run, with zero trophies, the
		// rank loop in the constructor then treats boundary 0 as not yet crossed for rankTrophies
		// and raises the promotion banner.
		rankTrophies = store.getInt("embfzakh", 5);
		playCount = Integer.valueOf(decode(store.getString("tdGzakh", "MA==")));
		totalWins = Integer.valueOf(decode(store.getString("tdWzakh", "MA==")));
		perfectWins = Integer.valueOf(decode(store.getString("tdW3zakh", "MA==")));
		upgradeCount = Integer.valueOf(decode(store.getString("tdUpzakh", "MA==")));
		openedBoxes = Integer.valueOf(decode(store.getString("tdBzakh", "MA==")));
		totalStars = Integer.valueOf(decode(store.getString("tdffzakh", "MA==")));
		ratePromptDone = store.getBoolean("shwstrzakh", ratePromptDone);

		timerStarted = store.getBoolean("sttzakh", timerStarted);
		timerEnd = store.getLong("strttmzakh", timerEnd);
		boxLocked = store.getBoolean("sttbbzakh", boxLocked);
		boxEnd = store.getLong("strttbbmzakh", boxEnd);
		startTime = store.getLong("strttmgmzakh", startTime);
		for (int i = 0; i < cardLevels.length; i++) {
			cardLevels[i] = Integer.valueOf(decode(store.getString("llzakh" + i,
					"MA==")));
			cardProgress[i] = Integer.valueOf(decode(store.getString("uctzakh" + i,
					"MA==")));
			// The fallback is the current availability code, encoded the same way, so the defaults
			// set in the constructor apply only to cards that have never been saved.
			cardAvailable[i] = Integer.valueOf(decode(store.getString("ctunzakh" + i,
					encode(String.valueOf(cardAvailable[i])))));
			// missionLevels has 5 entries while the card arrays have 9, so only the first five
			// indices load a level.
			if (i < missionLevels.length) {
				missionLevels[i] = Integer.valueOf(decode(store.getString("clmzakh"
						+ i, "MA==")));
			}
		}

	}

	/**
	 * Writes only the tutorial step, so each help step is kept without rewriting the rest of the
	 * state. commit writes synchronously.
	 */
	void saveTutorialStep(){
		SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
		editor.putInt("hppzakh", GameActivity.tutorialStep);
		editor.commit();
	}
	
	/**
	 * Only the per-card entries at selectedCard, firstCard, secondCard and thirdCard, and the
	 * mission level at claimedMission, are written here. A change to any other index keeps its old
	 * stored value until it passes through one of these fields. trophies and playCount are read in
	 * loadState but never written by this method.
	 */
	void saveState() {
		// Every value that loadState reads as encoded text is written here through encode with the
		// same key, so the two must keep matching key names and formats.
		SharedPreferences.Editor editor = game.getFileIO().getSharedPref().edit();
		editor.putString("typonzakh", encode(String.valueOf(GameScreen.leftCardType)));
		editor.putString("typtwzakh", encode(String.valueOf(GameScreen.rightCardType)));

		editor.putString("kdzakh", encode(String.valueOf(keys)));
		editor.putString("ggzakh", encode(String.valueOf(talismans)));

		editor.putString("enzakh", encode(String.valueOf(lives)));
		editor.putString("bf1zakh", encode(String.valueOf(keyBox)));
		editor.putString("bf2zakh", encode(String.valueOf(woodBox)));
		editor.putInt("embfzakh", rankTrophies);

		editor.putString("tdWzakh", encode(String.valueOf(totalWins)));
		editor.putString("tdW3zakh", encode(String.valueOf(perfectWins)));
		editor.putString("tdUpzakh", encode(String.valueOf(upgradeCount)));
		editor.putString("tdBzakh", encode(String.valueOf(openedBoxes)));
		editor.putString("tdffzakh", encode(String.valueOf(totalStars)));

		editor.putBoolean("shwstrzakh", ratePromptDone);
		editor.putBoolean("sttzakh", timerStarted);
		editor.putLong("strttmzakh", timerEnd);
		editor.putBoolean("sttbbzakh", boxLocked);
		editor.putLong("strttbbmzakh", boxEnd);
		editor.putLong("strttmgmzakh", startTime);
		// selectedCard is the card last selected, placed or upgraded. Writing its level here is
		// the only way an upgraded level reaches storage.
		editor.putString("llzakh" + selectedCard,
				encode(String.valueOf(cardLevels[selectedCard])));
		editor.putString("uctzakh" + selectedCard, encode(String.valueOf(cardProgress[selectedCard])));

		// firstCard, secondCard and thirdCard keep the draws of the last opened box, so their copy
		// counts and availability are written on every save, box or not.
		editor.putString("uctzakh" + firstCard, encode(String.valueOf(cardProgress[firstCard])));
		editor.putString("uctzakh" + secondCard, encode(String.valueOf(cardProgress[secondCard])));
		editor.putString("uctzakh" + thirdCard, encode(String.valueOf(cardProgress[thirdCard])));

		editor.putString("ctunzakh" + firstCard,
				encode(String.valueOf(cardAvailable[firstCard])));
		editor.putString("ctunzakh" + secondCard,
				encode(String.valueOf(cardAvailable[secondCard])));
		editor.putString("ctunzakh" + thirdCard,
				encode(String.valueOf(cardAvailable[thirdCard])));
		editor.putString("clmzakh" + claimedMission,
				encode(String.valueOf(missionLevels[claimedMission])));
		editor.commit();
	}

	@Override
	public void update(float deltaTime) {
		// now is refreshed on every frame. The timers below read their own local clock value.
		now = SystemClock.elapsedRealtime();
		// With no lives left, a one-minute refill timer starts once, is saved, and when it ends
		// gives back 4 lives. A new timer starts only after timerStarted is cleared again.
		if (lives <= 0) {
			if (!timerStarted) {
				// timerEnd and timerStarted are persisted at once, so leaving and coming back
				// keeps the same deadline instead of starting a new minute.
				timerEnd = SystemClock.elapsedRealtime() + 1000 * 60;
				timerStarted = true;
				saveState();
			}
			long now = SystemClock.elapsedRealtime();
			remaining = timerEnd - now;
			lastRemaining = remaining;
			long hours = remaining / 3600000;
			remaining = remaining % 3600000;
			long minutes = remaining / 60000;
			remaining = remaining % 60000;
			// Only seconds are shown because the timer never exceeds a minute; they count the
			// whole wait, so a timer just started shows 60. Example: 45,300 ms left shows 45.
			secondsLeft = lastRemaining / 1000;
			timerText = String.valueOf(secondsLeft + "\u062b\u0627\u0646\u06cc\u0647 ");
			// secondsLeft keeps its last value after lives are refilled, because this branch stops
			// running. drawSelectScreen and handleErrorTouch therefore see it at zero or below.
			if (secondsLeft <= 0) {
				timerStarted = false;
				lives = 4;
				saveState();
			}
		}
		// The wooden box counts down to boxEnd until it is ready. boxTimerText is rebuilt every
		// frame as hours:minutes:seconds without zero padding, for example 1:5:9.
		if (woodBox == 1 && !boxReady) {
			long now = SystemClock.elapsedRealtime();
			boxRemaining = boxEnd - now;
			remaining = boxRemaining;
			// elapsedRealtime restarts from zero when the device boots, so a saved boxEnd can lie
			// far ahead of the new clock. Any wait longer than 121 minutes is cut back to 99
			// minutes from now, and the new deadline is saved.
			if (remaining > 121 * 1000 * 60) {
				boxEnd = SystemClock.elapsedRealtime() + 99 * 1000 * 60;
				remaining = boxEnd - now;
				saveState();
			}
			long hours = remaining / 3600000;
			remaining = remaining % 3600000;
			long minutes = remaining / 60000;
			remaining = remaining % 60000;
			long seconds = remaining / 1000;

			boxTimerText = String.valueOf(hours + ":" + minutes + ":" + seconds);

			// Readiness needs all three parts at zero or below, which happens only once the
			// remaining time is under one second or negative.
			if (hours <= 0 && minutes <= 0 && seconds <= 0) {
				boxLocked = false;
				boxReady = true;
				// If the open-now dialog for the wooden box is showing when the timer ends, it
				// closes, since there is nothing left to pay for.
				if (state == DialogType.ERROREDIALOG && errCode == 5) {

					Assets.popupSound.play(1.0F);
					state = DialogType.jazire;
				}
				saveState();
			}
		}
		List<TouchEvent> touches = game.getInput().getTouchEvents();
		// The state checks below are separate ifs, not else-ifs, so a handler that changes state
		// makes a later handler in this chain run on the same touch list in the same frame. For
		// example, slctcrt moving to Readyusecrt runs handleCardPlacement at once, and ERROREDIALOG
		// returning to jazire runs handleMainTouch. Keep the order in mind when moving or adding
		// branches.
		if (screenMode == 0) {
			if (state == DialogType.slctcrt)
				handleSelectScreenTouch(touches, deltaTime);
			if (state == DialogType.Readyusecrt)
				handleCardPlacement(touches);
			if (state == DialogType.updatedialog)
				handleUpdateTouch(touches);
			if (state == DialogType.ERROREDIALOG)
				handleErrorTouch(touches);
			if (state == DialogType.jazire)
				handleMainTouch(touches, deltaTime);
			if (state == DialogType.MAGHAM)
				handleRankPageTouch(touches);
			if (state == DialogType.HELP)
				handleHelpTouch(touches);
			if (state == DialogType.boxdialog)
				handleBoxTouch(touches);
			if (state == DialogType.updatedcrt)
				handleUpgradedCardTouch(touches);
		} else if (screenMode == 2) {
			handleMessageTouch(touches);
		}

	}

	/**
	 * Drives tutorial steps 7 to 16. Each accepted tap raises tutorialStep by one and saves it.
	 * State stays HELP, so the next frame shows the next help entry, unless a step opens another
	 * dialog or screen. At step 13, once the wooden box becomes ready, help closes by itself at
	 * the start of the next call.
	 */
	private void handleHelpTouch(List<TouchEvent> touches) {
		if (GameActivity.tutorialStep == 13 && woodBox != 0 && boxReady)
			state = DialogType.jazire;
		scaleDialog.step(0.002F, false, true);
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touches.get(i);
			if (touchEvent.type == 1) {
				// The full-screen checks come first but only apply to steps 8 and below, 10 and
				// 11. Step 9 waits for a tap on the area of the main screen's play button, and
				// step 12 waits for card 0.
				if (isTouchInside(touchEvent, 0, 0, 480, 800)	&& GameActivity.tutorialStep <= 8) {
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
				} else if (isTouchInside(touchEvent, 155, 300, 165, 80) && GameActivity.tutorialStep == 9) { // step 9
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
					Assets.clickSound.play(1.0F);
				} else if (isTouchInside(touchEvent, 0, 0, 480, 800) && GameActivity.tutorialStep == 10) {
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
				} else if (isTouchInside(touchEvent, 0, 0, 480, 800) && GameActivity.tutorialStep == 11) {
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
				} else if (isTouchInside(touchEvent, cards[0].getX(), cards[0].getY(),
						94, 102) && GameActivity.tutorialStep == 12) {
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
					// With both slots full, card 0 cannot be picked, so only the message is shown.
					// Otherwise card 0 is selected and state moves to Readyusecrt, as in
					// handleSelectScreenTouch.
					if (leftSlotFilled && rightSlotFilled) {
						if (leftSlotFilled && rightSlotFilled) {

							Assets.clickSound.play(1.0F);
							message = "\u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u06a9\u0627\u0631\u062a\u0647\u0627\u06cc \u0628\u0627\u0644\u0627 \u0631\u0627 \u0628\u0631\u062f\u0627\u0631\u06cc\u062f";
							scaleError.reset();

						}
					} else {
						selectedCard = 0;
						cards[selectedCard].setScale(1.1F);
						Assets.clickSound.play(1.0F);
						state = DialogType.Readyusecrt;
					}
				} else if (isTouchInside(touchEvent, 180, 480, 140, 40) && GameActivity.tutorialStep == 13 && woodBox != 0
						&& !boxReady) {
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
					// Talisman price for opening the wooden box now. boxRemaining / 60000L is whole
					// minutes by integer division, which is charged per started 20-minute block
					// plus 1. Example: 45 min 30 s gives 45, then 2.25, ceil 3, so 4 talismans; under
					// a minute left costs 1. The same formula appears in handleErrorTouch and
					// drawErrorDialog and must stay the same in all three.
					if (talismans < (int) (Math.ceil(boxRemaining / 60000L / 20.0) + 1.0)) {
						Assets.popupSound.play(1.0F);
						errCode = 3;
						state = DialogType.ERROREDIALOG;
						scaleBox.setRange(1.0F, 1.05F);
						scaleBox.setLimit(1);
					} else {
						talismans -= (int) (Math.ceil(boxRemaining / 60000L / 20.0) + 1.0);
						boxLocked = false;
						boxReady = true;
						prepareBoxOpen();
						woodBoxAnimation.reset();
						boxBounceMover.reset(155, 115, 155, 45, 0, 5);
						cardSlotA.reset(480, 460, 240, 460, 15, 0);
						cardSlotB.reset(480, 560, 240, 560, 15, 0);
						if (tier > 0) {
							cardSlotC.reset(480, 660, 240, 660, 15, 0);
						}
					}
				} else if (isTouchInside(touchEvent, 70, 100, 177, 129) && GameActivity.tutorialStep == 14 && keyBox != 0) { // لمس صندوق برای باز کردن
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
					// && binds tighter than ||, so this reads (gold box and keys below 12) or
					// (silver box and keys below 11). The same amounts are deducted in
					// openKeyBox.
					if (keys < 12 && keyBox == 3 || keys < 11
							&& keyBox == 2) {
						Assets.popupSound.play(1.0F);
						errCode = 2;
						state = DialogType.ERROREDIALOG;
						scaleBox.setRange(1.0F, 1.05F);
						scaleBox.setLimit(1);
					} else {
						Assets.menuMusic.pause();
						Assets.boxOpenSound.play(1.0F);
						Assets.rewardSound.play(1.0F);
						openKeyBox();
						boxBounceMover.reset(155, 115, 155, 45, 0, 5);
						cardSlotA.reset(480, 460, 240, 460, 15, 0);
						cardSlotB.reset(480, 560, 240, 560, 15, 0);
						cardSlotC.reset(480, 660, 240, 660, 15, 0);
					}
				} else if (isTouchInside(touchEvent, cards[0].getX(), cards[0].getY() + 102, 94, 32)
						&& (GameActivity.tutorialStep == 15 || GameActivity.tutorialStep == 16)) {
					GameActivity.tutorialStep += 1;
					saveTutorialStep();
					selectedCard = 0;
					Assets.popupSound.play(1.0F);
					state = DialogType.updatedialog;
					scaleBox.setRange(1.0F, 1.05F);
					scaleBox.setLimit(1);
				}

			}
		}
	}

	@Override
	public void paint(float deltaTime) {
		// Text settings are reset each frame because the draw helpers leave wpaint and paint at
		// other sizes, colours and alignments.
		Graphics g = game.getGraphics();
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(Color.GRAY);
		wpaint.setTextSize(18);
		wpaint.setColor(Color.WHITE);
		wpaint.setTextAlign(Paint.Align.RIGHT);
		if (state == DialogType.slctcrt) {
			drawSelectScreen(g);
		}
		if (state == DialogType.Readyusecrt) {
			drawSelectScreen(g);
			// Readyusecrt dims the selection screen, shows the slot hints for empty slots, then
			// redraws only the selected card above the dimming at its enlarged scale.
			g.drawARGB(120, 35, 35, 35);
			if (!leftSlotFilled)
				g.drawImage(Assets.slotHint, 120, 70);
			if (!rightSlotFilled)
				g.drawImage(Assets.slotHint, 265, 70);
			g.drawScaledImage(0.0F, cards[selectedCard].getX() + 56, cards[selectedCard].getY() + 107,
					cards[selectedCard].getScale(),
					cards[selectedCard].getScale(), Assets.cardImages[selectedCard],
					cards[selectedCard].getX() + 6, cards[selectedCard].getY() + 7);
			g.drawScaledImage(0.0F, cards[selectedCard].getX() + 50, cards[selectedCard].getY() + 100,
					cards[selectedCard].getScale(),
					cards[selectedCard].getScale(), Assets.cardFrame,
					cards[selectedCard].getX(), cards[selectedCard].getY());
			g.drawString(String.valueOf(cardLevels[selectedCard] + 1),
					cards[selectedCard].getX() + 88, cards[selectedCard].getY() + 16,
					paint);
			wpaint.setTextSize(16);
			g.drawString(String.valueOf(cardProgress[selectedCard])
					+ "/"
					+ String.valueOf((int) Math.pow(2, cardLevels[selectedCard]) * 20),
					cards[selectedCard].getX() + 75,
					cards[selectedCard].getY() + 100, wpaint);
			wpaint.setTextSize(20);
		}
		if (state == DialogType.updatedialog) {
			drawSelectScreen(g);
			drawUpgradeDialog(g);
		}
		if (state == DialogType.updatedcrt) {
			drawUpgradedCard(g);
		}
		if (state == DialogType.boxdialog) {

			drawMainScreen(g);
			drawBoxScreen(g);

		}

		if (state == DialogType.ERROREDIALOG) {

			// Error codes raised from card selection or upgrading (1, 21, 31 and 4) draw over the
			// selection screen, and the others over the main screen. backButton returns to the
			// matching state.
			if (errCode == 1 || errCode == 21 || errCode == 31 || errCode == 4) {
				drawSelectScreen(g);
			} else {
				drawMainScreen(g);
			}
			drawErrorDialog(g);
		}
		if (state == DialogType.jazire) {
			drawMainScreen(g);
		}
		if (state == DialogType.MAGHAM) {
			drawMainScreen(g);
			drawRankPage(g);
		}
		if (state == DialogType.HELP) {
			
			// The help background depends on the step: the main screen before 10 and at 14, the
			// main screen with the wooden-box dialog at 13, and the selection screen otherwise.
			if (GameActivity.tutorialStep <10 ) {
				
				drawMainScreen(g);
			}
			else if (GameActivity.tutorialStep== 13) {
				drawMainScreen(g);
				// Setting errCode here makes drawErrorDialog draw the wooden-box layout. The value
				// stays 5 after the step, so handleErrorTouch later treats the dialog as the
				// wooden-box one.
				errCode=5;
				drawErrorDialog(g);
			}
			else if (GameActivity.tutorialStep == 14) {
				drawMainScreen(g);	
			} else {
				drawSelectScreen(g);
			}
			drawHelpText(g);

		}
		if (screenMode == 2) {
			drawMessageDialog(g);
		}

	}

	/**
	 * Draws the selection grid. Owned cards (3) show level, copy progress and glow; faded cards
	 * (1) are drawn translucent; any other code shows an empty slot. The top row of counters is
	 * shared with drawMainScreen.
	 */
	private void drawSelectScreen(Graphics g) {
		g.drawImage(Assets.selectBackground, 0, 0);
		// The refill countdown is shown only while the lives timer has seconds left.
		if (secondsLeft > 0) {
			g.drawRect(300, 245, 70, 23, Color.DKGRAY);
			g.drawImage(Assets.timerIcon, 360, 245);
			g.drawString(timerText, 360, 258, wpaint);
		}
		// Shadows are drawn at each card's start position in a first pass, so a card moved into a
		// slot still leaves its shadow in the grid.
		for (int i = 0; i < cards.length; i++) {
			g.drawImage(Assets.cardShadow, cards[i].getStartX(), cards[i].getStartY() + 2);
		}
		for (int i = 0; i < cards.length; i++) {
			if (cardAvailable[i] == 3) {
				g.drawScaledImage(0.0F, cards[i].getX() + 56, cards[i].getY() + 107,
						cards[i].getScale(), cards[i].getScale(), Assets.cardImages[i],
						cards[i].getX() + 6, cards[i].getY() + 7);
				if (newCard == i)
					g.drawImage(Assets.newCardMark, cards[i].getX() + 6, cards[i].getY() + 7);
				g.drawScaledImage(0.0F, cards[i].getX() + 50, cards[i].getY() + 100, cards[i].getScale(),
						cards[i].getScale(), Assets.cardFrame, cards[i].getX(), cards[i].getY());
				g.drawString(String.valueOf(cardLevels[i] + 1), cards[i].getX() + 85, cards[i].getY() + 22, paint);
				// The glow marks a card whose copies already cover the next upgrade; for example,
				// 45 copies at level 1 against a target of 40.
				if (cardProgress[i] >= (int) Math.pow(2, cardLevels[i]) * 20)
					g.drawImageAlpha(Assets.upgradeReadyGlow, cards[i].getX() + 6, cards[i].getY() + 8,
							pulse.getValue());
				wpaint.setTextSize(16);
				g.drawString(String.valueOf(cardProgress[i])
						+ "/"
						+ String.valueOf((int) Math.pow(2, cardLevels[i]) * 20),
						cards[i].getX() + 75,
						cards[i].getY() + 100, wpaint);
				wpaint.setTextSize(20);
			} else if (cardAvailable[i] == 1) {
				g.drawImage(Assets.emptyCardSlot, cards[i].getX(), cards[i].getY());
				g.drawScaledImageAlpha(80, cards[i].getX() + 56, cards[i].getY() + 107,
						cards[i].getScale(), cards[i].getScale(), Assets.cardImages[i],
						cards[i].getX() + 6, cards[i].getY() + 7);
				g.drawScaledImageAlpha(50, cards[i].getX() + 50, cards[i].getY() + 100, cards[i].getScale(),
						cards[i].getScale(), Assets.cardFrame, cards[i].getX(), cards[i].getY());
			} else {
				g.drawImage(Assets.emptyCardSlot, cards[i].getX(), cards[i].getY());
			}
			// The slot mark is drawn over any card whose type is in one of the two slots, whatever
			// its availability code.
			if (cards[i].getType() == GameScreen.leftCardType
					|| cards[i].getType() == GameScreen.rightCardType) {
				g.drawImage(Assets.selectedCardMark, cards[i].getX(), cards[i].getY());
			}
		}
		// These three empty slots fill the last row after card 9 at x 40.
		g.drawImage(Assets.emptyCardSlot, 140, 645);
		g.drawImage(Assets.emptyCardSlot, 240, 645);
		g.drawImage(Assets.emptyCardSlot, 340, 645);
		g.drawScaledImage(0.0F, 241.0F, 243.0F, scaleDialog.getScale(), scaleDialog.getScale(), Assets.startButton, 180, 200);
		wpaint.setTextSize(18);
		wpaint.setColor(Color.WHITE);
		g.drawString(String.valueOf(keys), 430, 32, wpaint);
		g.drawString(String.valueOf(trophies), 70, 32, wpaint);
		g.drawString(String.valueOf(lives), 170, 32, wpaint);
		g.drawString(String.valueOf(talismans), 307, 32, wpaint);
		// The message fades and scales with scaleError, which handleSelectScreenTouch advances
		// each frame after a reset.
		g.drawScaledStringAlpha(scaleError.alpha, scaleError.value, scaleError.value, message, 240, 300, upPaint);
	}

	// Preference values are stored Base64-encoded
	public static String encode(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Integer.valueOf in loadState needs the decoded text to be a plain decimal number.
	 */
	public static String decode(String s) {
		return new String(Base64.decode(s, Base64.DEFAULT));
	}

	/**
	 * Both bounds are strict and the far edge is pulled in by one. With x 0 and width 480, only x
	 * values 1 to 478 count.
	 */
	private boolean isTouchInside(TouchEvent t, int x, int y, int width, int height) {
		return t.x > x && t.x < x + width - 1 && t.y > y
				&& t.y < y + height - 1;
	}

	/**
	 * The animations are advanced before the touches are read, so they keep moving on frames
	 * without input.
	 */
	private void handleSelectScreenTouch(List<TouchEvent> touches, float delta) {
		scaleError.tickUp(50);
		scaleDialog.step(0.002F, false, true);
		pulse.update(5, true, true);
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touches.get(i);
			if (touchEvent.type == 1) {
				// The start button needs both slot types set. With lives left, it releases
				// resources and opens the loading screen. With none, it raises errCode 1, the
				// refill offer.
				if (isTouchInside(touchEvent, 180, 200, 123, 86)) { // لمس دکمه شروع
					if (GameScreen.leftCardType == 0
							|| GameScreen.rightCardType == 0) {
						Assets.clickSound.play(1.0F);
						message = "\u0627\u0628\u062a\u062f\u0627 \u062f\u0648 \u0633\u0644\u0627\u062d \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f";
						scaleError.reset();
					} 
					else if (lives > 0) {
						Assets.clickSound.play(1.0F);
						releaseImages();
						game.setScreen(new LoadingScreen2(game));
						return;
					} else {
						Assets.popupSound.play(1.0F);
						errCode = 1;
						state = DialogType.ERROREDIALOG;
						scaleBox.setRange(1.0F, 1.05F);
						scaleBox.setLimit(1);
					}
				}
				// Each card gets two hit areas: the card body to select it for a slot, and the
				// strip 32 pixels tall below it to open its upgrade dialog. Only owned cards
				// respond to either.
				for (int j = 0; j < cards.length; j++) {
					if (isTouchInside(touchEvent, cards[j].getX(), cards[j].getY(), 94,
							102)) { // لمس کارت ها در صفحه اصلی
						// A touch inside a card's rectangle that also falls in the top band, y 51
						// to 248, is ignored, so a card drawn up in the slot area does not get
						// picked again.
						if (!isTouchInside(touchEvent, 0, 50, 480, 200)) {
							// Select usage
							if (cardAvailable[j] == 3) {
								if (leftSlotFilled && rightSlotFilled) {
									if (leftSlotFilled && rightSlotFilled) {
										Assets.clickSound.play(1.0F);
										message = "\u0627\u0628\u062a\u062f\u0627 \u06cc\u06a9\u06cc \u0627\u0632 \u06a9\u0627\u0631\u062a\u0647\u0627\u06cc \u0628\u0627\u0644\u0627 \u0631\u0627 \u0628\u0631\u062f\u0627\u0631\u06cc\u062f";
										scaleError.reset();
									}
								} else {

									selectedCard = j;
									cards[selectedCard].setScale(1.1F);
									Assets.clickSound.play(1.0F);
									state = DialogType.Readyusecrt;
								}
							}
						}
					}
					// Select update
					if (isTouchInside(touchEvent, cards[j].getX(),
							cards[j].getY() + 102, 94, 32)) {
						if (cardAvailable[j] == 3) {
							selectedCard = j;
							Assets.popupSound.play(1.0F);
							state = DialogType.updatedialog;
							scaleBox.setRange(1.0F, 1.05F);
							scaleBox.setLimit(1);
							if (newCard == j)
								newCard = 100;
						}
					}
				}
				// Clearing a slot resets the card of that type (index = type - 1) and frees the
				// slot for handleCardPlacement.
				if (isTouchInside(touchEvent, 110, 60, 50, 50)
						&& GameScreen.leftCardType > 0) {
					cards[GameScreen.leftCardType - 1].reset();
					leftSlotFilled = false;
					Assets.popupSound.play(1.0F);
					GameScreen.leftCardType = 0;
				}
				if (isTouchInside(touchEvent, 255, 60, 50, 50)
						&& GameScreen.rightCardType > 0) {
					cards[GameScreen.rightCardType - 1].reset();
					rightSlotFilled = false;
					Assets.popupSound.play(1.0F);
					GameScreen.rightCardType = 0;
				}
				// Both top buttons, at x 230 and x 350, leave for the main menu. releaseImages
				// runs first and the handler returns at once.
				if (isTouchInside(touchEvent, 350, 5, 50, 50)
						|| isTouchInside(touchEvent, 230, 5, 50, 50)) {
					Assets.clickSound.play(1.0F);
					releaseImages();
					game.setScreen(new MainMenuScreen(game));
					return;
				}
			}
		}
	}

	/**
	 * Puts the selected card into whichever empty slot was tapped: the left slot at x 110 or the
	 * right at x 280. It records the type as selectedCard + 1 and goes back to slctcrt. Taps on a
	 * filled slot do nothing, so the state stays Readyusecrt.
	 */
	private void handleCardPlacement(List<TouchEvent> touches) {
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touches.get(i);
			if (touchEvent.type == 1) {
				if (isTouchInside(touchEvent, 110, 65, 94, 134)	&& !leftSlotFilled) { // slots for cards
					cards[selectedCard].placeInSlot(1);
					cards[selectedCard].setScale(1.0F);
					leftSlotFilled = true;
					GameScreen.leftCardType = selectedCard + 1;
					System.out.println("typeuse" + GameScreen.leftCardType + "crtslct"
							+ selectedCard);
					Assets.popupSound.play(1.0F);
					state = DialogType.slctcrt;
				}
				if (isTouchInside(touchEvent, 280, 65, 94, 134)	&& !rightSlotFilled) {
					cards[selectedCard].placeInSlot(2);
					cards[selectedCard].setScale(1.0F);
					rightSlotFilled = true;
					GameScreen.rightCardType = selectedCard + 1;
					System.out.println("typeuse" + GameScreen.rightCardType + "crtslct"
							+ selectedCard);
					state = DialogType.slctcrt;
					Assets.popupSound.play(1.0F);
				}
			}
		}
	}

	@Override
	public void dispose() {
		System.out.println("SelectcrtScreen ........... dispose");
		Assets.menuMusic.stop();
	}

	@Override
	public void pause() {
		System.out.println("SelectcrtScreen ........... pause");
		Assets.menuMusic.pause();
		Assets.rankMusic.pause();
		saveState();
	}

	@Override
	public void resume() {
		System.out.println("SelectcrtScreen ........... resume");
		if (state == DialogType.MAGHAM) {
			Assets.rankMusic.play();
		} else {
			Assets.menuMusic.play();
		}
		if (screenMode == 2) {
			SharedPreferences store = game.getFileIO().getSharedPref();
			boxEnd = store.getLong("strttbbmzakh", boxEnd);
		}
	}

	/**
	 * Opens the wooden box. It draws two distinct owned cards (availability 3), or three when
	 * tier > 0; with only two owned, the third draw is the first card again.
	 */
	private void prepareBoxOpen() {

		Assets.menuMusic.pause();
		Assets.boxOpenSound.play(1.0F);
		Assets.rewardSound.play(1.0F);
		List<Integer> coll = new ArrayList<Integer>();
		for (int i = 0; i < cards.length; i++) {
			if (cardAvailable[i] == 3)
				coll.add(i);
		}
		// Shuffling the owned indices and taking the first two or three picks distinct cards with
		// equal chance.
		Collections.shuffle(coll);
		firstCard = coll.get(0);
		secondCard = coll.get(1);
		if (tier > 0) {
			thirdCard = coll.get(2 % coll.size());
		}
		// Copies per card are uniform in 1 to tier + 4; for example, tier 1 gives 1 to 5. At tier
		// 0 only two cards are rewarded, and thirdCard keeps its old value.
		randomRange = tier + 4;
		firstCopies = (int) (Math.random() * ((randomRange - 1) + 1)) + 1;
		secondCopies = (int) (Math.random() * ((randomRange - 1) + 1)) + 1;
		if (tier > 0) {
			thirdCopies = (int) (Math.random() * ((randomRange - 1) + 1)) + 1;
		}
		cardProgress[firstCard] += firstCopies;
		cardProgress[secondCard] += secondCopies;
		if (tier > 0) {
			cardProgress[thirdCard] += thirdCopies;
		}
		// Bonus is 0 or 1 talisman. drawBoxScreen shows the talisman line only when it is 1.
		bonus = (int) (Math.random() * 2) + 0;
		talismans += bonus;
		boxVariant = 1;
		// Clearing woodBox takes the wooden box away. openedBoxes counts opened boxes and feeds
		// the fourth mission.
		woodBox = 0;
		openedBoxes += 1;
		saveState();
		state = DialogType.boxdialog;
	}

	/**
	 * Opens the silver (keyBox 2) or gold (keyBox 3) box. It needs at least three cards with
	 * availability 2 or 3, because it reads indices 0..2 of the shuffled pool and get throws
	 * IndexOutOfBoundsException when the pool is shorter.
	 */
	private void openKeyBox() {
		int threshold = 2;
		// Faded cards become candidates (2) by tier: index 2 at any tier, indices 3 and 4 from
		// tier 1, and indices 6 and 7 at tier 2. Cards that are still locked, with code 0, never
		// enter the pool.
		if (tier >= 0 && cardAvailable[2] == 1)
			cardAvailable[2] = 2;
		if (tier >= 1 && cardAvailable[4] == 1)
			cardAvailable[4] = 2;
		if (tier >= 2 && cardAvailable[7] == 1)
			cardAvailable[7] = 2;
		if (tier >= 1 && cardAvailable[3] == 1)
			cardAvailable[3] = 2;
		if (tier >= 2 && cardAvailable[6] == 1)
			cardAvailable[6] = 2;
		List<Integer> coll = new ArrayList<Integer>();
		for (int i = 0; i < cards.length; i++) {
			// The pool holds candidates and owned cards. For example, at tier 0 with cards 0 and 1
			// owned and card 2 faded, the pool is exactly {0, 1, 2}, so all three are drawn and
			// card 2 becomes owned.
			if (cardAvailable[i] >= threshold) {
				coll.add(i);
			}
		}
		Collections.shuffle(coll);
		firstCard = coll.get(0);
		secondCard = coll.get(1);
		thirdCard = coll.get(2);
		// The test for 2 must run before the slot is set to 3. A candidate that gets drawn is a
		// newly gained card, and newCard makes the screen mark it as new.
		if (cardAvailable[firstCard] == 2) {
			newCard = firstCard;
		}
		cardAvailable[firstCard] = 3;
		if (cardAvailable[secondCard] == 2) {
			newCard = secondCard;
		}
		cardAvailable[secondCard] = 3;
		if (cardAvailable[thirdCard] == 2) {
			newCard = thirdCard;
		}
		cardAvailable[thirdCard] = 3;
		// Each reward falls in 2*keyBox .. (keyBox + tier) * 3 inclusive. Silver at tier 0
		// gives 4..6; gold at tier 2 gives 6..15.
		randomRange = (keyBox + tier) * 3;
		// Worked example: a silver box (keyBox 2) at tier 1 gives randomRange 9 and lower bound 4,
		// so Math.random() * 6 truncates to 0..5 and each reward is 4..9.
		firstCopies = (int) (Math.random() * ((randomRange - 2 * keyBox) + 1))
				+ 2 * keyBox;
		secondCopies = (int) (Math.random() * ((randomRange - 2 * keyBox) + 1))
				+ 2 * keyBox;
		thirdCopies = 2 * keyBox
				+ (int) (Math.random() * ((randomRange - 2 * keyBox) + 1));
		cardProgress[firstCard] += firstCopies;
		cardProgress[secondCard] += secondCopies;
		cardProgress[thirdCard] += thirdCopies;
		bonus = (int) (Math.random() * 2) + 0;
		talismans += bonus;
		// The key cost matches the thresholds checked before calling (11 for silver, 12 for gold).
		// The box is used up and counted toward the fourth mission.
		if (keyBox == 2) {
			keys -= 11;
			boxVariant = 2;
			silverBoxAnimation.reset();
		} else if (keyBox == 3) {
			keys -= 12;
			boxVariant = 3;
			goldBoxAnimation.reset();
		}
		keyBox = 0;
		openedBoxes++;
		// Candidates that were not drawn go back to faded, so only drawn cards change their
		// availability.
		for (int k = 0; k < cards.length; k++) {
			if (cardAvailable[k] == 2) {
				cardAvailable[k] = 1;
			}
		}
		saveState();
		state = DialogType.boxdialog;
	}

	/**
	 * Draws the three realm panels and a fourth panel 720 pixels right of the left one, all offset
	 * by the slider positions. Then come the two boxes, the buttons, the mission alert, the top
	 * counters and the rank banner.
	 */
	private void drawMainScreen(Graphics g) {
		g.drawARGB(255, 0, 0, 0);
		g.drawImage(Assets.mainBackground, 0, 0);
		g.drawImage(Assets.realmPanel1, sliderLeft.getX(), sliderLeft.getY());
		// The current-realm mark goes on the panel whose index equals tier. Realm card slots show
		// owned cards in full and faded ones at alpha 100.
		if (tier == 0) {
			g.drawImage(Assets.currentRealmMark, sliderLeft.getX() + 120, sliderLeft.getY() + 90);
		}
		g.drawImage(Assets.trophyIcon, sliderLeft.getX() + 110, sliderLeft.getY() + 185);
		g.drawString("+0", sliderLeft.getX() + 105, sliderLeft.getY() + 205, wpaint);
		g.drawImage(Assets.realmCardSlot, sliderLeft.getX() + 15, sliderLeft.getY() + 215);
		g.drawScaledImage(0.0F, sliderLeft.getX() + 25, sliderLeft.getY() + 225, 0.8F, 0.8F,
				Assets.cardImages[0], sliderLeft.getX() + 25,
				sliderLeft.getY() + 225);
		g.drawImage(Assets.realmCardSlot, sliderLeft.getX() + 100, sliderLeft.getY() + 215);
		g.drawScaledImage(0.0F, sliderLeft.getX() + 110, sliderLeft.getY() + 225, 0.8F, 0.8F,
				Assets.cardImages[1], sliderLeft.getX() + 110,
				sliderLeft.getY() + 225);
		g.drawImage(Assets.realmCardSlot, sliderLeft.getX() + 15, sliderLeft.getY() + 300);
		if (cardAvailable[2] == 3) {
			g.drawScaledImage(0.0F, sliderLeft.getX() + 25, sliderLeft.getY() + 310, 0.8F,
					0.8F, Assets.cardImages[2], sliderLeft.getX() + 25,
					sliderLeft.getY() + 310);
		} else if (cardAvailable[2] == 1) {
			g.drawScaledImageAlpha(100, sliderLeft.getX() + 25, sliderLeft.getY() + 310, 0.8F,
					0.8F, Assets.cardImages[2], sliderLeft.getX() + 25,
					sliderLeft.getY() + 310);

		}

		g.drawImage(Assets.realmPanel2, sliderCenter.getX(), sliderCenter.getY());
		if (tier == 1) {
			g.drawImage(Assets.currentRealmMark, sliderCenter.getX() + 120,
					sliderCenter.getY() + 90);
		}
		g.drawImage(Assets.trophyIcon, sliderCenter.getX() + 110, sliderCenter.getY() + 185);
		g.drawString("+400", sliderCenter.getX() + 105, sliderCenter.getY() + 205,
				wpaint);
		g.drawImage(Assets.realmCardSlot, sliderCenter.getX() + 15, sliderCenter.getY() + 215);
		if (cardAvailable[3] == 3) {
			g.drawScaledImage(0.0F, sliderCenter.getX() + 25, sliderCenter.getY() + 225,
					0.8F, 0.8F, Assets.cardImages[3], sliderCenter.getX() + 25,
					sliderCenter.getY() + 225);
		} else if (cardAvailable[3] == 1) {
			g.drawScaledImageAlpha(100, sliderCenter.getX() + 25, sliderCenter.getY() + 225,
					0.8F, 0.8F, Assets.cardImages[3], sliderCenter.getX() + 25,
					sliderCenter.getY() + 225);
		}
		g.drawImage(Assets.realmCardSlot, sliderCenter.getX() + 100, sliderCenter.getY() + 215);
		if (cardAvailable[4] == 3) {
			g.drawScaledImage(0.0F, sliderCenter.getX() + 110, sliderCenter.getY() + 225,
					0.8F, 0.8F, Assets.cardImages[4], sliderCenter.getX() + 110,
					sliderCenter.getY() + 225);
		} else if (cardAvailable[4] == 1) {
			g.drawScaledImageAlpha(100, sliderCenter.getX() + 110, sliderCenter.getY() + 225,
					0.8F, 0.8F, Assets.cardImages[4], sliderCenter.getX() + 110,
					sliderCenter.getY() + 225);
		}

		g.drawImage(Assets.realmCardSlot, sliderCenter.getX() + 15, sliderCenter.getY() + 300);
		if (cardAvailable[5] == 3) {
			g.drawScaledImage(0.0F, sliderCenter.getX() + 25, sliderCenter.getY() + 310, 0.8F,
					0.8F, Assets.cardImages[5], sliderCenter.getX() + 25,
					sliderCenter.getY() + 310);
		} else if (cardAvailable[5] == 1) {
			g.drawScaledImageAlpha(100, sliderCenter.getX() + 25, sliderCenter.getY() + 310,
					0.8F, 0.8F, Assets.cardImages[5], sliderCenter.getX() + 25,
					sliderCenter.getY() + 310);
		}

		g.drawImage(Assets.realmPanel3, sliderRight.getX(), sliderRight.getY());
		if (tier == 2) {
			g.drawImage(Assets.currentRealmMark, sliderRight.getX() + 120, sliderRight.getY() + 90);
		}
		g.drawImage(Assets.trophyIcon, sliderRight.getX() + 110, sliderRight.getY() + 185);
		g.drawString("+800", sliderRight.getX() + 105, sliderRight.getY() + 205, wpaint);
		g.drawImage(Assets.realmCardSlot, sliderRight.getX() + 15, sliderRight.getY() + 215);
		if (cardAvailable[6] == 3) {
			g.drawScaledImage(0.0F, sliderRight.getX() + 25, sliderRight.getY() + 225, 0.8F,
					0.8F, Assets.cardImages[6], sliderRight.getX() + 25,
					sliderRight.getY() + 225);
		} else if (cardAvailable[6] == 1) {
			g.drawScaledImageAlpha(100, sliderRight.getX() + 25, sliderRight.getY() + 225, 0.8F,
					0.8F, Assets.cardImages[6], sliderRight.getX() + 25,
					sliderRight.getY() + 225);
		}

		g.drawImage(Assets.realmCardSlot, sliderRight.getX() + 100, sliderRight.getY() + 215);
		if (cardAvailable[7] == 3) {
			g.drawScaledImage(0.0F, sliderRight.getX() + 110, sliderRight.getY() + 225, 0.8F,
					0.8F, Assets.cardImages[7], sliderRight.getX() + 110,
					sliderRight.getY() + 225);
		} else if (cardAvailable[7] == 1) {
			g.drawScaledImageAlpha(100, sliderRight.getX() + 110, sliderRight.getY() + 225,
					0.8F, 0.8F, Assets.cardImages[7], sliderRight.getX() + 110,
					sliderRight.getY() + 225);
		}

		g.drawImage(Assets.realmCardSlot, sliderRight.getX() + 15, sliderRight.getY() + 300);
		if (cardAvailable[8] == 3) {
			g.drawScaledImage(0.0F, sliderRight.getX() + 25, sliderRight.getY() + 310, 0.8F,
					0.8F, Assets.cardImages[8], sliderRight.getX() + 25,
					sliderRight.getY() + 310);
		} else if (cardAvailable[8] == 1) {
			g.drawScaledImageAlpha(100, sliderRight.getX() + 25, sliderRight.getY() + 310,
					0.8F, 0.8F, Assets.cardImages[8], sliderRight.getX() + 25,
					sliderRight.getY() + 310);
		}
		g.drawImage(Assets.realmPanel4, sliderLeft.getX() + 720, sliderLeft.getY());
		g.drawImage(Assets.realmCardSlot, sliderLeft.getX() + 735, sliderLeft.getY() + 215);
		g.drawImage(Assets.realmCardSlot, sliderLeft.getX() + 820, sliderLeft.getY() + 215);
		g.drawImage(Assets.realmCardSlot, sliderLeft.getX() + 735, sliderLeft.getY() + 300);
		// The wooden box has three looks: counting down with its timer and open-now button, ready
		// with glow and bobbing arrow, or translucent when there is no box.
		if (woodBox == 1 && !boxReady) {
			g.drawImage(Assets.woodBox, 323, 130);
			g.drawRoundRect(325, 90, 85, 21, 4, 4, clrLightGray);
			g.drawImage(Assets.timerIcon, 400, 90);
			g.drawString(boxTimerText, 395, 103, wpaint);
			g.drawImage(Assets.openNowButton, 310, 235);
			g.drawString(" \u0627\u0644\u0627\u0646 \u0628\u0627\u0632 \u06a9\u0646 ", 420, 255, wpaint);
		} else if (woodBox == 1 && boxReady) {
			g.drawImage(Assets.woodBox, 323, 130);
			g.drawImageAlpha(Assets.woodBoxGlow, 323, 119, pulse.getValue());
			g.drawImage(Assets.arrowIcon, woodBoxArrow.getX(),
					woodBoxArrow.getY());
		} else {

			g.drawImageAlpha(Assets.woodBox, 323, 130, 100);
		}
		// A gold box needs 12 keys and a silver box 11. With too few keys, an open-now button is
		// shown, and handleMainTouch answers it with errCode 2. With enough keys, the box glows
		// instead.
		if (keyBox == 3) {
			g.drawImage(Assets.goldBox, 65, 105);
			g.drawRoundRect(105, 78, 105, 21, 4, 4, clrLightGray);
			g.drawImage(Assets.keyTag, 200, 73);
			wpaint.setColor(clrLightGray);
			g.drawString("\u06a9\u0644\u06cc\u062f \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632", 205, 70, wpaint);
			wpaint.setColor(Color.WHITE);
			g.drawString("12", 170, 90, wpaint);
			if (keys < 12) {
				g.drawImage(Assets.openNowButton, 90, 250);
				g.drawString("\u0627\u0644\u0627\u0646 \u0628\u0627\u0632 \u06a9\u0646", 200, 270, wpaint);
			} else {
				g.drawImageAlpha(Assets.keyBoxGlow, 63, 85, pulse.getValue());
			}
			g.drawImage(Assets.arrowIcon, keyBoxArrow.getX(),
					keyBoxArrow.getY());
		} else if (keyBox == 2) {
			g.drawImage(Assets.silverBox, 65, 105);
			g.drawRoundRect(105, 78, 105, 21, 4, 4, clrLightGray);
			g.drawImage(Assets.keyTag, 200, 73);
			wpaint.setColor(clrLightGray);
			g.drawString("\u06a9\u0644\u06cc\u062f \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632", 205, 70, wpaint);
			wpaint.setColor(Color.WHITE);
			g.drawString("11", 170, 90, wpaint);
			if (keys < 11) {
				g.drawImage(Assets.openNowButton, 90, 250);
				g.drawString("\u0627\u0644\u0627\u0646 \u0628\u0627\u0632 \u06a9\u0646", 200, 270, wpaint);
			} else {
				g.drawImageAlpha(Assets.keyBoxGlow, 63, 85, pulse.getValue());
			}
			g.drawImage(Assets.arrowIcon, keyBoxArrow.getX(),
					keyBoxArrow.getY());
		} else {
			g.drawImageAlpha(Assets.silverBox, 65, 105, 100);
		}

		g.drawImage(Assets.playButton, 155, 300);
		// The alert shows when any mission has reached its target for its current level L: 7L³+30,
		// 8L³+10, 4L²+4, 8L³+8 and 18L³+70. At L = 0 these are 30, 10, 4, 8 and 70; at L = 2 they
		// are 86, 74, 20, 72 and 214. The same formulas are used in drawRankPage and
		// handleRankPageTouch.
		if (totalWins >= missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30
				|| perfectWins >= missionLevels[1] * 8 * missionLevels[1]
						* missionLevels[1] + 10
				|| upgradeCount >= missionLevels[2] * 4 * missionLevels[2] + 4
				|| openedBoxes >= missionLevels[3] * 8 * missionLevels[3]
						* missionLevels[3] + 8
				|| totalStars >= missionLevels[4] * 18 * missionLevels[4]
						* missionLevels[4] + 70) {
			g.drawImage(Assets.rankAlert, 340, 303);
		}
		g.drawScaledImage(0.0F, 375.0F, 343.0F, scaleDialog.getScale(), scaleDialog.getScale(), Assets.rankButton, 340,
				303);
		g.drawScaledImage(0.0F, 93.0F, 348.0F, scaleDialog.getScale(), scaleDialog.getScale(), Assets.menuButton, 52, 308);
		wpaint.setTextSize(18);
		wpaint.setColor(Color.WHITE);
		g.drawString(String.valueOf(keys), 430, 32, wpaint);
		g.drawString(String.valueOf(trophies), 70, 32, wpaint);
		g.drawString(String.valueOf(lives), 170, 32, wpaint);
		g.drawString(String.valueOf(talismans), 307, 32, wpaint);
		g.drawImage(Assets.rankBanner, rankBannerMover.getX(), rankBannerMover.getY());
		if (rankChange == 2) {
			g.drawImage(Assets.upArrow, rankBannerMover.getX() + 365, rankBannerMover.getY() + 15);
		}
		if (rankChange == 3) {
			g.drawImage(Assets.downArrow, rankBannerMover.getX() + 365, rankBannerMover.getY() + 15);
		}
		// The banner shows rank trophies / 100 + 1, capped at the last name. For example, 250
		// trophies shows index 3, and 1650 would give index 17, so the last entry is shown
		// instead.
		if (trophies / 100 + 1 < rankNames.length) {
			g.drawString("" + rankNames[trophies / 100 + 1], rankBannerMover.getX() + 340, rankBannerMover.getY() + 50, wpaint);
		} else {
			g.drawString("" + rankNames[rankNames.length - 1], rankBannerMover.getX() + 340, rankBannerMover.getY() + 50, wpaint);
		}
		g.drawScaledStringAlpha(scaleError.alpha, scaleError.value, scaleError.value, message, 240,	400, upPaint);
	}

	/**
	 * Draws the five mission rows with a progress bar, count and target, reward columns, claim
	 * buttons for finished missions, and the rank ladder around the current trophy band. It leaves
	 * wpaint centered.
	 */
	private void drawRankPage(Graphics g) {
		wpaint.setTextAlign(Paint.Align.CENTER);
		g.drawRect(0, 280, 490, 600, clrWeaponLabel);
		g.drawImage(Assets.rankHeader, 0, 58);
		g.drawImage(Assets.rankLeftBanner, -184, 101);
		g.drawImage(Assets.rankRightBanner, 425, 101);
		g.drawImage(Assets.missionsPanel, 12, 303);
		// Bars grow leftward from x 390 with a full width of 127. The cast to double avoids
		// integer division: 15 of 30 wins gives -(int)(0.5 * 127) = -63. A finished mission draws
		// the full bar.
		if (totalWins < missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30) {
			g.drawRect(390, 398,
					-(int) ((double) totalWins
							/ (missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30) * 127), 18, greenClr);
		} else {
			g.drawRect(390, 398, -127, 18, greenClr);
		}
		if (perfectWins < missionLevels[1] * 8 * missionLevels[1] * missionLevels[1] + 10) {
			g.drawRect(390, 478,
					-(int) ((double) perfectWins
							/ (missionLevels[1] * 8 * missionLevels[1] * missionLevels[1] + 10) * 127), 18, greenClr);
		} else {
			g.drawRect(390, 478, -127, 18, greenClr);
		}
		if (upgradeCount < missionLevels[2] * 4 * missionLevels[2] + 4) {
			g.drawRect(390, 558, -(int) ((double) upgradeCount	/ (missionLevels[2] * 4 * missionLevels[2] + 4) * 127), 18, greenClr);
		} else {
			g.drawRect(390, 558, -127, 18, greenClr);
		}
		if (openedBoxes < missionLevels[3] * 8 * missionLevels[3] * missionLevels[3] + 8) {
			g.drawRect(390, 638, -(int) ((double) openedBoxes
							/ (missionLevels[3] * 8 * missionLevels[3] * missionLevels[3] + 8) * 127), 18, greenClr);
		} else {
			g.drawRect(390, 638, -127, 18, greenClr);
		}
		if (totalStars < missionLevels[4] * 18 * missionLevels[4] * missionLevels[4] + 70) {
			g.drawRect(390, 718, -(int) ((double) totalStars / (missionLevels[4] * 18 * missionLevels[4] * missionLevels[4] + 70) * 127), 18, greenClr);
		} else {
			g.drawRect(390, 718, -127, 18, greenClr);
		}
		g.drawString(totalWins + "/"	+ (missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30), 360, 409, wpaint);
		g.drawString(perfectWins + "/"	+ (missionLevels[1] * 8 * missionLevels[1] * missionLevels[1] + 10), 360, 489, wpaint);
		g.drawString(upgradeCount + "/"	+ (missionLevels[2] * 4 * missionLevels[2] + 4), 360, 569, wpaint);
		g.drawString(openedBoxes + "/" + (missionLevels[3] * 8 * missionLevels[3] * missionLevels[3] + 8), 360, 649, wpaint);
		g.drawString(totalStars + "/"	+ (missionLevels[4] * 18 * missionLevels[4] * missionLevels[4] + 70), 360, 729, wpaint);
		wpaint.setColor(clrLightGray);
		// The column at x 65 shows each mission's talisman reward and the one at x 145 its keys
		// reward. Both must match the amounts granted in handleRankPageTouch.
		g.drawString(" 1", 65, 411, wpaint);
		g.drawString(" 3", 65, 491, wpaint);
		g.drawString("" + (missionLevels[2] + 3), 65, 571, wpaint);
		g.drawString(" 1", 65, 651, wpaint);
		g.drawString(" 1", 65, 731, wpaint);
		g.drawString(" 3", 145, 411, wpaint);
		g.drawString("" + (missionLevels[1] + 2), 145, 491, wpaint);
		g.drawString(" 5", 145, 571, wpaint);
		g.drawString(" 2", 145, 651, wpaint);
		g.drawString(" 2", 145, 731, wpaint);
		if (totalWins >= missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30) {
			g.drawImage(Assets.claimButton, 35, 363);
			g.drawImage(Assets.missionDoneMark, 402, 370);
		}
		if (perfectWins >= missionLevels[1] * 8	* missionLevels[1] * missionLevels[1] + 10) {
			g.drawImage(Assets.claimButton, 35,	443);
			g.drawImage(Assets.missionDoneMark, 402, 450);
		}
		if (upgradeCount >= missionLevels[2] * 4 * missionLevels[2] + 4) {
			g.drawImage(Assets.claimButton, 35, 523);
			g.drawImage(Assets.missionDoneMark, 402, 530);
		}
		if (openedBoxes >= missionLevels[3] * 8	* missionLevels[3] * missionLevels[3] + 8) {
			g.drawImage(Assets.claimButton, 35, 603);
			g.drawImage(Assets.missionDoneMark, 402, 610);
		}
		if (totalStars >= missionLevels[4] * 18 * missionLevels[4] * missionLevels[4] + 70) {
			g.drawImage(Assets.claimButton, 35, 683);
			g.drawImage(Assets.missionDoneMark, 402, 690);
		}
		wpaint.setColor(tanClr);
		// The ladder shows the previous, current and next rank names. For example, 250 trophies
		// shows indices 2, 3 and 4. From 1500 trophies on, trophies / 100 + 2 reaches the array
		// length, so the last three names are shown instead.
		if (trophies / 100 + 2 < rankNames.length) {
			g.drawString("" + rankNames[trophies / 100 + 1], 240, 253, wpaint);
			wpaint.setTextSize(14);
			g.drawString("" + rankNames[trophies / 100], 100, 235, wpaint);
			g.drawString("" + rankNames[trophies / 100 + 2], 380, 235, wpaint);
		} else {
			g.drawString("" + rankNames[rankNames.length - 2], 240, 253, wpaint);
			wpaint.setTextSize(14);
			g.drawString("" + rankNames[rankNames.length - 3], 100, 235, wpaint);
			g.drawString("" + rankNames[rankNames.length - 1], 380, 235, wpaint);
		}
		wpaint.setColor(clrHilight);
		// Threshold labels follow the hundreds: 250 trophies shows +100, +200 and +300. Below 100
		// the left label is a placeholder.
		if (trophies < 100) {
			g.drawString("...", 90, 265,wpaint);
		} else {
			g.drawString("+" + (trophies / 100 - 1)*100, 90, 265, wpaint);
		}
		g.drawString("+" + (trophies / 100 )*100, 230, 270, wpaint);
		g.drawString("+" + (trophies / 100 + 1)*100, 365, 265, wpaint);
	}

	private void handleRankPageTouch(List<TouchEvent> touches) {
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touches.get(i);
			if (touchEvent.type == 1) {
				if (isTouchInside(touchEvent, 35, 360, 90, 30)
						&& totalWins >= missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30) {
					// The cost is taken at the current level before the level goes up, so the next
					// target uses the new level. claimedMission tells saveState which level entry
					// to write.
					totalWins -= missionLevels[0] * 7 * missionLevels[0] * missionLevels[0] + 30;
					keys += 3;
					talismans++;
					claimedMission = 0;
					missionLevels[0]++;
					saveState();
					Assets.claimSound.play(1.0F);
				}
				// Mission 1 pays keys that grow with its level (level + 2) and mission 2 pays
				// talismans that grow with its level (level + 3). These are the same expressions
				// that drawRankPage prints.
				if (isTouchInside(touchEvent, 35, 440, 90, 30)
						&& perfectWins >= missionLevels[1] * 8 * missionLevels[1] * missionLevels[1] + 10) {
					perfectWins -= missionLevels[1] * 8 * missionLevels[1] * missionLevels[1] + 10;
					keys += missionLevels[1] + 2;
					talismans += 3;
					claimedMission = 1;
					missionLevels[1]++;
					saveState();
					Assets.claimSound.play(1.0F);
				}
				if (isTouchInside(touchEvent, 35, 520, 90, 30)
						&& upgradeCount >= missionLevels[2] * 4 * missionLevels[2] + 4) {
					upgradeCount -= missionLevels[2] * 4 * missionLevels[2] + 4;
					keys += 5;
					talismans += missionLevels[2] + 3;
					claimedMission = 2;
					missionLevels[2]++;
					saveState();
					Assets.claimSound.play(1.0F);
				}
				if (isTouchInside(touchEvent, 35, 600, 90, 30)
						&& openedBoxes >= missionLevels[3] * 8 * missionLevels[3] * missionLevels[3] + 8) {
					openedBoxes -= missionLevels[3] * 8 * missionLevels[3] * missionLevels[3] + 8;
					keys += 2;
					talismans++;
					claimedMission = 3;
					missionLevels[3]++;
					saveState();
					Assets.claimSound.play(1.0F);
				}
				if (isTouchInside(touchEvent, 35, 680, 90, 30)
						&& totalStars >= missionLevels[4] * 18 * missionLevels[4] * missionLevels[4] + 70) {
					totalStars -= missionLevels[4] * 18 * missionLevels[4] * missionLevels[4] + 70;
					keys += 2;
					talismans++;
					claimedMission = 4;
					missionLevels[4]++;
					saveState();
					Assets.claimSound.play(1.0F);
				}
				if (isTouchInside(touchEvent, 350, 5, 50, 50)
						|| isTouchInside(touchEvent, 230, 5, 50, 50)) {
					Assets.clickSound.play(1.0F);
					releaseImages();
					game.setScreen(new MainMenuScreen(game));
					return;
				}
			}
		}
	}

	/**
	 * Advances the panel, pulse, message and banner animations every frame, handles horizontal
	 * panel drags in the area y 361 to 758, and answers taps on boxes and buttons. Events of types
	 * 2 and 3 that it consumes are rewritten to type 4, and the change is visible to later code on
	 * the same list.
	 */
	private void handleMainTouch(List<TouchEvent> touches, float delta) {
		scaleDialog.step(0.002F, false, true);
		sliderLeft.moveX(600);
		sliderCenter.moveX(600);
		sliderRight.moveX(600);
		pulse.update(5, true, true);
		scaleError.tickUp(50);
		rankBannerMover.retargetY(250, 0, -68);
		if (woodBox == 1 && boxReady) {
			woodBoxArrow.oscillateY(1, false, true);
		}
		if (keyBox == 3 || keyBox == 2) {
			keyBoxArrow.oscillateY(1, false, true);
		}
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touches.get(i);
			// An event of type 0 inside the panel area sets the reference point for the drag steps
			// that follow.
			if (touchEvent.type == 0
					&& isTouchInside(touchEvent, 0, 360, 480, 400)) {
				lastTouchX = touchEvent.x;
				lastTouchY = touchEvent.y;
			}

			// Horizontal drag scrolls the realm panels
			if (touchEvent.type == 2
					&& isTouchInside(touchEvent, 0, 360, 480, 400)) {
				float currentX = touchEvent.x;
				float currentY = touchEvent.y;

				float dx = currentX - lastTouchX;
				float dy = currentY - lastTouchY;
				// distance is the Euclidean length of this drag step, and its sign comes from dx.
				// A 30-pixel move right with 10 pixels of vertical drift gives dx 30, dy 10 and
				// speed 31. A step with more vertical than horizontal movement only updates the
				// reference point.
				double distance = Math.sqrt(((currentX - lastTouchX)
						* (currentX - lastTouchX) + (lastTouchY - currentY)
						* (lastTouchY - currentY)));

				if (Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0) {
						sliderLeft.setSpeedX((int) distance);
						sliderCenter.setSpeedX((int) distance);
						sliderRight.setSpeedX((int) distance);
						// The sliders are set inactive while being dragged, and events of types 1
						// and 3 set them active again.
						sliderLeft.setActive(false);
						sliderCenter.setActive(false);
						sliderRight.setActive(false);
						touchEvent.type = 4;
					} else if (dx <= 0) {
						sliderLeft.setSpeedX(-(int) distance);
						sliderCenter.setSpeedX(-(int) distance);
						sliderRight.setSpeedX(-(int) distance);
						sliderLeft.setActive(false);
						sliderCenter.setActive(false);
						sliderRight.setActive(false);
						touchEvent.type = 4;
					}
				}
				lastTouchX = currentX;
				lastTouchY = currentY;

			}

			if (touchEvent.type == 1) {
				sliderLeft.setActive(true);
				sliderCenter.setActive(true);
				sliderRight.setActive(true);
				// The open-now button under a key box raises the key error only when keys are
				// short. With enough keys, this button does nothing, and the box itself opens it.
				if (isTouchInside(touchEvent, 90, 255, 140, 40) && (keys < 12 && keyBox == 3 || keys < 11 && keyBox == 2)) {
					Assets.popupSound.play(1.0F);
					errCode = 2;
					state = DialogType.ERROREDIALOG;
					scaleBox.setRange(1.0F, 1.05F);
					scaleBox.setLimit(1);

				}
				// The open-now button under the wooden box opens the wait dialog (errCode 5),
				// which offers to pay talismans or to watch a video.
				if (isTouchInside(touchEvent, 310, 230, 140, 40) && woodBox == 1 && !boxReady) {
					Assets.popupSound.play(1.0F);
					errCode = 5;
					state = DialogType.ERROREDIALOG;
					scaleBox.setRange(1.0F, 1.05F);
					scaleBox.setLimit(1);
				}
				if (isTouchInside(touchEvent, 350, 5, 50, 50) || isTouchInside(touchEvent, 230, 5, 50, 50)) {
					Assets.clickSound.play(1.0F);
					releaseImages();
					game.setScreen(new MainMenuScreen(game));
					return;
				}
				if (isTouchInside(touchEvent, 52, 300, 85, 85)) {
					Assets.clickSound.play(1.0F);
					releaseImages();
					game.setScreen(new MainMenuScreen(game));
					return;
				}
				// The play button only switches to the selection state. The match itself starts
				// from handleSelectScreenTouch.
				if (isTouchInside(touchEvent, 155, 300, 165, 80)) {
					Assets.clickSound.play(1.0F);
					state = DialogType.slctcrt;
				}
				if (isTouchInside(touchEvent, 340, 300, 85, 85)) {
					Assets.clickSound.play(1.0F);
					state = DialogType.MAGHAM;
					Assets.menuMusic.pause();
					Assets.rankMusic.play();
				}
				// Tapping the key box opens it only when there are enough keys for its type. The
				// reward view shows all three card slots, because openKeyBox always draws three
				// cards.
				if (isTouchInside(touchEvent, 70, 100, 177, 129)) {
					if (keyBox == 0) {
						Assets.clickSound.play(1.0F);
						message = "\u0635\u0646\u062f\u0648\u0642\u06cc \u0628\u0631\u0627\u06cc \u0628\u0627\u0632 \u0634\u062f\u0646 \u0646\u062f\u0627\u0631\u06cc\u062f";
						scaleError.reset();
					} else {
						if (keys < 12 && keyBox == 3 || keys < 11 && keyBox == 2) {
							Assets.popupSound.play(1.0F);
							errCode = 2;
							state = DialogType.ERROREDIALOG;
							scaleBox.setRange(1.0F, 1.05F);
							scaleBox.setLimit(1);
						} else {
							Assets.menuMusic.pause();
							Assets.boxOpenSound.play(1.0F);
							Assets.rewardSound.play(1.0F);
							openKeyBox();
							boxBounceMover.reset(155, 115, 155, 45, 0, 5);
							cardSlotA.reset(480, 460, 240, 460, 15, 0);
							cardSlotB.reset(480, 560, 240, 560, 15, 0);
							cardSlotC.reset(480, 660, 240, 660, 15, 0);
						}
					}
				}

				// Tapping the wooden box opens it only once it is ready. The third reward slot
				// animates only when tier > 0, which matches prepareBoxOpen drawing three cards
				// only then.
				if (isTouchInside(touchEvent, 320, 120, 104, 76)) {
					if (woodBox == 1) {
						if (!boxReady) {
							Assets.clickSound.play(1.0F);
							message = "\u0647\u0646\u0648\u0632 \u0635\u0646\u062f\u0648\u0642 \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a!";
							scaleError.reset();
						} else {
							prepareBoxOpen();
							woodBoxAnimation.reset();
							boxBounceMover.reset(155, 115, 155, 45, 0, 5);
							cardSlotA.reset(480, 460, 240, 460, 15, 0);
							cardSlotB.reset(480, 560, 240, 560, 15, 0);

							if (tier > 0) {
								cardSlotC.reset(480, 660, 240, 660, 15, 0);
							}
						}
					} else {
						Assets.clickSound.play(1.0F);
						message = "\u0635\u0646\u062f\u0648\u0642\u06cc \u0628\u0631\u0627\u06cc \u0628\u0627\u0632 \u0634\u062f\u0646 \u0646\u062f\u0627\u0631\u06cc\u062f";
						scaleError.reset();
					}
				}
			}
			if (touchEvent.type == 3
					&& isTouchInside(touchEvent, 0, 360, 480, 400)) {
				lastTouchX = touchEvent.x;
				lastTouchY = touchEvent.y;
				sliderLeft.setActive(true);
				sliderCenter.setActive(true);
				sliderRight.setActive(true);
				touchEvent.type = 4;
			}
		}

	}

	@Override
	public void backButton() {
		if (state == DialogType.updatedialog) {
			state = DialogType.slctcrt;
		} else if (state == DialogType.Readyusecrt) {
			state = DialogType.slctcrt;
			cards[selectedCard].setScale(1.0F);
		} else if (state == DialogType.boxdialog) {

			state = DialogType.jazire;
			Assets.menuMusic.play();
		} else if (state == DialogType.slctcrt) {
			state = DialogType.jazire;
		} else if (state == DialogType.MAGHAM) {
			state = DialogType.jazire;
			Assets.rankMusic.stop();
			Assets.menuMusic.play();
		} else if (state == DialogType.updatedcrt) {
			state = DialogType.updatedialog;
		} else if (state == DialogType.ERROREDIALOG) {
			if (errCode == 1 || errCode == 21 || errCode == 31 || errCode == 4) {
				state = DialogType.slctcrt;
			} else {
				state = DialogType.jazire;
			}
		} else if (state != DialogType.HELP) {
			game.setScreen(new MainMenuScreen2(game));
		}
		
	}

	/**
	 * scaleBox is stepped each frame so the dialog pop keeps animating while it is shown.
	 */
	private void handleErrorTouch(List<TouchEvent> touches) {
		scaleBox.step(0.005F, false, true);
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touches.get(i);
			if (touchEvent.type == 1) {
				// The main button area covers every code except 5, the wooden-box dialog, which
				// has its own two buttons below.
				if (isTouchInside(touchEvent, 180, 460, 120, 220)
						&& errCode != 5) { 
					// errCode 1 offers a life refill for 2 talismans and starts the match straight
					// away. With too few talismans it switches to the need-talismans variant (31).
					if (errCode == 1) {
						if (talismans >= 2) {
							talismans -= 2;
							lives = 4;
							timerStarted = false;
							saveState();
							Assets.clickSound.play(1.0F);
							releaseImages();
							game.setScreen(new LoadingScreen2(game));
							return;
						} else {
							Assets.popupSound.play(1.0F);
							errCode = 31;
							state = DialogType.ERROREDIALOG;
							scaleBox.setRange(1.0F, 1.05F);
							scaleBox.setLimit(1);
						} 
					}
					else if (errCode == 2||errCode == 21 ||errCode == 3|| errCode == 31||errCode == 4) {
						Assets.clickSound.play(1.0F);
						releaseImages();
						game.setScreen(new MainMenuScreen(game));
						return;
					}
					
					else if(errCode == 6){
						// ratePromptDone stops the rating prompt from appearing again once it is
						// saved.
						ratePromptDone=true;
						Assets.clickSound.play(1.0F);
						state=DialogType.jazire;
						// The rating button builds an ACTION_EDIT intent for this app's details
						// URI, limited to the package set on the intent, and passes it to
						// game.openIntent. State goes back to jazire in the same step.
						Intent intent=new Intent(Intent.ACTION_EDIT);
						intent.setData(Uri.parse("bazaar://details?id=" + "ir.rentavik.khatoon"));
						intent.setPackage("com.farsitel.bazaar");
						game.openIntent(intent);
				
					}
				}
				if (errCode == 5) {
					// The lower button asks the game to show a video ad, and only while a wooden
					// box exists. Any change to the wait depends on the game's ad handling.
					if (isTouchInside(touchEvent, 180, 530, 140, 40)) { 
						if (woodBox == 1) {
							Assets.clickSound.play(1.0F);
							game.showVideoAd(1);
						}
					}
					// Pay talismans to open the wooden box now
					if (isTouchInside(touchEvent, 180, 480, 140, 40) && woodBox == 1) {
						if (talismans < (int) (Math.ceil(boxRemaining / 60000L / 20.0) + 1.0)) {
							Assets.popupSound.play(1.0F);
							errCode = 3;
							state = DialogType.ERROREDIALOG;
							scaleBox.setRange(1.0F, 1.05F);
							scaleBox.setLimit(1);
						} else {
							talismans -= (int) (Math.ceil(boxRemaining / 60000L / 20.0) + 1.0);
							boxLocked = false;
							boxReady = true;
							prepareBoxOpen();
							woodBoxAnimation.reset();
							boxBounceMover.reset(155, 115, 155, 45, 0, 5);
							cardSlotA.reset(480, 460, 240, 460, 15, 0);
							cardSlotB.reset(480, 560, 240, 560, 15, 0);
							if (tier > 0) {
								cardSlotC.reset(480, 660, 240, 660, 15, 0);
							}

						}
					}
				}
				// The close button goes back to where each code was raised: selection for 1, main
				// for 2, 3, 5 and 6, the upgrade dialog for 21 and 4, and the refill offer (1)
				// again for 31.
				if (isTouchInside(touchEvent, 30, 245, 50, 50)) {
					Assets.clickSound.play(1.0F);
					if (errCode == 1) {
						state = DialogType.slctcrt;
					} else if (errCode == 2 || errCode == 3 || errCode == 5||errCode == 6) {
						state = DialogType.jazire;
					} else if (errCode == 21 || errCode == 4) {
						state = DialogType.updatedialog;
					} else if (errCode == 31) {
						// Closing the need-talismans dialog reached from errCode 1 returns to the
						// out-of-energy dialog.
						errCode = 1;
						state = DialogType.ERROREDIALOG;
						scaleBox.setRange(1.0F, 1.05F);
						scaleBox.setLimit(1);
					}
				}
			}
		}
		// If the refill countdown ends while the refill offer is open, the dialog closes by itself
		// with a sound, since lives are already back.
		if (secondsLeft <= 0 && errCode == 1) {
			Assets.popupSound.play(1.0F);
			state = DialogType.slctcrt;
		}
	}

	/**
	 * Draws the shared dialog frame, then one layout per errCode: 21 shares the layout of 2, and
	 * 31 that of 3. Code 5 has two buttons and shows the current talisman price.
	 */
	private void drawErrorDialog(Graphics g) {
		g.drawARGB(155, 0, 0, 0);
		g.drawScaledImage(0.0F, 240.0F, 423.0F, scaleBox.getScale(), scaleBox.getScale(), Assets.errorDialogBackground, 25, 240);
		g.drawRect(57, 370, 370, 80, clrGlow);
		if (errCode == 1) {
			g.drawRoundRect(180, 525, 138, 55, 5, 5, Color.LTGRAY);
			g.drawRoundRect(184, 525, 130, 51, 5, 5, clrGlow);
			g.drawImage(Assets.dialogButton, 180, 490);
			g.drawScaledImage(0.0F, 260.0F, 548.0F, 0.5F, 0.5F, Assets.talismanIcon, 260, 548);
			g.drawImage(Assets.energyIcon, 215, 310);
			g.drawRect(295, 250, 75, 23, Color.DKGRAY);
			g.drawImage(Assets.timerIcon, 360, 250);
			g.drawString(timerText, 355, 263, wpaint);
			wpaint.setColor(Color.GRAY);
			g.drawString("\u0628\u062f\u0644\u06cc\u0644 \u062c\u0646\u06af \u0647\u0627\u06cc \u067e\u06cc \u062f\u0631 \u067e\u06cc \u0627\u0646\u0631\u0698\u06cc \u06a9\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a", 400, 430, wpaint);
			g.drawString("\u0647\u0645\u06cc\u0646 \u0627\u0644\u0627\u0646", 285, 525, wpaint);
			wpaint.setColor(clrLightGray);
			wpaint.setTextSize(30);
			g.drawString("\u06a9\u0645\u0628\u0648\u062f \u0627\u0646\u0631\u0698\u06cc!", 310, 400, wpaint);
			g.drawString("2", 240, 566, wpaint);
		} else if (errCode == 2 || errCode == 21) { 
			g.drawImage(Assets.dialogButton, 180, 490);
			g.drawImage(Assets.keyIcon, 215, 310);
			wpaint.setColor(Color.GRAY);
			g.drawString("\u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0631 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u06a9\u0644\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631\u06cc \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f", 400, 430, wpaint);
			g.drawString("\u0641\u0631\u0648\u0634\u06af\u0627\u0647", 275, 525, wpaint);
			wpaint.setColor(clrLightGray);
			wpaint.setTextSize(30);
			g.drawString("\u0628\u0647 \u06a9\u0644\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631\u06cc \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u06cc\u062f!", 395, 400, wpaint);
		}

		else if (errCode == 3 || errCode == 31) {
			g.drawImage(Assets.dialogButton, 180, 490);
			g.drawImage(Assets.talismanIcon, 215, 310);
			wpaint.setColor(Color.GRAY);
			g.drawString("\u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0631 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0637\u0644\u0633\u0645 \u0628\u06cc\u0634\u062a\u0631\u06cc \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f", 400, 430, wpaint);
			g.drawString("\u0641\u0631\u0648\u0634\u06af\u0627\u0647", 275, 525, wpaint);
			wpaint.setColor(clrLightGray);
			wpaint.setTextSize(30);
			g.drawString("\u0628\u0647 \u0637\u0644\u0633\u0645 \u0628\u06cc\u0634\u062a\u0631\u06cc \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u06cc\u062f!", 395, 400, wpaint);

		} else if (errCode == 4) {
			g.drawImage(Assets.dialogButton, 180, 490);
			g.drawImage(Assets.cardIcon, 215, 310);
			wpaint.setColor(Color.GRAY);
			g.drawString("\u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u062f\u0631 \u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0635\u0646\u062f\u0648\u0642 \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f", 385, 430, wpaint);
			g.drawString("\u0641\u0631\u0648\u0634\u06af\u0627\u0647", 275, 525, wpaint);
			wpaint.setColor(clrLightGray);
			wpaint.setTextSize(30);
			g.drawString("\u0628\u0647 \u06a9\u0627\u0631\u062a \u0628\u06cc\u0634\u062a\u0631\u06cc \u0646\u06cc\u0627\u0632 \u062f\u0627\u0631\u06cc\u062f!", 395, 400, wpaint);
		} else if (errCode == 5) { 
			g.drawImage(Assets.woodBox, 195, 280);
			g.drawImage(Assets.openNowButton, 180, 480);
			g.drawScaledImage(0.0F, 285.0F, 465.0F, 0.5F, 0.5F, Assets.talismanIcon, 255, 505);
			// The price uses the same formula as handleErrorTouch and handleHelpTouch, so the
			// amount shown is the amount charged.
			g.drawString("" + (int) (Math.ceil(boxRemaining / 60000L / 20.0) + 1.0), 307,
					500, wpaint);
			g.drawString(" \u0627\u0644\u0627\u0646 \u0628\u0627\u0632 \u06a9\u0646 ", 270, 500, wpaint);
			g.drawImage(Assets.openNowButton, 180, 530);
			wpaint.setTextSize(16);
			g.drawString("\u06a9\u0627\u0647\u0634 30 \u062f\u0642\u06cc\u0642\u0647", 287, 550, wpaint);
			g.drawImage(Assets.timerIcon, 290, 537);
			wpaint.setTextSize(20);
			wpaint.setColor(Color.GRAY);
			g.drawString("\u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u062a\u0645\u0627\u0634\u0627\u06cc \u0648\u06cc\u062f\u06cc\u0648 \u0632\u0645\u0627\u0646 \u0631\u0627 \u06a9\u0645 \u06a9\u0646\u06cc\u062f", 385, 430, wpaint);
			g.drawString("\u0647\u0645\u06cc\u0646 \u0627\u0644\u0627\u0646 \u0628\u0627 \u0645\u0642\u062f\u0627\u0631\u06cc \u0637\u0644\u0633\u0645 \u0635\u0646\u062f\u0648\u0642 \u0631\u0627 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f", 410, 400, wpaint);
		} 
		else if(errCode == 6){
			g.drawImage(Assets.dialogButton, 180, 490);
			g.drawImage(Assets.rateIcon, 110, 255);
			wpaint.setColor(Color.GRAY);
			g.drawString("\u0645\u06cc\u062f\u0648\u0646\u0633\u062a\u06cc 5 \u0633\u062a\u0627\u0631\u0647 \u0628\u06cc\u0634\u062a\u0631 \u0628\u0647\u062a \u0645\u06cc\u0627\u062f  :) ", 365, 430, wpaint);
			g.drawString("\u062b\u0628\u062a \u0627\u0645\u062a\u06cc\u0627\u0632", 285, 525, wpaint);
			wpaint.setColor(clrLightGray);
			wpaint.setTextSize(28);
			g.drawString("\u0627\u0645\u062a\u06cc\u0627\u0632 \u0634\u0645\u0627 \u0628\u0627\u0639\u062b \u0631\u0634\u062f \u0628\u0627\u0632\u06cc \u0645\u06cc\u0634\u0648\u062f", 405,	400, wpaint);
		}

	}

	/**
	 * Plays the animation of the box type just opened in 50 ms steps. It moves the box and the
	 * three reward rows toward their resting places; only the back area at the bottom left returns
	 * to jazire with menu music.
	 */
	private void handleBoxTouch(List<TouchEvent> touches) {
		pulse.update(5, true, true);
		if (boxVariant == 3) {
			goldBoxAnimation.advanceWhilePlaying(50L);
		} else if (boxVariant == 2) {
			silverBoxAnimation.advanceWhilePlaying(50L);
		} else if (boxVariant == 1) {
			woodBoxAnimation.advanceWhilePlaying(50L);
		}
		boxBounceMover.retarget(10, 155, 140);
		cardSlotA.retarget(30, 260, 460);
		cardSlotB.retarget(50, 260, 560);
		cardSlotC.retarget(70, 260, 660);

		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent t = touches.get(i);
			if (t.type == 1) {
				if (isTouchInside(t, 18, 738, 70, 40)) {
					Assets.clickSound.play(1.0F);
					state = DialogType.jazire;
					Assets.menuMusic.play();
				}
			}
		}
	}

	/**
	 * Draws the upgrade dialog for selectedCard: card image, copy progress, level, name, stats
	 * with their per-level increase, and the key cost 2^(L+1) * 4. For example, level 0 shows 8
	 * keys.
	 */
	private void drawUpgradeDialog(Graphics g) {
		g.drawARGB(155, 0, 0, 0);
		g.drawScaledImage(0.0F, 240.0F, 423.0F, scaleBox.getScale(), scaleBox.getScale(), Assets.upgradeDialogBackground, 25, 240);
		g.drawImage(Assets.cardImages[selectedCard], 335, 307);
		g.drawImageRegion(Assets.cardFrame, 330, 303, 94, 102, 0, 5, 94, 102);
		if (cardProgress[selectedCard] >= (int) Math.pow(2,	cardLevels[selectedCard]) * 20) {
			g.drawImageAlpha(Assets.upgradeReadyGlow, 335, 308, pulse.getValue());
		}
		wpaint.setTextSize(16);
		g.drawString(String.valueOf(cardProgress[selectedCard]) + "/" + String.valueOf((int) Math.pow(2, cardLevels[selectedCard]) * 20), 407, 399, wpaint);
		wpaint.setColor(clrHilight);
		paint.setTextSize(20);
		wpaint.setTextSize(20);
		g.drawString(String.valueOf(cardLevels[selectedCard] + 1), 415, 322, paint);
		g.drawString(cards[selectedCard].getName(), 320, 330, paint);
		g.drawString(String.valueOf(cards[selectedCard].getDamage()), 350, 465, paint);
		// The increase shown is a tenth of the level-0 value, which is what each level adds here.
		g.drawString("+" + String.valueOf(cards[selectedCard].getDamageAtLevel(0) / 10), 280, 465, wpaint);
		g.drawString(String.valueOf(cards[selectedCard].getFuse()), 350, 515, paint);
		g.drawString("+" + String.valueOf(cards[selectedCard].getFuseAtLevel(0) / 10), 280, 515, wpaint);
		g.drawString(String.valueOf(cards[selectedCard].getHitCount()), 350, 565, paint);
		g.drawImage(Assets.upgradeButton, 45, 490);
		paint.setTextSize(14);
		g.drawMultilineString(cards[selectedCard].getDescription(), 320, 360, paint);
		wpaint.setTextSize(35);
		g.drawString(String.valueOf((int) Math.pow(2, cardLevels[selectedCard] + 1) * 4), 125, 560, wpaint);
	}

	/**
	 * The level has already been raised by handleUpdateTouch, so level - 1 gives the stats before
	 * the upgrade, shown next to their increase.
	 */
	private void drawUpgradedCard(Graphics g) {
		g.drawImage(Assets.rewardBackground, 0, 0);
		g.drawImage(Assets.backButton, 20, 740);
		g.drawString("\u0633\u0637\u062d \u0642\u062f\u0631\u062a", 280, 190, wpaint);
		g.drawScaledImage(0.0F, 245.0F, 266.0F, scaleDialog.getScale(), scaleDialog.getScale(), Assets.levelBadge, 120, 141);
		g.drawScaledImage(0.0F, 246.0F, 264.0F, scaleUpgrade.getScale(), scaleUpgrade.getScale(), Assets.levelShine, 200, 210);
		g.drawImage(Assets.cardImages[selectedCard], cardSlotA.getX(), cardSlotA.getY());
		g.drawString(cards[selectedCard].getName(), cardSlotA.getX() - 30, cardSlotA.getY() + 30, wpaint);
		g.drawRoundRect(cardSlotA.getX() - 120, cardSlotA.getY() + 50, 110, 30, 4, 4, greenClr);
		g.drawImage(Assets.upArrow, cardSlotA.getX() - 35, cardSlotA.getY() + 45);
		g.drawString("\u0627\u0631\u062a\u0642\u0627 \u06cc\u0627\u0641\u062a", cardSlotA.getX()-43, cardSlotA.getY() + 69, wpaint);
		g.drawImage(Assets.damagePanel, cardSlotB.getX(), cardSlotB.getY());
		g.drawString(String.valueOf(cards[selectedCard].getDamageAtLevel(cardLevels[selectedCard] - 1)) + "+" + String.valueOf(cards[selectedCard].getDamageAtLevel(0) / 10), cardSlotB.getX() + 120, cardSlotB.getY() + 35, paint);
		g.drawImage(Assets.fusePanel, cardSlotC.getX(), cardSlotC.getY());
		g.drawString(String.valueOf(cards[selectedCard].getFuseAtLevel(cardLevels[selectedCard] - 1)) + "+" + String.valueOf(cards[selectedCard].getFuseAtLevel(0) / 10), cardSlotC.getX() + 120, cardSlotC.getY() + 35, paint);
		wpaint.setColor(clrLightGray);
		wpaint.setTextSize(60);
		g.drawScaledString(0.0F, scaleUpgrade.value, scaleUpgrade.value, String.valueOf(cardLevels[selectedCard] + 1), 263, 270,  wpaint);
	}

	/**
	 * An upgrade needs 2^(L+1) * 4 keys and 2^L * 20 copies for level L. Example: L = 1 needs 16
	 * keys and 40 copies. With copies but too few keys it shows errCode 21; too few copies
	 * shows errCode 4 whatever the keys.
	 */
	private void handleUpdateTouch(List<TouchEvent> touches) {
		// Example: at level 1 with 20 keys and 45 copies, the upgrade uses 16 keys and 40 copies
		// and leaves 4 keys, 5 copies and level 2. The stats are recalculated before the result
		// view opens.
		scaleBox.step(0.005F, false, true);
		pulse.update(5, true, true);
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent t = touches.get(i);
			if (t.type == 1) {
				if (isTouchInside(t, 45, 490, 144, 90)) {
					if (keys >= (int) Math.pow(2, cardLevels[selectedCard] + 1) * 4	&& cardProgress[selectedCard] >= (int) Math.pow(2,cardLevels[selectedCard]) * 20) {
						Assets.rewardSound.play(1.0F);
						Assets.upgradeSound.play(1.0F);
						// The costs are taken using the old level before it is raised. upgradeCount
						// counts upgrades for the third mission.
						cardProgress[selectedCard] -= (int) Math.pow(2,cardLevels[selectedCard]) * 20;
						keys -= (int) Math.pow(2,  cardLevels[selectedCard] + 1) * 4;
						cardLevels[selectedCard] += 1;
						upgradeCount += 1;
						saveState();
						cards[selectedCard].recalculateStats(cardLevels[selectedCard], selectedCard + 1);
						state = DialogType.updatedcrt;
						scaleDialog.setLimit(200);
						scaleDialog.setRange(1.0F, 1.1F);
						scaleUpgrade.setRange(1.5F, 1.0F);
						cardSlotA.reset(480, 390, 230, 390, 10, 0);
						cardSlotB.reset(480, 485, 110, 485, 15, 0);
						cardSlotC.reset(480, 550, 110, 550, 15, 0);
						Assets.clickSound.play(1.0F);
					} else if (keys < (int) Math.pow(2,cardLevels[selectedCard] + 1) * 4 && cardProgress[selectedCard] >= (int) Math.pow(2,cardLevels[selectedCard]) * 20) {
						errCode = 21;
						state = DialogType.ERROREDIALOG;

						scaleBox.setRange(1.0F, 1.05F);
						scaleBox.setLimit(1);
						Assets.popupSound.play(1.0F);
					} else {
						errCode = 4;
						state = DialogType.ERROREDIALOG;
						scaleBox.setRange(1.0F, 1.05F);
						scaleBox.setLimit(1);
						Assets.popupSound.play(1.0F);
					}
				}
				// The close area returns to the selection state without any change.
				if (isTouchInside(t, 30, 245, 50, 50)) { 
					state = DialogType.slctcrt;
					Assets.clickSound.play(1.0F);
				}
			}
		}
	}

	/**
	 * Animates the upgrade result. scaleUpgrade starts at 1.5 and steps toward 1.0, while the
	 * three rows slide in. The back area returns to the upgrade dialog for the same card.
	 */
	private void handleUpgradedCardTouch(List<TouchEvent> touches) {
		scaleDialog.step(0.005F, false, true);
		scaleUpgrade.step(0.01F, true, false);
		cardSlotA.retarget(10, 255, 390);
		cardSlotB.retarget(30, 130, 485);
		cardSlotC.retarget(50, 130, 550);
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent t = touches.get(i);
			if (t.type == 1) {
				if (isTouchInside(t, 18, 738, 70, 40)) {
					Assets.clickSound.play(1.0F);
					state = DialogType.updatedialog;
				}
			}
		}
	}

	/**
	 * Draws the reward of the last opened box. The third card row appears for key boxes, or for a
	 * wooden box at tier > 0, which are the cases where a third card was drawn. The talisman line
	 * appears only when bonus is 1.
	 */
	private void drawBoxScreen(Graphics g) {
		g.drawImage(Assets.rewardBackground, 0, 0);
		g.drawImage(Assets.boxFloor, 0, 250);
		g.drawImage(Assets.backButton, 20, 740);
		g.drawImageAlpha(Assets.boxGlow, boxBounceMover.getX() - 47, boxBounceMover.getY() - 80, pulse.getValue());
		if (boxVariant == 3) {
			g.drawImage(goldBoxAnimation.current(), boxBounceMover.getX(),
					boxBounceMover.getY());
		} else if (boxVariant == 2) {
			g.drawImage(silverBoxAnimation.current(), boxBounceMover.getX(),
					boxBounceMover.getY());
		} else if (boxVariant == 1) {
			g.drawImage(woodBoxAnimation.current(), boxBounceMover.getX(),
					boxBounceMover.getY());
		}
		if (bonus == 1) {
			g.drawRoundRect(160, 410, 170, 33, 4, 4, clrWeaponLabel);
		}
		if (bonus == 1) {
			g.drawImage(Assets.talismanIcon, 310, 398);
		}
		g.drawImage(Assets.cardImages[firstCard], cardSlotA.getX(), cardSlotA.getY());
		if (newCard == firstCard) {
			g.drawImage(Assets.newCardMark, cardSlotA.getX() + 2, cardSlotA.getY() + 2);
		}
		g.drawImage(Assets.cardImages[secondCard], cardSlotB.getX(), cardSlotB.getY());

		if (newCard == secondCard) {
			g.drawImage(Assets.newCardMark, cardSlotB.getX() + 2, cardSlotB.getY() + 2);

		}
		if (tier > 0 || boxVariant != 1) {
			g.drawImage(Assets.cardImages[thirdCard], cardSlotC.getX(), cardSlotC.getY());
		}
		if (newCard == thirdCard && (tier > 0 || boxVariant != 1)) {
			g.drawImage(Assets.newCardMark, cardSlotC.getX() + 2, cardSlotC.getY() + 2);
		}
		if (bonus == 1) {
			g.drawString("\u0637\u0644\u0633\u0645", 303, 430, wpaint);
		}
		g.drawString(cards[firstCard].getName(), cardSlotA.getX() - 30, cardSlotA.getY() + 30, wpaint);
		g.drawString(cards[secondCard].getName(), cardSlotB.getX() - 30, cardSlotB.getY() + 30, wpaint);
		if (tier > 0 || boxVariant != 1) {
			g.drawString(cards[thirdCard].getName(), cardSlotC.getX() - 30, cardSlotC.getY() + 30, wpaint);
		}
		g.drawRoundRect(cardSlotA.getX() - 100, cardSlotA.getY() + 50, 80, 30, 4, 4, clrWeaponLabel);
		g.drawRoundRect(cardSlotB.getX() - 100, cardSlotB.getY() + 50, 80, 30, 4, 4, clrWeaponLabel);
		if (tier > 0 || boxVariant != 1) {
			g.drawRoundRect(cardSlotC.getX() - 100, cardSlotC.getY() + 50, 80, 30, 4, 4, clrWeaponLabel);
		}
		if (bonus == 1) {
			g.drawString("+1", 210, 430, wpaint);
		}
		g.drawString(firstCopies + "\u0639\u062f\u062f ", cardSlotA.getX() - 45, cardSlotA.getY() + 67, wpaint);
		g.drawString(secondCopies + "\u0639\u062f\u062f ", cardSlotB.getX() - 45,	cardSlotB.getY() + 67, wpaint);
		if (tier > 0 || boxVariant != 1) {
			g.drawString(thirdCopies + "\u0639\u062f\u062f ", cardSlotC.getX() - 45, cardSlotC.getY() + 67, wpaint);
		}
	}

	/**
	 * Draws the static message overlay with messageText and one or two buttons, using paint as
	 * centered text. paint's settings are reset at the start of the next frame.
	 */
	private void drawMessageDialog(Graphics g) {
		paint.setTextSize(26);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		g.drawARGB(155, 0, 0, 0);
		g.drawRect(0, 290, 480, 220, Color.WHITE);
		g.drawMultilineString(messageText, 240, 350, paint);
		paint.setColor(Color.GREEN);
		// messageButtons 1 shows one button and 2 shows two. The hit areas in handleMessageTouch
		// match these positions.
		if (messageButtons == 1)
			g.drawString("\u062e\u0628", 220, 460, paint);
		if (messageButtons == 2) {
			g.drawString("\u062e\u0628", 160, 470, paint);
			paint.setColor(Color.RED);
			g.drawString("\u0641\u0631\u0648\u0634\u06af\u0627\u0647", 280, 470, paint);
		}

	}

	private void handleMessageTouch(List<TouchEvent> touches) {
		int len = touches.size();
		for (int i = 0; i < len; i++) {
			TouchEvent t = touches.get(i);
			if (t.type == 1) {
				// The single button closes the overlay. Clearing screenMode sends touches back to
				// the state handlers from the next frame.
				if (isTouchInside(t, 210, 430, 100, 70) && messageButtons == 1) {
					screenMode = 0;
				}
				// With two buttons the right one leaves for the main menu and the left one only
				// closes the overlay.
				if (isTouchInside(t, 270, 430, 80, 70) && messageButtons == 2) {
					screenMode = 0;
					game.setScreen(new MainMenuScreen(game));
					return;
				}
				if (isTouchInside(t, 150, 430, 80, 70) && messageButtons == 2) {
					screenMode = 0;
				}
			}
		}

	}

	/**
	 * Draws the help arrow at the step's position and the help panel and text near it. If the
	 * panel would run past the 800-pixel height, it moves up by 450. Step 7, at y 600, gives 900 >
	 * 800, so helpY becomes 150 and the panel is drawn at 300.
	 */
	private void drawHelpText(Graphics g) {
		wpaint.setTextAlign(Paint.Align.CENTER);
		wpaint.setTextSize(22);
		g.drawScaledImage(0.0F, helpPositions[GameActivity.tutorialStep - 7][0] + 38,
				helpPositions[GameActivity.tutorialStep - 7][1] + 52, scaleDialog.getScale(),
				scaleDialog.getScale(), Assets.helpArrow,
				helpPositions[GameActivity.tutorialStep - 7][0],
				helpPositions[GameActivity.tutorialStep - 7][1]);
		helpY = helpPositions[GameActivity.tutorialStep - 7][1];
		if ((helpY + 300) > 800) {
			helpY = helpPositions[GameActivity.tutorialStep - 7][1] - 450;
		}
		g.drawImage(Assets.helpPanel, 20, helpY + 150);
		g.drawMultilineString(helpTexts[GameActivity.tutorialStep - 7], 240, helpY + 200, wpaint);
	}

	/**
	 * Releases the cards, paints and panel movers. Anything that runs update or paint afterwards
	 * would dereference null, so callers switch screens and return immediately.
	 */
	private void releaseImages() {
		for (int i = 0; i < cards.length; i++) {
			cards[i] = null;
		}
		paint = null;
		wpaint = null;
		sliderLeft = null;
		sliderCenter = null;
		sliderRight = null;
		// System.gc only asks the runtime to collect. It may free the dropped objects later or not
		// at all.
		System.gc();
		System.out.println("nullify ............ ");
	}

}
