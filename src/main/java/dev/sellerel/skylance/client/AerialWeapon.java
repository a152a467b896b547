/*
 * Lists the eight weapons, each with a slot number from 1 to 8, an upper-case display name and a
 * flight time in ticks. fromSlot turns a slot number back into a weapon.
 */
package dev.sellerel.skylance.client;

public enum AerialWeapon {
    MACHINE_GUN(1, "M134 MINIGUN", 29),
    AUTOCANNON_40MM(2, "40MM AUTOCANNON", 35),
    CLUSTER_MISSILE(3, "CLUSTER MISSILE", 42),
    EARTHSHAKER(4, "EARTHSHAKER PENETRATOR", 54),
    GUIDED_MISSILE(5, "SPECTER GUIDED MISSILE", 50),
    HAILSTORM(6, "HAILSTORM ROCKET SALVO", 44),
    NIGHTVEIL(7, "NIGHTVEIL SMOKE POD", 38),
    ARC_EMP(8, "ARC EMP LANCE", 46);

    private final int slot;
    private final String displayName;
    private final int flightTimeTicks;

    AerialWeapon(int slot, String displayName, int flightTimeTicks) {
        this.slot = slot;
        this.displayName = displayName;
        this.flightTimeTicks = flightTimeTicks;
    }

    public int slot() {
        return slot;
    }

    public String displayName() {
        return displayName;
    }

    public int flightTimeTicks() {
        return flightTimeTicks;
    }

    /**
     * Every constant reports itself as usable, so this check never disables a weapon.
     */
    public boolean isUsable() {
        return true;
    }

    /**
     * Scans the values in declaration order. An unmatched slot such as 0 or 9 returns MACHINE_GUN,
     * so the result is never null.
     */
    public static AerialWeapon fromSlot(int slot) {
        for (AerialWeapon weapon : values()) {
            if (weapon.slot == slot) {
                return weapon;
            }
        }
        return MACHINE_GUN;
    }
}
