/*
 * Runs a scrolling shop menu with four rows (an offered card, key packs, talisman packs and three
 * chests) and two overlays chosen by the static dialogState. The constructor loads saved progress
 * through loadState, picks the offered card from the day of the month, and unlocks slots by play
 * count and elapsed time. Each frame, update steps the shared scroller and sends touches to
 * updateRunning, updateDialog or updateBoxDialog by dialogState, and paint draws every row at
 * offsets from the scroller before the matching overlay. A chest tap deducts talismans, sets the
 * copy range and calls openChest, which draws three slots, saves them through saveState and opens
 * the box dialog.
 */
package ir.rentavik.khatoon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Texture;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MainMenuScreen extends Screen {
	int panelColor = Color.rgb(43, 42, 48);  	
	int darkPanelColor = Color.rgb(29, 28, 32);  	
	int buttonColor = Color.rgb(42, 35, 46);

	/**
	 * Loaded by loadState and read only by the constructor's unlock checks: above 50 unlocks slot
	 * 4, above 250 unlocks slot 7.
	 */
	int playCount;
	/**
	 * Milliseconds since the epoch as loaded from preferences; the constructor measures the
	 * current time against it to unlock slots 3 and 6.
	 */
	long startTime;
	/**
	 * Anchor for every row: paint and the hit boxes in updateRunning both place rows at the
	 * scroller position plus 0, 220, 440 and 660, so a layout change must touch both.
	 */
	Mover scroller;
	/**
	 * Positions for the box dialog: openingBox holds the chest, boxOne to boxThree the three drawn
	 * cards; openChest resets them and updateBoxDialog retargets them each frame.
	 */
	Mover openingBox, boxOne, boxTwo, boxThree;
	/**
	 * Each timeline holds a 500 ms frame followed by three 200 ms frames, and the chest tap resets
	 * the matching one just before openChest.
	 */
	FrameTimeline smallChestAnimation, mediumChestAnimation, largeChestAnimation;
	/**
	 * Last chest opened: 1 small, 2 medium, 3 large. It selects the timeline that updateBoxDialog
	 * advances and drawBoxDialog shows; any other value draws no chest.
	 */
	int openedChest;
	/**
	 * Inclusive bounds for each drawn card's copy count, set by the chest tap before openChest
	 * rolls within them.
	 */
	int rollMax, rollMin; 
	int dayOfMonth; 
	
	/**
	 * Slot indexes drawn by the last openChest and the copies rolled for each; drawBoxDialog shows
	 * them and saveState writes only these three slots.
	 */
	int firstCard, secondCard, thirdCard;
	int firstCopies, secondCopies, thirdCopies;
	/**
	 * Slot that gets the new mark in the box dialog. 100 matches no slot index 0 to 8, so no card
	 * is marked until a chest draws a newly gained slot.
	 */
	int newCard = 100; 
	/**
	 * Both arrays are indexed by slot 0 to 8 and must stay the same length. In cardAvailable, 0 is
	 * never drawn, 1 can be drawn, 2 exists only during openChest and 3 marks a slot already
	 * drawn.
	 */
	int cardProgress[] = new int[9];
	int cardAvailable[] = new int[9];
	
	Unit labels = new Unit();
	String keyLabel = "کلید";  
	String talismanLabel = "طلسم";
	String chestLabel = "صندوق";
	String cardLabel = "کارت";
	String extraLabel = "";  
	/**
	 * Top-row image, chosen together with offeredCard in the constructor.
	 */
	Texture offeredCardImage;
	Paint textPaint;
	/**
	 * Start of the current drag: each type 2 event inside the scroll area measures its gap from
	 * this point and then moves the point to itself.
	 */
	float lastTouchX;
	float lastTouchY = 220;
	/**
	 * Slot shown in the top row; 0 means the default card. Being static, it holds the choice of
	 * the most recently built instance.
	 */
	static int offeredCard;
	/**
	 * Selects the dialog button label: 1, 2 or 4 give one label, 3 another, any other value none.
	 * With 4 the dialog button leaves for CrateScreen.
	 */
	static int resultCode;
	/**
	 * These statics outlive a MainMenuScreen instance. The constructor does not reset dialogState,
	 * resultCode, offeredCard or message.
	 */
	static DialogState dialogState = DialogState.Running;
	/**
	 * Order matters: presets, then loadState, then the offered-card choice from the loaded states,
	 * then the unlocks. Unlocks only turn states other than 3 into 1, so they never change which
	 * card is offered.
	 */
	public MainMenuScreen(Game game) {
		super(game);  
			
		// These presets are the defaults loadState falls back to for any slot with no stored
		// state.
		cardAvailable[0] = 3; 
		cardAvailable[1] = 3; 
		cardAvailable[2] = 1; 	
		

		// Must run before the card choice and unlock checks below, which read the loaded
		// cardAvailable, playCount and startTime.
		loadState();  
 
		scroller = new Mover(25, 257, 25, 167, 0, 5);				
		
		openingBox = new Mover();
		boxOne = new Mover();
		boxTwo = new Mover();
		boxThree = new Mover();
		
		smallChestAnimation = new FrameTimeline();
		smallChestAnimation.add(Assets.smallChestFrame1, 500);
		smallChestAnimation.add(Assets.smallChestFrame2, 200);
		smallChestAnimation.add(Assets.smallChestFrame3, 200);
		smallChestAnimation.add(Assets.smallChestFrame4, 200);
		mediumChestAnimation = new FrameTimeline();
		mediumChestAnimation.add(Assets.mediumChestFrame1, 500);
		mediumChestAnimation.add(Assets.mediumChestFrame2, 200);
		mediumChestAnimation.add(Assets.mediumChestFrame3, 200);
		mediumChestAnimation.add(Assets.mediumChestFrame4, 200);
		largeChestAnimation = new FrameTimeline();
		largeChestAnimation.add(Assets.largeChestFrame1, 500);
		largeChestAnimation.add(Assets.largeChestFrame2, 200);
		largeChestAnimation.add(Assets.largeChestFrame3, 200);
		largeChestAnimation.add(Assets.largeChestFrame4, 200);
		
		// Calendar.getInstance uses the device's default time zone, so the day of month and the
		// offered card follow local time.
		Calendar cal = Calendar.getInstance(); 
		cal.setTimeInMillis(System.currentTimeMillis());
		// Days 1 to 5 and 16 to 20 offer slot 3, and days 6 to 10 and 21 to 25 offer slot 4. All
		// other days, and days whose offered slot is at state 3, try slot 6 and then the default
		// card.
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		// pick the card offered in this part of the month
		if (((dayOfMonth > 0) && (dayOfMonth <= 5) && (cardAvailable[3] != 3))
		|| ((dayOfMonth > 15) && (dayOfMonth <= 20) && (cardAvailable[3] != 3))){
			offeredCard = 3;
			offeredCardImage = Assets.cardSlot3; 
		} 
		
		else if ((dayOfMonth > 5 && dayOfMonth <= 10 && (cardAvailable[4] != 3))
		|| ((dayOfMonth > 20) && (dayOfMonth <= 25) && (cardAvailable[4] != 3))){
			offeredCard = 4;
			offeredCardImage = Assets.cardSlot4;
		}  
		
		else if ((cardAvailable[6] != 3)){
			offeredCard = 6;
			offeredCardImage = Assets.cardSlot6;
		}
		else{
			// offeredCard 0 marks the default card. Tapping it then starts no purchase when the
			// store package is installed.
			offeredCard = 0;
			offeredCardImage = Assets.cardDefault; 
		} 
	
		// Example: with playCount 51 and slot 4 at state 0, slot 4 becomes drawable. These unlocks
		// live in memory; saveState writes only drawn slots, so they are recomputed each time the
		// screen is built.
		if (playCount > 50 && cardAvailable[4] != 3) // slot 4
			cardAvailable[4] = 1; // unlock the item						
		
		if (playCount > 250 && cardAvailable[7] != 3) // slot 7
			cardAvailable[7] = 1; // unlock the item	
 
		if (System.currentTimeMillis() - startTime > 86400000 && cardAvailable[3] != 3) // slot 3 // 1000 * 60 * 60 * 24 
			cardAvailable[3] = 1; // unlock the item		

		if (System.currentTimeMillis() - startTime > 950400000 && cardAvailable[6] != 3) // slot 6 // 1000 * 60 * 60 * 24 * 11 
			cardAvailable[6] = 1; // unlock the item	

		textPaint = new Paint();
		textPaint.setTextSize(16);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true); 
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTypeface(Assets.typeface);
	}
	
	/**
	 * Only logs; progress is written by saveState inside openChest, not on pause.
	 */
	@Override
	public void pause() {
		System.out.println("mainmenuScreen ........... pause");
	}

	@Override
	public void update(float deltaTime) { 

		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();		
		
		// scroller is stepped every frame, whatever the dialog state.
		scroller.stepTowardTarget();	

		// The dialog gets none of the events that opened it: the tap on a key pack lies over the
		// dialog's button and would close it at once.
		if(dialogState == DialogState.Running){
			updateRunning(touchEvents, deltaTime);
		}
		else if(dialogState == DialogState.dialogstate){
			updateDialog(touchEvents);
		}
		// A separate if rather than else if, so a chest opened by updateRunning this frame gets
		// its first box-dialog step in the same frame.
		if(dialogState == DialogState.boxdialog){
			updateBoxDialog(touchEvents); 
		}
		
	}
	
	@Override
	public void resume() {
		System.out.println("mainmenuScreen ........... resume");
	}

	@Override
	public void paint(float deltaTime) {
		Graphics g = game.getGraphics();	
		// Reset at the start of every paint because drawDialog and drawBoxDialog leave the shared
		// textPaint with other sizes, colors and alignments.
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);		
		g.drawARGB(255, 59, 58, 66); // clear screen 
		// Backgrounds repeat every 220 pixels from 150 below the scroller, the same pitch as the
		// rows.
		g.drawImage(Assets.sectionBackground, 0, scroller.getY() + 150);	
		g.drawImage(Assets.sectionBackground, 0, scroller.getY() + 370);	
		g.drawImage(Assets.sectionBackground, 0, scroller.getY() + 590);	
		g.drawImage(Assets.sectionBackground, 0, scroller.getY() + 810);	
		 
		textPaint.setTextSize(16);
		// Draw the Box Tiles
		if(dialogState == DialogState.Running){
			// Only the top row's dark band depends on the state; the other rows draw theirs in
			// every state.
			g.drawRect(0, scroller.getY() - 25, 482, 180, darkPanelColor); 
		} 
		// Each row draws a light tab with its label, the dark band, a lighter inner panel, then
		// tiles at the scroller's x plus 0, 110, 220 and 330 (chests at 0, 147 and 293), the
		// offsets updateRunning tests for taps.
		g.drawRoundRect(385, scroller.getY() - 35, 85, 25, 4, 4, Color.LTGRAY);
		g.drawString(cardLabel, 430, scroller.getY() - 22, textPaint);  
		g.drawRect(10, scroller.getY() - 15, 460, 170, panelColor);       
		g.drawImage(offeredCardImage, scroller.getX(), scroller.getY()); 
		g.drawRect(0, scroller.getY() + 195, 482, 180, darkPanelColor);
		g.drawRoundRect(385, scroller.getY() + 185, 85, 25, 4, 4, Color.LTGRAY);
		g.drawString(keyLabel, 430, scroller.getY() + 198, textPaint); 
		g.drawRect(10, scroller.getY() + 205, 460, 170, panelColor); 
		g.drawImage(Assets.keyTile1, scroller.getX() + 0 , scroller.getY() + 220);
		g.drawImage(Assets.keyTile2, scroller.getX() + 110 , scroller.getY() + 220); 
		g.drawImage(Assets.keyTile3, scroller.getX() + 220 , scroller.getY() + 220);
		g.drawImage(Assets.keyTile4, scroller.getX() + 330, scroller.getY() + 220);
		g.drawImage(Assets.keyIcon1, scroller.getX() + 35, scroller.getY()+ 260);
		g.drawImage(Assets.keyIcon2, scroller.getX() + 140, scroller.getY()+ 250);	 
		g.drawImage(Assets.keyIcon3, scroller.getX() + 245, scroller.getY()+ 250);
		g.drawImage(Assets.keyIcon4, scroller.getX() + 350, scroller.getY()+ 250);
		g.drawRect(0, scroller.getY() + 415, 482, 180, darkPanelColor);
		g.drawRoundRect(385, scroller.getY() + 405, 85, 25, 4, 4, Color.LTGRAY);
		g.drawString(talismanLabel, 430, scroller.getY() + 418, textPaint); 
		g.drawRect(10, scroller.getY() + 425, 460, 170, panelColor); 
		g.drawImage(Assets.talismanTile1, scroller.getX() + 0 , scroller.getY() + 440);
		g.drawImage(Assets.talismanTile2, scroller.getX() + 110 , scroller.getY() + 440); 
		g.drawImage(Assets.talismanTile3, scroller.getX() + 220 , scroller.getY() + 440);
		g.drawImage(Assets.talismanTile4, scroller.getX() + 330, scroller.getY() + 440); 
		g.drawImage(Assets.talismanIcon1, scroller.getX() + 25, scroller.getY() + 480)	;
		g.drawImage(Assets.talismanIcon2, scroller.getX() + 130, scroller.getY() + 470)	; 
		g.drawImage(Assets.talismanIcon3, scroller.getX() + 235, scroller.getY() + 470)	;
		g.drawImage(Assets.talismanIcon4, scroller.getX() + 340, scroller.getY() + 470)	;
		g.drawRect(0, scroller.getY() + 635, 482, 180, darkPanelColor);
		g.drawRoundRect(385, scroller.getY() + 625, 85, 25, 4, 4, Color.LTGRAY);
		g.drawString(chestLabel, 430, scroller.getY() + 638, textPaint);   
		g.drawRect(10, scroller.getY() + 645, 460, 170, panelColor);   	
		g.drawImage(Assets.smallChestTile, scroller.getX() + 0, scroller.getY() + 660);
		g.drawImage(Assets.mediumChestTile, scroller.getX() + 147, scroller.getY() + 660);
		g.drawImage(Assets.largeChestTile, scroller.getX() + 293, scroller.getY() + 660);		

		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(30);
		// The cast truncates the difference before the factor 3, so each figure is three times
		// that chest's rollMin. Example, medium chest at tier 0: 26 × 1.4 = 36.4, minus 6 gives
		// 30.4, truncated to 30, times 3 shows 90.
		g.drawString("" + ((int)(((CrateScreen.tier + 1) * 15  * 1.4) - ((CrateScreen.tier + 1) * 6)) * 3), scroller.getX() + 80, scroller.getY() + 682, textPaint);
		g.drawString("" + ((int)(((CrateScreen.tier + 1) * 26  * 1.4) - ((CrateScreen.tier + 1) * 6)) * 3), scroller.getX() + 225, scroller.getY() + 682, textPaint);
		g.drawString("" + ((int)(((CrateScreen.tier + 1) * 50  * 1.4) - ((CrateScreen.tier + 1) * 6)) * 3), scroller.getX() + 380, scroller.getY() + 682, textPaint);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(35);
		// Talisman prices, the same formula updateRunning checks and deducts. At tier 0: 90 − 40 =
		// 50, 135 − 40 = 95 and 225 − 40 = 185.
		g.drawString("" + (int)(((CrateScreen.tier + 1) * 60   * 1.5) - ((CrateScreen.tier + 1) * 40)), scroller.getX() + 70, scroller.getY() + 787, textPaint);
		g.drawString("" + (int)(((CrateScreen.tier + 1) * 90   * 1.5) - ((CrateScreen.tier + 1) * 40)), scroller.getX() + 215, scroller.getY() + 787, textPaint);
		g.drawString("" + (int)(((CrateScreen.tier + 1) * 150  * 1.5) - ((CrateScreen.tier + 1) * 40)), scroller.getX() + 368, scroller.getY() + 787, textPaint);
	
		textPaint.setTextSize(18);	
		textPaint.setTextAlign(Paint.Align.RIGHT);		
		// The top bar is drawn after the rows so scrolled content passes under it; the counters
		// use the right alignment set just above.
		g.drawImage(Assets.topBar, 0, 0);	
		g.drawString(String.valueOf(CrateScreen.keys), 430, 32, textPaint);
		g.drawString(String.valueOf(CrateScreen.trophies), 70, 32, textPaint);
		g.drawString(String.valueOf(CrateScreen.lives), 170, 32, textPaint);
		g.drawString(String.valueOf(CrateScreen.talismans), 307, 32, textPaint);	
		
		// Overlays are drawn last so they cover the menu and top bar.
		if(dialogState == DialogState.dialogstate){
			drawDialog(g); 
			
		}
		
		if(dialogState == DialogState.boxdialog){
			drawBoxDialog(g); 
			
		}

	}
	
	@Override
	public void dispose() {
		System.out.println("mainmenuScreen ........... dispose");
	}

	/**
	 * Handles scrolling and taps while no overlay is open. Type 0 inside the scroll area records
	 * the drag start, type 2 turns a mostly vertical drag into scroller speed, and type 1 acts as
	 * a tap only while the scroller is active.
	 */
	private void updateRunning(List<TouchEvent> touchEvents, float deltaTime) {
		scroller.moveY(220); 	
		
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {// process all events.
			TouchEvent event = touchEvents.get(i);
			if (event.type == 0) {
				// With isInside's strict bounds the scroll area spans x 1 to 478 and y 361 to 758.
				if(isInside(event, 0, 360, 480, 400)){
					lastTouchX = event.x;
					lastTouchY = event.y;

				}
			}
			if (event.type == 2) {
				if(isInside(event, 0, 360, 480, 400)){

					float currentTouchX = event.x;
					float currentTouchY = event.y;
					
					float gapX = currentTouchX - lastTouchX;
					float gapY = currentTouchY - lastTouchY;

					// Euclidean length of the drag step. Example: from (100, 400) to (103, 440),
					// gapX is 3 and gapY is 40, the test below passes, and distance is about 40.1,
					// giving speed 40.
					double distance = Math.sqrt((currentTouchX - lastTouchX)* (currentTouchX - lastTouchX)+ (lastTouchY - currentTouchY)* (lastTouchY - currentTouchY));
					// Steps under 5 pixels vertically, or more horizontal than vertical, set no
					// speed but still move the drag start below.
					if (!(Math.abs(gapY) < 5) && Math.abs(gapX) <= Math.abs(gapY))
					{
						if (gapY > 0) 
						{ 
							scroller.setSpeedY((int)distance); 
							// With the scroller inactive, the next type 1 event only reactivates
							// it. So the release that ends a swipe is not taken as a tap.
							scroller.setActive(false); 
							// Type 4 matches none of the type checks in this loop, so the event
							// counts as consumed.
							event.type = 4;
						} 
						else if (gapY <= 0) 
						{ 
							scroller.setSpeedY(-(int) distance); 
							scroller.setActive(false); 
							event.type = 4;
						} 
					}
					lastTouchX = currentTouchX; 
					lastTouchY = currentTouchY; 
				}
				
				  
			}	
			if (event.type == 1) {
				if (!scroller.isActive())
					scroller.setActive(true);
				else {	
					// The offered card is the 427 by 140 box at the scroller's position, excluding
					// the top 150 pixels where the bar is drawn.
					if (isInside(event, scroller.getX(), scroller.getY(), 427, 140) 
					&& !isInside(event, 0, 0, 480, 150)) { 
						// With the store package installed, the default card (offeredCard 0)
						// ignores taps; without it, any tap on the card opens the install message
						// with resultCode 1.
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							if(offeredCard != 0){
								Assets.clickSound.play(1);
								MainMenuScreen.dialogState = DialogState.dialogstate; 
								game.purchase(0);
							} 				
						}else{ 
							Assets.clickSound.play(1);
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					// Key packs buy products 1 to 4 left to right and talisman packs 5 to 8;
					// product 0 is the offered card. On the store path only dialogState changes,
					// so the dialog shows whatever message and resultCode the statics hold.
					if (isInside(event, scroller.getX(), scroller.getY() + 220, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(1);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}

					}
					if (isInside(event, scroller.getX() + 110, scroller.getY() + 220, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(2);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					if (isInside(event, scroller.getX() + 220, scroller.getY() + 220, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(3);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					if (isInside(event, scroller.getX() + 330, scroller.getY() + 220, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(4);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					if (isInside(event, scroller.getX(), scroller.getY() + 440, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(5);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate ; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					if (isInside(event, scroller.getX() + 110, scroller.getY() + 440, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(6);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate ; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					if (isInside(event, scroller.getX() + 220, scroller.getY() + 440, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(7);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					if (isInside(event, scroller.getX() + 330, scroller.getY() + 440, 100, 140)) {
						Assets.clickSound.play(1);
						if (game.isPackageInstalled("com.farsitel.bazaar")){
							MainMenuScreen.dialogState = DialogState.dialogstate;  
							game.purchase(8);
						}else{
							MainMenuScreen.dialogState = DialogState.dialogstate; 
							MainMenuScreen.resultCode = 1;
							MainMenuScreen.message = "لطفا ابتدا  «کافه بازار » را نصب نمایید"; 
						}
					}
					// Each chest tap compares talismans with the price drawn on its tile, deducts
					// it on success and sets the copy range. Example, small chest at tier 0: price
					// 60 × 1.5 − 40 = 50, so 50 talismans pass and leave 0.
					if (isInside(event, scroller.getX() + 0, scroller.getY() + 660, 135, 140)) {			
						// Too few talismans only plays the click sound. Nothing is deducted or drawn.
						if(CrateScreen.talismans < (((CrateScreen.tier + 1) * 60) * 1.5) - ((CrateScreen.tier + 1) * 40 ))
							Assets.clickSound.play(1);
						else{
							rollMax = (int)(((CrateScreen.tier + 1) * 17 * 1.4) - ((CrateScreen.tier + 1) * 6));
							rollMin = (int)(((CrateScreen.tier + 1) * 15 * 1.4) - ((CrateScreen.tier + 1) * 6));
							// The compound subtraction converts the double price back to int; 60,
							// 90 and 150 times 1.5 are whole, so nothing is lost for whole tiers.
							CrateScreen.talismans -= (((CrateScreen.tier + 1) * 60 * 1.5) - ((CrateScreen.tier + 1) * 40));	 
							openedChest = 1;
							smallChestAnimation.reset();
							// openChest saves state and opens the box dialog, so it must come
							// after rollMin, rollMax and talismans are set.
							openChest();		
						}
					}
					if (isInside(event, scroller.getX() + 147, scroller.getY() + 660, 135, 140)) {
						if(CrateScreen.talismans < (((CrateScreen.tier + 1) * 90) * 1.5) - ((CrateScreen.tier + 1) * 40 ))
							Assets.clickSound.play(1);
						else{
							// Medium chest at tier 0: rollMin 30 and rollMax (int)(39.2 − 6) = 33,
							// price 95.
							rollMax = (int)(((CrateScreen.tier + 1) * 28 * 1.4) - ((CrateScreen.tier + 1) * 6));
							rollMin = (int)(((CrateScreen.tier + 1) * 26 * 1.4) - ((CrateScreen.tier + 1) * 6));
							CrateScreen.talismans -= (((CrateScreen.tier + 1) * 90 * 1.5) - ((CrateScreen.tier + 1) * 40));	 
							openedChest = 2;
							mediumChestAnimation.reset();
							openChest();				
						}
					}
					if (isInside(event, scroller.getX() + 293, scroller.getY() + 660, 135, 140)) {
						if(CrateScreen.talismans < (((CrateScreen.tier + 1) * 150) * 1.5) - ((CrateScreen.tier + 1) * 40 ))
							Assets.clickSound.play(1);
						else{
							// Large chest uses factors 50 and 52 for the range and 150 for the
							// price, with the same offsets as the smaller chests.
							rollMax = (int)(((CrateScreen.tier + 1) * 52 * 1.4) - ((CrateScreen.tier + 1) * 6));
							rollMin = (int)(((CrateScreen.tier + 1) * 50 * 1.4) - ((CrateScreen.tier + 1) * 6));
							CrateScreen.talismans -= (((CrateScreen.tier + 1) * 150 * 1.5) - ((CrateScreen.tier + 1) * 40));	 
							openedChest = 3;
							largeChestAnimation.reset();
							openChest();				
						}
					}
			
	
				}
			}	
		}		 
	}	

	/**
	 * Strict bounds: a point counts only when it lies strictly between x and x + width − 1 and
	 * between y and y + height − 1, so tiles 100 wide spaced 110 apart leave gaps between hit
	 * boxes.
	 */
	private boolean isInside(TouchEvent event, int x, int y, int width, int height) { 
		if (event.x > x && event.x  < x + width - 1 && event.y > y && event.y < y + height - 1)  
			return true;
		else
			return false;
	}
	
	/**
	 * Preference values are Base64 of a number's decimal text; this turns them back into text with
	 * the platform default charset, and Base64.decode throws IllegalArgumentException on malformed
	 * input.
	 */
	public static String decodeBase64(String input){
     	return  new String(Base64.decode(input, Base64.DEFAULT));
    }
	
	/**
	 * Encodes the platform-default bytes of input; loadState and saveState pair it with
	 * decodeBase64.
	 */
	public static String encodeBase64(String input){
     	return  Base64.encodeToString(input.getBytes(),  Base64.DEFAULT); 
 	}
	
	/**
	 * Only a type 1 event inside the 110 by 70 box at (60, 430), around the label drawDialog puts
	 * at (80, 450), is handled; other touches are ignored while the dialog is up.
	 */
	private void updateDialog(List<TouchEvent> touchEvents) {

		int len = touchEvents.size();
		for (int i = 0; i < len; i++) { 
			TouchEvent event = touchEvents.get(i);
			if (event.type == 1) { 
				if (isInside(event, 60, 430, 110, 70)) 
				{  
					// resultCode 4 leaves for CrateScreen and stops the loop, so later events in
					// this batch are not handled here.
					if(resultCode == 4 ){
						game.setScreen(new CrateScreen(game));
						break;
					}
					MainMenuScreen.dialogState = DialogState.Running;
					GameActivity.dialogType = 0;
				}
				
			}
		}
	}
	
	// text shown in the dialog box
	static String message = "در حال بارگذاری بسته ها ..."; 
	/**
	 * Dims the screen with translucent black, then draws a white panel from y 290 to 510 with
	 * message centered at x 240, possibly over several lines.
	 */
	private void drawDialog(Graphics g) { 
		g.drawARGB(155, 0, 0, 0);
		g.drawRect(0, 290, 480, 220, Color.WHITE);
		textPaint.setTextSize(26);
		textPaint.setColor(Color.DKGRAY); 
		textPaint.setTextAlign(Paint.Align.CENTER); 
		g.drawMultilineString(message, 240, 350, textPaint);	
		if(resultCode == 1 || resultCode == 2 || resultCode == 4 ) 
  			g.drawString("خب", 80, 450, textPaint);	
		if(resultCode == 3) 
  			g.drawString("تلاش دوباره", 80, 450, textPaint);	
	} 
	
	/**
	 * Needs at least three slots at state 1 or 3, since the first three shuffled candidates are
	 * read. States 2 and 3 are both candidates, so owned slots can be drawn again and only gain
	 * copies.
	 */
	public void openChest() {
		Assets.boxOpenSound.play(1);
		Assets.rewardSound.play(1); 
		for (int i = 0; i < cardProgress.length; i++) {
			if (cardAvailable[i] == 1) 
				cardAvailable[i] = 2; // flag the available slots 
		}
		ArrayList<Integer> candidates = new ArrayList<Integer>();
		for (int i = 0; i < cardProgress.length; i++) {
			if (cardAvailable[i] >= 2) 
				candidates.add(i);
		}
		Collections.shuffle(candidates); // Randomize slots	
		firstCard = candidates.get(0);
		secondCard = candidates.get(1);
		thirdCard = candidates.get(2);
		// newCard ends on the last newly gained slot of the three. A slot already at state 3
		// never replaces it.
		if (cardAvailable[firstCard] == 2) 
			newCard = firstCard; // Set the highlighted slot 
		cardAvailable[firstCard] = 3; // complete unlock the slot
		if (cardAvailable[secondCard] == 2) 
			newCard = secondCard; // Set the highlighted slot
		cardAvailable[secondCard] = 3; // complete unlock the slot
		if (cardAvailable[thirdCard] == 2) 
			newCard = thirdCard; // Set the highlighted slot
		cardAvailable[thirdCard] = 3; // complete unlock the slot
		// Each roll is uniform over rollMin to rollMax inclusive: Math.random() × (span + 1)
		// truncates to 0 up to span. Example: medium chest at tier 0 gives 30 plus 0 to 3, so 30
		// to 33 copies.
		firstCopies = rollMin
				+ (int) (Math.random() * ((rollMax - rollMin) + 1));
		secondCopies = rollMin
				+ (int) (Math.random() * ((rollMax - rollMin) + 1));
		thirdCopies = rollMin
				+ (int) (Math.random() * ((rollMax - rollMin) + 1));
		cardProgress[firstCard] += firstCopies;
		cardProgress[secondCard] += secondCopies;
		cardProgress[thirdCard] += thirdCopies;

		// Undrawn slots go back from 2 to 1, so no state 2 survives openChest.
		for (int i = 0; i < cardProgress.length; i++) {
			if (cardAvailable[i] == 2)
				cardAvailable[i] = 1; // lock any available slots
		}
		// After the draw, only the three drawn slots can differ from their state before it. That
		// is why saveState writes just those three plus talismans.
		saveState();
		// The state switch follows the save, so from the next update on touches stop reaching
		// updateRunning.
		MainMenuScreen.dialogState = DialogState.boxdialog;
		openingBox.reset(155, 115, 155, 45, 0, 5);
		boxOne.reset(480, 460, 240, 460, 15, 0);
		boxTwo.reset(480, 560, 240, 560, 15, 0);
		boxThree.reset(480, 660, 240, 660, 15, 0);
	}

	/**
	 * Ignores touches; in this screen only backButton leaves the box dialog. Each frame retargets
	 * the movers and advances the opened chest's timeline by a fixed 50, whatever the frame's
	 * deltaTime.
	 */
	private void updateBoxDialog(List<TouchEvent> touchEvents) { 
		openingBox.retarget(10, 155, 140);
		boxOne.retarget(30, 260, 460);
		boxTwo.retarget(50, 260, 560);
		boxThree.retarget(70, 260, 660);
		if(openedChest == 3){
			largeChestAnimation.advanceWhilePlaying(50);
		}else if(openedChest == 2){
			mediumChestAnimation.advanceWhilePlaying(50);
		}else if(openedChest == 1){
			smallChestAnimation.advanceWhilePlaying(50);
		}
	}
	
	/**
	 * Each card's name, count badge and count text sit at fixed offsets left of its mover, so they
	 * slide in with the card.
	 */
	private void drawBoxDialog(Graphics g) { 
		textPaint.setTextSize(18);
		textPaint.setColor(Color.WHITE); 
		textPaint.setTextAlign(Paint.Align.RIGHT); 
		g.drawImage(Assets.rewardBackground, 0, 0);
		g.drawImage(Assets.boxFloor, 0, 250);
		if(openedChest == 3){
			g.drawImage(largeChestAnimation.current(), openingBox.getX(), openingBox.getY());	
		}else if(openedChest == 2){
			g.drawImage(mediumChestAnimation.current(), openingBox.getX(), openingBox.getY());	
		}else if(openedChest == 1){
			g.drawImage(smallChestAnimation.current(), openingBox.getX(), openingBox.getY());	
		}
		// Assets.cardImages and labels.names are indexed by slot, so both need at least as many
		// entries as cardProgress (9).
		g.drawImage(Assets.cardImages[firstCard], boxOne.getX(), boxOne.getY());
		 
		if (newCard == firstCard) 
			g.drawImage(Assets.newCardMark, boxOne.getX() + 2, boxOne.getY() + 2);
		g.drawImage(Assets.cardImages[secondCard], boxTwo.getX(), boxTwo.getY());
		if (newCard == secondCard)
			g.drawImage(Assets.newCardMark, boxTwo.getX() + 2, boxTwo.getY() + 2); 
		g.drawImage(Assets.cardImages[thirdCard], boxThree.getX(), boxThree.getY());
		if (newCard == thirdCard)
			g.drawImage(Assets.newCardMark, boxThree.getX() + 2, boxThree.getY() + 2);
		// Item Names
		g.drawString(labels.names[firstCard], boxOne.getX() - 30, boxOne.getY() + 30, textPaint);
		g.drawString(labels.names[secondCard], boxTwo.getX() - 30, boxTwo.getY() + 30, textPaint);
		g.drawString(labels.names[thirdCard], boxThree.getX() - 30, boxThree.getY() + 30, textPaint);
		// Item Background 
		g.drawRoundRect(boxOne.getX() - 100, boxOne.getY() + 50, 80, 30, 4, 4, buttonColor);
		g.drawRoundRect(boxTwo.getX() - 100, boxTwo.getY() + 50, 80, 30, 4, 4, buttonColor);
		g.drawRoundRect(boxThree.getX() - 100 + 0, boxThree.getY() + 50, 80, 30, 4, 4, buttonColor);
		// Item Value
		g.drawString(String.valueOf(firstCopies) + "عدد ", boxOne.getX() - 45, boxOne.getY() + 67, textPaint);
		g.drawString(String.valueOf(secondCopies) + "عدد ", boxTwo.getX() - 45, boxTwo.getY() + 67, textPaint);
		g.drawString(String.valueOf(thirdCopies) + "عدد ", boxThree.getX() - 45, boxThree.getY() + 67, textPaint);
	}
	
	/**
	 * Running leaves for CrateScreen, the box dialog returns to the menu, and the message dialog
	 * ignores back.
	 */
	@Override
	public void backButton() {
		if(MainMenuScreen.dialogState == DialogState.Running)
			game.setScreen(new CrateScreen(game));
		else if(dialogState == DialogState.boxdialog)
			dialogState = DialogState.Running;
	} 
	
	/**
	 * Reads keys, talismans, each slot's copies and state, start time and play count. Each string
	 * is Base64 of decimal text, decoded then parsed, so a stored value that is not a number
	 * throws NumberFormatException.
	 */
	void loadState() { 
		SharedPreferences settings = game.getFileIO().getSharedPref();
		
		CrateScreen.keys = Integer.valueOf(decodeBase64(settings.getString("kdzakh", "MTU=")));
		CrateScreen.talismans = Integer.valueOf(decodeBase64(settings.getString("ggzakh", "MTA=")));   
		for (int i = 0; i < cardProgress.length; i++) { 
			cardProgress[i] = Integer.valueOf(decodeBase64(settings.getString("uctzakh" + i, "MA==")));
     	 	
     	 	// The fallback is the slot's current in-memory state re-encoded, so unstored slots
     	 	// keep the constructor's presets.
     	 	cardAvailable[i] = Integer.valueOf(decodeBase64(settings.getString("ctunzakh" + i, encodeBase64( String.valueOf(cardAvailable[i])))));
     	 	System.out.println("crtunlk" + i +"======="+ cardAvailable[i]);     	 	
		}
		// startTime is stored as a plain long, not Base64; with no stored value it keeps the
		// field's current value.
		this.startTime = settings.getLong("strttmgmzakh", startTime);	
		this.playCount = Integer.valueOf(decodeBase64(settings.getString("tdGzakh", "MA==")));
    } 
	
	/**
	 * Writes talismans plus copies and state for the three drawn slots only; keys, play count,
	 * start time and other slots are not written here, and commit writes synchronously.
	 */
	void saveState() { 
		SharedPreferences settings = game.getFileIO().getSharedPref();
		SharedPreferences.Editor editor = settings.edit(); 
		
		editor.putString("ggzakh", encodeBase64(String.valueOf(CrateScreen.talismans)));  
		editor.putString("uctzakh" + firstCard, encodeBase64(String.valueOf(cardProgress[firstCard])));
		editor.putString("uctzakh" + secondCard, encodeBase64(String.valueOf(cardProgress[secondCard])));
		editor.putString("uctzakh" + thirdCard, encodeBase64(String.valueOf(cardProgress[thirdCard])));
		editor.putString("ctunzakh" + firstCard, encodeBase64(String.valueOf(cardAvailable[firstCard])));
		editor.putString("ctunzakh" + secondCard, encodeBase64(String.valueOf(cardAvailable[secondCard])));
		editor.putString("ctunzakh" + thirdCard, encodeBase64(String.valueOf(cardAvailable[thirdCard])));
        editor.commit();
    }
	 	
}
