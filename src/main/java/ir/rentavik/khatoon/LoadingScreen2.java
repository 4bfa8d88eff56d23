package ir.rentavik.khatoon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.ImageFormat;
import ir.rentavik.framework.Screen;

/**
 * Loads every image and sound the level needs inside a single update call, then switches straight
 * to GameScreen. Only paint's overlay and text can show before the switch.
 */
public class LoadingScreen2 extends Screen {
    Paint textPaint;
    int leftCardType, rightCardType;

    public LoadingScreen2(Game game) {
        super(game);
        this.textPaint = new Paint();

        this.textPaint.setTextSize(25.0f);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(Assets.typeface);
    }

    /**
     * Decodes a Base64 preference value using the platform default charset. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String crypt) {
        byte[] data = Base64.decode(crypt, Base64.DEFAULT);
        return new String(data);
    }

    @Override
    public void update(float deltaTime) {
        // The value 4 is kept only when trophies are in [400, 440). The other two branches
        // overwrite it.
        int balloonType = 4;
        Graphics g = this.game.getGraphics();
        /* لود صداهای بازی */

        leftCardType = GameScreen.leftCardType;
        // The card types chosen here decide both the asset names below and the preference keys
        // read in loadLevelState, so they must be set before either.
        rightCardType = GameScreen.rightCardType;

        // Asset names are built by concatenation, so card type 3 gives "crt3snd.mp3". Every
        // possible type needs a matching file.
        Assets.sfxShotLeft = game.getAudio().createSound("crt" + leftCardType + "snd.mp3");
        Assets.sfxShotRight = game.getAudio().createSound("crt" + rightCardType + "snd.mp3");

        /* لود عکس های بازی */

        Assets.background = g.newImage("gamebkg" + CrateScreen.tier + ".jpg", ImageFormat.ARGB8888);
        // Like the background, the walls, block, underblock and manfi image carry the tier in
        // their names, so each tier needs its own full set of files.
        Assets.leftWallTexture = g.newImage("wallleft" + CrateScreen.tier + ".png", ImageFormat.ARGB8888);
        Assets.rightWallTexture = g.newImage("wallright" + CrateScreen.tier + ".png", ImageFormat.ARGB8888);
        Assets.blockTexture = g.newImage("block" + CrateScreen.tier + ".png", ImageFormat.ARGB8888);
        Assets.platform = g.newImage("underblock" + CrateScreen.tier + ".png", ImageFormat.ARGB8888);
        Assets.aimBar = g.newImage("kaman.png", ImageFormat.ARGB8888);
        Assets.pointer = g.newImage("pointer.png", ImageFormat.ARGB8888);
        Assets.leftCardIcon = g.newImage("crt" + leftCardType + ".png", ImageFormat.ARGB8888);
        Assets.rightCardIcon = g.newImage("crt" + rightCardType + ".png", ImageFormat.ARGB8888);

