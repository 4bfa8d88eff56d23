/*
 * Runs one round of a slingshot game on Android. The constructor picks power and hazards from the
 * trophy count, reloads progress from shared preferences, then builds the bombs, hazards, frame
 * timelines and paints. Each update dispatches on GameState through Ready, HELP and Running, and
 * ends in GameOver or Win; paint draws the field and then the overlay for the current state.
 * Results go into CrateScreen's static counters and this screen's reward counters. They are
 * charged at most once through gameEnded and written back by saveProgress. Bombs, character,
 * balloon, turnState and currentSide are static, so releaseResources must run before switching to
 * CrateScreen, and the instance is not used afterwards.
 */
package ir.rentavik.khatoon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Texture;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;

import java.util.List;

/**
 * A framework Screen. Static members expose the current bombs, character and balloon through
 * fields and getters, and releaseResources clears them when the round is left.
 */
public class GameScreen extends Screen {
    /**
     * Card type and level for each side are read once in the constructor to build leftBomb and
     * rightBomb, so they must be set before a GameScreen is created.
     */
    public static int leftCardType;
    public static int rightCardType;
    public static int leftCardLevel;
    public static int rightCardLevel;
    /**
     * Shots remaining per side, seeded from each bomb's getHitCount. They drop only from stage 4
     * upward, and when both are 0 with no turn in progress the round ends.
     */
    public static int leftShots;
    public static int rightShots;
    /**
     * 0 means no side selected, 1 is the left bomb, 2 the right.
     */
    public static int currentSide = 0;
    /**
     * Its position anchors the character drawing, the power bar, the damage number and the smoke
     * effect.
     */
    private static Crane character;
    public static BombType leftBomb;
    public static BombType rightBomb;
    /**
     * Created only when stage is above 4; the move, draw and paint uses of it are gated the same
     * way.
     */
    public static Projectile balloon;
    static FrameTimeline dustEffect;
    static FrameTimeline runFrames;
    static FrameTimeline smokeEffect;
    static Mover ringMover;
    static Fader sparkSprite;
    static Fader messageSprite;
    static Fader timerSprite;
    static Fader damageSprite;
    static Fader pulseSprite;
    static Fader ringSprite;
    /**
     * Value shown on the red bar above the character. The star rating is derived from it against
     * maxPower, and once it reaches 0 it is clamped there and the rating is 3.
     */
    public static int power;
    public static int stage;
    /**
     * Turn phase. 0 allows selecting, aiming and firing; 1 is set on launch and shows the recall
     * button; a recall sets 3. Phases 2, 3 and 4 are all counted down by turnTicks before
     * returning to 0.
     */
    public static int turnState = 0;
    /**
     * Ticks spent in phases 2 to 4; reset to 0 when the 50-tick wait ends.
     */
    int turnTicks;
    /**
     * Count of finished plays, persisted under its preference key. The constructor copies it into
     * stage, so values 0 to 4 mean training.
     */
    int playCount;
    int totalWins;
    int perfectWins;
    int totalStars;
    private Texture overlayFrame;
    private Texture frameSlotA;
    private Texture frameSlotB;
    private Texture frameSlotC;
    private Texture frameSlotD;
    private Texture frameSlotE;
    private Texture frameSlotF;
    private Texture frameSlotG;
    /**
     * Aim direction in degrees, recomputed on each drag inside the aiming band. It also rotates
     * the aim guide in paint.
     */
    double aimAngle;
    /**
     * Speed taken from the selected bomb's getLaunchPower when a card is tapped. It scales both
     * launch velocity components.
     */
    double launchPower;
    /**
     * Grows from 0 toward 1 while dragging and is reset on release or on leaving the band. paint
     * uses it as the vertical scale of the aim guide.
     */
    float pullStrength;
    boolean dragging;
    boolean cancelHover;
    /**
     * Set once a loss is charged, either here or in pause. It keeps trophies, lives and playCount
     * from being charged twice for the same round.
     */
    boolean gameEnded;
    /**
     * Timer state for a wooden box granted by claimReward. saveProgress writes it only when
     * rewardBox is 1.
     */
    boolean timerActive;
    long timerEnd;
    /**
     * Milliseconds since startTime, refreshed by updateElapsed and persisted. savedElapsed holds
     * the value loaded from the previous session.
     */
    long elapsedMillis;
    long savedElapsed;
    /**
     * 0 to 3. It is only raised by the power thresholds in updateRunning and decides win or loss
     * and the reward box.
     */
    int starRating;
    /**
     * Per-window reward counters. claimReward caps them at 5 wooden boxes, 2 key boxes and 11
     * keys, and resets them when the window expires.
     */
    int dailyWoodBoxes;
    int dailyKeyBoxes;
    int dailyKeys;
    /**
     * Box granted this round: 0 none, 1 wooden, 2 or 3 key box matching the star count. updateWin
     * and drawWin animate and draw it from this value.
     */
    int rewardBox;
    int hintY;
    Mover helpHand;
    GameState state = GameState.Ready;
    /**
     * Sling anchor and the lower pull reference used by the aim calculation. The vertical distance
     * 660 - 800 = -140 is constant, so only the touch x changes the angle.
     */
    float slingX = 225.0F;
    float slingY = 660.0F;
    float touchX = 226.0F;
    float pullLimitY = 800.0F;
    /**
     * (int) of a value in [0, 5) plus 1 gives 1 to 5.
     */
    int randomStyle = (int) (Math.random() * 5.0D) + 1;
    int greenTint;
    int redTint;
    int purpleTint;
    /**
     * Round clock starting at 10000. It drops by 2 per tick, first in the intro and then in
     * Running from stage 3 on; the HUD shows timeLeft / 100.
     */
    long timeLeft;
    /**
     * Start of the reward window. It defaults to construction time and is replaced by loadProgress
     * when a saved value exists.
     */
    long startTime;
    /**
     * Stay null until updateReady enters HELP; drawHelp and updateHelp index them by tutorialStep.
     */
    int[][] helpPositions = null;
    String[] helpTexts = null;
    String statusMessage;
    String rewardMessage;
    String keyMessage;
    /**
     * Starting power for this round. It is kept fixed so the star thresholds and the bar width are
     * measured against it.
     */
    int maxPower;
    Mover exitButton;
    /**
     * Trophies captured at construction, before any win or loss changes them. Hazard creation,
     * updates and drawing all test this copy, so the layout stays consistent for the whole round.
     */
    int trophiesAtStart;
    /**
     * X at which paint draws the platform under leftBlock; set together with the block's type.
     */
    int platformX;
    Hazard leftBlock;
    Hazard rightBlock;
    Hazard centerTile;
    Hazard leftWall;
    Hazard rightWall;
    private Texture backgroundImage;
    private Texture balloonImage;
    Mover rewardBoxMover;
    Tween fader;
    private FrameTimeline blockFlames;
    private FrameTimeline idleFrames;
    private FrameTimeline leftBombFrames;
    private FrameTimeline rightBombFrames;
    private FrameTimeline gameOverFrames;
    private FrameTimeline gameOverIdle;
    private FrameTimeline winFrames;
    private FrameTimeline winIdle;
    private Texture characterFrame;
    private Texture leftBombFrame;
    private Texture dustFrame;
    Paint whitePaint;
    Paint redPaint;
    Paint whiteLabelPaint;
    Paint smallPaint;
    Paint warningPaint;

