package dev.sellerel.skylance.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the weapon guide, which replaces the targeting HUD while it is open: the eight weapons,
 * the previewed one highlighted with its flight time, and the keys that browse and close the
 * guide. It uses TargetingHud's colours.
 */
public final class WeaponGuideHud {
    private static final int WHITE = 0xFFE8ECEB;
    private static final int DIM = 0xFFAEB7B4;
    private static final int DARK = 0xB8000000;

    private WeaponGuideHud() {
    }

    /**
     * Positions are in GUI-scaled pixels, so the layout follows the window's GUI scale.
     */
    public static void render(GuiGraphicsExtractor graphics, ClientTargetingSystem targeting) {
        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        AerialWeapon previewed = targeting.weaponGuideWeapon();

        graphics.fill(0, 0, width, height, DARK);
        String title = "WEAPON GUIDE";
        // font.width measures the drawn string, so the title stays centred if the text changes.
        graphics.text(minecraft.font, title, width / 2 - minecraft.font.width(title) / 2, 16, WHITE, false);

        // One 14 px row per weapon in slot order, in a 240 px column centred on the screen.
        int columnWidth = 240;
        int x = width / 2 - columnWidth / 2;
        int y = 34;
        for (AerialWeapon weapon : AerialWeapon.values()) {
            String label = String.format(Locale.ROOT, "[%d] %s", weapon.slot(), weapon.displayName());
            if (weapon == previewed) {
                // The band reaches 4 px past the column on each side and runs from 3 px above the
                // row's top to 10 px below it, which covers one text line.
                graphics.fill(x - 4, y - 3, x + columnWidth + 4, y + 10, 0x663D4542);
                graphics.verticalLine(x - 4, y - 3, y + 10, WHITE);
                graphics.text(minecraft.font, label, x, y, WHITE, false);
                // Flight time as seconds, assuming 20 ticks per second. For example, 54 ticks is
                // 2.7 s.
                String flight = String.format(Locale.ROOT, "TOF %.1fs", weapon.flightTimeTicks() / 20.0D);
                // The flight time is right-aligned to the column's right edge.
                graphics.text(minecraft.font, flight, x + columnWidth - minecraft.font.width(flight), y, WHITE, false);
            } else {
                graphics.text(minecraft.font, label, x, y, DIM, false);
            }
            y += 14;
        }

        // The key hints sit under the list, clear of the hotbar at the bottom of the screen.
        String browse = "[A/D] [PGUP/PGDN] [ARROWS] [SCROLL] BROWSE";
        String close = "[1-8] SHOW   [G/ESC] CLOSE";
        // With eight weapons the loop leaves y at 34 + 8 × 14 = 146, so the hint lines sit at 156
        // and 168.
        graphics.text(minecraft.font, browse, width / 2 - minecraft.font.width(browse) / 2, y + 10, DIM, false);
        graphics.text(minecraft.font, close, width / 2 - minecraft.font.width(close) / 2, y + 22, DIM, false);
    }
}
