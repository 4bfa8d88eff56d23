/*
 * Holds one weapon card's stats and its position on screen. The constructor derives damage, hit
 * count and fuse from the BombType tables using type and level. It takes the name and description
 * at index type-1, so only types 1 to 9 fit these arrays. If the type matches a selected card type
 * on GameScreen, the card is moved into that slot and the matching CrateScreen flag is set. reset,
 * placeInSlot and recalculateStats later change the position or the stats.
 */
package ir.rentavik.khatoon;

public class Unit {
    private int damage;
    private int hitCount;
    int level;
    String description;
    private int startX, startY;
    private int x, y;
    float scale;
    private int type;
    private int fuse;
    String name;
    String[] names = {"فشفشه", "خوک بدبو", "سنگ گدازه","بمب", "پتک فولادی","...", "خفاش خونخوار", "گلوله آتش","..."};
    String[] descriptions = {
        "سلاحی که از طرف امپراتوری شرق به خاتون هدیه شده\n" +
                " تا دشمنان را با چند پرتاب به هلاکت برسانید",
        "موجود خطرناکی که مانند آن در هیچ قلمرویی وجود \nندارد و تعدادی از آن دشمنان را بشدت ضعیف میکند",
        "سنگ برآمده از آتشفشان تفتان که حرارت آن دشمنان\n" +
                " را خاکستر میکند",
        "بمبی با قدرت تخریب زیاد که انفجارش ضربه مهلکی به\n" +
                " دشمنان خواهد زد",
        "کاوه آهنگر ماه ها تلاش کرد تا سرانجام پتکی ساخت \nاز فولاد ناب که هیچکس طاقت ضربه آن را ندارد",
                "تیر نامشخص با قدرت تخریب کم و سرعت زیاد",
                "در افسانه ها آمده است طلسم مرگ همیشه همراه این \nخفاش است و آماده نوشیدن خونهای زیادیست",
                "جادوگر پیر شعله های سرخ را به شکل گلوله ای در آورد\n" +
                        " تا آتشی جهنمی را بر سر دشمنان فرو ریزید",
                "تیر نامشخص با قدرت تخریب کم و سرعت زیاد"

    };
    public Unit(){}
    public Unit(int x, int y, int type, int level) {
        setLevel(level);
        setType(type);
        // Integer arithmetic with the multiply first. With a base of 20 and level 3, 20*3/10 is 6,
        // plus 20 gives 26. Level 0 yields just the base.
        setDamage(BombType.damageTable[type]*level/10+BombType.damageTable[type]);
        // Uses the base table damage, not the levelled damage, so the hit count does not depend on
        // level. The result is hitBase divided by d*d/83, rounded by rint, which rounds halves to
        // even. With d=83 the divisor is 83.
        setHitCount((int)Math.rint(BombType.hitBase/(BombType.damageTable[type]*(BombType.damageTable[type]/83d))));
        // Same shape as the damage formula. A base fuse of 30 at level 5 gives 15+30=45.
        setFuse((BombType.fuseTable[type]*level)/10+BombType.fuseTable[type]);
        description=descriptions[type-1];
        name=names[type-1];
        scale=1;
        startX = x;
        startY = y;
        this.x = x;
        this.y = y;
        // The two checks are independent. If both card types equal this type, the right slot's
        // coordinates win and both flags are set.
        if (GameScreen.leftCardType == type) {
            this.x = 120;
            this.y = 70;
            CrateScreen.leftSlotFilled=true;
        }
        if (GameScreen.rightCardType == type) {
            this.x = 265;
            this.y = 70;
            CrateScreen.rightSlotFilled =true;
        }
    }

    /**
     * Returns to the constructor's coordinates, not to a slot position the constructor may have
     * applied.
     */
    void reset() {
        x = startX;
        y = startY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Any slot value other than 1 or 2 leaves the position unchanged.
     */
    void placeInSlot( int slot){
        if (slot == 1) {
            this.x = 120;
            this.y = 70;
        }
        if (slot == 2) {
            this.x = 265;
            this.y = 70;
        }
    }

    /**
     * Uses the given type, not the field, and leaves level and hitCount unchanged.
     */
    void recalculateStats(int level, int type) {
        this.setDamage(BombType.damageTable[type]*level/10+BombType.damageTable[type]);
        this.setFuse((BombType.fuseTable[type]*level)/10+BombType.fuseTable[type]);
    }

    public int getX() {
        return x;
    }
    /**
     * Same formula as damage, for any level, without storing it.
     */
    public int getDamageAtLevel(int level){
        // Reads the stored type, so the result matches the damage field only when recalculateStats
        // was not given a different type.
        return BombType.damageTable[type]*level/10+BombType.damageTable[type];
    }
    public int getY() {
        return y;
    }

    /**
     * Same formula as fuse, for any level, without storing it.
     */
    public int getFuseAtLevel(int level){
        return (BombType.fuseTable[type]*level)/10+BombType.fuseTable[type];
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public String getDescription() {
        return description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public float getScale() {
        return scale;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public int getStartX() {
        return startX;
    }
    public int getStartY() {
        return startY;
    }

    public int getHitCount() {

        return hitCount;
    }

    public int getFuse() {
        return fuse;
    }
}
