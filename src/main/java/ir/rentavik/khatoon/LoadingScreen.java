package ir.rentavik.khatoon;

import ir.rentavik.framework.Game;
import ir.rentavik.framework.Graphics;
import ir.rentavik.framework.ImageFormat;
import ir.rentavik.framework.Screen;

/**
 * Loads every image, sound, music track and the typeface into the static fields of Assets, then
 * hands control to the next screen. This screen draws nothing of its own and keeps no state.
 */
public class LoadingScreen extends Screen
{

    public LoadingScreen(Game game)
    {
        super(game);
    }

    @Override
    public void update(float deltaTime)
    {
        // One Graphics handle serves every image load below. Audio is fetched from game at each
        // call instead.
        Graphics g = game.getGraphics();
        Assets.introBackground = g.newImage("introbkg.png", ImageFormat.ARGB8888);
        Assets.introCover = g.newImage("introcov.png", ImageFormat.ARGB8888);
        Assets.aboutUs = g.newImage("aboutus.jpg", ImageFormat.ARGB8888);
        Assets.startButton = g.newImage("start.png", ImageFormat.ARGB8888);
        Assets.videoButton = g.newImage("btnvideo.png", ImageFormat.ARGB8888);
        Assets.shareButton = g.newImage("btnshare.png", ImageFormat.ARGB8888);
        Assets.star = g.newImage("star.png", ImageFormat.ARGB8888);
        Assets.soundOff = g.newImage("soundoff.png", ImageFormat.ARGB8888);
        Assets.hand = g.newImage("hand.png", ImageFormat.ARGB8888);
        Assets.flashWhite = g.newImage("flashwhite.png", ImageFormat.ARGB8888);
        Assets.helpBackground = g.newImage("hlpbkg.png", ImageFormat.ARGB8888);
        Assets.cape1 = g.newImage("cape1.png", ImageFormat.ARGB8888);
        Assets.cape2 = g.newImage("cape2.png", ImageFormat.ARGB8888);
        Assets.cape3 = g.newImage("cape3.png", ImageFormat.ARGB8888);
        Assets.cape4 = g.newImage("cape4.png", ImageFormat.ARGB8888);
        Assets.cape5 = g.newImage("cape5.png", ImageFormat.ARGB8888);
        Assets.cape6 = g.newImage("cape6.png", ImageFormat.ARGB8888);
        Assets.cape7 = g.newImage("cape7.png", ImageFormat.ARGB8888);
        Assets.cape8 = g.newImage("cape8.png", ImageFormat.ARGB8888);
        Assets.crtPageBackground = g.newImage("bkgcrtpage.jpg", ImageFormat.ARGB8888);
        Assets.dialog = g.newImage("dialg.png", ImageFormat.ARGB8888);
        Assets.dialogCrt = g.newImage("dialgcrt.png", ImageFormat.ARGB8888);
        Assets.updateButton = g.newImage("updtbtn.png", ImageFormat.ARGB8888);
        Assets.button = g.newImage("btn.png", ImageFormat.ARGB8888);
        Assets.battle = g.newImage("battle.png", ImageFormat.ARGB8888);
        Assets.battleStart = g.newImage("battlestrt.png", ImageFormat.ARGB8888);
        Assets.close = g.newImage("close.png", ImageFormat.ARGB8888);
        Assets.crtEmpty = g.newImage("crtempty.png", ImageFormat.ARGB8888);
        Assets.crtEmpty2 = g.newImage("crtempty2.png", ImageFormat.ARGB8888);
        Assets.crtLock = g.newImage("crtlock.png", ImageFormat.ARGB8888);
        Assets.crtLock2 = g.newImage("crtlock2.png", ImageFormat.ARGB8888);
        Assets.remainBattle = g.newImage("remainbtl.png", ImageFormat.ARGB8888);
        Assets.crtTemplate = g.newImage("crt_templ.png", ImageFormat.ARGB8888);
        Assets.takhrib = g.newImage("takhrib.png", ImageFormat.ARGB8888);
        Assets.estghamat = g.newImage("estghamat.png", ImageFormat.ARGB8888);
        Assets.shopHeader = g.newImage("shophdr.png", ImageFormat.ARGB8888);
        Assets.shopSpace = g.newImage("shopspace.png", ImageFormat.ARGB8888);
        Assets.poster0 = g.newImage("poster0.png", ImageFormat.ARGB8888);
        Assets.poster4 = g.newImage("poster4.png", ImageFormat.ARGB8888);
        Assets.poster5 = g.newImage("poster5.png", ImageFormat.ARGB8888);
        Assets.poster7 = g.newImage("poster7.png", ImageFormat.ARGB8888);
        Assets.kelid1 = g.newImage("kelid1.png", ImageFormat.ARGB8888);
        Assets.kelid2 = g.newImage("kelid2.png", ImageFormat.ARGB8888);
        Assets.kelid3 = g.newImage("kelid3.png", ImageFormat.ARGB8888);
        Assets.kelid4 = g.newImage("kelid4.png", ImageFormat.ARGB8888);
        Assets.telesm1 = g.newImage("telesm1.png", ImageFormat.ARGB8888);
        Assets.telesm2 = g.newImage("telesm2.png", ImageFormat.ARGB8888);
        Assets.telesm3 = g.newImage("telesm3.png", ImageFormat.ARGB8888);
        Assets.telesm4 = g.newImage("telesm4.png", ImageFormat.ARGB8888);
        Assets.kelid1bkg = g.newImage("kelid1bkg.png", ImageFormat.ARGB8888);
        Assets.kelid2bkg = g.newImage("kelid2bkg.png", ImageFormat.ARGB8888);
        Assets.kelid3bkg = g.newImage("kelid3bkg.png", ImageFormat.ARGB8888);
        Assets.kelid4bkg = g.newImage("kelid4bkg.png", ImageFormat.ARGB8888);
        Assets.telesm1bkg = g.newImage("telesm1bkg.png", ImageFormat.ARGB8888);
        Assets.telesm2bkg = g.newImage("telesm2bkg.png", ImageFormat.ARGB8888);
        Assets.telesm3bkg = g.newImage("telesm3bkg.png", ImageFormat.ARGB8888);
        Assets.telesm4bkg = g.newImage("telesm4bkg.png", ImageFormat.ARGB8888);
        Assets.bx1bkg = g.newImage("bx1bkg.png", ImageFormat.ARGB8888);
        Assets.bx2bkg = g.newImage("bx2bkg.png", ImageFormat.ARGB8888);
        Assets.bx3bkg = g.newImage("bx3bkg.png", ImageFormat.ARGB8888);
        Assets.bx4bkg = g.newImage("bx4bkg.png", ImageFormat.ARGB8888);
        // The field name does not follow the file name here: hazardTexture3 is filled from
        // tilecenter.png.
        Assets.hazardTexture3 = g.newImage("tilecenter.png", ImageFormat.ARGB8888);
        Assets.atash1 = g.newImage("atash1.png", ImageFormat.ARGB8888);
        Assets.atash2 = g.newImage("atash2.png", ImageFormat.ARGB8888);
        Assets.atash3 = g.newImage("atash3.png", ImageFormat.ARGB8888);
        Assets.atash4 = g.newImage("atash4.png", ImageFormat.ARGB8888);
        Assets.atash5 = g.newImage("atash5.png", ImageFormat.ARGB8888);
        Assets.boom1 = g.newImage("boom1.png", ImageFormat.ARGB8888);
        Assets.boom2 = g.newImage("boom2.png", ImageFormat.ARGB8888);
        Assets.boom3 = g.newImage("boom3.png", ImageFormat.ARGB8888);
        Assets.boom4 = g.newImage("boom4.png", ImageFormat.ARGB8888);
        Assets.boom5 = g.newImage("boom5.png", ImageFormat.ARGB8888);
        Assets.boom6 = g.newImage("boom6.png", ImageFormat.ARGB8888);
        Assets.boom7 = g.newImage("boom7.png", ImageFormat.ARGB8888);
        Assets.boom8 = g.newImage("boom8.png", ImageFormat.ARGB8888);
        Assets.boom9 = g.newImage("boom9.png", ImageFormat.ARGB8888);
        Assets.boom10 = g.newImage("boom10.png", ImageFormat.ARGB8888);
        Assets.boom11 = g.newImage("boom11.png", ImageFormat.ARGB8888);
        Assets.boom12 = g.newImage("boom12.png", ImageFormat.ARGB8888);
        Assets.boom13 = g.newImage("boom13.png", ImageFormat.ARGB8888);
        Assets.boom14 = g.newImage("boom14.png", ImageFormat.ARGB8888);
        Assets.boom15 = g.newImage("boom15.png", ImageFormat.ARGB8888);
        Assets.boom16 = g.newImage("boom16.png", ImageFormat.ARGB8888);
        Assets.boom17 = g.newImage("boom17.png", ImageFormat.ARGB8888);
        Assets.boom18 = g.newImage("boom18.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq1 = g.newImage("pirzan_jiq_1.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq2 = g.newImage("pirzan_jiq_2.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq3 = g.newImage("pirzan_jiq_3.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq4 = g.newImage("pirzan_jiq_4.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq5 = g.newImage("pirzan_jiq_5.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq6 = g.newImage("pirzan_jiq_6.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq7 = g.newImage("pirzan_jiq_7.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq8 = g.newImage("pirzan_jiq_8.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq9 = g.newImage("pirzan_jiq_9.png", ImageFormat.ARGB8888);
        Assets.pirzanJiq10 = g.newImage("pirzan_jiq_10.png", ImageFormat.ARGB8888);
        Assets.pirzanNar1 = g.newImage("pirzan_nar_1.png", ImageFormat.ARGB8888);
        Assets.pirzanNar2 = g.newImage("pirzan_nar_2.png", ImageFormat.ARGB8888);
        Assets.pirzanNar3 = g.newImage("pirzan_nar_3.png", ImageFormat.ARGB8888);
        Assets.pirzanNar4 = g.newImage("pirzan_nar_4.png", ImageFormat.ARGB8888);
        Assets.pirzanNar5 = g.newImage("pirzan_nar_5.png", ImageFormat.ARGB8888);
        Assets.pirzanNar6 = g.newImage("pirzan_nar_6.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo1 = g.newImage("pirzan_yoo_1.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo2 = g.newImage("pirzan_yoo_2.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo3 = g.newImage("pirzan_yoo_3.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo4 = g.newImage("pirzan_yoo_4.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo5 = g.newImage("pirzan_yoo_5.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo6 = g.newImage("pirzan_yoo_6.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo7 = g.newImage("pirzan_yoo_7.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo8 = g.newImage("pirzan_yoo_8.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo9 = g.newImage("pirzan_yoo_9.png", ImageFormat.ARGB8888);
        Assets.pirzanYoo10 = g.newImage("pirzan_yoo_10.png", ImageFormat.ARGB8888);
        Assets.pirzanHap1 = g.newImage("pirzan_hap_1.png", ImageFormat.ARGB8888);
        Assets.pirzanHap2 = g.newImage("pirzan_hap_2.png", ImageFormat.ARGB8888);
        Assets.pirzanHap3 = g.newImage("pirzan_hap_3.png", ImageFormat.ARGB8888);
        Assets.pirzanHap4 = g.newImage("pirzan_hap_4.png", ImageFormat.ARGB8888);
        Assets.pirzanHap5 = g.newImage("pirzan_hap_5.png", ImageFormat.ARGB8888);
        Assets.pirzanHap6 = g.newImage("pirzan_hap_6.png", ImageFormat.ARGB8888);
        Assets.gameTutorialBackground = g.newImage("gamebkgtut.jpg", ImageFormat.ARGB8888);
        Assets.effectBackground = g.newImage("bkgeffct.png", ImageFormat.ARGB8888);
        Assets.winBackground = g.newImage("winbkg.png", ImageFormat.ARGB8888);
        Assets.sheypor1 = g.newImage("sheypor1.png", ImageFormat.ARGB8888);
        Assets.sheypor2 = g.newImage("sheypor2.png", ImageFormat.ARGB8888);


        Assets.cupBackground = g.newImage("cupbkg.png", ImageFormat.ARGB8888);
        Assets.klidBackground = g.newImage("klidbkg.png", ImageFormat.ARGB8888);
        Assets.taj = g.newImage("taj.png", ImageFormat.ARGB8888);
        // Decodes taj.png a second time at 45% in both directions, so a 200 by 100 pixel image
        // would become 90 by 45. Both copies stay in memory, and changing the file changes both.
        Assets.tajSmall = g.newScaledImage("taj.png", ImageFormat.ARGB8888, 0.45f, 0.45f);
        Assets.iconGem = g.newImage("icongem.png", ImageFormat.ARGB8888);
        Assets.iconKlid = g.newImage("iconklid.png", ImageFormat.ARGB8888);
        // Small variants here and below use a 0.6 scale on both axes, so a 100 pixel side becomes
        // 60. The full-size and small fields are separate decodes of the same file.
        Assets.iconKlidSmall = g.newScaledImage("iconklid.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.iconEnergy = g.newImage("iconenrgy.png", ImageFormat.ARGB8888);
        Assets.iconCupSmall = g.newScaledImage("iconcup.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.iconLevel = g.newImage("iconlvl.png", ImageFormat.ARGB8888);
        Assets.iconBox = g.newImage("iconbx.png", ImageFormat.ARGB8888);
        Assets.remain = g.newImage("remain.png", ImageFormat.ARGB8888);
        Assets.tajAchiv = g.newImage("tajachiv.png", ImageFormat.ARGB8888);
        Assets.ready = g.newImage("ready.png", ImageFormat.ARGB8888);
        Assets.pir1 = g.newImage("pir1.png", ImageFormat.ARGB8888);
        Assets.pirBack = g.newImage("pirback.png", ImageFormat.ARGB8888);
        Assets.second10 = g.newImage("second10.png", ImageFormat.ARGB8888);
        Assets.startText = g.newImage("starttxt.png", ImageFormat.ARGB8888);
        Assets.explode = g.newImage("explode.png", ImageFormat.ARGB8888);
        Assets.boxGold = g.newImage("bxgold.png", ImageFormat.ARGB8888);
        Assets.boxGoldSmall = g.newScaledImage("bxgold.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.boxSilver = g.newImage("bxsilver.png", ImageFormat.ARGB8888);
        Assets.boxSilverSmall = g.newScaledImage("bxsilver.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.boxWood = g.newImage("bxwood.png", ImageFormat.ARGB8888);
        Assets.boxWoodSmall = g.newScaledImage("bxwood.png", ImageFormat.ARGB8888, 0.6f, 0.6f);
        Assets.boxErrorWhite = g.newImage("bxerrorw.png", ImageFormat.ARGB8888);
        Assets.boxErrorGreen = g.newImage("bxerrorg.png", ImageFormat.ARGB8888);
        Assets.flashBox = g.newImage("flashbx.png", ImageFormat.ARGB8888);
        Assets.boxEffect = g.newImage("bxeffect.png", ImageFormat.ARGB8888);
        // Unlike every other image in this method, this small variant is decoded as RGB565, which
        // has no alpha channel. The full-size bxeffect.png above is decoded as ARGB8888.
        Assets.boxEffectSmall = g.newScaledImage("bxeffect.png", ImageFormat.RGB565, 0.6f, 0.6f);
        Assets.boxShine = g.newImage("bxshine.png", ImageFormat.ARGB8888);
        Assets.effectLevel = g.newImage("effectlvl.png", ImageFormat.ARGB8888);
        // falling box frames
        Assets.fboxWood1 = g.newImage("fboxwo1.png", ImageFormat.ARGB8888);
        Assets.fboxWood2 = g.newImage("fboxwo2.png", ImageFormat.ARGB8888);
        Assets.fboxWood3 = g.newImage("fboxwo3.png", ImageFormat.ARGB8888);
        Assets.fboxWood4 = g.newImage("fboxwo4.png", ImageFormat.ARGB8888);
        Assets.fboxSilver1 = g.newImage("fboxsil1.png", ImageFormat.ARGB8888);
        Assets.fboxSilver2 = g.newImage("fboxsil2.png", ImageFormat.ARGB8888);
        Assets.fboxSilver3 = g.newImage("fboxsil3.png", ImageFormat.ARGB8888);
        Assets.fboxSilver4 = g.newImage("fboxsil4.png", ImageFormat.ARGB8888);
        Assets.fboxGold1 = g.newImage("fboxgo1.png", ImageFormat.ARGB8888);
        Assets.fboxGold2 = g.newImage("fboxgo2.png", ImageFormat.ARGB8888);
        Assets.fboxGold3 = g.newImage("fboxgo3.png", ImageFormat.ARGB8888);
        Assets.fboxGold4 = g.newImage("fboxgo4.png", ImageFormat.ARGB8888);
        Assets.fboxBagg1 = g.newImage("fboxbagg1.png", ImageFormat.ARGB8888);
        Assets.fboxBagg2 = g.newImage("fboxbagg2.png", ImageFormat.ARGB8888);
        Assets.fboxBagg3 = g.newImage("fboxbagg3.png", ImageFormat.ARGB8888);
        Assets.fboxBagg4 = g.newImage("fboxbagg4.png", ImageFormat.ARGB8888);
        Assets.fboxSilverGg1 = g.newImage("fboxsilgg1.png", ImageFormat.ARGB8888);
        Assets.fboxSilverGg2 = g.newImage("fboxsilgg2.png", ImageFormat.ARGB8888);
        Assets.fboxSilverGg3 = g.newImage("fboxsilgg3.png", ImageFormat.ARGB8888);
        Assets.fboxSilverGg4 = g.newImage("fboxsilgg4.png", ImageFormat.ARGB8888);
        Assets.fboxGoldGg1 = g.newImage("fboxgogg1.png", ImageFormat.ARGB8888);
        Assets.fboxGoldGg2 = g.newImage("fboxgogg2.png", ImageFormat.ARGB8888);
        Assets.fboxGoldGg3 = g.newImage("fboxgogg3.png", ImageFormat.ARGB8888);
        Assets.fboxGoldGg4 = g.newImage("fboxgogg4.png", ImageFormat.ARGB8888);
        Assets.button2 = g.newImage("btn_o2.png", ImageFormat.ARGB8888);
        Assets.helper = g.newImage("helper.png", ImageFormat.ARGB8888);
        Assets.jazire0 = g.newImage("jazire0.png", ImageFormat.ARGB8888);
        Assets.jazire1 = g.newImage("jazire1.png", ImageFormat.ARGB8888);
        Assets.jazire2 = g.newImage("jazire2.png", ImageFormat.ARGB8888);
        Assets.jazire3 = g.newImage("jazire3.png", ImageFormat.ARGB8888);

        Assets.jazireBackground = g.newImage("bkgjazire.jpg", ImageFormat.ARGB8888);
        Assets.flag = g.newImage("flag.png", ImageFormat.ARGB8888);
        Assets.setare = g.newImage("setare.png", ImageFormat.ARGB8888);
        Assets.back = g.newImage("back.png", ImageFormat.ARGB8888);
        Assets.maghamButton = g.newImage("maghambtn.png", ImageFormat.ARGB8888);
        Assets.shopButton = g.newImage("shpbtn.png", ImageFormat.ARGB8888);
        Assets.gtAchiv = g.newImage("gtachiv.png", ImageFormat.ARGB8888);

        Assets.winBoxBackground = g.newImage("winbxbkg.jpg", ImageFormat.ARGB8888);
        Assets.winParch = g.newImage("winparch.png", ImageFormat.ARGB8888);
        Assets.newCrt = g.newImage("newcrt.png", ImageFormat.ARGB8888);
        Assets.arenaCrtBackground = g.newImage("arenacrtbk.png", ImageFormat.ARGB8888);
        Assets.openNow = g.newImage("openow.png", ImageFormat.ARGB8888);
        Assets.mission = g.newImage("mission.png", ImageFormat.ARGB8888);
        Assets.maghamBackground = g.newImage("maghmbkg.png", ImageFormat.ARGB8888);

        Assets.claim = g.newImage("claim.png", ImageFormat.ARGB8888);
        Assets.tik = g.newImage("tik.png", ImageFormat.ARGB8888);

        Assets.door2 = g.newImage("door2.png", ImageFormat.ARGB8888);
        Assets.door1 = g.newImage("door1.png", ImageFormat.ARGB8888);
        Assets.mghmNotif = g.newImage("mghmnotif.png", ImageFormat.ARGB8888);
        Assets.flashUp = g.newImage("flashup.png", ImageFormat.ARGB8888);
        Assets.flashUp2 = g.newImage("flashup2.png", ImageFormat.ARGB8888);
        Assets.flashDown = g.newImage("flashdown.png", ImageFormat.ARGB8888);
        // The length of Assets.textures alone drives this loop. Texture file names are 1-based, so
        // a length of 3 loads crt1.png, crt2.png and crt3.png.
        for (int k = 0; k < Assets.textures.length; k++)
        {
            Assets.textures[k] = g.newImage("crt" + (k + 1) + ".png", ImageFormat.ARGB8888);
            // Sounds share the same index but are only filled while k is below sounds.length. If
            // sounds were longer than textures, its trailing slots would never be assigned here.
            // Sound file names are 0-based, so k = 0 loads pirattak_0.mp3 alongside crt1.png.
            if (k < Assets.sounds.length)
            {
                Assets.sounds[k] = game.getAudio().createSound("pirattak_" + k + ".mp3");
            }
        }
        // Short effects are created as Sound objects, while the longer tracks further down are
        // created as Music.
        Assets.pirLaugh = game.getAudio().createSound("pir_laugh.mp3");
        Assets.pirCry = game.getAudio().createSound("pir_cry.mp3");
        Assets.pirUpdate = game.getAudio().createSound("pir_update.mp3");
        Assets.click = game.getAudio().createSound("click.mp3");
        Assets.click2 = game.getAudio().createSound("click2.mp3");
        Assets.readySound = game.getAudio().createSound("ready.mp3");
        // This is the only audio file here in ogg rather than mp3.
        Assets.marker = game.getAudio().createSound("marker.ogg");
        Assets.win = game.getAudio().createSound("win.mp3");
        Assets.fail = game.getAudio().createSound("fail.mp3");
        Assets.boxOpen = game.getAudio().createSound("boxopen.mp3");
        Assets.boxUnlock = game.getAudio().createSound("bxunlock.mp3");
        Assets.effectSet = game.getAudio().createSound("claim.mp3");

        Assets.maghamMusic = game.getAudio().createMusic("maghamusic.mp3");
        // Each music track is set to loop right after it is created. A screen that plays it
        // therefore keeps it going until it is stopped, rather than having it end after one pass.
        Assets.maghamMusic.setLooping(true);

        Assets.tenSecondMusic = game.getAudio().createMusic("tensecond.mp3");
        Assets.tenSecondMusic.setLooping(true);

        Assets.menuMusic = game.getAudio().createMusic("menu.mp3");
        Assets.menuMusic.setLooping(true);
        Assets.gameMusic = game.getAudio().createMusic("gamemusic.mp3");
        Assets.gameMusic.setLooping(true);
        Assets.failMusic = game.getAudio().createMusic("failmusic.mp3");
        Assets.failMusic.setLooping(true);
        Assets.victoryMusic = game.getAudio().createMusic("victory.mp3");
        Assets.victoryMusic.setLooping(true);

        // The typeface lives under a fonts/ path, unlike the images and sounds above, which are
        // named without a folder.
        Assets.typeface = g.newTypeface("fonts/Yekan.ttf");

        // The screen change must stay the last step of update, so no following screen can begin
        // while any Assets field above is still unset. The threshold is strict: a hitPoints value
        // of 6 goes to LoadingScreen2, and 7 or more goes to MainMenuScreen2.
        if (GameActivity.hitPoints < 7)
        {
            // These static GameScreen start values are written only on the LoadingScreen2 path. On
            // the other branch they keep whatever values they already held.
            GameScreen.leftStartX = 1;
            GameScreen.rightStartX = 2;
            game.setScreen(new LoadingScreen2(game));
        }
        else
        {
            game.setScreen(new MainMenuScreen2(game));
        }

    }

    /**
     * Nothing to pause. Loading finishes within a single update call and leaves no work in
     * progress.
     */
    @Override
    public void pause()
    {
    }

    /**
     * Nothing to restore, since this screen holds no state of its own.
     */
    @Override
    public void resume()
    {
    }

    @Override
    public void paint(float deltaTime)
    {
        System.out.println("paint...............");
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void backButton()
    {
    }
}