    /**
     * Order matters: the power tier reads trophies before loadProgress replaces them, loadProgress
     * must run before the training override and before stage is copied from playCount, and hazards
     * depend on the reloaded trophy count.
     */
    public GameScreen(Game game) {
        super(game);
        this.greenTint = Color.argb(51, 146, 223, 46);
        this.redTint = Color.argb(51, 254, 74, 74);
        this.purpleTint = Color.rgb(139, 1, 190);
        // 10000 gives 200 intro ticks down to 9600 and then up to 100 on-screen units of play.
        this.timeLeft = 10000L;
        this.startTime = SystemClock.elapsedRealtime();
        this.statusMessage = "";
        this.rewardMessage = "";
        this.keyMessage = "";
        // Power tiers by trophies in steps of 400: below 400 gives 600, up to 2000 and above gives
        // 1600. maxPower keeps the starting value for the star thresholds and the power bar.
        if (CrateScreen.trophies < 400) {
            power = 600;
            this.maxPower = 600;
        } else if (CrateScreen.trophies >= 400 && CrateScreen.trophies < 800) {
            power = 900;
            this.maxPower = 900;
        } else if (CrateScreen.trophies >= 800 && CrateScreen.trophies < 1200) {
            power = 1150;
            this.maxPower = 1150;
        } else if (CrateScreen.trophies >= 1200 && CrateScreen.trophies < 1600) {
            power = 1350;
            this.maxPower = 1350;
        } else if (CrateScreen.trophies >= 1600 && CrateScreen.trophies < 2000) {
            power = 1500;
            this.maxPower = 1500;
        } else if (CrateScreen.trophies >= 2000) {
            power = 1600;
            this.maxPower = 1600;
        }

        // loadProgress overwrites playCount, so the training override below must follow it. The
        // power tiers above read CrateScreen.trophies before this reload.
        loadProgress();
        // playCount 0 to 4 are training plays, which all use the low power of 300.
        if (playCount <= 4) {
            power = 300;
            this.maxPower = 300;
        }
        Assets.sfxStart.play(1.0F);
        character = new Crane();
        // Both bombs start at (225, 850). Because their y is 850, the recall check treats them as
        // not in flight until the first launch.
        leftBomb = new BombType(225, 850, leftCardType, leftCardLevel);
        rightBomb = new BombType(225, 850, rightCardType, rightCardLevel);
        // Result-screen exit button; updateGameOver and updateWin step it each tick and hit-test a
        // 137 by 58 area at its position.
        exitButton = new Mover(170, 1300, 170, 700, 0, 5);
        // stage is the number of finished plays loaded from preferences, so 0..4 are the training
        // stages. Several features switch on by stage: the timer above 2, shot counting above 3,
        // the balloon and trophy/lives charges above 4.
        stage = playCount;
        trophiesAtStart = CrateScreen.trophies;
        if (stage > 4) {
            // The balloon starts at a random x from 100 to 389.
            int x = (int) (Math.random() * 290.0F) + 100;
            // y 210 is fixed; the remaining arguments are passed to Projectile as given.
            balloon = new Projectile(x, 210.0F, 0.4, 0.2, 0.0F);
        }

        // Blocks by trophies at the start: above 500 there are two blocks, 301..500 one block on
        // a random side, and up to 300 (from stage 1) one block. In the last case
        // platformX is type * 40 - 8, giving 152, 192, 232 or 272 for types 4..7.
        if (trophiesAtStart > 500) {
            // Two blocks: left of type 2 or 3 with platform x 65, right of type 8 or 9. Both
            // offsets fall in 12 to 25.
            int type = (int) (Math.random() * 2.0F) + 2;
            int offset = (int) (Math.random() * 14.0F) + 12;
            platformX = 65;
            leftBlock = new Hazard(type, offset, type, 1);
            int rtype = (int) (Math.random() * 2.0F) + 8;
            int roffset = (int) (Math.random() * 14.0F) + 12;
            rightBlock = new Hazard(rtype, roffset, rtype, 1);
        } else if (trophiesAtStart > 300 && trophiesAtStart <= 500) {
            // m is 0 or 1 and chooses the side. Either way the single block is stored in leftBlock
            // and rightBlock stays null; every use of rightBlock is gated on trophies above 500.
            int m = (int) (Math.random() * 2.0F) + 0;
            int type;
            int offset;
            if (m == 0) {
                type = (int) (Math.random() * 2.0F) + 2;
                platformX = 65;
            } else {
                type = (int) (Math.random() * 2.0F) + 8;
                platformX = 305;
            }

            offset = (int) (Math.random() * 14.0F) + 12;
            leftBlock = new Hazard(type, offset, type, 1);
        } else if (stage > 0 && trophiesAtStart <= 300) {
            // Types 4 to 7 with offset 12 to 24. With stage 0 and 300 trophies or fewer no block
            // is made, and leftBlock uses are gated on stage > 0 in that case.
            int type = (int) (Math.random() * 4.0F) + 4;
            platformX = type * 40 - 8;
            int offset = (int) (Math.random() * 13.0F) + 12;
            leftBlock = new Hazard(type, offset, type, 1);
        }

        // The centre tile exists only above 300, and every use of it is gated the same way.
        if (trophiesAtStart > 300) {
            centerTile = new Hazard(5, 16, 3);
        }

        // Both walls exist in every round and are updated and drawn without a gate.
        leftWall = new Hazard(0, 10, 6);
        rightWall = new Hazard(11, 10, 4);
        // Shot counts come from the bombs' hit counts and are decremented in updateRunning on each
        // launch from stage 4 on.
        leftShots = leftBomb.getHitCount();
        rightShots = rightBomb.getHitCount();
        this.backgroundImage = Assets.background;
        this.balloonImage = Assets.balloonImage;
        rewardBoxMover = new Mover();
        // Shared alpha source for the pointer, hint icons and result overlays. Its range and
        // cycles are reset when the help ends and when a round ends.
        fader = new Tween(0);
        // Once the tutorial is done (tutorialStep 7 or more), the fader pulses between 55 and 255.
        // Before that it stays fully opaque.
        if (GameActivity.tutorialStep >= 7) {
            fader.setRange(55, 255);
            fader.setMaxCycles(5000);
        } else {
            fader.value = 255;
        }

        // Effect sprites start at 0 and are driven by updateRunning's per-tick calls; paint reads
        // their value as scale and alpha as opacity.
        sparkSprite = new Fader(0.0F, 0.0F);
        messageSprite = new Fader(0.0F, 0.0F);
        timerSprite = new Fader(0.0F, 0.0F);
        damageSprite = new Fader(0.0F, 0.0F);
        ringSprite = new Fader(0.0F, 0.0F);
        ringMover = new Mover(0, -800);
        ringMover.setMaxFlips(10);
        // Starts at scale 1 and pulses the bomb shadow's vertical scale.
        pulseSprite = new Fader(1.0F, 1.0F);
        pulseSprite.setLimit(1);
        // Frame lists with a duration per frame. The flame timeline is shared by both blocks in
        // paint and advanced in tickBlinks.
        blockFlames = new FrameTimeline();
        blockFlames.add(Assets.flameFrame1, 100L);
        blockFlames.add(Assets.flameFrame2, 100L);
        blockFlames.add(Assets.flameFrame3, 100L);
        blockFlames.add(Assets.flameFrame4, 100L);
        blockFlames.add(Assets.flameFrame5, 100L);
        this.idleFrames = new FrameTimeline();
        this.idleFrames.add(Assets.idleFrame1, 50L);
        this.idleFrames.add(Assets.idleFrame2, 50L);
        this.idleFrames.add(Assets.idleFrame3, 50L);
        this.idleFrames.add(Assets.idleFrame4, 50L);
        this.idleFrames.add(Assets.idleFrame5, 50L);
        this.idleFrames.add(Assets.idleFrame6, 50L);
        this.idleFrames.add(Assets.idleFrame7, 50L);
        this.idleFrames.add(Assets.idleFrame8, 50L);
        this.idleFrames.add(Assets.idleFrame9, 50L);
        this.idleFrames.add(Assets.idleFrame10, 50L);
        smokeEffect = new FrameTimeline();
        smokeEffect.add(Assets.smokeFrame1, 60L);
        smokeEffect.add(Assets.smokeFrame2, 60L);
        smokeEffect.add(Assets.smokeFrame3, 60L);
        smokeEffect.add(Assets.smokeFrame4, 60L);
        smokeEffect.add(Assets.smokeFrame5, 60L);
        smokeEffect.add(Assets.smokeFrame6, 60L);
        smokeEffect.add(Assets.smokeFrame7, 60L);
        smokeEffect.add(Assets.smokeFrame8, 60L);
        smokeEffect.add(Assets.smokeFrame9, 60L);
        smokeEffect.add(Assets.smokeFrame10, 60L);
        smokeEffect.add(Assets.smokeFrame11, 60L);
        smokeEffect.add(Assets.smokeFrame12, 60L);
        smokeEffect.add(Assets.smokeFrame13, 60L);
        smokeEffect.add(Assets.smokeFrame14, 60L);
        smokeEffect.add(Assets.smokeFrame15, 60L);
        smokeEffect.add(Assets.smokeFrame16, 100L);
        smokeEffect.add(Assets.smokeFrame17, 100L);
        smokeEffect.add(Assets.smokeFrame18, 100L);
        // Used while runFrames.playing is set; otherwise updateRunning falls back to idleFrames
        // for the character.
        runFrames = new FrameTimeline();
        runFrames.add(Assets.runFrame1, 30L);
        runFrames.add(Assets.runFrame2, 30L);
        runFrames.add(Assets.runFrame3, 30L);
        runFrames.add(Assets.runFrame4, 30L);
        runFrames.add(Assets.runFrame5, 30L);
        runFrames.add(Assets.runFrame6, 30L);
        runFrames.add(Assets.runFrame7, 30L);
        runFrames.add(Assets.runFrame8, 30L);
        runFrames.add(Assets.runFrame9, 30L);
        runFrames.add(Assets.runFrame10, 30L);
        this.leftBombFrames = new FrameTimeline();
        this.leftBombFrames.add(Assets.leftBombFrame1, 300L);
        this.leftBombFrames.add(Assets.leftBombFrame2, 300L);
        this.leftBombFrames.add(Assets.leftBombFrame3, 300L);
        this.leftBombFrames.add(Assets.leftBombFrame4, 300L);
        this.leftBombFrames.add(Assets.leftBombFrame5, 300L);
        this.rightBombFrames = new FrameTimeline();
        this.rightBombFrames.add(Assets.rightBombFrame1, 300L);
        this.rightBombFrames.add(Assets.rightBombFrame2, 300L);
        this.rightBombFrames.add(Assets.rightBombFrame3, 300L);
        this.rightBombFrames.add(Assets.rightBombFrame4, 300L);
        this.rightBombFrames.add(Assets.rightBombFrame5, 300L);
        dustEffect = new FrameTimeline();
        dustEffect.add(Assets.dustFrame1, 200L);
        dustEffect.add(Assets.dustFrame2, 200L);
        dustEffect.add(Assets.dustFrame3, 200L);
        dustEffect.add(Assets.dustFrame4, 200L);
        dustEffect.add(Assets.dustFrame5, 200L);
        dustEffect.add(Assets.dustFrame6, 200L);
        dustEffect.add(Assets.dustFrame7, 200L);
        dustEffect.add(Assets.dustFrame8, 200L);
        // The game-over and win sequences hold their first frame longest and then hand over to
        // their idle loops once playing clears.
        this.gameOverFrames = new FrameTimeline();
        this.gameOverFrames.add(Assets.gameOverFrame1, 700L);
        this.gameOverFrames.add(Assets.gameOverFrame2, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame3, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame4, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame5, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame6, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame7, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame8, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame9, 100L);
        this.gameOverFrames.add(Assets.gameOverFrame10, 100L);
        this.gameOverIdle = new FrameTimeline();
        this.gameOverIdle.add(Assets.gameOverIdle1, 98L);
        this.gameOverIdle.add(Assets.gameOverIdle2, 98L);
        this.gameOverIdle.add(Assets.gameOverIdle3, 98L);
        this.gameOverIdle.add(Assets.gameOverIdle4, 98L);
        this.gameOverIdle.add(Assets.gameOverIdle5, 98L);
        this.gameOverIdle.add(Assets.gameOverIdle6, 98L);
        this.winFrames = new FrameTimeline();
        this.winFrames.add(Assets.winFrame1, 700L);
        this.winFrames.add(Assets.winFrame2, 100L);
        this.winFrames.add(Assets.winFrame3, 100L);
        this.winFrames.add(Assets.winFrame4, 100L);
        this.winFrames.add(Assets.winFrame5, 100L);
        this.winFrames.add(Assets.winFrame6, 100L);
        this.winFrames.add(Assets.winFrame7, 100L);
        this.winFrames.add(Assets.winFrame8, 100L);
        this.winFrames.add(Assets.winFrame9, 100L);
        this.winFrames.add(Assets.winFrame10, 100L);
        this.winIdle = new FrameTimeline();
        this.winIdle.add(Assets.winIdle1, 98L);
        this.winIdle.add(Assets.winIdle2, 98L);
        this.winIdle.add(Assets.winIdle3, 98L);
        this.winIdle.add(Assets.winIdle4, 98L);
        this.winIdle.add(Assets.winIdle5, 98L);
        this.winIdle.add(Assets.winIdle6, 98L);

        // Initial frames so the fields are set before the first update picks frames.
        this.characterFrame = this.idleFrames.current();
        this.leftBombFrame = this.leftBombFrames.current();
        this.dustFrame = dustEffect.current();
        // whitePaint's size is changed inside drawWin (to 16 and back to 25), and
        // whiteLabelPaint's by drawHelp (to 22). Both keep those sizes for the later draws that
        // use them.
        this.whitePaint = new Paint();
        this.whitePaint.setTextSize(25.0F);
        this.whitePaint.setTextAlign(Paint.Align.CENTER);
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setColor(Color.WHITE);
        this.whitePaint.setTypeface(Assets.typeface);
        this.redPaint = new Paint();
        this.redPaint.setTextSize(30.0F);
        this.redPaint.setTextAlign(Paint.Align.CENTER);
        this.redPaint.setAntiAlias(true);
        this.redPaint.setColor(Color.RED);
        this.redPaint.setTypeface(Assets.typeface);
        this.whiteLabelPaint = new Paint();
        this.whiteLabelPaint.setTextSize(25.0F);
        this.whiteLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteLabelPaint.setAntiAlias(true);
        this.whiteLabelPaint.setColor(Color.WHITE);
        this.whiteLabelPaint.setTypeface(Assets.typeface);
        // paint sets smallPaint to 15 white at its start and to 20 gray for the shot counters, so
        // each frame begins from the same state.
        this.smallPaint = new Paint();
        this.smallPaint.setTextSize(15.0F);
        this.smallPaint.setTextAlign(Paint.Align.CENTER);
        this.smallPaint.setAntiAlias(true);
        this.smallPaint.setColor(Color.WHITE);
        this.smallPaint.setTypeface(Assets.typeface);
        this.warningPaint = new Paint();
        this.warningPaint.setTextSize(30.0F);
        this.warningPaint.setTextAlign(Paint.Align.CENTER);
        this.warningPaint.setAntiAlias(true);
        this.warningPaint.setColor(Color.RED);
        this.warningPaint.setTypeface(Assets.typeface);
    }

