package ir.rentavik.khatoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;

import java.util.List;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.Texture;
import ir.rentavik.framework.Screen;
import ir.rentavik.framework.TouchEvent;

/**
 * screenState is 0 for the menu, 1 for the links page and 2 for the message dialog. It is static,
 * so it is shared by every instance and survives screen changes.
 */
public class MainMenuScreen2 extends Screen {

    /**
     * The whole menu is drawn and hit-tested relative to this mover's position. Each constructor
     * replaces it and releaseResources nulls it.
     */
    private static Mover menuMover;
    static int screenState;
    static int dialogChoice;
    static String dialogMessage;
    float elapsedTime;
    int fadeAlpha;
    Paint textPaint;
    private Texture startButtonImage;
    int playCount;
    Fader scaleAnimation;
    FrameTimeline frameAnimation;
    private Texture currentFrame;

    /* کنستراکتور صفحه ی اصلی، تمامی عناصر صفحه در این قسمت ایجاد میشوند. */
    public MainMenuScreen2(Game game) {
        super(game);

        // The rate button is shown and clickable only when the play count is above 20.
        loadPlayCount();

        menuMover = new Mover(175, 620,
                175, 570, 1, 1);
        startButtonImage = Assets.startButton;
        scaleAnimation = new Fader(1, 1);
        // scaleAnimation.value is used as both scale factors in paint.
        scaleAnimation.setRange(1, 1.05F);
        scaleAnimation.setLimit(1000);
        frameAnimation = new FrameTimeline();
        // Eight frames are each added with 100. updateMenu advances the timeline by 10 per update.
        frameAnimation.add(Assets.menuFrame1, 100);
        frameAnimation.add(Assets.menuFrame2, 100);
        frameAnimation.add(Assets.menuFrame3, 100);
        frameAnimation.add(Assets.menuFrame4, 100);
        frameAnimation.add(Assets.menuFrame5, 100);
        frameAnimation.add(Assets.menuFrame6, 100);
        frameAnimation.add(Assets.menuFrame7, 100);
        frameAnimation.add(Assets.menuFrame8, 100);
        currentFrame = frameAnimation.current();

        this.textPaint = new Paint();
        this.textPaint.setTextSize(26.0F);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.DKGRAY);
        this.textPaint.setTypeface(Assets.typeface);
    }

    public static String decodeBase64(String crypt) {
        byte[] data = Base64.decode(crypt, Base64.DEFAULT);
        return new String(data);
    }

    /* رسم پنجره پاپ آپ*/
    private void drawMessageBox(Graphics g) {
        // textPaint is shared and is left green or red by the previous call, so it is reset before
        // drawing the message.
        this.textPaint.setColor(Color.DKGRAY);
        g.drawARGB(155, 0, 0, 0);
        g.drawRect(0, 290, 480, 220, Color.WHITE);
        g.drawMultilineString(dialogMessage, 240, 350, this.textPaint);
        this.textPaint.setColor(Color.GREEN);
        if (dialogChoice == 1) {
            g.drawString("خب", 220, 460, textPaint);
        }
        if (dialogChoice == 2) {
            g.drawString("خب", 160, 470, textPaint);
            this.textPaint.setColor(Color.RED);
            g.drawString("فروشگاه", 280, 470, textPaint);
        }

    }

    /* تمامی لمس های مربوط به صفحه پاپ آپ در این تابع مدیریت خواهند شد*/
    private void handleDialogTouches(List<TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if (event.type == 1) {
                // dialogChoice 1 has one button. For choice 2 the left area (161 to 268) and right
                // area (281 to 388) do not overlap.
                if (isTouchInside(event, 220, 440, 110, 70) && dialogChoice == 1) {
                    screenState = 0;
                }
                if (isTouchInside(event, 280, 440, 110, 70) && dialogChoice == 2) {
                    screenState = 0;
                    // Return right away so no further events are handled by a screen that has just
                    // been replaced.
                    this.game.setScreen(new MainMenuScreen(this.game));
                    return;
                }
                if (isTouchInside(event, 160, 440, 110, 70) && dialogChoice == 2) {
                    screenState = 0;
                }

            }
        }
    }

    /* محاسبه لمس های روی صفحه بازی شما باید با استفاده از این تابع ناحیه ی لمس شده را مشخص کرد
    کافی است مختصات نقطه ی بالا سمت چپ ناحیه و طول و عرض ناحیه را به صورت عددی برای پارامتر های این تابع ارائه دهید
    بدین ترتیب در نتیجه ی اجرای این تابع پاسخ مشخص خواهد شد که کاربر آیا ناحیه ی مورد نظر شما را لمس کرده یا خیر؟*/
    private boolean isTouchInside(TouchEvent event, int x, int y, int width, int height) {
        // Bounds are strict on every side. With x 50 and width 380, only event.x from 51 to 428
        // counts.
        if (event.x > x && event.x < (x + width) - 1 && event.y > y
                && event.y < (y + height) - 1) {
            return true;
        }
        return false;
    }

    /* لمس های مربوط به صفحه لینک ها در این بخش بررسی می شوند */
    private void handleLinkTouches(List<TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if (event.type == 1) {
 
                // The link rows are 80 tall and spaced apart, so one tap opens at most one link.
                // Only the first row sets pendingBonus.
                if (isTouchInside(event, 50, 180, 380, 80)) {
                    Assets.clickSound.play(1);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://telegram.me/joinchat/EXAMPLE_INVITE"));
                    this.game.openIntent(intent);
                    GameActivity.pendingBonus = true;
                }
                if (isTouchInside(event, 50, 270, 380, 80)) {
                    Assets.clickSound.play(1);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://telegram.me/example_channel/"));
                    this.game.openIntent(intent);

                }
                if (isTouchInside(event, 50, 440, 380, 80)) {
                    Assets.clickSound.play(1);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://cafebazaar.ir/app/com.example.app1/?l=fa"));
                    this.game.openIntent(intent);

                }

                if (isTouchInside(event, 50, 550, 380, 80)) {
                    Assets.clickSound.play(1);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://cafebazaar.ir/app/com.example.app2/?l=fa"));
                    this.game.openIntent(intent);

                }

                if (isTouchInside(event, 50, 660, 380, 80)) {
                    Assets.clickSound.play(1);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://cafebazaar.ir/app/com.example.app3/?l=fa"));
                    this.game.openIntent(intent);

                }
            }
        }
    }

    /* آزاد سازی منابعی که دیگر مورد استفاده قرار نمی گیرند*/
    private void releaseResources() {
        // menuMover is static and is dereferenced in paint and updateMenu. This instance must
        // not update or paint after this call, and only a new constructor restores the sprite.
        menuMover = null;
        startButtonImage = null;
        // This only requests a collection.
        System.gc();
    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = this.game.getInput().getTouchEvents();

        // These are separate ifs in the order 1, 0, 2. A state changed by one handler is therefore
        // acted on in the next update, not in this one.
        if (screenState == 1) {
            handleLinkTouches(touchEvents);
        }

        if (screenState == 0) {

            updateMenu(touchEvents, deltaTime);
        }
        if (screenState == 2) {
            handleDialogTouches(touchEvents);
        }

    }

    public void updateMenu(List<TouchEvent> touchEvents, float deltaTime) {
        if (fadeAlpha < 255) {
            fadeAlpha += 3;
        }
        this.elapsedTime += 1.0F;

        menuMover.stepTowardTarget();

        this.scaleAnimation.step(0.002F, false, true);
        this.currentFrame = this.frameAnimation.current();
        this.frameAnimation.advance(10);

        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if (event.type == 1) {

                // The touch offsets match the offsets used to draw videoButton and shareButton in
                // paint. Change both together.
                if (isTouchInside(event, menuMover.getX() - 95, menuMover.getY()
                        + 145, 150, 70)) {
                    Assets.clickSound.play(1);

                    this.game.showVideoAd(0);
                }
                if (isTouchInside(event, menuMover.getX() + 65, menuMover.getY()
                        + 145, 150, 70)) {
                    Assets.clickSound.play(1);
                    this.game.shareGame();

                }
                if (isTouchInside(event, menuMover.getX() - 2,
                        menuMover.getY() - 2, 134, 139)) {
                    Assets.clickSound.play(1);
                    releaseResources();

                    this.game.setScreen(new CrateScreen(this.game));
                    return;
                }
                // The toggled flag is written under "soundzakh" with commit, which writes
                // synchronously before returning.
                if (isTouchInside(event, 82, 610, 70, 70)) {
                    if (!GameActivity.soundMuted) {
                        Assets.clickSound.play(1.0F);
                        GameActivity.soundMuted = true;
                        Assets.introMusic.pause();
                    } else {
                        GameActivity.soundMuted = false;
                        Assets.clickSound.play(1.0F);
                        Assets.introMusic.play();
                    }

                    SharedPreferences.Editor prefsEditor = this.game.getFileIO().getSharedPref().edit();
                    prefsEditor.putBoolean("soundzakh", GameActivity.soundMuted);
                    prefsEditor.commit();
                }
                // The playCount > 20 condition mirrors the one in paint that shows the rate
                // button.
                if (isTouchInside(event, 205, 480, 70, 70) && playCount > 20) {
                    Assets.clickSound.play(1);
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setData(Uri.parse("bazaar://details?id=com.example.game"));
                    intent.setPackage("com.farsitel.bazaar");
                    this.game.openIntent(intent);

                }

                if (isTouchInside(event, 328, 610, 70, 70)) {
                    Assets.clickSound.play(1);
                    // backButton returns from this page to state 0.
                    screenState = 1;
                }
            }
        }

    }

    @Override
    public void pause() {
        System.out.println("mainmenuScreen ........... pause");
        Assets.introMusic.pause();
    }

    @Override
    public void resume() {
        System.out.println("mainmenuScreen ........... resume ");
        // soundMuted set means the player muted the music.
        if (!GameActivity.soundMuted) {
            Assets.introMusic.play();
        }
    }

    @Override
    public void paint(float deltaTime) {
        Graphics g = this.game.getGraphics();
        // Drawing goes back to front. The links page and the dialog are drawn last so they cover
        // the menu.
        g.drawImage(Assets.menuBackLayer, menuMover.getX() - 175, menuMover.getY() - 670);
        g.drawImage(currentFrame, menuMover.getX() - 93, menuMover.getY() - 300);
        g.drawImage(Assets.menuFrontLayer, menuMover.getX() - 175, menuMover.getY() - 540);
        g.drawScaledImage(0.0F, menuMover.getX() + 70, menuMover.getY() + 70, this.scaleAnimation.value, this.scaleAnimation.value, this.startButtonImage, menuMover.getX(), menuMover.getY());
        if (playCount > 20) {
            g.drawImage(Assets.rateButton, menuMover.getX() + 35, menuMover.getY() - 90);
        }
        if (GameActivity.soundMuted) {
            g.drawImage(Assets.muteIcon, menuMover.getX() - 95, menuMover.getY() + 33);
        }

        g.drawImage(Assets.videoButton, menuMover.getX() - 95, menuMover.getY() + 145);
        g.drawImage(Assets.shareButton, menuMover.getX() + 65, menuMover.getY() + 145);

        if (screenState == 1) {

            g.drawImage(Assets.linksPage, 0, 0);
        }

        if (screenState == 2) {
            drawMessageBox(g);
        }
    }

    @Override
    public void dispose() {
        System.out.println("mainmenuScreen ........... dispose");

    }

    @Override
    public void backButton() {
        // Back closes the links page, is ignored while the dialog is open, and kills the process
        // from the menu.
        if (screenState == 1) {
            screenState = 0;
            Assets.popupSound.play(1);
        } else if (screenState != 2) {
            Process.killProcess(Process.myPid());
        }
    }

    void loadPlayCount() {
        // The play count is stored Base64-encoded, and a missing key uses the default. A non-integer
        // value throws NumberFormatException.
        this.playCount = Integer.valueOf(decodeBase64(this.game.getFileIO().getSharedPref().getString("tdGzakh", "MA==")));
    }
}