        int characterType;
        // Two fixed trophy windows pin the character, and 800 to 839 also pins balloon 5.
        // Outside them both picks are random.
        if (CrateScreen.trophies >= 400 && CrateScreen.trophies < 440) {
            characterType = 3;
        } else if (CrateScreen.trophies >= 800 && CrateScreen.trophies < 840) {
            characterType = 4;
            balloonType = 5;
        } else {
            // Math.random() is in [0, 1), so this gives 1 to tier+2. For example, tier 1 gives 1,
            // 2 or 3, and balloonType on the next line gives 1 to tier+3.
            characterType = (int) (Math.random() * ((CrateScreen.tier + 2 - 1) + 1) + 1);
            balloonType = (int) (Math.random() * ((CrateScreen.tier+ 3- 1) + 1) + 1);
        }
        // characterType selects the character image and its sound together, so both files must
        // exist for every value it can take.
        Assets.characterBody = g.newImage("character" + characterType + ".png", ImageFormat.ARGB8888);
        Assets.characterSound = game.getAudio().createSound("character" + characterType + "snd.mp3");
        Assets.balloonImage = g.newImage("balon" + balloonType + ".png", ImageFormat.ARGB8888);
        Assets.idleFrame1 = g.newImage("target1.png", ImageFormat.ARGB8888);
        Assets.idleFrame2 = g.newImage("target2.png", ImageFormat.ARGB8888);
        Assets.idleFrame3 = g.newImage("target3.png", ImageFormat.ARGB8888);
        Assets.idleFrame4 = g.newImage("target4.png", ImageFormat.ARGB8888);
        Assets.idleFrame5 = g.newImage("target5.png", ImageFormat.ARGB8888);
        Assets.idleFrame6 = g.newImage("target6.png", ImageFormat.ARGB8888);
        Assets.idleFrame7 = g.newImage("target7.png", ImageFormat.ARGB8888);
        Assets.idleFrame8 = g.newImage("target8.png", ImageFormat.ARGB8888);
        Assets.idleFrame9 = g.newImage("target9.png", ImageFormat.ARGB8888);
        Assets.idleFrame10 = g.newImage("target10.png", ImageFormat.ARGB8888);
        Assets.runFrame1 = g.newImage("targethit1.png", ImageFormat.ARGB8888);
        Assets.runFrame2 = g.newImage("targethit2.png", ImageFormat.ARGB8888);
        Assets.runFrame3 = g.newImage("targethit3.png", ImageFormat.ARGB8888);
        Assets.runFrame4 = g.newImage("targethit4.png", ImageFormat.ARGB8888);
        Assets.runFrame5 = g.newImage("targethit5.png", ImageFormat.ARGB8888);
        Assets.runFrame6 = g.newImage("targethit6.png", ImageFormat.ARGB8888);
        Assets.runFrame7 = g.newImage("targethit7.png", ImageFormat.ARGB8888);
        Assets.runFrame8 = g.newImage("targethit8.png", ImageFormat.ARGB8888);
        Assets.runFrame9 = g.newImage("targethit9.png", ImageFormat.ARGB8888);
        Assets.runFrame10 = g.newImage("targethit10.png", ImageFormat.ARGB8888);
        // Five bomb frames are loaded per card type, for both cards.
        Assets.leftBombFrame1 = g.newImage("bmb" + leftCardType + "_1.png", ImageFormat.ARGB8888);
        Assets.leftBombFrame2 = g.newImage("bmb" + leftCardType + "_2.png", ImageFormat.ARGB8888);
        Assets.leftBombFrame3 = g.newImage("bmb" + leftCardType + "_3.png", ImageFormat.ARGB8888);
        Assets.leftBombFrame4 = g.newImage("bmb" + leftCardType + "_4.png", ImageFormat.ARGB8888);
        Assets.leftBombFrame5 = g.newImage("bmb" + leftCardType + "_5.png", ImageFormat.ARGB8888);
        Assets.rightBombFrame1 = g.newImage("bmb" + rightCardType + "_1.png", ImageFormat.ARGB8888);
        Assets.rightBombFrame2 = g.newImage("bmb" + rightCardType + "_2.png", ImageFormat.ARGB8888);
        Assets.rightBombFrame3 = g.newImage("bmb" + rightCardType + "_3.png", ImageFormat.ARGB8888);
        Assets.rightBombFrame4 = g.newImage("bmb" + rightCardType + "_4.png", ImageFormat.ARGB8888);
        Assets.rightBombFrame5 = g.newImage("bmb" + rightCardType + "_5.png", ImageFormat.ARGB8888);
        Assets.bombShadow = g.newImage("tireffect.png", ImageFormat.ARGB8888);
        Assets.sparkHalo = g.newImage("manfi" + CrateScreen.tier + ".png", ImageFormat.ARGB8888);
        Assets.dustFrame1 = g.newImage("bmbfire1.png", ImageFormat.ARGB8888);
        Assets.dustFrame2 = g.newImage("bmbfire2.png", ImageFormat.ARGB8888);
        Assets.dustFrame3 = g.newImage("bmbfire3.png", ImageFormat.ARGB8888);
        Assets.dustFrame4 = g.newImage("bmbfire4.png", ImageFormat.ARGB8888);
        Assets.dustFrame5 = g.newImage("bmbfire5.png", ImageFormat.ARGB8888);
        Assets.dustFrame6 = g.newImage("bmbfire6.png", ImageFormat.ARGB8888);
        Assets.dustFrame7 = g.newImage("bmbfire7.png", ImageFormat.ARGB8888);
        Assets.dustFrame8 = g.newImage("bmbfire8.png", ImageFormat.ARGB8888);

        Assets.boomSound = game.getAudio().createSound("boom.ogg");
        Assets.boomBSound = game.getAudio().createSound("boomb.ogg");
        Assets.boomCSound = game.getAudio().createSound("boomc.mp3");

        Assets.bumpSound = game.getAudio().createSound("barkhord.ogg");
        // This must run after the card types are set and before GameScreen is built, because it
        // fills GameScreen's start Y values.
        loadLevelState();
        /* رفتن به صفحه ای که باید بعد از لود نمایش داده شود */
        game.setScreen(new GameScreen(this.game));
    }

    @Override
    public void paint(float deltaTime) {

        Graphics g = this.game.getGraphics();
        // Semi-transparent black overlay, alpha 155 out of 255.
        g.drawARGB(155, 0, 0, 0);

        // The x coordinate is the text's centre, because textPaint uses CENTER alignment.
        g.drawString("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc ...", 230, 400, this.textPaint);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void backButton() {

    }

    /**
     * Keys use the card type minus one, so type 1 reads "llzakh0". Values are stored
     * Base64-encoded, and a missing key falls back to the default. Integer.valueOf throws
     * NumberFormatException if the decoded text is not an integer.
     */
    void loadLevelState() {
        SharedPreferences d = this.game.getFileIO().getSharedPref();
        GameScreen.leftCardLevel = Integer.valueOf(decodeBase64(d.getString("llzakh" + (leftCardType - 1), "MA==")));
        GameScreen.rightCardLevel = Integer.valueOf(decodeBase64(d.getString("llzakh" + (rightCardType - 1), "MA==")));
    }
}