    public static String encode(String text) {
        // Every numeric string in saveProgress goes through here, and decode reverses it so each
        // int round-trips through String.valueOf and Integer.valueOf. Flag 0 is Base64.DEFAULT and
        // bytes use the platform charset.
        return Base64.encodeToString(text.getBytes(), 0);
    }

    private void drawHelp(Graphics canvas) {
        this.whiteLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteLabelPaint.setTextSize(22.0F);
        // At step 6 the mover's y is passed as the draw x and its x as the draw y. Step 6's
        // position (750, 130) moving toward 130 + 150 therefore draws the arrow sliding along x
        // from 130 to 280 at y 750. Steps 3 and 4 show no arrow.
        if (GameActivity.tutorialStep == 6) {
            canvas.drawImage(Assets.helpArrow, this.helpHand.getY(), this.helpHand.getX());
        } else if (GameActivity.tutorialStep != 3 && GameActivity.tutorialStep != 4) {
            canvas.drawImage(Assets.helpArrow, this.helpHand.getX(), this.helpHand.getY());
        }

        // The panel follows the step's y but is moved up 450 when y + 300 exceeds 800. Step 0 (y
        // 700) gives hintY 250, so the panel is at 400 and the text at 450. Step 2 (y 150) keeps
        // 150, so the panel is at 300.
        this.hintY = this.helpPositions[GameActivity.tutorialStep][1];
        if (this.hintY + 300 > 800) {
            this.hintY = this.helpPositions[GameActivity.tutorialStep][1] - 450;
        }

        canvas.drawImage(Assets.helpPanel, 20, this.hintY + 150);
        canvas.drawMultilineString(this.helpTexts[GameActivity.tutorialStep], 240, this.hintY + 200, this.whiteLabelPaint);
    }

    /**
     * The intro lasts 200 ticks: timeLeft drops by 2 per tick from 10000 to 9600. After that the
     * help runs until tutorialStep reaches 7.
     */
    private void updateReady(List<TouchEvent> touches) {
        // With stage and timeLeft unchanged, this decrement plus the 9600 check gives exactly 200
        // Ready ticks.
        this.timeLeft -= 2L;
        if (this.timeLeft <= 9600L) {
            // Any saved tutorialStep of 7 or more skips the help and starts play directly.
            if (GameActivity.tutorialStep < 7) {
                this.state = GameState.HELP;
                // Ten help steps are indexed by GameActivity.tutorialStep (0..9), which is also
                // persisted by saveTutorialStep. Every index used below must stay within these
                // arrays.
                this.helpPositions = new int[][]{{220, 700}, {220, 700}, {80, 150}, {80, 170}, {80, 150}, {10, 725}, {750, 130}, {220, 490}, {60, 470}, {60, 390}};
                this.helpTexts = new String[]{" در روزگاران کهن در قلمرو پارس، پیرزنی \n شجاع به نام خاتون زندگی میکرد", "او به سرعت تبدیل به جنگاوری دلیر در \n سپاه ایران شد", "پس از سختی های بسیار تصمیم گرفت \n دشمنان سرزمین پارس را نابود کند", "او در این راه تنها نبود و از فردی شجاع بنام\nکاوه آهنگر و جادوگری بنام هوشتانه کمک گرفت", "اینک برای سرزمین پارس با خاتون همراه \nشوید ...", "حالا کارت فشفشه را لمس کنید و آماده پرتاب\nبه سمت دشمن شوید", "حالا انگشت خود را روی دایره به چپ یا راست\nحرکت دهید و دشمن را نشانه بگیرید", "در این قسمت سلاح های مختلف لیست میشود \nسلاح های جدید را میتوانید در صندوق های\n طلایی یا نقره ای پیدا کنید ", "از طریق دکمه جزییات ،مشخصات هر کارت نمایش داده \nمیشود و میتوانید سلاح را تقویت کنید", "تصویر سلاح دلخواه را لمس کنید و جایگاه بالا\n را لمس کنید تا سلاح برای استفاده انتخاب شود"};
                this.helpHand = new Mover(220, 700);
                // The arrow bobs between the step's y and 20 pixels above it; updateHelp resets it
                // the same way after each step change.
                this.helpHand.reset(this.helpPositions[GameActivity.tutorialStep][0], this.helpPositions[GameActivity.tutorialStep][1], this.helpPositions[GameActivity.tutorialStep][0], this.helpPositions[GameActivity.tutorialStep][1] - 20, 0, 1);
                this.helpHand.setMaxFlips(1000);
            } else {
                this.state = GameState.Running;
            }
        }

    }

