/*
 * Loads every image, sound, music track and the font the game uses into the static fields of
 * Assets in one update call, then hands control to the next screen. Images come from the Graphics
 * object obtained from game, a few of them also as scaled copies, while sounds and music come from
 * game.getAudio(). Card textures and attack sounds are written by index into arrays that Assets
 * must already hold. The last step chooses LoadingScreen2 or MainMenuScreen2 from
 * GameActivity.tutorialStep, and on the first path also sets GameScreen's two card type fields.
 * The other lifecycle methods do no work, and paint only writes a line to standard output.
 */
package ir.rentavik.khatoon;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.ImageFormat;
import ir.rentavik.framework.Screen;

/**
 * A screen whose only job happens inside update; it draws nothing of its own, so every other
 * screen can read Assets fields without loading anything itself, as long as this screen has run
 * first.
 */
public class LoadingScreen extends Screen
{

    /**
     * Hands game to the Screen base class; update later reads it through the inherited game field
     * to reach both the graphics and the audio objects.
     */
    public LoadingScreen(Game game)
    {
        super(game);
    }

    /**
     * All loading happens in this single call, with no progress kept between frames, so the frame
     * that runs it lasts as long as every file takes to load. deltaTime is never read, and the
     * screen change at the end is the only state this method leaves apart from the Assets fields
     * it fills.
     */
    @Override
    public void update(float deltaTime)
    {
        // Kept in a local because over a hundred image calls below reuse it; audio, by contrast,
        // is fetched through game.getAudio() again on every sound and music line.
        Graphics g = game.getGraphics();
        // Every plain image here passes a bare file name with ARGB8888; the lines do not depend on
        // one another, so their order is free, but each Assets field read by a later screen must
        // get a line somewhere in this method.
        Assets.menuBackLayer = g.newImage("introbkg.png", ImageFormat.ARGB8888);
        Assets.menuFrontLayer = g.newImage("introcov.png", ImageFormat.ARGB8888);
        Assets.linksPage = g.newImage("aboutus.jpg", ImageFormat.ARGB8888);
        Assets.startButton = g.newImage("start.png", ImageFormat.ARGB8888);
        Assets.videoButton = g.newImage("btnvideo.png", ImageFormat.ARGB8888);
        Assets.shareButton = g.newImage("btnshare.png", ImageFormat.ARGB8888);
        Assets.rateButton = g.newImage("star.png", ImageFormat.ARGB8888);
        Assets.muteIcon = g.newImage("soundoff.png", ImageFormat.ARGB8888);
        Assets.helpArrow = g.newImage("hand.png", ImageFormat.ARGB8888);
        Assets.hintIcon = g.newImage("flashwhite.png", ImageFormat.ARGB8888);
        Assets.helpPanel = g.newImage("hlpbkg.png", ImageFormat.ARGB8888);
        // The eight numbered menu frames live in separate fields rather than an array, so adding a
        // frame means adding both an Assets field and a line here, and any code that steps through
        // them must know the count of eight.
        Assets.menuFrame1 = g.newImage("cape1.png", ImageFormat.ARGB8888);
        Assets.menuFrame2 = g.newImage("cape2.png", ImageFormat.ARGB8888);
        Assets.menuFrame3 = g.newImage("cape3.png", ImageFormat.ARGB8888);
        Assets.menuFrame4 = g.newImage("cape4.png", ImageFormat.ARGB8888);
        Assets.menuFrame5 = g.newImage("cape5.png", ImageFormat.ARGB8888);
        Assets.menuFrame6 = g.newImage("cape6.png", ImageFormat.ARGB8888);
        Assets.menuFrame7 = g.newImage("cape7.png", ImageFormat.ARGB8888);
        Assets.menuFrame8 = g.newImage("cape8.png", ImageFormat.ARGB8888);
        Assets.selectBackground = g.newImage("bkgcrtpage.jpg", ImageFormat.ARGB8888);
        Assets.errorDialogBackground = g.newImage("dialg.png", ImageFormat.ARGB8888);
        Assets.upgradeDialogBackground = g.newImage("dialgcrt.png", ImageFormat.ARGB8888);
        Assets.upgradeButton = g.newImage("updtbtn.png", ImageFormat.ARGB8888);
        Assets.dialogButton = g.newImage("btn.png", ImageFormat.ARGB8888);
        Assets.playButton = g.newImage("battle.png", ImageFormat.ARGB8888);
        Assets.battleStart = g.newImage("battlestrt.png", ImageFormat.ARGB8888);
        Assets.close = g.newImage("close.png", ImageFormat.ARGB8888);
        Assets.emptyCardSlot = g.newImage("crtempty.png", ImageFormat.ARGB8888);
        Assets.slotHint = g.newImage("crtempty2.png", ImageFormat.ARGB8888);
        Assets.selectedCardMark = g.newImage("crtlock.png", ImageFormat.ARGB8888);
        Assets.cardShadow = g.newImage("crtlock2.png", ImageFormat.ARGB8888);
        Assets.timerIcon = g.newImage("remainbtl.png", ImageFormat.ARGB8888);
        Assets.cardFrame = g.newImage("crt_templ.png", ImageFormat.ARGB8888);
        Assets.damagePanel = g.newImage("takhrib.png", ImageFormat.ARGB8888);
        Assets.fusePanel = g.newImage("estghamat.png", ImageFormat.ARGB8888);
        Assets.topBar = g.newImage("shophdr.png", ImageFormat.ARGB8888);
        Assets.sectionBackground = g.newImage("shopspace.png", ImageFormat.ARGB8888);
        // The field suffixes and the file numbers do not line up, for example cardSlot3 is filled
        // from poster4.png, so renaming either side needs the pairs checked one by one.
        Assets.cardDefault = g.newImage("poster0.png", ImageFormat.ARGB8888);
        Assets.cardSlot3 = g.newImage("poster4.png", ImageFormat.ARGB8888);
        Assets.cardSlot4 = g.newImage("poster5.png", ImageFormat.ARGB8888);
        Assets.cardSlot6 = g.newImage("poster7.png", ImageFormat.ARGB8888);
        Assets.keyIcon1 = g.newImage("kelid1.png", ImageFormat.ARGB8888);
        Assets.keyIcon2 = g.newImage("kelid2.png", ImageFormat.ARGB8888);
        Assets.keyIcon3 = g.newImage("kelid3.png", ImageFormat.ARGB8888);
        Assets.keyIcon4 = g.newImage("kelid4.png", ImageFormat.ARGB8888);
        Assets.talismanIcon1 = g.newImage("telesm1.png", ImageFormat.ARGB8888);
        Assets.talismanIcon2 = g.newImage("telesm2.png", ImageFormat.ARGB8888);
        Assets.talismanIcon3 = g.newImage("telesm3.png", ImageFormat.ARGB8888);
        Assets.talismanIcon4 = g.newImage("telesm4.png", ImageFormat.ARGB8888);
        Assets.keyTile1 = g.newImage("kelid1bkg.png", ImageFormat.ARGB8888);
        Assets.keyTile2 = g.newImage("kelid2bkg.png", ImageFormat.ARGB8888);
        Assets.keyTile3 = g.newImage("kelid3bkg.png", ImageFormat.ARGB8888);
        Assets.keyTile4 = g.newImage("kelid4bkg.png", ImageFormat.ARGB8888);
        Assets.talismanTile1 = g.newImage("telesm1bkg.png", ImageFormat.ARGB8888);
        Assets.talismanTile2 = g.newImage("telesm2bkg.png", ImageFormat.ARGB8888);
        Assets.talismanTile3 = g.newImage("telesm3bkg.png", ImageFormat.ARGB8888);
        Assets.talismanTile4 = g.newImage("telesm4bkg.png", ImageFormat.ARGB8888);
        Assets.smallChestTile = g.newImage("bx1bkg.png", ImageFormat.ARGB8888);
        Assets.mediumChestTile = g.newImage("bx2bkg.png", ImageFormat.ARGB8888);
        Assets.largeChestTile = g.newImage("bx3bkg.png", ImageFormat.ARGB8888);
        Assets.bx4bkg = g.newImage("bx4bkg.png", ImageFormat.ARGB8888);
        Assets.centerTileTexture = g.newImage("tilecenter.png", ImageFormat.ARGB8888);
        // Five flame frames, followed by eighteen smoke frames; like the other animations, each
        // frame has its own numbered field, so the number of frames is fixed by the fields that
        // exist.
        Assets.flameFrame1 = g.newImage("atash1.png", ImageFormat.ARGB8888);
        Assets.flameFrame2 = g.newImage("atash2.png", ImageFormat.ARGB8888);
        Assets.flameFrame3 = g.newImage("atash3.png", ImageFormat.ARGB8888);
        Assets.flameFrame4 = g.newImage("atash4.png", ImageFormat.ARGB8888);
        Assets.flameFrame5 = g.newImage("atash5.png", ImageFormat.ARGB8888);
        Assets.smokeFrame1 = g.newImage("boom1.png", ImageFormat.ARGB8888);
        Assets.smokeFrame2 = g.newImage("boom2.png", ImageFormat.ARGB8888);
        Assets.smokeFrame3 = g.newImage("boom3.png", ImageFormat.ARGB8888);
        Assets.smokeFrame4 = g.newImage("boom4.png", ImageFormat.ARGB8888);
        Assets.smokeFrame5 = g.newImage("boom5.png", ImageFormat.ARGB8888);
        Assets.smokeFrame6 = g.newImage("boom6.png", ImageFormat.ARGB8888);
        Assets.smokeFrame7 = g.newImage("boom7.png", ImageFormat.ARGB8888);
        Assets.smokeFrame8 = g.newImage("boom8.png", ImageFormat.ARGB8888);
        Assets.smokeFrame9 = g.newImage("boom9.png", ImageFormat.ARGB8888);
        Assets.smokeFrame10 = g.newImage("boom10.png", ImageFormat.ARGB8888);
        Assets.smokeFrame11 = g.newImage("boom11.png", ImageFormat.ARGB8888);
        Assets.smokeFrame12 = g.newImage("boom12.png", ImageFormat.ARGB8888);
        Assets.smokeFrame13 = g.newImage("boom13.png", ImageFormat.ARGB8888);
        Assets.smokeFrame14 = g.newImage("boom14.png", ImageFormat.ARGB8888);
        Assets.smokeFrame15 = g.newImage("boom15.png", ImageFormat.ARGB8888);
        Assets.smokeFrame16 = g.newImage("boom16.png", ImageFormat.ARGB8888);
        Assets.smokeFrame17 = g.newImage("boom17.png", ImageFormat.ARGB8888);
        Assets.smokeFrame18 = g.newImage("boom18.png", ImageFormat.ARGB8888);
        // Four sequences follow, ten, six, ten and six frames long, each file numbered from 1 and
        // matched to a field with the same number, for example pirzan_jiq_3.png goes into
        // gameOverFrame3.
        Assets.gameOverFrame1 = g.newImage("pirzan_jiq_1.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame2 = g.newImage("pirzan_jiq_2.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame3 = g.newImage("pirzan_jiq_3.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame4 = g.newImage("pirzan_jiq_4.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame5 = g.newImage("pirzan_jiq_5.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame6 = g.newImage("pirzan_jiq_6.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame7 = g.newImage("pirzan_jiq_7.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame8 = g.newImage("pirzan_jiq_8.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame9 = g.newImage("pirzan_jiq_9.png", ImageFormat.ARGB8888);
        Assets.gameOverFrame10 = g.newImage("pirzan_jiq_10.png", ImageFormat.ARGB8888);
        Assets.gameOverIdle1 = g.newImage("pirzan_nar_1.png", ImageFormat.ARGB8888);
        Assets.gameOverIdle2 = g.newImage("pirzan_nar_2.png", ImageFormat.ARGB8888);
        Assets.gameOverIdle3 = g.newImage("pirzan_nar_3.png", ImageFormat.ARGB8888);
        Assets.gameOverIdle4 = g.newImage("pirzan_nar_4.png", ImageFormat.ARGB8888);
        Assets.gameOverIdle5 = g.newImage("pirzan_nar_5.png", ImageFormat.ARGB8888);
        Assets.gameOverIdle6 = g.newImage("pirzan_nar_6.png", ImageFormat.ARGB8888);
        Assets.winFrame1 = g.newImage("pirzan_yoo_1.png", ImageFormat.ARGB8888);
        Assets.winFrame2 = g.newImage("pirzan_yoo_2.png", ImageFormat.ARGB8888);
        Assets.winFrame3 = g.newImage("pirzan_yoo_3.png", ImageFormat.ARGB8888);
        Assets.winFrame4 = g.newImage("pirzan_yoo_4.png", ImageFormat.ARGB8888);
        Assets.winFrame5 = g.newImage("pirzan_yoo_5.png", ImageFormat.ARGB8888);
        Assets.winFrame6 = g.newImage("pirzan_yoo_6.png", ImageFormat.ARGB8888);
        Assets.winFrame7 = g.newImage("pirzan_yoo_7.png", ImageFormat.ARGB8888);
        Assets.winFrame8 = g.newImage("pirzan_yoo_8.png", ImageFormat.ARGB8888);
        Assets.winFrame9 = g.newImage("pirzan_yoo_9.png", ImageFormat.ARGB8888);
        Assets.winFrame10 = g.newImage("pirzan_yoo_10.png", ImageFormat.ARGB8888);
        Assets.winIdle1 = g.newImage("pirzan_hap_1.png", ImageFormat.ARGB8888);
        Assets.winIdle2 = g.newImage("pirzan_hap_2.png", ImageFormat.ARGB8888);
        Assets.winIdle3 = g.newImage("pirzan_hap_3.png", ImageFormat.ARGB8888);
        Assets.winIdle4 = g.newImage("pirzan_hap_4.png", ImageFormat.ARGB8888);
        Assets.winIdle5 = g.newImage("pirzan_hap_5.png", ImageFormat.ARGB8888);
        Assets.winIdle6 = g.newImage("pirzan_hap_6.png", ImageFormat.ARGB8888);
        Assets.tutorialOverlay = g.newImage("gamebkgtut.jpg", ImageFormat.ARGB8888);
        Assets.pulseRing = g.newImage("bkgeffct.png", ImageFormat.ARGB8888);
        Assets.resultPanel = g.newImage("winbkg.png", ImageFormat.ARGB8888);
        Assets.spotlightLeft = g.newImage("sheypor1.png", ImageFormat.ARGB8888);
        Assets.spotlightRight = g.newImage("sheypor2.png", ImageFormat.ARGB8888);


        // From here on a few files are loaded twice, once full size and once through
        // newScaledImage, giving two separate image objects from one file instead of one image
        // resized when drawn.
        Assets.cupBackground = g.newImage("cupbkg.png", ImageFormat.ARGB8888);
        Assets.klidBackground = g.newImage("klidbkg.png", ImageFormat.ARGB8888);
        Assets.starIcon = g.newImage("taj.png", ImageFormat.ARGB8888);
        // Same file as starIcon on the line above, with 0.45 passed for both factor arguments;
        // equal factors keep the image's proportions if the two arguments scale the two axes.
        Assets.smallStarIcon = g.newScaledImage("taj.png", ImageFormat.ARGB8888, 0.45f, 0.45f);
        Assets.talismanIcon = g.newImage("icongem.png", ImageFormat.ARGB8888);
        Assets.keyIcon = g.newImage("iconklid.png", ImageFormat.ARGB8888);
        // The 0.6 copy of iconklid.png; keyIcon on the line above holds the full-size one, and the
        // two fields have to stay apart because they are separate objects.
        Assets.keyTag = g.newScaledImage("iconklid.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.energyIcon = g.newImage("iconenrgy.png", ImageFormat.ARGB8888);
        // Only the scaled copy of iconcup.png is loaded; no full-size version of this file is
        // stored anywhere in this method.
        Assets.trophyIcon = g.newScaledImage("iconcup.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.levelShine = g.newImage("iconlvl.png", ImageFormat.ARGB8888);
        Assets.cardIcon = g.newImage("iconbx.png", ImageFormat.ARGB8888);
        Assets.hudLeft = g.newImage("remain.png", ImageFormat.ARGB8888);
        Assets.hudRight = g.newImage("tajachiv.png", ImageFormat.ARGB8888);
        Assets.readyTitle = g.newImage("ready.png", ImageFormat.ARGB8888);
        Assets.trainingBadge = g.newImage("pir1.png", ImageFormat.ARGB8888);
        Assets.bottomBanner = g.newImage("pirback.png", ImageFormat.ARGB8888);
        Assets.timerBurstSmall = g.newImage("second10.png", ImageFormat.ARGB8888);
        Assets.timerBurstBig = g.newImage("starttxt.png", ImageFormat.ARGB8888);
        Assets.recallButton = g.newImage("explode.png", ImageFormat.ARGB8888);
        Assets.goldBox = g.newImage("bxgold.png", ImageFormat.ARGB8888);
        // Each box texture is paired with a 0.6 copy, gold here and then silver and wood, so
        // changing a box file name means changing both lines of its pair.
        Assets.smallGoldBox = g.newScaledImage("bxgold.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.silverBox = g.newImage("bxsilver.png", ImageFormat.ARGB8888);
        Assets.smallSilverBox = g.newScaledImage("bxsilver.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.woodBox = g.newImage("bxwood.png", ImageFormat.ARGB8888);
        Assets.smallWoodBox = g.newScaledImage("bxwood.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.warningIcon = g.newImage("bxerrorw.png", ImageFormat.ARGB8888);
        Assets.infoIcon = g.newImage("bxerrorg.png", ImageFormat.ARGB8888);
        Assets.arrowIcon = g.newImage("flashbx.png", ImageFormat.ARGB8888);
        Assets.keyBoxGlow = g.newImage("bxeffect.png", ImageFormat.ARGB8888);
        // The one image in this method requested as RGB565, a 16-bit format with no alpha channel,
        // rather than ARGB8888; it is also the 0.6 copy of the same file that keyBoxGlow loads at
        // full size.
        Assets.woodBoxGlow = g.newScaledImage("bxeffect.png", ImageFormat.RGB565, 0.6f, 0.6f);
        Assets.boxGlow = g.newImage("bxshine.png", ImageFormat.ARGB8888);
        Assets.levelBadge = g.newImage("effectlvl.png", ImageFormat.ARGB8888);
        // falling box frames
        Assets.woodBoxFrame1 = g.newImage("fboxwo1.png", ImageFormat.ARGB8888);
        Assets.woodBoxFrame2 = g.newImage("fboxwo2.png", ImageFormat.ARGB8888);
        Assets.woodBoxFrame3 = g.newImage("fboxwo3.png", ImageFormat.ARGB8888);
        Assets.woodBoxFrame4 = g.newImage("fboxwo4.png", ImageFormat.ARGB8888);
        Assets.silverBoxFrame1 = g.newImage("fboxsil1.png", ImageFormat.ARGB8888);
        Assets.silverBoxFrame2 = g.newImage("fboxsil2.png", ImageFormat.ARGB8888);
        Assets.silverBoxFrame3 = g.newImage("fboxsil3.png", ImageFormat.ARGB8888);
        Assets.silverBoxFrame4 = g.newImage("fboxsil4.png", ImageFormat.ARGB8888);
        Assets.goldBoxFrame1 = g.newImage("fboxgo1.png", ImageFormat.ARGB8888);
        Assets.goldBoxFrame2 = g.newImage("fboxgo2.png", ImageFormat.ARGB8888);
        Assets.goldBoxFrame3 = g.newImage("fboxgo3.png", ImageFormat.ARGB8888);
        Assets.goldBoxFrame4 = g.newImage("fboxgo4.png", ImageFormat.ARGB8888);
        // Six sets of four falling frames in all, wood, silver and gold boxes and then the three
        // chests, with every file name ending in its frame number from 1 to 4.
        Assets.smallChestFrame1 = g.newImage("fboxbagg1.png", ImageFormat.ARGB8888);
        Assets.smallChestFrame2 = g.newImage("fboxbagg2.png", ImageFormat.ARGB8888);
        Assets.smallChestFrame3 = g.newImage("fboxbagg3.png", ImageFormat.ARGB8888);
        Assets.smallChestFrame4 = g.newImage("fboxbagg4.png", ImageFormat.ARGB8888);
        Assets.mediumChestFrame1 = g.newImage("fboxsilgg1.png", ImageFormat.ARGB8888);
        Assets.mediumChestFrame2 = g.newImage("fboxsilgg2.png", ImageFormat.ARGB8888);
        Assets.mediumChestFrame3 = g.newImage("fboxsilgg3.png", ImageFormat.ARGB8888);
        Assets.mediumChestFrame4 = g.newImage("fboxsilgg4.png", ImageFormat.ARGB8888);
        Assets.largeChestFrame1 = g.newImage("fboxgogg1.png", ImageFormat.ARGB8888);
        Assets.largeChestFrame2 = g.newImage("fboxgogg2.png", ImageFormat.ARGB8888);
        Assets.largeChestFrame3 = g.newImage("fboxgogg3.png", ImageFormat.ARGB8888);
        Assets.largeChestFrame4 = g.newImage("fboxgogg4.png", ImageFormat.ARGB8888);
        Assets.exitButton = g.newImage("btn_o2.png", ImageFormat.ARGB8888);
        Assets.aimGuide = g.newImage("helper.png", ImageFormat.ARGB8888);
        // The four realm panels are numbered from 1 in their field names but from 0 in their file
        // names, so realmPanel1 comes from jazire0.png.
        Assets.realmPanel1 = g.newImage("jazire0.png", ImageFormat.ARGB8888);
        Assets.realmPanel2 = g.newImage("jazire1.png", ImageFormat.ARGB8888);
        Assets.realmPanel3 = g.newImage("jazire2.png", ImageFormat.ARGB8888);
        Assets.realmPanel4 = g.newImage("jazire3.png", ImageFormat.ARGB8888);

        // Screen backgrounds, buttons and alert images for later screens; the grouping has no
        // effect on behaviour, since each line only fills one field.
        Assets.mainBackground = g.newImage("bkgjazire.jpg", ImageFormat.ARGB8888);
        Assets.currentRealmMark = g.newImage("flag.png", ImageFormat.ARGB8888);
        Assets.rateIcon = g.newImage("setare.png", ImageFormat.ARGB8888);
        Assets.backButton = g.newImage("back.png", ImageFormat.ARGB8888);
        Assets.rankButton = g.newImage("maghambtn.png", ImageFormat.ARGB8888);
        Assets.menuButton = g.newImage("shpbtn.png", ImageFormat.ARGB8888);
        Assets.rankAlert = g.newImage("gtachiv.png", ImageFormat.ARGB8888);

        Assets.rewardBackground = g.newImage("winbxbkg.jpg", ImageFormat.ARGB8888);
        Assets.boxFloor = g.newImage("winparch.png", ImageFormat.ARGB8888);
        Assets.newCardMark = g.newImage("newcrt.png", ImageFormat.ARGB8888);
        Assets.realmCardSlot = g.newImage("arenacrtbk.png", ImageFormat.ARGB8888);
        Assets.openNowButton = g.newImage("openow.png", ImageFormat.ARGB8888);
        Assets.missionsPanel = g.newImage("mission.png", ImageFormat.ARGB8888);
        Assets.rankHeader = g.newImage("maghmbkg.png", ImageFormat.ARGB8888);

        Assets.claimButton = g.newImage("claim.png", ImageFormat.ARGB8888);
        Assets.missionDoneMark = g.newImage("tik.png", ImageFormat.ARGB8888);

        Assets.rankRightBanner = g.newImage("door2.png", ImageFormat.ARGB8888);
        Assets.rankLeftBanner = g.newImage("door1.png", ImageFormat.ARGB8888);
        Assets.rankBanner = g.newImage("mghmnotif.png", ImageFormat.ARGB8888);
        Assets.upArrow = g.newImage("flashup.png", ImageFormat.ARGB8888);
        Assets.upgradeReadyGlow = g.newImage("flashup2.png", ImageFormat.ARGB8888);
        Assets.downArrow = g.newImage("flashdown.png", ImageFormat.ARGB8888);
        // The length of Assets.cardImages alone drives this loop. Texture file names are 1-based, so
        // a length of 3 loads crt1.png, crt2.png and crt3.png.
        for (int k = 0; k < Assets.cardImages.length; k++)
        {
            // Writes into an array that must already exist with its final length before update
            // runs; if Assets.cardImages were null, reading its length in the loop header would
            // throw a NullPointerException before any card loaded.
            Assets.cardImages[k] = g.newImage("crt" + (k + 1) + ".png", ImageFormat.ARGB8888);
            // Sounds share the same index but are only filled while k is below sounds.length. If
            // sounds were longer than cardImages, its trailing slots would never be assigned here.
            // Sound file names are 0-based, so k = 0 loads pirattak_0.mp3 alongside crt1.png.
            if (k < Assets.sounds.length)
            {
                // Runs only on passes where the index is inside sounds, so with cardImages of
                // length 4 and sounds of length 2, passes 0 and 1 load pirattak_0.mp3 and
                // pirattak_1.mp3, while passes 2 and 3 load images only.
                Assets.sounds[k] = game.getAudio().createSound("pirattak_" + k + ".mp3");
            }
        }
        // Short effects are made with createSound, and longer looping tracks further down with
        // createMusic; mp3 and ogg files both go through the same call, as marker.ogg shows.
        Assets.laughSound = game.getAudio().createSound("pir_laugh.mp3");
        Assets.crySound = game.getAudio().createSound("pir_cry.mp3");
        Assets.upgradeSound = game.getAudio().createSound("pir_update.mp3");
        Assets.clickSound = game.getAudio().createSound("click.mp3");
        Assets.popupSound = game.getAudio().createSound("click2.mp3");
        Assets.sfxStart = game.getAudio().createSound("ready.mp3");
        Assets.pullSound = game.getAudio().createSound("marker.ogg");
        Assets.sfxVictory = game.getAudio().createSound("win.mp3");
        Assets.sfxDefeat = game.getAudio().createSound("fail.mp3");
        Assets.boxOpenSound = game.getAudio().createSound("boxopen.mp3");
        Assets.rewardSound = game.getAudio().createSound("bxunlock.mp3");
        Assets.claimSound = game.getAudio().createSound("claim.mp3");

        // The returned object is used right away to set looping, so createMusic has to return a
        // usable object here, or the next line fails and none of the later music or the font gets
        // loaded.
        Assets.rankMusic = game.getAudio().createMusic("maghamusic.mp3");
        Assets.rankMusic.setLooping(true);

        // Every one of the six music tracks is set to loop as soon as it is made, so code that
        // plays them does not set looping itself, and a track that should play only once would
        // need setLooping(false) here or where it is played.
        Assets.finalSecondsMusic = game.getAudio().createMusic("tensecond.mp3");
        Assets.finalSecondsMusic.setLooping(true);

        Assets.menuMusic = game.getAudio().createMusic("menu.mp3");
        Assets.menuMusic.setLooping(true);
        Assets.battleMusic = game.getAudio().createMusic("gamemusic.mp3");
        Assets.battleMusic.setLooping(true);
        Assets.defeatMusic = game.getAudio().createMusic("failmusic.mp3");
        Assets.defeatMusic.setLooping(true);
        Assets.victoryMusic = game.getAudio().createMusic("victory.mp3");
        Assets.victoryMusic.setLooping(true);

        // The only asset given a folder path, fonts/, while every image and sound above is named
        // by bare file name.
        Assets.typeface = g.newTypeface("fonts/Yekan.ttf");

        // The screen change must stay the last step of update, so no following screen can begin
        // while any Assets field above is still unset. The threshold is strict: a tutorialStep value
        // of 6 goes to LoadingScreen2, and 7 or more goes to MainMenuScreen2.
        if (GameActivity.tutorialStep < 7)
        {
            // These two static assignments happen only on the tutorial path, just before
            // LoadingScreen2 is built; on the other branch GameScreen.leftCardType and
            // rightCardType keep whatever values they already had.
            GameScreen.leftCardType = 1;
            GameScreen.rightCardType = 2;
            // A fresh screen object is handed to the game, so nothing from this screen carries
            // over except the static fields set above.
            game.setScreen(new LoadingScreen2(game));
        }
        else
        {
            // Reached when GameActivity.tutorialStep is 7 or more, skipping LoadingScreen2 and
            // leaving GameScreen's card type fields untouched.
            game.setScreen(new MainMenuScreen2(game));
        }

    }

    /**
     * No work is held open between frames, so there is nothing to stop or save when the game
     * pauses.
     */
    @Override
    public void pause()
    {
    }

    /**
     * Likewise nothing to restore; if the game resumes on this screen, the next update simply runs
     * the full load.
     */
    @Override
    public void resume()
    {
    }

    /**
     * Draws nothing, so the display shows only what the framework leaves between frames, and each
     * call prints one line to standard output for as long as this screen is active.
     */
    @Override
    public void paint(float deltaTime)
    {
        System.out.println("paint...............");
    }

    /**
     * The loaded assets belong to Assets and to the screens that follow, not to this screen, so
     * disposing of it must not release any of them.
     */
    @Override
    public void dispose()
    {
    }

    /**
     * Empty, so a back press while this screen is active does nothing here.
     */
    @Override
    public void backButton()
    {
    }
}
