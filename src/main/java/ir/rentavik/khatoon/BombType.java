package ir.rentavik.khatoon;

public class BombType extends Bomb {
    static int[] damageTable;
    static int[] fuseTable;
    static int hitBase;

    static {
        // Both tables are indexed by bombType 1 to 9. Any index outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException.
        damageTable = new int[]{0, 100, 83, 250, 90, 116, 80, 150, 250, 80};
        fuseTable = new int[]{0, 82, 125, 34, 75, 160, 80, 70, 38, 80};
        hitBase = 500;
    }

    public BombType(int startX, int startY, int bombType, int level) {
        setPosX(startX);
        setPosY(startY);
        // level adds tenths with integer division. Type 1 with level 3 gives 100*3/10 +
        // 100 = 130.
        setDamage(((damageTable[bombType] * level) / 10) + damageTable[bombType]);
        // This truncates the same way: type 2 with level 3 gives 37 + 125 = 162. The value is
        // kept as the fuse to restore on reset.
        this.initialFuse = ((fuseTable[bombType] * level) / 10) + fuseTable[bombType];
        setFuse(((fuseTable[bombType] * level) / 10) + fuseTable[bombType]);
        // This uses the base damage, not the scaled one. Type 1 gives 500 / (100*100/83) ≈ 4.15,
        // which rounds to 4. Type 2 gives 500/83 ≈ 6.02, which rounds to 6.
        setHitCount((int) Math.rint(hitBase / (damageTable[bombType] * (damageTable[bombType] / 83.0d))));
        setLaunchPower(3.0d);
    }
}