    /**
     * Handles one Running tick. Taps select a card or recall a bomb, drags in the bottom band aim,
     * and a release in the band fires. After that it advances hazards, effects and animations,
     * works out the star rating, and decides win or loss, which moves the state to Win or
     * GameOver.
     */
    private void updateRunning(List<TouchEvent> touches, float deltaTime) {
        this.fader.update(8, false, true);
        int length = touches.size();

        for (int i = 0; i < length; ++i) {
            TouchEvent touch = touches.get(i);
            // Touch type 0 is handled as a press, 2 as a drag and 1 as a release. Card taps are
            // accepted only while turnState is 0.
            if (touch.type == 0) {
                // The left card area, accepted by inRect for x 8 to 93 and y 648 to 732. It
                // selects side 1 and takes that bomb's launch power.
                if (this.inRect(touch, 7, 647, 88, 87) && turnState == 0) {
                    Assets.clickSound.play(1.0F);
                    currentSide = 1;
                    this.launchPower = leftBomb.getLaunchPower();
                }

                if (this.inRect(touch, 387, 647, 88, 87) && turnState == 0) {
                    Assets.clickSound.play(1.0F);
                    currentSide = 2;
                    this.launchPower = rightBomb.getLaunchPower();
                }

                // Recall of the selected bomb while it is away from the rest spot. Its last
                // position is kept for the dust effect, the bomb is parked at (-50, 850) with zero
                // velocity and its fuse restored, and turnState 3 starts the 50-tick wait.
                if (this.inRect(touch, 10, 750, 90, 50) && currentSide == 1 && leftBomb.getPosX() != -50.0D && leftBomb.getPosY() != 850.0D) {
                    Assets.boomBSound.play(1.0F);
                    dustEffect.reset();
                    leftBomb.setLastY((int) leftBomb.getPosY());
                    leftBomb.setLastX((int) leftBomb.getPosX());
                    leftBomb.setPosY(850);
                    leftBomb.setPosX(-50);
                    leftBomb.setVelocityY(0.0D);
                    leftBomb.setVelocityX(0.0D);
                    leftBomb.setFuse(leftBomb.getInitialFuse());
                    turnState = 3;
                }

                if (this.inRect(touch, 390, 750, 90, 50) && currentSide == 2 && rightBomb.getPosX() != -50.0D && rightBomb.getPosY() != 850.0D) {
                    Assets.boomBSound.play(1.0F);
                    dustEffect.reset();
                    rightBomb.setLastY((int) rightBomb.getPosY());
                    rightBomb.setLastX((int) rightBomb.getPosX());
                    rightBomb.setPosY(850);
                    rightBomb.setPosX(-50);
                    rightBomb.setVelocityY(0.0D);
                    rightBomb.setVelocityX(0.0D);
                    rightBomb.setFuse(rightBomb.getInitialFuse());
                    turnState = 3;
                }
            }

            // Aiming uses drags only while turnState is 0 and not over a card. Inside the 480 by
            // 200 band from y 670 the angle follows the finger; outside it the pull is cancelled.
            if (touch.type == 2 && turnState == 0 && !this.inRect(touch, 7, 647, 88, 87) && !this.inRect(touch, 387, 647, 88, 87)) {
                if (this.inRect(touch, 0, 670, 480, 200)) {
                    this.touchX = touch.x;
                    // With a pull of -140 the angle comes from the horizontal offset only. At x
                    // 225 atan2 gives pi, so (pi + pi) in degrees is 360, then +180, mod 360 and
                    // +180 return 360. At x 365, atan2(140, -140) is 3pi/4, giving 315. Results
                    // fall in [180, 540).
                    this.aimAngle = (Math.atan2(this.touchX - this.slingX, this.slingY - this.pullLimitY) + Math.PI) * 180.0F / Math.PI;
                    this.aimAngle += 180.0D;
                    this.aimAngle %= 360.0D;
                    this.aimAngle += 180.0D;
                    // Only the first drag event of a pull gives feedback: a message when no card
                    // is selected, another when the chosen side has no shots, otherwise the pull
                    // restarts with a sound.
                    if (!this.dragging) {
                        if (currentSide == 0) {
                            Assets.clickSound.play(1.0F);
                            this.statusMessage = "هیچ تیری انتخاب نشده !";
                            messageSprite.reset();
                        } else if (currentSide == 1 && leftShots == 0 || currentSide == 2 && rightShots == 0) {
                            Assets.clickSound.play(1.0F);
                            this.statusMessage = "تیر دیگری انتخاب کنید !";
                            messageSprite.reset();
                        } else {
                            this.pullStrength = 0.0F;
                            Assets.pullSound.play(1.0F);
                        }
                    }

                    // dragging is set even after a refusal message; firing on release still
                    // requires the chosen side to have shots left.
                    this.dragging = true;
                    this.cancelHover = false;
                } else {
                    this.dragging = false;
                    this.cancelHover = false;
                    this.pullStrength = 0.0F;
                }
            }

            // A release ends the pull in every case and fires only inside the band and off both
            // cards. A bomb is launched only for the selected side with shots above 0.
            if (touch.type == 1 && turnState == 0) {
                this.dragging = false;
                this.cancelHover = false;
                this.pullStrength = 0.0F;
                if (this.inRect(touch, 0, 670, 480, 200) && !this.inRect(touch, 7, 647, 88, 87) && !this.inRect(touch, 387, 647, 88, 87)) {
                    System.out.println("angle ............ " + this.aimAngle);
                    // The components are swapped when applied: velocityX takes the sine part and
                    // velocityY the negated cosine part. An angle of 360 gives (0, -launchPower),
                    // straight up, and 315 gives about (-0.71, -0.71) times the power, so dragging
                    // right aims left.
                    double xVel = this.launchPower * Math.cos(Math.toRadians(this.aimAngle));
                    double yVel = this.launchPower * Math.sin(Math.toRadians(this.aimAngle));
                    if (currentSide == 1 && leftShots > 0) {
                        Assets.sfxShotLeft.play(1.0F);
                        // roll is 0 to 3, so one launch in four also plays one of sounds[0] to
                        // sounds[8].
                        int roll = (int) (Math.random() * 4.0F) + 0;
                        if (roll == 1) {
                            int index = (int) (Math.random() * 9.0F) + 0;
                            Assets.sounds[index].play(1.0F);
                        }
                        // Shots are counted only from stage 4 on; earlier stages never run out.
                        if (stage > 3) {
                            --leftShots;
                        }
                        turnState = 1;
                        leftBomb.setVelocityX(yVel);
                        leftBomb.setVelocityY(-xVel);
                        // Every launch starts from (225, 645) with the bomb rotated to the aim
                        // angle, and turnState 1 blocks card changes until the turn resolves.
                        leftBomb.setPosX(225);
                        leftBomb.setPosY(645);
                        leftBomb.setRotation((float) this.aimAngle);
                    }
                    if (currentSide == 2 && rightShots > 0) {
                        Assets.sfxShotRight.play(1.0F);
                        int roll = (int) (Math.random() * 4.0F) + 0;
                        if (roll == 1) {
                            int index = (int) (Math.random() * 9.0F) + 0;
                            Assets.sounds[index].play(1.0F);
                        }
                        if (stage > 3) {
                            --rightShots;
                        }
                        turnState = 1;
                        rightBomb.setVelocityX(yVel);
                        rightBomb.setVelocityY(-xVel);
                        rightBomb.setPosX(225);
                        rightBomb.setPosY(645);
                        rightBomb.setRotation((float) this.aimAngle);
                    }
                }
            }
        }

        character.update();
        // Hazard updates follow the same gates used at creation, so a null block is never updated.
        if (stage > 0) {
            leftBlock.update(currentSide);
        }
        if (this.trophiesAtStart > 500) {
            rightBlock.update(currentSide);
        }
        // Blocks start sliding in the last half of the timer.
        if (this.timeLeft < 5000L) {
            if (stage > 17) {
                leftBlock.slide();
            }
            if (this.trophiesAtStart > 500) {
                rightBlock.slide();
            }
        }
        if (this.trophiesAtStart > 300) {
            centerTile.update(currentSide);
        }

        leftWall.update(currentSide);
        rightWall.update(currentSide);
        // Projectile.count is cleared right after this check, so it only reflects the period since
        // the previous tick. Two or more raise the balloon by 10.
        if (Projectile.count >= 2) {
            balloon.setY(balloon.getY() - 10.0F);
        }

        Projectile.count = 0;
        if (stage > 4) {
            balloon.move(currentSide);
        }

        // Per-tick effect steps. messageSprite and timerSprite are restarted by reset() when a
        // message or timer cue is shown.
        sparkSprite.tickUp(2);
        messageSprite.tickUp(50);
        timerSprite.tickUp(50);
        damageSprite.step(0.02F, false, false);
        pulseSprite.step(0.04F, false, true);
        ringSprite.tickDown(50);
        ringMover.oscillateY(1, false, true);
        leftBomb.update();
        rightBomb.update();
        this.tickBlinks();
        // The pull grows by 0.05 per tick, so it reaches full length in about 20 ticks. It is used
        // as the vertical scale of the aim guide in paint.
        if (this.pullStrength < 1.0F && this.dragging) {
            this.pullStrength += 0.05F;
        }

        // The run animation plays while its timeline is playing; otherwise the idle loop runs, and
        // characterFrame is the frame paint draws.
        if (runFrames.playing) {
            this.characterFrame = runFrames.current();
            runFrames.advanceWhilePlaying(10L);
        } else {
            this.characterFrame = this.idleFrames.current();
            this.idleFrames.advance(5L);
        }

        dustEffect.advanceWhilePlaying(25L);
        smokeEffect.advanceWhilePlaying(20L);
        // after a hit or a recall, wait 50 ticks before a new shot is allowed
        if (turnState != 2 && turnState != 3 && turnState != 4 || this.turnTicks >= 50) {
            if ((turnState == 2 || turnState == 3 || turnState == 4) && this.turnTicks >= 50) {
                this.turnTicks = 0;
                turnState = 0;
            }
        } else {
            ++this.turnTicks;
        }

        // Thresholds scale with maxPower. With 600 they are (int) 236.69 = 236 and (int) 117.87 =
        // 117, so power 118 to 236 gives one star, 1 to 117 two, and 0 or less three. Above 236
        // the rating keeps its previous value.
        if (power <= (int) (this.maxPower / 2.535D) && power > (int) (this.maxPower / 5.09D)) {
            this.starRating = 1;
        } else if (power <= (int) (this.maxPower / 5.09D) && power > 0) {
            this.starRating = 2;
        } else if (power <= 0) {
            this.starRating = 3;
            power = 0;
        }

        // timeLeft moves in steps of 2 from an even start, so the exact values 1000 and 9598 are
        // each hit once. Both need stage above 2, since before that the clock stays at 9600.
        if (this.timeLeft == 1000L) {
            Assets.battleMusic.stop();
            Assets.finalSecondsMusic.play();
            Assets.sfxStart.play(1.0F);
            this.statusMessage = "";
            timerSprite.reset();
        }

        // 9598 is the first Running tick with the clock on; it shows the big timer burst as the
        // start cue.
        if (this.timeLeft == 9598L) {
            this.statusMessage = "";
            Assets.sfxStart.play(1.0F);
            timerSprite.reset();
        }

        if (this.timeLeft > 0L) {
            // From stage 3 the clock runs; below that timeLeft stays at 9600, and the round ends
            // only by shots or stars.
            if (stage > 2) {
                this.timeLeft -= 2L;
            }

            // Loss: no shots left on either side, no turn in progress, and not a single star.
            // Progress, lives and playCount are charged only outside the first five plays.
            // Training plays therefore repeat the same stage after a loss. A game that pause
            // already charged (gameEnded) is not charged again here.
            if (leftShots == 0 && rightShots == 0 && turnState == 0 && this.state != GameState.Win && this.starRating == 0) {
                if (stage > 4 && !this.gameEnded) {
                    CrateScreen.trophies -= 15;
                    --CrateScreen.lives;
                    ++this.playCount;
                }

                if (CrateScreen.trophies <= 0) {
                    CrateScreen.trophies = 0;
                }

                this.gameEnded = true;
                this.updateElapsed();
                this.saveProgress();
                this.state = GameState.GameOver;
                this.gameOverFrames.reset();
                this.fader.setRange(0, 255);
                this.fader.setMaxCycles(0);
                sparkSprite.setRange(1.0F, 1.2F);
                sparkSprite.setLimit(7);
                Assets.finalSecondsMusic.stop();
                Assets.battleMusic.stop();
                Assets.defeatMusic.play();
                Assets.crySound.play(1.0F);
                Assets.sfxDefeat.play(1.0F);
            } else if (turnState == 0 && this.state != GameState.Win && (this.starRating > 0 && leftShots == 0 && rightShots == 0 || this.starRating == 3)) {
                if (stage > 4 && !this.gameEnded) {
                    --CrateScreen.lives;
                    ++this.totalWins;
                    this.totalStars += this.starRating;
                    CrateScreen.trophies += (this.starRating + 1) * 5;
                    if (this.starRating == 3) {
                        ++this.perfectWins;
                    }
                }

                // playCount rises on every win, including training, so a training stage advances
                // only by winning.
                ++this.playCount;
                // claimReward must run before saveProgress so the new keys, boxes and daily
                // counters are stored.
                this.claimReward();
                this.saveProgress();
                this.state = GameState.Win;
                this.winFrames.reset();
                this.fader.setRange(0, 255);
                this.fader.setMaxCycles(0);
                sparkSprite.setRange(1.0F, 1.2F);
                sparkSprite.setLimit(29);
                Assets.finalSecondsMusic.stop();
                Assets.battleMusic.stop();
                Assets.victoryMusic.play();
                Assets.laughSound.play(1.0F);
                Assets.sfxVictory.play(1.0F);
            }
        } else if (this.timeLeft <= 0L && this.starRating > 0 && this.state != GameState.Win) {
            if (stage > 4 && !this.gameEnded) {
                --CrateScreen.lives;
                ++this.totalWins;
                this.totalStars += this.starRating;
                CrateScreen.trophies += (this.starRating + 1) * 5;
                if (this.starRating == 3) {
                    ++this.perfectWins;
                }
            }

            ++this.playCount;
            this.claimReward();
            this.saveProgress();
            this.state = GameState.Win;
            this.winFrames.reset();
            this.fader.setRange(0, 255);
            this.fader.setMaxCycles(0);
            sparkSprite.setRange(1.0F, 1.2F);
            sparkSprite.setLimit(29);
            Assets.finalSecondsMusic.stop();
            Assets.battleMusic.stop();
            Assets.victoryMusic.play();
            Assets.laughSound.play(1.0F);
            Assets.sfxVictory.play(1.0F);
        } else {
            // Time ran out with no stars: a loss, charged the same way as running out of shots.
            if (stage > 4 && !this.gameEnded) {
                CrateScreen.trophies -= 15;
                --CrateScreen.lives;
                ++this.playCount;
            }

            if (CrateScreen.trophies <= 0) {
                CrateScreen.trophies = 0;
            }

            this.gameEnded = true;
            this.updateElapsed();
            this.saveProgress();
            this.state = GameState.GameOver;
            this.gameOverFrames.reset();
            this.fader.setRange(0, 255);
            this.fader.setMaxCycles(0);
            sparkSprite.setRange(1.0F, 1.2F);
            sparkSprite.setLimit(7);
            Assets.finalSecondsMusic.stop();
            Assets.battleMusic.stop();
            Assets.defeatMusic.play();
            Assets.crySound.play(1.0F);
            Assets.sfxDefeat.play(1.0F);
        }

    }

    private boolean inRect(TouchEvent event, int x, int y, int width, int height) {
        // Strict bounds exclude the edges. For (7, 647, 88, 87) only x 8 to 93 and y 648 to 732
        // are inside, as integers.
        return event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1;
    }

    public static String decode(String text) {
        // Reverse of encode; loadProgress parses the result with Integer.valueOf.
        return new String(Base64.decode(text, 0));
    }

    private void updateHelp(List<TouchEvent> touches) {
        // Tutorial steps 0 to 4 advance on a release anywhere, step 5 only on a release over the
        // left card, and step 6 on a press in the bottom 80 pixels. Each step is saved as soon as
        // it changes.
        this.helpHand.oscillateY(1, false, true);
        int length = touches.size();

        for (int i = 0; i < length; ++i) {
            TouchEvent touch = touches.get(i);
            if (touch.type == 1) {
                if (this.inRect(touch, 0, 0, 480, 800) && GameActivity.tutorialStep <= 4) {
                    ++GameActivity.tutorialStep;
                    this.saveTutorialStep();
                    this.helpHand.reset(this.helpPositions[GameActivity.tutorialStep][0], this.helpPositions[GameActivity.tutorialStep][1], this.helpPositions[GameActivity.tutorialStep][0], this.helpPositions[GameActivity.tutorialStep][1] - 20, 0, 1);
                } else if (this.inRect(touch, 7, 647, 88, 87) && GameActivity.tutorialStep == 5) {
                    ++GameActivity.tutorialStep;
                    this.saveTutorialStep();
                    this.helpHand.reset(this.helpPositions[GameActivity.tutorialStep][0], this.helpPositions[GameActivity.tutorialStep][1], this.helpPositions[GameActivity.tutorialStep][0], this.helpPositions[GameActivity.tutorialStep][1] + 150, 1, 1);
                    Assets.clickSound.play(1.0F);
                    currentSide = 1;
                    this.launchPower = leftBomb.getLaunchPower();
                }
            }

            // Step 7 ends the help. Running resumes with the fader pulsing, as the constructor
            // does for a finished tutorial.
            if (touch.type == 0 && this.inRect(touch, 0, 720, 480, 80) && GameActivity.tutorialStep == 6) {
                ++GameActivity.tutorialStep;
                this.saveTutorialStep();
                this.state = GameState.Running;
                this.fader.setRange(55, 255);
                this.fader.setMaxCycles(5000);
            }
        }

    }

    private void updateGameOver(List<TouchEvent> touches) {
        // Result screens animate the exit button, fade the overlay and run the spark effect. The
        // intro frames play once, then the idle loop repeats.
        this.exitButton.stepTowardTarget();
        this.fader.update(5, true, false);
        sparkSprite.step(0.02F, false, true);
        if (this.gameOverFrames.playing) {
            this.overlayFrame = this.gameOverFrames.current();
            this.gameOverFrames.advanceWhilePlaying(20L);
        } else {
            this.overlayFrame = this.gameOverIdle.current();
            this.gameOverIdle.advance(7L);
        }

        int length = touches.size();

        for (int i = 0; i < length; ++i) {
            TouchEvent touch = touches.get(i);
            if (touch.type == 1) {
                // Leaving frees resources before the screen switch and returns at once, because
                // the fields the rest of the loop would read are now null.
                if (this.inRect(touch, this.exitButton.getX(), this.exitButton.getY(), 137, 58)) {
                    Assets.clickSound.play(1.0F);
                    this.releaseResources();
                    this.game.setScreen(new CrateScreen(this.game));
                    return;
                }

                // Other releases are rewritten to type 4, which none of this screen's handlers act
                // on.
                touch.type = 4;
            }
        }

    }

    private void updateWin(List<TouchEvent> touches) {
        // Same flow as updateGameOver, plus the smoke effect and the reward box animation.
        this.exitButton.stepTowardTarget();
        this.fader.update(5, true, false);
        sparkSprite.step(0.02F, false, true);
        smokeEffect.advanceWhilePlaying(20L);
        if (this.winFrames.playing) {
            this.overlayFrame = this.winFrames.current();
            this.winFrames.advanceWhilePlaying(20L);
        } else {
            this.overlayFrame = this.winIdle.current();
            this.winIdle.advance(7L);
        }

        // The reward box icon moves only when its kind matches the stars reached; the same pairs
        // are drawn in drawWin.
        if (this.starRating == 3) {
            if (this.rewardBox == 3) {
                this.rewardBoxMover.retarget(10, 50, 250);
            } else if (this.rewardBox == 1) {
                this.rewardBoxMover.retarget(10, 50, 250);
            }
        } else if (this.starRating == 2) {
            if (this.rewardBox == 2) {
                this.rewardBoxMover.retarget(10, 50, 250);
            } else if (this.rewardBox == 1) {
                this.rewardBoxMover.retarget(10, 50, 250);
            }
        } else if (this.starRating == 1) {
            if (this.rewardBox == 1) {
                this.rewardBoxMover.retarget(10, 50, 250);
            }
        }

        int length = touches.size();

        for (int i = 0; i < length; ++i) {
            TouchEvent touch = touches.get(i);
            if (touch.type == 1) {
                if (this.inRect(touch, this.exitButton.getX(), this.exitButton.getY(), 137, 58)) {
                    Assets.clickSound.play(1.0F);
                    this.releaseResources();
                    this.game.setScreen(new CrateScreen(this.game));
                    return;
                }

                touch.type = 4;
            }
        }

    }

    /**
     * Static accessors for the current round's objects; they return null after releaseResources.
     */
    public static Crane getCharacter() {
        return character;
    }

    public static BombType getLeftBomb() {
        return leftBomb;
    }

    public static BombType getRightBomb() {
        return rightBomb;
    }

    public static Projectile getBalloon() {
        return balloon;
    }

    private void drawReady() {
        Graphics canvas = this.game.getGraphics();
        canvas.drawARGB(155, 0, 0, 0);
        canvas.drawImage(Assets.readyTitle, 90, 240);
        // The title depends on CrateScreen.tier. Tier 0 shows the training-camp text while stage
        // is 0 to 4.
        if (CrateScreen.tier == 0) {
            if (stage <= 4) {
                canvas.drawString("کمپ تمرینی", 240, 283, this.whitePaint);
            } else {
                canvas.drawString("قلمرو رومی", 240, 283, this.whitePaint);
            }
        } else if (CrateScreen.tier == 1) {
            canvas.drawString("قلمرو جنگل", 240, 283, this.whitePaint);
        } else {
            canvas.drawString("قلمرو سلاطین", 240, 283, this.whitePaint);
        }

        canvas.drawString("آماده باش ...", 230, 560, this.whitePaint);
    }

    private void drawPlayHud() {
        Graphics canvas = this.game.getGraphics();
        // The timer shows only from stage 3. At or below 1000 it turns red on a tinted box. For
        // example, 4567 is shown as 45.
        if (this.timeLeft > 1000L && stage > 2) {
            canvas.drawString(Long.toString(this.timeLeft / 100L), 115, 25, this.whitePaint);
        } else if (this.timeLeft <= 1000L && stage > 2) {
            canvas.drawRect(10, 10, 85, 25, this.redTint);
            canvas.drawString(Long.toString(this.timeLeft / 100L), 115, 25, this.redPaint);
        }

    }

    private void drawGameOver() {
        Graphics canvas = this.game.getGraphics();
        canvas.drawARGB(200, 38, 40, 51);
        // Training progress is shown as five slots. Slot n is green once stage reaches n; for
        // example stage 2 lights the first three. Inside this block stage is at most 4, so stage
        // == 4 lights the last.
        if (stage <= 4) {
            canvas.drawRoundRect(100, 15, 280, 60, 4, 4, Color.GRAY);
            canvas.drawString("دوباره تلاش کنید", 240, 35, this.whitePaint);
            canvas.drawRoundRect(165, 50, 40, 20, 4, 4, Color.DKGRAY);
            canvas.drawRoundRect(220, 50, 40, 20, 4, 4, Color.DKGRAY);
            canvas.drawRoundRect(275, 50, 40, 20, 4, 4, Color.DKGRAY);
            canvas.drawRoundRect(330, 50, 40, 20, 4, 4, Color.DKGRAY);
            if (stage >= 0) {
                canvas.drawRoundRect(110, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage >= 1) {
                canvas.drawRoundRect(165, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage >= 2) {
                canvas.drawRoundRect(220, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage >= 3) {
                canvas.drawRoundRect(275, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage == 4) {
                canvas.drawRoundRect(330, 50, 40, 20, 4, 4, Color.GREEN);
            }
        }
        canvas.drawScaledImage(0.0F, 360.0F, 375.0F, sparkSprite.value, sparkSprite.value, Assets.spotlightLeft, 360, 375);
        canvas.drawScaledImage(0.0F, 125.0F, 375.0F, sparkSprite.value, sparkSprite.value, Assets.spotlightRight, 60, 375);
        canvas.drawImageAlpha(Assets.resultPanel, 35, 250, this.fader.getValue());
        canvas.drawImageAlpha(this.overlayFrame, 270, 80, this.fader.getValue());
        canvas.drawRoundRect(125, 525, 195, 30, 4, 4, Color.DKGRAY);
        canvas.drawImageAlpha(Assets.keyTag, 302, 520, this.fader.getValue());
        canvas.drawString("کلید :", 260, 545, this.whiteLabelPaint);
        // A loss always shows no key gain.
        canvas.drawString("+0", 190, 545, this.whiteLabelPaint);
        if (stage > 4) {
            canvas.drawRoundRect(125, 575, 195, 30, 4, 4, Color.DKGRAY);
            canvas.drawImageAlpha(Assets.trophyIcon, 300, 570, this.fader.getValue());
            canvas.drawString("جام :", 260, 595, this.whiteLabelPaint);
            // Matches the 15-trophy charge applied on a loss after training.
            canvas.drawString("-15", 190, 595, this.whiteLabelPaint);
        }

        canvas.drawImageAlpha(Assets.exitButton, this.exitButton.getX(), this.exitButton.getY(), this.fader.getValue());
        canvas.drawString("خروج", this.exitButton.getX() + 70, this.exitButton.getY() + 34, this.whitePaint);
    }

    private void drawWin() {
        Graphics canvas = this.game.getGraphics();
        // whitePaint is set back to 25 here, because the end of drawWin leaves it at 16 or 25.
        this.whitePaint.setTextSize(25.0F);
        // Smoke is drawn before the dark overlay so it appears dimmed behind the result panel.
        if (smokeEffect.playing) {
            canvas.drawImage(smokeEffect.current(), character.getPosX() - 60, character.getPosY() - 15);
        }

        canvas.drawARGB(200, 38, 40, 51);
        if (stage <= 4) {
            canvas.drawRoundRect(100, 15, 280, 60, 4, 4, Color.GRAY);
            // stage still holds the value from construction, so this shows the number of the stage
            // just won, counting from 1.
            canvas.drawString("مرحله تمرینی شماره " + (stage + 1), 240, 35, this.whitePaint);
            canvas.drawImageAlpha(Assets.trainingBadge, 390, 20, this.fader.getValue());
            canvas.drawRoundRect(165, 50, 40, 20, 4, 4, Color.DKGRAY);
            canvas.drawRoundRect(220, 50, 40, 20, 4, 4, Color.DKGRAY);
            canvas.drawRoundRect(275, 50, 40, 20, 4, 4, Color.DKGRAY);
            canvas.drawRoundRect(330, 50, 40, 20, 4, 4, Color.DKGRAY);
            if (stage >= 0) {
                canvas.drawRoundRect(110, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage >= 1) {
                canvas.drawRoundRect(165, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage >= 2) {
                canvas.drawRoundRect(220, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage >= 3) {
                canvas.drawRoundRect(275, 50, 40, 20, 4, 4, Color.GREEN);
            }

            if (stage == 4) {
                canvas.drawRoundRect(330, 50, 40, 20, 4, 4, Color.GREEN);
            }
        }
        canvas.drawScaledImage(0.0F, 360.0F, 375.0F, sparkSprite.value, sparkSprite.value, Assets.spotlightLeft, 360, 375);
        canvas.drawScaledImage(0.0F, 125.0F, 375.0F, sparkSprite.value, sparkSprite.value, Assets.spotlightRight, 60, 375);
        canvas.drawImageAlpha(Assets.resultPanel, 35, 250, this.fader.getValue());
        canvas.drawImageAlpha(this.overlayFrame, 270, 80, this.fader.getValue());
        canvas.drawRoundRect(125, 525, 195, 30, 4, 4, Color.DKGRAY);
        canvas.drawImageAlpha(Assets.keyTag, 300, 520, this.fader.getValue());
        canvas.drawString("کلید :", 260, 545, this.whitePaint);
        if (stage > 4) {
            canvas.drawRoundRect(125, 575, 195, 30, 4, 4, Color.DKGRAY);
            canvas.drawImageAlpha(Assets.trophyIcon, 300, 570, this.fader.getValue());
            canvas.drawString("جام :", 260, 595, this.whitePaint);
        }

        // The star icons match starRating, and the trophy label matches the (starRating + 1) * 5
        // gain applied after training.
        if (this.starRating == 3) {
            canvas.drawImageAlpha(Assets.starIcon, 120, 390, this.fader.getValue());
            canvas.drawImageAlpha(Assets.starIcon, 210, 387, this.fader.getValue());
            canvas.drawImageAlpha(Assets.starIcon, 305, 390, this.fader.getValue());
            if (stage > 4) {
                canvas.drawString("+20", 180, 595, this.whitePaint);
            }

            // Only the star and box pairs that updateWin animates are drawn, so the box moves and
            // appears together.
            if (this.rewardBox == 3) {
                canvas.drawImage(Assets.smallGoldBox, this.rewardBoxMover.getX(), this.rewardBoxMover.getY());
            } else if (this.rewardBox == 1) {
                canvas.drawImage(Assets.smallWoodBox, this.rewardBoxMover.getX(), this.rewardBoxMover.getY());
            }
        } else if (this.starRating == 2) {
            canvas.drawImageAlpha(Assets.starIcon, 120, 390, this.fader.getValue());
            canvas.drawImageAlpha(Assets.starIcon, 305, 390, this.fader.getValue());
            if (stage > 4) {
                canvas.drawString("+15", 180, 595, this.whitePaint);
            }

            if (this.rewardBox == 2) {
                canvas.drawImage(Assets.smallSilverBox, this.rewardBoxMover.getX(), this.rewardBoxMover.getY());
            } else if (this.rewardBox == 1) {
                canvas.drawImage(Assets.smallWoodBox, this.rewardBoxMover.getX(), this.rewardBoxMover.getY());
            }
        } else if (this.starRating == 1) {
            canvas.drawImageAlpha(Assets.starIcon, 120, 390, this.fader.getValue());
            if (stage > 4) {
                canvas.drawString("+10", 180, 595, this.whitePaint);
            }

            if (this.rewardBox == 1) {
                canvas.drawImage(Assets.smallWoodBox, this.rewardBoxMover.getX(), this.rewardBoxMover.getY());
            }
        }
        canvas.drawImageAlpha(Assets.exitButton, this.exitButton.getX(), this.exitButton.getY(), this.fader.getValue());
        canvas.drawString("خروج", this.exitButton.getX() + 70, this.exitButton.getY() + 34, this.whitePaint);
        // Reward and status messages use 16-point text in grey boxes and are skipped when empty.
        this.whitePaint.setTextSize(16.0F);
        if (!this.rewardMessage.equals("")) {
            canvas.drawRoundRect(45, 620, 390, 30, 4, 4, Color.GRAY);
            canvas.drawImage(Assets.infoIcon, 400, 620);
            canvas.drawString(this.rewardMessage, 230, 635, this.whitePaint);
        }

        if (!this.statusMessage.equals("")) {
            canvas.drawRoundRect(45, 655, 390, 30, 4, 4, Color.GRAY);
            canvas.drawImage(Assets.warningIcon, 400, 655);
            canvas.drawString(this.statusMessage, 230, 670, this.whitePaint);
        }

        // The "+1" result is drawn larger than the other key messages.
        if (this.keyMessage.equals("+1")) {
            this.whitePaint.setTextSize(25.0F);
        }

        canvas.drawString(this.keyMessage, 180, 545, this.whitePaint);
    }

    private void releaseResources() {
        this.whitePaint = null;
        this.whiteLabelPaint = null;
        this.smallPaint = null;
        this.redPaint = null;
        // Static references are cleared so the next screen does not reuse this screen's objects.
        // After this call, update and paint must not run again on this instance.
        character = null;
        leftBomb = null;
        rightBomb = null;
        balloon = null;
        this.exitButton = null;
        this.leftBlock = null;
        this.rightBlock = null;
        this.centerTile = null;
        this.leftWall = null;
        this.rightWall = null;
        this.characterFrame = null;
        this.leftBombFrame = null;
        this.dustFrame = null;
        this.overlayFrame = null;
        this.frameSlotA = null;
        this.frameSlotB = null;
        this.frameSlotC = null;
        this.frameSlotD = null;
        this.frameSlotE = null;
        this.frameSlotF = null;
        this.frameSlotG = null;
        this.balloonImage = null;
        this.idleFrames = null;
        runFrames = null;
        this.leftBombFrames = null;
        this.rightBombFrames = null;
        dustEffect = null;
        this.winIdle = null;
        this.gameOverFrames = null;
        this.gameOverIdle = null;
        this.winFrames = null;
        this.blockFlames = null;
        ringSprite = null;
        ringMover = null;
        this.rewardBoxMover = null;
        this.fader = null;
        sparkSprite = null;
        messageSprite = null;
        timerSprite = null;
        damageSprite = null;
        pulseSprite = null;
        turnState = 0;
        currentSide = 0;
        System.gc();
    }

    /**
     * Leaving during Ready, Running or an uncharged GameOver counts as a loss after training: 15
     * trophies and a life are taken and playCount rises. gameEnded then stops the end-of-round
     * logic from charging again. HELP and Win are never charged here. Every music and voice clip
     * is stopped in all cases.
     */
    @Override
    public void pause() {
        if ((this.state == GameState.Running || this.state == GameState.Ready || this.state == GameState.GameOver) && !this.gameEnded) {
            if (stage > 4) {
                CrateScreen.trophies -= 15;
                --CrateScreen.lives;
                ++this.playCount;
            }

            if (CrateScreen.trophies <= 0) {
                CrateScreen.trophies = 0;
            }

            this.gameEnded = true;
            this.saveProgress();
        }

        Assets.laughSound.stop();
        Assets.crySound.stop();
        Assets.sfxDefeat.stop();
        Assets.sfxVictory.stop();
        Assets.battleMusic.stop();
        Assets.finalSecondsMusic.stop();
        Assets.defeatMusic.stop();
        Assets.victoryMusic.stop();
        System.out.println("gameScreen ........... gocheck" + CrateScreen.trophies);
    }

    /**
     * Checks are sequential, not else-if, so a state change can run the next handler in the same
     * frame. Ready to HELP, and Running to GameOver or Win, run the new handler immediately. HELP
     * back to Running waits for the next frame because Running is checked first.
     */
    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touches = this.game.getInput().getTouchEvents();
        if (this.state == GameState.Ready) {
            this.updateReady(touches);
        }

        if (this.state == GameState.Running) {
            this.updateRunning(touches, deltaTime);
        }

        if (this.state == GameState.HELP) {
            this.updateHelp(touches);
        }

        if (this.state == GameState.GameOver) {
            this.updateGameOver(touches);
        }

        if (this.state == GameState.Win) {
            this.updateWin(touches);
        }

    }

    /**
     * Only the battle music restarts; the result music stopped by pause is not resumed.
     */
    @Override
    public void resume() {
        Assets.battleMusic.play();
    }

    /**
     * Draws in layers: background, training overlay, platforms, character by turn phase, aim
     * guide, selected bomb, hazards, power bar, cards, messages and HUD, and last the overlay for
     * the current state.
     */
    @Override
    public void paint(float deltaTime) {
        Graphics canvas = this.game.getGraphics();
        this.smallPaint.setTextSize(15.0F);
        this.smallPaint.setColor(Color.WHITE);
        canvas.drawImage(this.backgroundImage, 0, 0);
        if (stage <= 4) {
            canvas.drawImage(Assets.tutorialOverlay, 0, 0);
        }

        // Platforms use the same gates as block creation, so leftBlock is read only when it
        // exists.
        if (stage > 0 && this.trophiesAtStart <= 300) {
            // With trophies up to 300 at the start, the platform is drawn at half width.
            canvas.drawScaledImage(0.0F, this.platformX, this.leftBlock.getPosY() + 31, 0.5F, 1.0F, Assets.platform, this.platformX, this.leftBlock.getPosY() + 12);
        } else if (this.trophiesAtStart > 300) {
            canvas.drawImage(Assets.platform, this.platformX, this.leftBlock.getPosY() + 11);
        }

        if (this.trophiesAtStart > 500) {
            canvas.drawImage(Assets.platform, 305, this.rightBlock.getPosY() + 11);
        }

        // The pointer under the finger shows only while a shot can be aimed.
        if (turnState == 0) {
            canvas.drawImage(Assets.characterBody, character.getPosX(), character.getPosY());
            canvas.drawImage(this.characterFrame, character.getPosX() - 16, character.getPosY() - 10);
            canvas.drawImageAlpha(Assets.pointer, (int) this.touchX - 17, 735, this.fader.getValue());
        }

        if (turnState == 1) {
            canvas.drawImage(Assets.characterBody, character.getPosX(), character.getPosY());
            canvas.drawImage(this.characterFrame, character.getPosX() - 16, character.getPosY() - 10);
            // The recall button sits over the same area that updateRunning hit-tests for that
            // side.
            if (currentSide == 1) {
                canvas.drawImage(Assets.recallButton, 10, 750);
            } else if (currentSide == 2) {
                canvas.drawImage(Assets.recallButton, 390, 750);
            }
        }

        // During the wait after a hit or recall, dust plays at the bomb's last position and the
        // damage number scales with damageSprite.
        if (turnState == 2 || turnState == 3 || turnState == 4) {
            canvas.drawImage(Assets.characterBody, character.getPosX(), character.getPosY());
            canvas.drawImage(this.characterFrame, character.getPosX() - 16, character.getPosY() - 10);
            if (currentSide == 1) {
                canvas.drawImage(dustEffect.current(), (int) leftBomb.getLastX() - 9, (int) leftBomb.getLastY());
                canvas.drawScaledString(0.0F, damageSprite.value, damageSprite.value, "-" + leftBomb.getDamage(), character.getPosX() + 17, character.getPosY() - 30, this.redPaint);
            }

            if (currentSide == 2) {
                canvas.drawImage(dustEffect.current(), (int) rightBomb.getLastX() - 9, (int) rightBomb.getLastY());
                canvas.drawScaledString(0.0F, damageSprite.value, damageSprite.value, "-" + rightBomb.getDamage(), character.getPosX() + 17, character.getPosY() - 30, this.redPaint);
            }
        }

        if (smokeEffect.playing) {
            canvas.drawImage(smokeEffect.current(), character.getPosX() - 60, character.getPosY() - 15);
        }

        // Both aim images rotate about (240, 660). The guide stretches vertically with
        // pullStrength, so it grows while dragging and disappears after release.
        canvas.drawScaledImage((float) this.aimAngle, 240.0F, 660.0F, 1.0F, this.pullStrength, Assets.aimGuide, 234, 510);
        canvas.drawScaledImage((float) this.aimAngle, 240.0F, 660.0F, 1.0F, 1.0F, Assets.aimBar, 173, 600);

        // Only the selected side's bomb is drawn: pulsing shadow, rotated frame, fuse number and
        // spark halo.
        if (currentSide == 1) {
            canvas.drawScaledImage(leftBomb.getRotation(), (int) leftBomb.getPosX() + 15, (int) leftBomb.getPosY() + 15, 1.0F, pulseSprite.value, Assets.bombShadow, (int) leftBomb.getPosX(), (int) leftBomb.getPosY());
            canvas.drawRotatedImage(leftBomb.getRotation(), (int) leftBomb.getPosX() + 15, (int) leftBomb.getPosY() + 15, this.leftBombFrames.current(), (int) leftBomb.getPosX(), (int) leftBomb.getPosY());
            canvas.drawString(String.valueOf(leftBomb.getFuse()), (int) leftBomb.getPosX(), (int) leftBomb.getPosY(), this.smallPaint);
            canvas.drawScaledImageAlpha(sparkSprite.alpha, (int) leftBomb.getPosX() + 13, (int) leftBomb.getPosY() + 20, sparkSprite.value, sparkSprite.value, Assets.sparkHalo, (int) leftBomb.getPosX() - 7, (int) leftBomb.getPosY() + 10);
        } else if (currentSide == 2) {
            canvas.drawScaledImage(rightBomb.getRotation(), (int) rightBomb.getPosX() + 15, (int) rightBomb.getPosY() + 15, 1.0F, pulseSprite.value, Assets.bombShadow, (int) rightBomb.getPosX(), (int) rightBomb.getPosY());
            canvas.drawRotatedImage(rightBomb.getRotation(), (int) rightBomb.getPosX() + 15, (int) rightBomb.getPosY() + 15, this.rightBombFrames.current(), (int) rightBomb.getPosX(), (int) rightBomb.getPosY());
            canvas.drawString(String.valueOf(rightBomb.getFuse()), (int) rightBomb.getPosX(), (int) rightBomb.getPosY(), this.smallPaint);
            canvas.drawScaledImageAlpha(sparkSprite.alpha, (int) rightBomb.getPosX() + 13, (int) rightBomb.getPosY() + 20, sparkSprite.value, sparkSprite.value, Assets.sparkHalo, (int) rightBomb.getPosX() - 7, (int) rightBomb.getPosY() + 10);
        }

        canvas.drawImage(Assets.bottomBanner, 208, 610);
        if (this.cancelHover) {
            canvas.drawCircle(240, 660, 50, this.redTint, Paint.Style.FILL);
            canvas.drawCircle(240, 660, 50, Color.RED, Paint.Style.STROKE);
        }

        if (stage > 4) {
            canvas.drawImageAt(this.balloonImage, (float) balloon.getX(), (float) balloon.getY());
        }

        if (stage > 0) {
            canvas.drawImage(leftBlock.getTexture(), leftBlock.getPosX(), leftBlock.getPosY() - 15);
            canvas.drawImage(blockFlames.current(), leftBlock.getPosX() + 5, leftBlock.getPosY() - 25);
        }

        if (this.trophiesAtStart > 500) {
            canvas.drawImage(rightBlock.getTexture(), rightBlock.getPosX(), rightBlock.getPosY() - 15);
            canvas.drawImage(blockFlames.current(), rightBlock.getPosX() + 5, rightBlock.getPosY() - 25);
        }

        if (this.trophiesAtStart > 300) {
            canvas.drawImage(centerTile.getTexture(), centerTile.getPosX(), centerTile.getPosY() - 20);
        }

        canvas.drawImage(leftWall.getTexture(), leftWall.getPosX(), leftWall.getPosY() - 20);
        canvas.drawImage(rightWall.getTexture(), rightWall.getPosX(), rightWall.getPosY() - 20);
        // The bar is 53 pixels at full power. For example power 300 of maxPower 600 gives (int)
        // 26.5 = 26.
        canvas.drawRoundRect(character.getPosX() - 5, character.getPosY() - 28, 40, 20, 3, 3, Color.DKGRAY);
        canvas.drawRoundRect(character.getPosX() - 5, character.getPosY() - 14, 55, 10, 2, 2, Color.DKGRAY);
        canvas.drawRoundRect(character.getPosX() - 4, character.getPosY() - 13, (int) ((double) power / this.maxPower * 53.0D), 8, 2, 2, Color.RED);
        canvas.drawString(String.valueOf(power), character.getPosX() + 13, character.getPosY() - 17, this.smallPaint);
        // Shot counters are drawn larger and in grey; the start of the next paint restores 15
        // white.
        this.smallPaint.setTextSize(20.0F);
        this.smallPaint.setColor(Color.GRAY);
        // The selected card gets a purple box 2 pixels larger than the white frame of the other
        // card.
        if (currentSide == 1) {
            canvas.drawRoundRect(6, 647, 90, 89, 5, 5, this.purpleTint);
            canvas.drawImage(Assets.leftCardIcon, 10, 650);
            canvas.drawRoundRect(10, 650, 35, 20, 5, 5, Color.WHITE);
            canvas.drawRoundRect(387, 647, 88, 87, 5, 5, Color.WHITE);
            canvas.drawImage(Assets.rightCardIcon, 390, 650);
            canvas.drawRoundRect(390, 650, 35, 20, 5, 5, Color.WHITE);
            if (stage > 3) {
                canvas.drawString("x" + String.valueOf(leftShots), 25, 663, this.smallPaint);
                canvas.drawString("x" + String.valueOf(rightShots), 405, 663, this.smallPaint);
            }
        } else if (currentSide == 2) {
            canvas.drawRoundRect(7, 647, 88, 87, 5, 5, Color.WHITE);
            canvas.drawImage(Assets.leftCardIcon, 10, 650);
            canvas.drawRoundRect(10, 650, 35, 20, 5, 5, Color.WHITE);
            canvas.drawRoundRect(386, 647, 90, 89, 5, 5, this.purpleTint);
            canvas.drawImage(Assets.rightCardIcon, 390, 650);
            canvas.drawRoundRect(390, 650, 35, 20, 5, 5, Color.WHITE);
            if (stage > 3) {
                canvas.drawString("x" + String.valueOf(leftShots), 25, 663, this.smallPaint);
                canvas.drawString("x" + String.valueOf(rightShots), 405, 663, this.smallPaint);
            }
        } else {
            canvas.drawRoundRect(7, 647, 88, 87, 5, 5, Color.WHITE);
            canvas.drawImage(Assets.leftCardIcon, 10, 650);
            canvas.drawRoundRect(10, 650, 35, 20, 5, 5, Color.WHITE);
            canvas.drawRoundRect(387, 647, 88, 87, 5, 5, Color.WHITE);
            canvas.drawImage(Assets.rightCardIcon, 390, 650);
            canvas.drawRoundRect(390, 650, 35, 20, 5, 5, Color.WHITE);
            if (stage > 3) {
                canvas.drawString("x" + String.valueOf(leftShots), 25, 663, this.smallPaint);
                canvas.drawString("x" + String.valueOf(rightShots), 405, 663, this.smallPaint);
            }
        }

        // Training hints: stage 4 points at both cards, stage 3 at the timer, and stage 1 at the
        // star area.
        if (stage == 4) {
            canvas.drawImageAlpha(Assets.hintIcon, 5, 610, this.fader.getValue());
        }

        if (stage == 4) {
            canvas.drawImageAlpha(Assets.hintIcon, 390, 610, this.fader.getValue());
        }

        canvas.drawScaledStringAlpha(messageSprite.alpha, messageSprite.value, messageSprite.value, this.statusMessage, 240, 400, this.warningPaint);
        // The big burst matches the 9598 start cue and the small one the 1000 final-seconds cue;
        // timerSprite's alpha and scale come from its reset at those points.
        if (this.timeLeft > 9000L) {
            canvas.drawScaledImageAlpha(timerSprite.alpha, 240.0F, 400.0F, timerSprite.value, timerSprite.value, Assets.timerBurstBig, 180, 370);
        } else {
            canvas.drawScaledImageAlpha(timerSprite.alpha, 240.0F, 400.0F, timerSprite.value, timerSprite.value, Assets.timerBurstSmall, 145, 335);
        }

        canvas.drawScaledImageAlpha(ringSprite.alpha, 240.0F, 400.0F, ringSprite.value, ringSprite.value, Assets.pulseRing, ringMover.getX(), ringMover.getY());
        canvas.drawImage(Assets.hudLeft, 5, 5);
        if (stage == 3) {
            canvas.drawRotatedImageAlpha(this.fader.getValue(), 90.0F, 164, 30, Assets.hintIcon, 140, 10);
        }

        canvas.drawImage(Assets.hudRight, 355, 5);
        if (this.starRating >= 1) {
            canvas.drawImage(Assets.smallStarIcon, 433, 11);
        }

        if (this.starRating >= 2) {
            canvas.drawImage(Assets.smallStarIcon, 399, 11);
        }

        if (this.starRating == 3) {
            canvas.drawImage(Assets.smallStarIcon, 361, 11);
        }

        if (stage == 1) {
            canvas.drawRotatedImageAlpha(this.fader.getValue(), 270.0F, 330, 20, Assets.hintIcon, 310, 10);
        }

        // State overlays are drawn after the field so they cover it.
        if (this.state == GameState.Ready) {
            this.drawReady();
        }

        if (this.state == GameState.Running) {
            this.drawPlayHud();
        }

        if (this.state == GameState.HELP) {
            this.drawHelp(canvas);
        }

        if (this.state == GameState.GameOver) {
            this.drawGameOver();
        }

        if (this.state == GameState.Win) {
            this.drawWin();
        }

    }

    @Override
    public void dispose() {
    }

    @Override
    public void backButton() {
    }

    void updateElapsed() {
        // elapsedRealtime counts from boot, so a saved startTime can be ahead of the clock. When
        // the result is below savedElapsed, startTime is moved back so elapsed equals
        // savedElapsed. Example: saved 3,000,000, now 1,000,000, startTime 5,000,000 gives
        // -4,000,000; startTime becomes -2,000,000 and elapsed becomes 3,000,000.
        this.elapsedMillis = SystemClock.elapsedRealtime() - this.startTime;
        if (this.elapsedMillis < this.savedElapsed) {
            this.startTime = SystemClock.elapsedRealtime() - this.savedElapsed;
            this.elapsedMillis = SystemClock.elapsedRealtime() - this.startTime;
        }

    }

    /**
     * Grants per-win rewards inside a 72,000,000 ms (20 h) window measured from startTime. The
     * keys gain one per win until dailyKeys reaches 11 in the window. Once the window has
     * passed, all three daily counters are reset and this win counts as the first.
     */
    void claimReward() {
        // statusMessage is cleared first so only this call's box messages show in drawWin.
        this.statusMessage = "";
        this.updateElapsed();
        if (this.elapsedMillis < 72000000L) {
            if (this.dailyKeys >= 11) {
                this.keyMessage = "محدودیت روزانه";
            } else {
                ++this.dailyKeys;
                this.keyMessage = "+1";
                ++CrateScreen.keys;
            }
        } else {
            this.startTime = SystemClock.elapsedRealtime();
            this.elapsedMillis = SystemClock.elapsedRealtime() - this.startTime;
            this.dailyKeyBoxes = 0;
            this.dailyWoodBoxes = 0;
            this.dailyKeys = 0;
            ++this.dailyKeys;
            this.keyMessage = "+1";
            ++CrateScreen.keys;
        }

        // Two or three stars try for the key box first: at most 2 per window, and only while
        // there is no key box (0). Its value is the star count. Otherwise, and for one star, they
        // fall back to the wooden box.
        if (this.starRating == 2 || this.starRating == 3) {
            if (CrateScreen.keyBox > 0) {
                // A key box is still unopened, so no new one is given and the reward falls back to
                // the wooden box rules.
                this.rewardMessage = "هنوز صندوق طلایی-نقره ای قبلی را باز نکردید!";
                if (CrateScreen.woodBox > 0) {
                    this.statusMessage = "هنوز صندوق چوبی قبلی را باز نکردید";
                } else if (this.dailyWoodBoxes >= 5) {
                    this.statusMessage = "تمام صندوق های چوبی امروز را دریافت کردید";
                } else {
                    // A wooden box is given at most 5 times per window, and only when there is
                    // none. Its timer ends 7,200,000 ms (2 h) from now.
                    ++this.dailyWoodBoxes;
                    CrateScreen.woodBox = 1;
                    this.timerEnd = SystemClock.elapsedRealtime() + 7200000L;
                    this.timerActive = true;
                    this.rewardBox = 1;
                    this.rewardBoxMover.reset(50, 200, 50, 150, 0, 5);
                }
            } else {
                // The key-box limit of 2 per window is reached, so the same wooden box rules
                // apply.
                if (this.dailyKeyBoxes >= 2) {
                    this.rewardMessage = "تمام صندوق های طلایی-نقره ای امروز را دریافت کردید";
                    if (CrateScreen.woodBox > 0) {
                        this.statusMessage = "هنوز صندوق چوبی قبلی را باز نکردید";
                    } else if (this.dailyWoodBoxes >= 5) {
                        this.statusMessage = "تمام صندوق های چوبی امروز را دریافت کردید";
                    } else {
                        ++this.dailyWoodBoxes;
                        CrateScreen.woodBox = 1;
                        this.timerEnd = SystemClock.elapsedRealtime() + 7200000L;
                        this.timerActive = true;
                        this.rewardBox = 1;
                        this.rewardBoxMover.reset(50, 200, 50, 150, 0, 5);
                    }
                } else {
                    if (this.dailyWoodBoxes == 0 && this.dailyKeyBoxes == 0 && this.dailyKeys == 0) {
                        this.startTime = SystemClock.elapsedRealtime();
                        this.elapsedMillis = SystemClock.elapsedRealtime() - this.startTime;
                    }

                    ++this.dailyKeyBoxes;
                    if (this.starRating == 3) {
                        // The key box value equals the star count, 3 or 2, and rewardBox mirrors
                        // it for the win animation and icon.
                        CrateScreen.keyBox = 3;
                        this.rewardBox = 3;
                        this.rewardBoxMover.reset(50, 200, 50, 150, 0, 5);
                    }

                    if (this.starRating == 2) {
                        CrateScreen.keyBox = 2;
                        this.rewardBox = 2;
                        this.rewardBoxMover.reset(50, 200, 50, 150, 0, 5);
                    }
                }
            }
        } else if (CrateScreen.woodBox > 0) {
            // One star, or no key-box path: a wooden box only when none is pending and fewer than
            // 5 were given in this window.
            this.statusMessage = "هنوز صندوق چوبی قبلی را باز نکردید";
        } else if (this.dailyWoodBoxes >= 5) {
            this.statusMessage = "تمام صندوق های چوبی امروز را دریافت کردید";
        } else {
            if (this.dailyWoodBoxes == 0 && this.dailyKeyBoxes == 0 && this.dailyKeys == 0) {
                this.startTime = SystemClock.elapsedRealtime();
                this.elapsedMillis = SystemClock.elapsedRealtime() - this.startTime;
            }

            ++this.dailyWoodBoxes;
            CrateScreen.woodBox = 1;
            this.timerEnd = SystemClock.elapsedRealtime() + 7200000L;
            this.timerActive = true;
            this.rewardBox = 1;
            this.rewardBoxMover.reset(50, 200, 50, 150, 0, 5);
        }

    }

    public void tickBlinks() {
        // Block flames always loop; only the selected bomb's frames advance, so the other side's
        // animation pauses.
        this.blockFlames.advance(5L);
        if (currentSide == 1) {
            this.leftBombFrames.advance(50L);
        }

        if (currentSide == 2) {
            this.rightBombFrames.advance(50L);
        }

    }

    void saveTutorialStep() {
        // commit writes synchronously, so the step survives even if the app stops right after a
        // help tap.
        SharedPreferences.Editor editor = this.game.getFileIO().getSharedPref().edit();
        editor.putInt("hppzakh", GameActivity.tutorialStep);
        editor.commit();
    }

    void saveProgress() {
        // CrateScreen's shared counters and this screen's counters are stored as encoded strings;
        // startTime and elapsedMillis are stored as raw longs.
        SharedPreferences.Editor editor = this.game.getFileIO().getSharedPref().edit();
        editor.putString("kdzakh", encode(String.valueOf(CrateScreen.keys)));
        editor.putString("emzakh", encode(String.valueOf(CrateScreen.trophies)));
        editor.putString("enzakh", encode(String.valueOf(CrateScreen.lives)));
        editor.putString("bf1zakh", encode(String.valueOf(CrateScreen.keyBox)));
        editor.putString("bf2zakh", encode(String.valueOf(CrateScreen.woodBox)));
        // The wooden box's timer is written only when this screen granted that box. Otherwise the
        // stored timer values are left as they were.
        if (this.rewardBox == 1) {
            editor.putBoolean("sttbbzakh", this.timerActive);
            editor.putLong("strttbbmzakh", this.timerEnd);
        }

        editor.putString("bgWzakh", encode(String.valueOf(this.dailyWoodBoxes)));
        editor.putString("bgGzakh", encode(String.valueOf(this.dailyKeyBoxes)));
        editor.putString("kgtzakh", encode(String.valueOf(this.dailyKeys)));
        editor.putLong("lmtSzakh", this.startTime);
        editor.putLong("lmtTzakh", this.elapsedMillis);
        editor.putString("tdGzakh", encode(String.valueOf(this.playCount)));
        editor.putString("tdWzakh", encode(String.valueOf(this.totalWins)));
        editor.putString("tdW3zakh", encode(String.valueOf(this.perfectWins)));
        editor.putString("tdffzakh", encode(String.valueOf(this.totalStars)));
        editor.commit();
    }

    void loadProgress() {
        // Each string key falls back to a default in the same encoded form, so stored and default
        // values go through one decode and Integer.valueOf path. Text that does not parse as an
        // int makes Integer.valueOf throw NumberFormatException.
        SharedPreferences prefs = this.game.getFileIO().getSharedPref();
        GameActivity.tutorialStep = prefs.getInt("hppzakh", GameActivity.tutorialStep);
        CrateScreen.keys = Integer.valueOf(decode(prefs.getString("kdzakh", "MTU=")));
        CrateScreen.trophies = Integer.valueOf(decode(prefs.getString("emzakh", "MA==")));
        CrateScreen.lives = Integer.valueOf(decode(prefs.getString("enzakh", "NA==")));
        CrateScreen.keyBox = Integer.valueOf(decode(prefs.getString("bf1zakh", "MA==")));
        CrateScreen.woodBox = Integer.valueOf(decode(prefs.getString("bf2zakh", "MA==")));
        // Missing long keys keep the current values: startTime from construction and savedElapsed
        // at 0, which updateElapsed then uses as its floor.
        this.startTime = prefs.getLong("lmtSzakh", this.startTime);
        this.savedElapsed = prefs.getLong("lmtTzakh", this.savedElapsed);
        this.dailyWoodBoxes = Integer.valueOf(decode(prefs.getString("bgWzakh", "MA==")));
        this.dailyKeyBoxes = Integer.valueOf(decode(prefs.getString("bgGzakh", "MA==")));
        this.dailyKeys = Integer.valueOf(decode(prefs.getString("kgtzakh", "MA==")));
        this.playCount = Integer.valueOf(decode(prefs.getString("tdGzakh", "MA==")));
        this.totalWins = Integer.valueOf(decode(prefs.getString("tdWzakh", "MA==")));
        this.perfectWins = Integer.valueOf(decode(prefs.getString("tdW3zakh", "MA==")));
        this.totalStars = Integer.valueOf(decode(prefs.getString("tdffzakh", "MA==")));
    }
}
