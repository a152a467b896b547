/*
 * Draws the targeting overlay from values read off a ClientTargetingSystem on each call to render.
 * render takes one of three paths. While the sensor boots and the boot HUD is hidden, it draws
 * only the boot overlay. When the weapon guide is open, it hands off to WeaponGuideHud. Otherwise
 * it draws the full HUD inside a pose translation that shakes it by the disruption strength, pops
 * that translation, then draws signal noise and, during boot, the boot overlay over the unshaken
 * screen. Two helpers project world points and boxes to GUI pixels from the camera's eye, view
 * vector and the FOV option. Between calls the class keeps only its constant colours and control
 * table, so every animation comes from the clock or from targeting counters.
 */
package dev.sellerel.skylance.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Only render is public; every other method is a step of it and reads screen size and state passed
 * in rather than fetching its own, apart from drawSignalDisruption, which fetches the font through
 * Minecraft.getInstance().
 */
public final class TargetingHud {
    /**
     * Colours are packed ARGB ints with alpha in the top byte, so WHITE and DIM are opaque and
     * DARK is a translucent black used for the top and bottom bars.
     */
    private static final int WHITE = 0xFFE8ECEB;
    private static final int DIM = 0xFFAEB7B4;
    private static final int DARK = 0xB8000000;
    /**
     * Array order is the on-screen row order of the help list. Key hints are literal text, so
     * changing a binding elsewhere does not change what is shown here. Only the first entry sets
     * the gun flag, which makes that row light up while the gun is firing.
     */
    private static final ControlEntry[] CONTROL_ENTRIES = {
        new ControlEntry("LMB", "hud.skylance.control.gun", true),
        new ControlEntry("1 - 8", "hud.skylance.control.weapon", false),
        new ControlEntry("WASD", "hud.skylance.control.pan", false),
        new ControlEntry("CTRL + WASD", "hud.skylance.control.fast_pan", false),
        new ControlEntry("SCROLL", "hud.skylance.control.zoom", false),
        new ControlEntry("MMB / N", "hud.skylance.control.sensor", false),
        new ControlEntry("L", "hud.skylance.control.lock", false),
        new ControlEntry("R", "hud.skylance.control.recon", false),
        new ControlEntry("X", "hud.skylance.control.marker", false),
        new ControlEntry("C", "hud.skylance.control.cycle_marker", false),
        new ControlEntry("BKSP", "hud.skylance.control.clear_markers", false),
        new ControlEntry("G", "hud.skylance.control.weapon_guide", false),
        new ControlEntry("H", "hud.skylance.control.help", false),
        new ControlEntry("ESC", "hud.skylance.control.exit", false)
    };

    /**
     * Private constructor, so the class is never instantiated.
     */
    private TargetingHud() {
    }

    public static void render(GuiGraphicsExtractor graphics, ClientTargetingSystem targeting) {
        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // Wall-clock milliseconds, not game ticks, so the reticle pulse keeps running regardless
        // of tick rate.
        long time = System.currentTimeMillis();
        // 0.5 + 0.5·sin maps the wave into [0, 1], so pulse swings between 170 and 240 with a
        // period of about 2π·130 ≈ 817 ms. For example, at sin = 0 it is 170 + 35 = 205.
        int pulse = 170 + (int) (70.0D * (0.5D + 0.5D * Math.sin(time / 130.0D)));
        // The pulse becomes the alpha byte over the same RGB as WHITE, so every element drawn with
        // reticleColor breathes in step.
        int reticleColor = (pulse << 24) | 0x00E8ECEB;
        // Taking the larger of the two strengths lets either active disruption or boot
        // interference drive both the shake and the noise bands.
        float disruption = Math.max(targeting.signalDisruptionStrength(), targeting.sensorBootInterferenceStrength());

        // The boot-only path returns before pushMatrix, so no matching pop is owed.
        if (targeting.isSensorBooting() && !targeting.isBootHudVisible()) {
            drawBootSequence(graphics, minecraft, targeting, width, height);
            return;
        }
        // The weapon guide replaces the whole HUD. Like the boot path, it returns before the pose
        // push.
        if (targeting.isWeaponGuideVisible()) {
            WeaponGuideHud.render(graphics, targeting);
            return;
        }

        // Shake offsets are zero when there is no disruption. Otherwise they reach up to
        // 4·disruption pixels horizontally and 2.5·disruption vertically. At strength 1 and
        // signalFrame 1, sin(4.73) ≈ −1.0 gives −4, and cos(3.91) ≈ −0.72 gives round(−1.8) = −2.
        int disruptionX = disruption <= 0.0F ? 0 : Math.round((float) Math.sin(targeting.signalFrame() * 4.73D) * 4.0F * disruption);
        int disruptionY = disruption <= 0.0F ? 0 : Math.round((float) Math.cos(targeting.signalFrame() * 3.91D) * 2.5F * disruption);
        // This push is balanced only by the pop after the status text. Any return added between
        // them would leave the translation applied to whatever draws next.
        graphics.pose().pushMatrix();
        graphics.pose().translate(disruptionX, disruptionY);

        // Frame bands: 14 px on top, 16 px on the bottom and 10 px down each side. Text rows at y
        // 3 and height − 12 sit inside these bands.
        graphics.fill(0, 0, width, 14, DARK);
        graphics.fill(0, height - 16, width, height, DARK);
        graphics.fill(0, 0, 10, height, 0x8E000000);
        graphics.fill(width - 10, 0, width, height, 0x8E000000);
        // Faint 1 px scanlines every 4 px, confined between the side strips and running from just
        // under the top bar to the bottom bar.
        for (int y = 17; y < height - 16; y += 4) {
            graphics.fill(10, y, width - 10, y + 1, 0x12000000);
        }

        drawCornerFrame(graphics, width, height);
        // The reticle tightens when an entity is under it and adds a weapon-specific overlay for
        // the selected weapon.
        drawReticle(
            graphics,
            centerX,
            centerY,
            targeting.isEntityUnderReticle(),
            targeting.selectedWeapon(),
            reticleColor
        );
        drawTrackingCue(graphics, minecraft, targeting, width, height, reticleColor);
        drawEntityIdentification(graphics, minecraft, targeting, width, height, reticleColor);
        // The impact flash is centred on the screen centre, where the reticle sits, rather than on
        // a projected world point.
        drawGunImpact(graphics, targeting, centerX, centerY);

        // The help list and the small hint share the top-right corner, so only one of them is
        // drawn.
        if (targeting.isControlHelpVisible()) {
            drawControlList(graphics, minecraft, targeting, width, reticleColor);
        } else {
            drawHiddenHelpHint(graphics, minecraft, width);
        }
        drawWeaponHud(graphics, minecraft, targeting, height, reticleColor);
        drawBattleDamageReport(graphics, minecraft, targeting, width, height, reticleColor);

        String mode = "SENSOR " + targeting.sensorMode().shortName();
        graphics.text(minecraft.font, mode, 16, 3, WHITE, false);
        drawThreatLink(graphics, minecraft, targeting, reticleColor);
        drawReconPanel(graphics, minecraft, targeting, reticleColor);

        // (angle + 360) % 360 maps angles in [−360, 360) into [0, 360). For example, −90 prints as
        // "270" and 5.4 prints as "005" because of the zero-padded width of 3.
        String orbit = String.format(Locale.ROOT, "ORBIT %03.0f  R %.0fm",
            (targeting.orbitAngle() + 360.0D) % 360.0D, targeting.orbitRadius());
        graphics.text(minecraft.font, orbit, width - minecraft.font.width(orbit) - 16, 3, WHITE, false);

        // Lock wins over acquisition, and acquisition wins over the idle "[ AREA ]". At a lock
        // progress of 0.473, the middle branch prints "[ ACQ 47% ]".
        String state = targeting.hasTargetLock()
            ? String.format(Locale.ROOT, "[ LOCK  V %.1fm/s ]", targeting.trackedTargetSpeed())
            : targeting.isEntityUnderReticle()
                ? String.format(Locale.ROOT, "[ ACQ %02.0f%% ]", targeting.targetLockProgress() * 100.0F)
                : "[ AREA ]";
        // Centred horizontally 25 px below the reticle centre. It is bright only while an entity
        // is under the reticle, even when locked text is shown.
        int stateX = centerX - minecraft.font.width(state) / 2;
        graphics.text(minecraft.font, state, stateX, centerY + 25, targeting.isEntityUnderReticle() ? WHITE : DIM, false);

        String coordinates = targeting.formattedCoordinates();
        graphics.text(minecraft.font, coordinates, 16, height - 12, WHITE, false);

        // statusKey is a translation key, so the right-aligned position is measured on the
        // translated Component, not on the key.
        Component status = Component.translatable(targeting.statusKey());
        graphics.text(
            minecraft.font,
            status,
            width - minecraft.font.width(status) - 16,
            height - 12,
            WHITE,
            false
        );

        // Popping before the disruption pass keeps the noise bands and the boot overlay fixed
        // while the HUD beneath them shakes. The boot overlay is drawn last so it covers
        // everything.
        graphics.pose().popMatrix();
        drawSignalDisruption(graphics, targeting, width, height, disruption);
        if (targeting.isSensorBooting()) {
            drawBootSequence(graphics, minecraft, targeting, width, height);
        }
    }

    /**
     * The pose is scaled by 0.70, so screen positions are divided by the scale before drawing.
     * With width 480, x = round(464 / 0.7) − textWidth = 663 − textWidth, which puts the text's
     * right edge 16 screen px from the edge and its top at screen y 22.
     */
    private static void drawHiddenHelpHint(GuiGraphicsExtractor graphics, Minecraft minecraft, int width) {
        String hint = "[H] CONTROLS";
        float scale = 0.70F;
        int x = Math.round((width - 16) / scale) - minecraft.font.width(hint);
        int y = Math.round(22.0F / scale);
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        graphics.text(minecraft.font, hint, x, y, DIM, false);
        graphics.pose().popMatrix();
    }

    /**
     * Boot overlay built in layers: an 18-tick shutter, a dark veil that fades with progress,
     * seeded noise lines, a stage caption, and a progress bar with a percentage. It is drawn
     * either alone or on top of the finished HUD, depending on isBootHudVisible.
     */
    private static void drawBootSequence(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int width,
        int height
    ) {
        int elapsed = targeting.sensorBootElapsedTicks();
        float progress = targeting.sensorBootProgress();
        float interference = targeting.sensorBootInterferenceStrength();

        // For the first 18 ticks, a black curtain covers everything below shutterY, and shutterY
        // slides from 0 to the full height. The screen is revealed from the top down, with a 4 px
        // scan line on the curtain edge that fades from alpha 235 at tick 0 to 116 at tick 17.
        if (elapsed < 18) {
            float shutterProgress = elapsed / 18.0F;
            int shutterY = Math.round(height * shutterProgress);
            graphics.fill(0, shutterY, width, height, 0xF2000000);
            int lineAlpha = Math.max(40, 235 - elapsed * 7);
            int scanColor = (lineAlpha << 24) | 0x00E8ECEB;
            graphics.fill(0, Math.max(0, shutterY - 2), width, Math.min(height, shutterY + 2), scanColor);
        }

        // Veil alpha runs from 132 at progress 0 to 0 at progress 1, for example 66 at 0.5. The
        // max stops progress above 1 from producing a negative alpha, and the check skips the fill
        // entirely once it is zero.
        int veilAlpha = Math.max(0, Math.round((1.0F - progress) * 132.0F));
        if (veilAlpha > 0) {
            graphics.fill(0, 0, width, height, veilAlpha << 24);
        }

        // A linear congruential sequence seeded from the elapsed tick gives the same band layout
        // for every frame within a tick and a new one each tick. int multiplication wraps, which
        // is what scrambles the bits.
        int noiseSeed = elapsed * 1664525 + 1013904223;
        // From 5 lines with no interference up to 27 at full strength.
        int noiseBands = 5 + Math.round(interference * 22.0F);
        for (int index = 0; index < noiseBands; index++) {
            noiseSeed = noiseSeed * 1103515245 + 12345;
            // Each line advances the seed twice, once for y and once for x. The unsigned shift
            // makes the value non-negative, and max(1, …) keeps floorMod from dividing by zero on
            // a zero-sized window.
            int y = Math.floorMod(noiseSeed >>> 8, Math.max(1, height));
            noiseSeed = noiseSeed * 1103515245 + 12345;
            int x = Math.floorMod(noiseSeed >>> 7, Math.max(1, width));
            // Line widths run from 18 px up to 18 + max(20, width/3) − 1, and the fill is clipped
            // at the right edge.
            int bandWidth = 18 + Math.floorMod(noiseSeed >>> 15, Math.max(20, width / 3));
            int alpha = 18 + Math.round(interference * 62.0F);
            graphics.fill(x, y, Math.min(width, x + bandWidth), Math.min(height, y + 1), (alpha << 24) | 0x00E8ECEB);
        }

        // Caption switches on elapsed ticks: 0–11 power, 12–33 link, 34 and later optics. These
        // thresholds are independent of the 18-tick shutter.
        String stage = elapsed < 12
            ? "SENSOR POWER // INITIALIZING"
            : elapsed < 34
                ? "CONTROL LINK // HANDSHAKE"
                : "OPTICS // CALIBRATING";
        int textX = width / 2 - minecraft.font.width(stage) / 2;
        int textY = height / 2 + 27;
        graphics.text(minecraft.font, stage, textX, textY, WHITE, false);

        // A 104 px by 2 px bar, 13 px under the caption. The filled part is round(104 · progress),
        // so 0.5 fills 52 px.
        int barWidth = 104;
        int barX = width / 2 - barWidth / 2;
        int barY = textY + 13;
        graphics.fill(barX, barY, barX + barWidth, barY + 2, 0x663D4542);
        // & binds tighter than |, so this keeps WHITE's RGB and replaces its alpha with 0xE8.
        graphics.fill(barX, barY, barX + Math.round(barWidth * progress), barY + 2, WHITE & 0x00FFFFFF | 0xE8000000);

        // Zero-padded to three digits. Progress 0.07 prints "007%" and 1.0 prints "100%".
        String percent = String.format(Locale.ROOT, "%03.0f%%", progress * 100.0F);
        graphics.text(minecraft.font, percent, width / 2 - minecraft.font.width(percent) / 2, barY + 7, DIM, false);
    }

    /**
     * Drawn only in recon mode. At 0.75 scale, screen point (16, 38) becomes scaled (21, 51),
     * placing the panel just under the threat bar. Readout lines are 11 scaled units apart.
     */
    private static void drawReconPanel(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int pulseColor
    ) {
        if (!targeting.isReconMode()) {
            return;
        }

        float scale = 0.75F;
        int x = Math.round(16.0F / scale);
        int y = Math.round(38.0F / scale);
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        graphics.text(minecraft.font, "RECON // WEAPONS SAFE", x, y, pulseColor, false);
        graphics.text(
            minecraft.font,
            String.format(Locale.ROOT, "SLANT %05.1fm  GROUND %05.1fm", targeting.targetSlantRange(), targeting.targetGroundRange()),
            x,
            y + 11,
            WHITE,
            false
        );
        graphics.text(
            minecraft.font,
            String.format(Locale.ROOT, "BRG %03.0f  ELEV %.1f", targeting.targetBearing(), targeting.targetElevation()),
            x,
            y + 22,
            DIM,
            false
        );

        // Marker rows start 14 units below the last readout and are 10 units apart, one per marker
        // in the order tacticalMarkers returns them.
        int row = y + 36;
        for (ClientTargetingSystem.TacticalMarker marker : targeting.tacticalMarkers()) {
            boolean selected = marker.id() == targeting.selectedMarkerId();
            // The selected marker is prefixed with ">" and the others with a space, so the ids
            // stay in one column. Coordinates are rounded to whole blocks.
            String label = String.format(
                Locale.ROOT,
                "%sM%d  %.0f / %.0f / %.0f",
                selected ? ">" : " ",
                marker.id(),
                marker.position().x,
                marker.position().y,
                marker.position().z
            );
            graphics.text(minecraft.font, label, x, row, selected ? pulseColor : DIM, false);
            row += 10;
        }
        graphics.pose().popMatrix();
    }

    /**
     * Bottom-right block of four lines at 0.75 scale, anchored at screen (width − 174, height −
     * 64) and placed above the status line. Skipped entirely when there is no report.
     */
    private static void drawBattleDamageReport(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int screenWidth,
        int screenHeight,
        int pulseColor
    ) {
        if (!targeting.hasBattleDamageReport()) {
            return;
        }
        float scale = 0.75F;
        int x = Math.round((screenWidth - 174) / scale);
        int y = Math.round((screenHeight - 64) / scale);
        Vec3 impact = targeting.bdaImpact();
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        graphics.text(minecraft.font, String.format(Locale.ROOT, "BDA // WPN %d", targeting.bdaWeaponSlot()), x, y, pulseColor, false);
        graphics.text(
            minecraft.font,
            String.format(Locale.ROOT, "AFFECTED %02d  DESTROYED %02d", targeting.bdaAffectedEntities(), targeting.bdaDestroyedEntities()),
            x,
            y + 11,
            WHITE,
            false
        );
        graphics.text(
            minecraft.font,
            String.format(Locale.ROOT, "R %.1fm  BLOCKS %04d", targeting.bdaEffectRadius(), targeting.bdaTerrainBlocks()),
            x,
            y + 22,
            DIM,
            false
        );
        graphics.text(
            minecraft.font,
            String.format(Locale.ROOT, "GRID %.0f / %.0f", impact.x, impact.z),
            x,
            y + 33,
            DIM,
            false
        );
        graphics.pose().popMatrix();
    }

    /**
     * Threat readout sits just under the top bar at (16, 18). Its bar at y 28 is 68 px wide and
     * filled to round(68 · threatStrength), so a strength of 0.5 fills 34 px.
     */
    private static void drawThreatLink(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int pulseColor
    ) {
        // %-8s pads the threat label to 8 characters on the right, so the LINK column stays in
        // place as labels change length.
        String label = String.format(
            Locale.ROOT,
            "THREAT %-8s  LINK %03d%%",
            targeting.threatLabel(),
            targeting.linkQuality()
        );
        // At or above 0.52 threat, the label and bar take the pulsing colour. Below that, they
        // stay DIM.
        int color = targeting.threatStrength() >= 0.52F ? pulseColor : DIM;
        graphics.text(minecraft.font, label, 16, 18, color, false);
        int barWidth = 68;
        int filled = Math.round(barWidth * targeting.threatStrength());
        graphics.fill(16, 28, 16 + barWidth, 29, 0x554A514F);
        // Skips the fill when rounding leaves nothing to draw.
        if (filled > 0) {
            graphics.fill(16, 28, 16 + filled, 29, color);
        }
    }

    /**
     * Two cues. While acquiring, a 54 px bar sits 35 px above the centre. Once locked, a small
     * cross marks the predicted intercept, projected to the screen with the same pinhole maths as
     * projectBounds, plus a dotted line from the centre to it.
     */
    private static void drawTrackingCue(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int width,
        int height,
        int color
    ) {
        float progress = targeting.targetLockProgress();
        // The bar shows only between the start of acquisition and lock. After lock, the state text
        // and the intercept mark take over.
        if (progress > 0.0F && !targeting.hasTargetLock()) {
            int barWidth = 54;
            int x = width / 2 - barWidth / 2;
            int y = height / 2 - 35;
            graphics.fill(x, y, x + barWidth, y + 1, 0x663E4643);
            graphics.fill(x, y, x + Math.round(barWidth * progress), y + 1, color);
        }

        Vec3 intercept = targeting.predictedIntercept();
        Entity camera = minecraft.getCameraEntity();
        if (!targeting.hasTargetLock() || intercept == null || camera == null) {
            return;
        }

        Vec3 origin = camera.getEyePosition();
        Vec3 forward = camera.getViewVector(1.0F).normalize();
        // The camera basis is forward, right = forward × world-up, and up = right × forward.
        // Looking straight up or down makes forward parallel to world-up and right nearly zero, so
        // the cue is skipped instead of dividing by a zero length.
        Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 0.000001D) {
            return;
        }
        right = right.normalize();
        Vec3 up = right.cross(forward).normalize();
        Vec3 relative = intercept.subtract(origin);
        double depth = relative.dot(forward);
        // Points behind the camera, or within half a block in front of it, are skipped. Their
        // depth would flip or blow up the division below.
        if (depth <= 0.5D) {
            return;
        }

        // The FOV option is read in degrees and treated as the vertical field of view. tan(fov/2)
        // is the half-height of the view plane at depth 1.
        double verticalFov = Math.toRadians(minecraft.options.fov().get());
        double verticalScale = Math.tan(verticalFov * 0.5D);
        double aspect = (double) width / Math.max(1, height);
        // At 480×270 and FOV 70, tan 35° ≈ 0.70 and aspect ≈ 1.78. A point 10 m ahead and 2 m
        // right gives 2 / (10 · 0.70 · 1.78) · 240 ≈ 39, so screenX = 279. Screen y grows
        // downward, hence the minus.
        int screenX = width / 2 + (int) Math.round(relative.dot(right) / (depth * verticalScale * aspect) * width * 0.5D);
        int screenY = height / 2 - (int) Math.round(relative.dot(up) / (depth * verticalScale) * height * 0.5D);
        // The cue is dropped rather than clamped when it falls in the border bands (14 px at the
        // sides, 18 px at the top and bottom).
        if (screenX < 14 || screenX > width - 14 || screenY < 18 || screenY > height - 18) {
            return;
        }

        // Four 4 px arms with a gap around the point, plus a 3×3 centre dot.
        int size = 5;
        graphics.horizontalLine(screenX - size, screenX - 2, screenY, color);
        graphics.horizontalLine(screenX + 2, screenX + size, screenY, color);
        graphics.verticalLine(screenX, screenY - size, screenY - 2, color);
        graphics.verticalLine(screenX, screenY + 2, screenY + size, color);
        graphics.fill(screenX - 1, screenY - 1, screenX + 2, screenY + 2, color);

        int centerX = width / 2;
        int centerY = height / 2;
        // Dots at 1/5 through 4/5 of the way from the screen centre to the intercept. The ends are
        // left out because the reticle and the cross already occupy them.
        for (int step = 1; step < 5; step++) {
            double fraction = step / 5.0D;
            int dotX = (int) Math.round(centerX + (screenX - centerX) * fraction);
            int dotY = (int) Math.round(centerY + (screenY - centerY) * fraction);
            graphics.fill(dotX, dotY, dotX + 1, dotY + 1, 0x99E8ECEB);
        }
    }

    /**
     * Draws a shadowed bracket box around the identified target's projected bounds. It adds a lock
     * bar underneath, a vertical health bar on the right, and a two-line label of category, name,
     * state, range and health.
     */
    private static void drawEntityIdentification(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int width,
        int height,
        int color
    ) {
        LivingEntity target = targeting.identifiedTarget();
        Entity camera = minecraft.getCameraEntity();
        if (target == null || camera == null) {
            return;
        }

        // The box is grown 0.12 blocks on every side before projection so the brackets clear the
        // model. A null result means the target is not usable on screen, and nothing is drawn.
        ScreenBounds bounds = projectBounds(camera, target.getBoundingBox().inflate(0.12D), width, height, minecraft.options.fov().get());
        if (bounds == null) {
            return;
        }

        int left = bounds.left();
        int top = bounds.top();
        int right = bounds.right();
        int bottom = bounds.bottom();
        int boxWidth = right - left;
        int boxHeight = bottom - top;
        // Bracket arms are a third of the shorter side, clamped to 5–12 px. A 30×60 box gets 10 px
        // arms.
        int corner = Math.max(5, Math.min(12, Math.min(boxWidth, boxHeight) / 3));
        int edgeColor = targeting.hasTargetLock() ? WHITE : color;
        int shadow = 0x88000000;

        // The shadow copy, offset 1 px down and right, is drawn first so the coloured brackets
        // land on top of it.
        drawBracketCorners(graphics, left + 1, top + 1, right + 1, bottom + 1, corner, shadow);
        drawBracketCorners(graphics, left, top, right, bottom, corner, edgeColor);

        int centerX = (left + right) / 2;
        int centerY = (top + bottom) / 2;
        graphics.horizontalLine(centerX - 3, centerX + 3, centerY, edgeColor);
        graphics.verticalLine(centerX, centerY - 3, centerY + 3, edgeColor);

        float lockProgress = targeting.targetLockProgress();
        // The lock bar never shows less than 8 px. Its fill is cut at the box's right edge (right
        // + 1, since right is an inclusive line coordinate).
        int lockWidth = Math.max(8, Math.round(boxWidth * lockProgress));
        graphics.fill(left, bottom + 3, right + 1, bottom + 5, 0x772F3835);
        graphics.fill(left, bottom + 3, Math.min(right + 1, left + lockWidth), bottom + 5, edgeColor);

        // A non-positive max health gives 0. Otherwise the ratio is clamped to [0, 1], so health
        // above the maximum cannot overdraw the bar.
        float healthRatio = target.getMaxHealth() <= 0.0F
            ? 0.0F
            : Math.max(0.0F, Math.min(1.0F, target.getHealth() / target.getMaxHealth()));
        // The health bar grows upward from the bottom edge and keeps at least 1 px, so it stays
        // visible at zero health.
        int healthHeight = Math.max(1, Math.round(boxHeight * healthRatio));
        graphics.fill(right + 4, top, right + 6, bottom + 1, 0x772F3835);
        graphics.fill(right + 4, bottom + 1 - healthHeight, right + 6, bottom + 1, edgeColor);

        // Player is tested before Enemy, so a player is always labelled as a player.
        String categoryKey = target instanceof Player
            ? "hud.skylance.target.player"
            : target instanceof Enemy ? "hud.skylance.target.hostile" : "hud.skylance.target.mob";
        String category = Component.translatable(categoryKey).getString();
        // Players show their display name. Everything else shows its entity type's description
        // rather than any custom name. The name is then cut to fit max(48, boxWidth + 46) pixels.
        String entityName = target instanceof Player ? target.getDisplayName().getString() : target.getType().getDescription().getString();
        entityName = minecraft.font.plainSubstrByWidth(entityName, Math.max(48, boxWidth + 46));
        String identity = category + " // " + entityName;
        String range = String.format(
            Locale.ROOT,
            "%s  %.0fm  HP %02.0f%%",
            targeting.hasTargetLock()
                ? Component.translatable("hud.skylance.target.locked").getString()
                : Component.translatable("hud.skylance.target.acquiring").getString(),
            camera.getEyePosition().distanceTo(target.getBoundingBox().getCenter()),
            healthRatio * 100.0F
        );
        int labelWidth = Math.max(minecraft.font.width(identity), minecraft.font.width(range));
        // The label starts at the box's left edge, pulled in to keep a 14 px right margin. The
        // outer max wins, so it never starts left of x 12, even when the label is wider than the
        // screen.
        int labelX = Math.max(12, Math.min(width - labelWidth - 14, left));
        // With at least 28 px above the box, the two-line label sits 23 px above it. Otherwise it
        // goes 8 px below, capped at height − 31 so the second row stays clear of the bottom bar.
        int labelY = top >= 28 ? top - 23 : Math.min(height - 31, bottom + 8);
        graphics.fill(labelX - 3, labelY - 2, labelX + labelWidth + 4, labelY + 20, 0xA8000000);
        graphics.text(minecraft.font, identity, labelX, labelY, WHITE, false);
        graphics.text(minecraft.font, range, labelX, labelY + 10, DIM, false);
    }

    /**
     * Projects all eight corners of the box and takes their screen-space extent. Corners closer
     * than 0.25 blocks in front, or behind the camera, are skipped, and fewer than four projected
     * corners returns null. Null is also returned if the extent lies wholly outside the framed
     * area.
     */
    private static ScreenBounds projectBounds(Entity camera, AABB box, int width, int height, int fovDegrees) {
        Vec3 origin = camera.getEyePosition();
        Vec3 forward = camera.getViewVector(1.0F).normalize();
        Vec3 rightVector = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (rightVector.lengthSqr() < 0.000001D) {
            return null;
        }
        rightVector = rightVector.normalize();
        Vec3 upVector = rightVector.cross(forward).normalize();
        double verticalScale = Math.tan(Math.toRadians(fovDegrees) * 0.5D);
        double aspect = (double) width / Math.max(1, height);
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        int visibleCorners = 0;

        for (int xi = 0; xi < 2; xi++) {
            for (int yi = 0; yi < 2; yi++) {
                for (int zi = 0; zi < 2; zi++) {
                    Vec3 corner = new Vec3(
                        xi == 0 ? box.minX : box.maxX,
                        yi == 0 ? box.minY : box.maxY,
                        zi == 0 ? box.minZ : box.maxZ
                    );
                    Vec3 relative = corner.subtract(origin);
                    double depth = relative.dot(forward);
                    if (depth <= 0.25D) {
                        continue;
                    }
                    double screenX = width * 0.5D + relative.dot(rightVector) / (depth * verticalScale * aspect) * width * 0.5D;
                    double screenY = height * 0.5D - relative.dot(upVector) / (depth * verticalScale) * height * 0.5D;
                    minX = Math.min(minX, screenX);
                    minY = Math.min(minY, screenY);
                    maxX = Math.max(maxX, screenX);
                    maxY = Math.max(maxY, screenY);
                    visibleCorners++;
                }
            }
        }

        // The four-corner minimum rejects boxes that straddle the camera plane, where the
        // surviving corners would give a misleading rectangle.
        if (visibleCorners < 4 || maxX < 10.0D || minX > width - 10 || maxY < 16.0D || minY > height - 16) {
            return null;
        }

        double centerX = (minX + maxX) * 0.5D;
        double centerY = (minY + maxY) * 0.5D;
        // Each side is padded by 3 px, with a minimum of 16×24 so a distant target still gets a
        // usable bracket. Corners spanning x 100–110 and y 50–70 give left 97, right 113, top 47
        // and bottom 73.
        double halfWidth = Math.max(8.0D, (maxX - minX) * 0.5D + 3.0D);
        double halfHeight = Math.max(12.0D, (maxY - minY) * 0.5D + 3.0D);
        // The box is clamped inside the border bands. If clamping leaves it narrower than 8 px or
        // shorter than 12 px, it is treated as off-screen.
        int left = Math.max(11, (int) Math.floor(centerX - halfWidth));
        int right = Math.min(width - 12, (int) Math.ceil(centerX + halfWidth));
        int top = Math.max(17, (int) Math.floor(centerY - halfHeight));
        int bottom = Math.min(height - 18, (int) Math.ceil(centerY + halfHeight));
        return right - left >= 8 && bottom - top >= 12 ? new ScreenBounds(left, top, right, bottom) : null;
    }

    /**
     * Eight lines forming an L-shaped bracket of arm length `length` at each corner. right and
     * bottom are used as inclusive line coordinates.
     */
    private static void drawBracketCorners(
        GuiGraphicsExtractor graphics,
        int left,
        int top,
        int right,
        int bottom,
        int length,
        int color
    ) {
        graphics.horizontalLine(left, left + length, top, color);
        graphics.verticalLine(left, top, top + length, color);
        graphics.horizontalLine(right - length, right, top, color);
        graphics.verticalLine(right, top, top + length, color);
        graphics.horizontalLine(left, left + length, bottom, color);
        graphics.verticalLine(left, bottom - length, bottom, color);
        graphics.horizontalLine(right - length, right, bottom, color);
        graphics.verticalLine(right, bottom - length, bottom, color);
    }

    /**
     * Lays out the help list at 0.75 scale in two columns. The key column is as wide as the widest
     * bracketed hint, labels start 6 units after it, and the whole list is right-aligned so its
     * right edge sits 17 screen px from the screen edge.
     */
    private static void drawControlList(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int screenWidth,
        int pulseColor
    ) {
        float scale = 0.75F;
        int scaledWidth = Math.round(screenWidth / scale);
        int keyColumnWidth = 0;
        // First pass: width of the widest "[key]", which fixes the start of the label column for
        // every row.
        for (ControlEntry entry : CONTROL_ENTRIES) {
            int keyWidth = minecraft.font.width("[" + entry.keyHint + "]");
            keyColumnWidth = Math.max(keyColumnWidth, keyWidth);
        }

        int listWidth = 0;
        // Second pass: widest row, measured on translated labels, so the list's position adapts to
        // the language.
        for (ControlEntry entry : CONTROL_ENTRIES) {
            int labelWidth = minecraft.font.width(Component.translatable(entry.labelKey));
            listWidth = Math.max(listWidth, keyColumnWidth + 6 + labelWidth);
        }

        int lineHeight = 12;
        int startX = scaledWidth - Math.round(17.0F / scale) - Math.max(listWidth, keyColumnWidth + 6);
        // Rows start at screen y 22, the same spot as the hidden-help hint, and are 12 scaled
        // units apart.
        int startY = Math.round(22.0F / scale);

        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        for (int index = 0; index < CONTROL_ENTRIES.length; index++) {
            ControlEntry entry = CONTROL_ENTRIES[index];
            int rowY = startY + index * lineHeight;
            // Only the gun row reacts: while firing, its key takes the pulse colour and its label
            // turns white.
            boolean gunActive = entry.gunAction && targeting.isGunFiring();
            int keyColor = gunActive ? pulseColor : WHITE;
            String key = "[" + entry.keyHint + "]";
            graphics.text(minecraft.font, key, startX, rowY, keyColor, false);
            graphics.text(
                minecraft.font,
                Component.translatable(entry.labelKey),
                startX + keyColumnWidth + 6,
                rowY,
                gunActive ? WHITE : DIM,
                false
            );
        }
        graphics.pose().popMatrix();
    }

    /**
     * Weapon block at 0.75 scale, anchored at screen (17, height − 48): slot labels above, the
     * selected weapon's icon, an optional muzzle flash, then name, ammunition and reload or firing
     * state to the right of the icon at x + 43.
     */
    private static void drawWeaponHud(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int screenHeight,
        int pulseColor
    ) {
        float scale = 0.75F;
        int x = Math.round(17.0F / scale);
        int y = Math.round((screenHeight - 48) / scale);
        int weaponColor = targeting.isGunFiring() ? pulseColor : DIM;

        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        drawWeaponSlots(graphics, minecraft, targeting, x, y - 21, pulseColor);

        // The arrow-form switch statement need not list every constant, so a new AerialWeapon
        // would simply draw no icon here. The switch expressions below would fail to compile until
        // they cover it.
        switch (targeting.selectedWeapon()) {
            case MACHINE_GUN -> drawMachineGunIcon(graphics, x, y, weaponColor);
            case AUTOCANNON_40MM -> drawAutocannonIcon(graphics, x, y, weaponColor);
            case CLUSTER_MISSILE -> drawClusterMissileIcon(graphics, x, y, weaponColor);
            case EARTHSHAKER -> drawEarthshakerIcon(graphics, x, y, weaponColor);
            case GUIDED_MISSILE -> drawGuidedMissileIcon(graphics, x, y, weaponColor);
            case HAILSTORM -> drawHailstormIcon(graphics, x, y, weaponColor);
            case NIGHTVEIL -> drawNightveilIcon(graphics, x, y, weaponColor);
            case ARC_EMP -> drawEmpIcon(graphics, x, y, weaponColor);
        }

        if (targeting.hasGunMuzzleFlash()) {
            // Flash positions sit just past the right (muzzle) end of each icon. They must move if
            // an icon's width changes.
            int flashX = switch (targeting.selectedWeapon()) {
                case MACHINE_GUN -> x + 31;
                case AUTOCANNON_40MM -> x + 36;
                case CLUSTER_MISSILE -> x + 37;
                case EARTHSHAKER -> x + 39;
                case GUIDED_MISSILE -> x + 39;
                case HAILSTORM -> x + 39;
                case NIGHTVEIL -> x + 38;
                case ARC_EMP -> x + 39;
            };
            graphics.horizontalLine(flashX - 2, flashX + 3, y + 7, pulseColor);
            graphics.verticalLine(flashX, y + 4, y + 11, pulseColor);
            graphics.fill(flashX - 1, y + 6, flashX + 2, y + 9, pulseColor);
        }

        graphics.text(minecraft.font, targeting.selectedWeapon().displayName(), x + 43, y + 1, WHITE, false);
        // Usable weapons show a zero-padded round count, for example 7 as "007". Others show
        // dashes. The reserve is printed as infinity.
        String ammunition = targeting.selectedWeapon().isUsable()
            ? String.format(Locale.ROOT, "%03d / \u221e", targeting.gunRoundsRemaining())
            : "--- / \u221e";
        graphics.text(
            minecraft.font,
            ammunition,
            x + 43,
            y + 12,
            DIM,
            false
        );
        // Reload text takes priority over FIRING. Ticks divide by 20 to give seconds, so 30 ticks
        // shows "RELOAD 1.5s".
        if (targeting.isGunReloading()) {
            String reload = String.format(Locale.ROOT, "RELOAD %.1fs", targeting.gunReloadTicks() / 20.0D);
            graphics.text(minecraft.font, reload, x + 43, y + 23, pulseColor, false);
        } else if (targeting.isGunFiring()) {
            graphics.text(minecraft.font, "FIRING", x + 43, y + 23, pulseColor, false);
        }
        graphics.pose().popMatrix();
    }

    /**
     * Each icon is drawn from fills and lines relative to (x, y) in scaled units, roughly 40 by 17
     * wide. The name text at x + 43 depends on icons staying within that width. This one has a
     * body block, three barrel lines to x + 28, a grip and a rear stub.
     */
    private static void drawMachineGunIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 2, y + 4, x + 14, y + 10, color);
        graphics.fill(x + 5, y + 2, x + 11, y + 4, color);
        graphics.horizontalLine(x + 14, x + 28, y + 5, color);
        graphics.horizontalLine(x + 14, x + 28, y + 7, color);
        graphics.horizontalLine(x + 14, x + 28, y + 9, color);
        graphics.fill(x + 7, y + 10, x + 11, y + 14, color);
        graphics.fill(x + 4, y + 13, x + 11, y + 15, color);
        graphics.fill(x, y + 6, x + 3, y + 9, color);
    }

    /**
     * A larger body with one thick barrel ending in a wider block at x + 31–37, just before the
     * flash point at x + 36.
     */
    private static void drawAutocannonIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 1, y + 4, x + 17, y + 12, color);
        graphics.fill(x + 5, y + 1, x + 13, y + 4, color);
        graphics.fill(x + 16, y + 6, x + 35, y + 10, color);
        graphics.fill(x + 31, y + 5, x + 37, y + 11, color);
        graphics.fill(x + 5, y + 12, x + 10, y + 16, color);
        graphics.fill(x + 12, y + 12, x + 17, y + 15, color);
        graphics.fill(x - 2, y + 7, x + 2, y + 10, color);
    }

    /**
     * Long body with a nose out to x + 35 and fins front and back. The three 2 px squares below it
     * sit under the body.
     */
    private static void drawClusterMissileIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 4, y + 6, x + 29, y + 11, color);
        graphics.fill(x + 28, y + 7, x + 35, y + 10, color);
        graphics.fill(x + 1, y + 4, x + 6, y + 13, color);
        graphics.fill(x + 8, y + 3, x + 13, y + 6, color);
        graphics.fill(x + 8, y + 11, x + 13, y + 14, color);
        graphics.fill(x - 2, y + 7, x + 2, y + 10, color);
        graphics.fill(x + 18, y + 16, x + 20, y + 18, color);
        graphics.fill(x + 24, y + 17, x + 26, y + 19, color);
        graphics.fill(x + 30, y + 15, x + 32, y + 17, color);
    }

    /**
     * The short 0xFF202422 line is cut across the body in a near-black instead of the icon colour,
     * so it shows as a slot in the shape.
     */
    private static void drawEarthshakerIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 1, y + 5, x + 31, y + 12, color);
        graphics.fill(x + 8, y + 3, x + 21, y + 5, color);
        graphics.fill(x + 8, y + 12, x + 21, y + 14, color);
        graphics.fill(x + 30, y + 6, x + 37, y + 11, color);
        graphics.fill(x - 3, y + 2, x + 4, y + 15, color);
        graphics.fill(x + 4, y, x + 7, y + 17, color);
        graphics.horizontalLine(x + 14, x + 18, y + 8, 0xFF202422);
    }

    /**
     * As with the earthshaker, the dark cross near the front is drawn in a fixed dark colour to
     * read as a mark on the body.
     */
    private static void drawGuidedMissileIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 3, y + 6, x + 30, y + 11, color);
        graphics.fill(x + 29, y + 7, x + 38, y + 10, color);
        graphics.fill(x + 8, y + 3, x + 14, y + 6, color);
        graphics.fill(x + 8, y + 11, x + 14, y + 15, color);
        graphics.fill(x, y + 4, x + 5, y + 13, color);
        graphics.fill(x - 3, y + 7, x + 1, y + 10, color);
        graphics.horizontalLine(x + 19, x + 23, y + 5, 0xFF202422);
        graphics.verticalLine(x + 21, y + 3, y + 6, 0xFF202422);
    }

    private static void drawHailstormIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        // Three tubes stacked 5 px apart, each 3 px tall, with a thin front extension and a taller
        // rear block.
        for (int tube = 0; tube < 3; tube++) {
            int offsetY = y + 2 + tube * 5;
            graphics.fill(x + 3, offsetY, x + 30, offsetY + 3, color);
            graphics.fill(x + 29, offsetY + 1, x + 37, offsetY + 2, color);
            graphics.fill(x, offsetY - 1, x + 5, offsetY + 4, color);
        }
    }

    /**
     * Body, rear and front blocks, with a dark line drawn across the middle and small blocks above
     * and below.
     */
    private static void drawNightveilIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 5, y + 3, x + 29, y + 14, color);
        graphics.fill(x + 1, y + 5, x + 6, y + 12, color);
        graphics.fill(x + 28, y + 6, x + 37, y + 11, color);
        graphics.horizontalLine(x + 11, x + 23, y + 8, 0xFF303532);
        graphics.fill(x + 8, y + 1, x + 13, y + 3, color);
        graphics.fill(x + 8, y + 14, x + 13, y + 16, color);
    }

    /**
     * The vertical line through the body and the dark square over its middle form the centre mark,
     * with horizontal lines capping it above and below.
     */
    private static void drawEmpIcon(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x + 3, y + 6, x + 32, y + 11, color);
        graphics.fill(x + 31, y + 7, x + 39, y + 10, color);
        graphics.fill(x, y + 3, x + 5, y + 14, color);
        graphics.horizontalLine(x + 13, x + 23, y + 3, color);
        graphics.horizontalLine(x + 13, x + 23, y + 14, color);
        graphics.verticalLine(x + 18, y, y + 16, color);
        graphics.fill(x + 16, y + 6, x + 21, y + 11, 0xFF303532);
    }

    /**
     * Walks AerialWeapon.values() in declaration order. It restarts at the left on a row 10 units
     * lower when it reaches the weapon whose slot() is 5, giving two rows. Labels are placed one
     * after another with 8 units between them.
     */
    private static void drawWeaponSlots(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        ClientTargetingSystem targeting,
        int x,
        int y,
        int selectedColor
    ) {
        int cursor = x;
        int rowY = y;
        for (AerialWeapon weapon : AerialWeapon.values()) {
            if (weapon.slot() == 5) {
                cursor = x;
                rowY = y + 10;
            }
            String shortLabel = switch (weapon) {
                case MACHINE_GUN -> "[1] M134";
                case AUTOCANNON_40MM -> "[2] 40MM";
                case CLUSTER_MISSILE -> "[3] CLSTR";
                case EARTHSHAKER -> "[4] ESHK";
                case GUIDED_MISSILE -> "[5] SPCTR";
                case HAILSTORM -> "[6] HAIL";
                case NIGHTVEIL -> "[7] VEIL";
                case ARC_EMP -> "[8] EMP";
            };
            int color = targeting.selectedWeapon() == weapon ? selectedColor : DIM;
            graphics.text(minecraft.font, shortLabel, cursor, rowY, color, false);
            cursor += minecraft.font.width(shortLabel) + 8;
        }
    }

    /**
     * Base reticle of a cross with a gap and four corner brackets. When tracking, the cross arms
     * run from 11 to 23 px and the brackets sit at 14 px. Otherwise the arms run from 15 to 20 px
     * and the brackets sit at 18 px. Every weapon except the machine gun adds an overlay around
     * it.
     */
    private static void drawReticle(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        boolean tracking,
        AerialWeapon weapon,
        int color
    ) {
        int inner = tracking ? 11 : 15;
        int outer = tracking ? 23 : 20;
        graphics.horizontalLine(x - outer, x - inner, y, color);
        graphics.horizontalLine(x + inner, x + outer, y, color);
        graphics.verticalLine(x, y - outer, y - inner, color);
        graphics.verticalLine(x, y + inner, y + outer, color);

        int corner = tracking ? 14 : 18;
        int length = 7;
        graphics.horizontalLine(x - corner, x - corner + length, y - corner, color);
        graphics.verticalLine(x - corner, y - corner, y - corner + length, color);
        graphics.horizontalLine(x + corner - length, x + corner, y - corner, color);
        graphics.verticalLine(x + corner, y - corner, y - corner + length, color);
        graphics.horizontalLine(x - corner, x - corner + length, y + corner, color);
        graphics.verticalLine(x - corner, y + corner - length, y + corner, color);
        graphics.horizontalLine(x + corner - length, x + corner, y + corner, color);
        graphics.verticalLine(x + corner, y + corner - length, y + corner, color);
        graphics.fill(x - 1, y - 1, x + 2, y + 2, color);

        // Autocannon: brackets at 29 px with 5 px arms.
        if (weapon == AerialWeapon.AUTOCANNON_40MM) {
            int blastRadius = 29;
            int marker = 5;
            graphics.horizontalLine(x - blastRadius, x - blastRadius + marker, y - blastRadius, color);
            graphics.verticalLine(x - blastRadius, y - blastRadius, y - blastRadius + marker, color);
            graphics.horizontalLine(x + blastRadius - marker, x + blastRadius, y - blastRadius, color);
            graphics.verticalLine(x + blastRadius, y - blastRadius, y - blastRadius + marker, color);
            graphics.horizontalLine(x - blastRadius, x - blastRadius + marker, y + blastRadius, color);
            graphics.verticalLine(x - blastRadius, y + blastRadius - marker, y + blastRadius, color);
            graphics.horizontalLine(x + blastRadius - marker, x + blastRadius, y + blastRadius, color);
            graphics.verticalLine(x + blastRadius, y + blastRadius - marker, y + blastRadius, color);
        } else if (weapon == AerialWeapon.CLUSTER_MISSILE) {
            int areaRadius = 38;
            int marker = 7;
            graphics.horizontalLine(x - areaRadius, x - areaRadius + marker, y, color);
            graphics.horizontalLine(x + areaRadius - marker, x + areaRadius, y, color);
            graphics.verticalLine(x, y - areaRadius, y - areaRadius + marker, color);
            graphics.verticalLine(x, y + areaRadius - marker, y + areaRadius, color);
            for (int index = 0; index < 8; index++) {
                double angle = index * Math.PI / 4.0D;
                int dotX = x + (int) Math.round(Math.cos(angle) * 31.0D);
                int dotY = y + (int) Math.round(Math.sin(angle) * 31.0D);
                graphics.fill(dotX, dotY, dotX + 2, dotY + 2, color);
            }
        } else if (weapon == AerialWeapon.EARTHSHAKER) {
            // Earthshaker: 48 px brackets plus ticks on three rings at radii 28, 35 and 42.
            int dangerRadius = 48;
            int marker = 9;
            graphics.horizontalLine(x - dangerRadius, x - dangerRadius + marker, y - dangerRadius, color);
            graphics.verticalLine(x - dangerRadius, y - dangerRadius, y - dangerRadius + marker, color);
            graphics.horizontalLine(x + dangerRadius - marker, x + dangerRadius, y - dangerRadius, color);
            graphics.verticalLine(x + dangerRadius, y - dangerRadius, y - dangerRadius + marker, color);
            graphics.horizontalLine(x - dangerRadius, x - dangerRadius + marker, y + dangerRadius, color);
            graphics.verticalLine(x - dangerRadius, y + dangerRadius - marker, y + dangerRadius, color);
            graphics.horizontalLine(x + dangerRadius - marker, x + dangerRadius, y + dangerRadius, color);
            graphics.verticalLine(x + dangerRadius, y + dangerRadius - marker, y + dangerRadius, color);
            for (int ring = 0; ring < 3; ring++) {
                int radius = 28 + ring * 7;
                graphics.horizontalLine(x - radius - 2, x - radius + 2, y, color);
                graphics.horizontalLine(x + radius - 2, x + radius + 2, y, color);
                graphics.verticalLine(x, y - radius - 2, y - radius + 2, color);
                graphics.verticalLine(x, y + radius - 2, y + radius + 2, color);
            }
        } else if (weapon == AerialWeapon.GUIDED_MISSILE) {
            // The guided missile's seeker box closes from 35 to 30 px while an entity is under the
            // reticle.
            int seekerRadius = tracking ? 30 : 35;
            int marker = 6;
            graphics.horizontalLine(x - seekerRadius, x - seekerRadius + marker, y - seekerRadius, color);
            graphics.verticalLine(x - seekerRadius, y - seekerRadius, y - seekerRadius + marker, color);
            graphics.horizontalLine(x + seekerRadius - marker, x + seekerRadius, y - seekerRadius, color);
            graphics.verticalLine(x + seekerRadius, y - seekerRadius, y - seekerRadius + marker, color);
            graphics.horizontalLine(x - seekerRadius, x - seekerRadius + marker, y + seekerRadius, color);
            graphics.verticalLine(x - seekerRadius, y + seekerRadius - marker, y + seekerRadius, color);
            graphics.horizontalLine(x + seekerRadius - marker, x + seekerRadius, y + seekerRadius, color);
            graphics.verticalLine(x + seekerRadius, y + seekerRadius - marker, y + seekerRadius, color);
        } else if (weapon == AerialWeapon.HAILSTORM) {
            // Hailstorm: six 3×3 dots every 60° at radius 29. Index 1 lands at (15, 25) from the
            // centre. Ticks sit between 31 and 39 px on each axis.
            for (int index = 0; index < 6; index++) {
                double angle = index * Math.PI * 2.0D / 6.0D;
                int dotX = x + (int) Math.round(Math.cos(angle) * 29.0D);
                int dotY = y + (int) Math.round(Math.sin(angle) * 29.0D);
                graphics.fill(dotX - 1, dotY - 1, dotX + 2, dotY + 2, color);
            }
            graphics.horizontalLine(x - 39, x - 31, y, color);
            graphics.horizontalLine(x + 31, x + 39, y, color);
            graphics.verticalLine(x, y - 39, y - 31, color);
            graphics.verticalLine(x, y + 31, y + 39, color);
        } else if (weapon == AerialWeapon.NIGHTVEIL) {
            // Nightveil: wide 44 px brackets with 10 px arms.
            int radius = 44;
            graphics.horizontalLine(x - radius, x - radius + 10, y - radius, color);
            graphics.verticalLine(x - radius, y - radius, y - radius + 10, color);
            graphics.horizontalLine(x + radius - 10, x + radius, y - radius, color);
            graphics.verticalLine(x + radius, y - radius, y - radius + 10, color);
            graphics.horizontalLine(x - radius, x - radius + 10, y + radius, color);
            graphics.verticalLine(x - radius, y + radius - 10, y + radius, color);
            graphics.horizontalLine(x + radius - 10, x + radius, y + radius, color);
            graphics.verticalLine(x + radius, y + radius - 10, y + radius, color);
        } else if (weapon == AerialWeapon.ARC_EMP) {
            // Arc EMP: three rings at radii 27, 35 and 43, with tick lengths growing from 5 to 7.
            for (int ring = 0; ring < 3; ring++) {
                int radius = 27 + ring * 8;
                int segment = 5 + ring;
                graphics.horizontalLine(x - radius, x - radius + segment, y, color);
                graphics.horizontalLine(x + radius - segment, x + radius, y, color);
                graphics.verticalLine(x, y - radius, y - radius + segment, color);
                graphics.verticalLine(x, y + radius - segment, y + radius, color);
            }
        }
    }

    /**
     * Impact burst at the screen centre. Age is life length minus remaining ticks, so the burst
     * grows and fades as gunImpactFlashTicks falls. Life is 16 ticks at scale 4 or more, 9 above 1
     * and 6 otherwise. Remaining ticks above the life length clamp age to 0.
     */
    private static void drawGunImpact(GuiGraphicsExtractor graphics, ClientTargetingSystem targeting, int centerX, int centerY) {
        int ticks = targeting.gunImpactFlashTicks();
        if (ticks <= 0) {
            return;
        }

        int impactScale = targeting.gunImpactScale();
        int totalTicks = impactScale >= 4 ? 16 : impactScale > 1 ? 9 : 6;
        int age = Math.max(0, totalTicks - ticks);
        // Radius grows 2 px per tick of age, multiplied by scale. At scale 2, age 0 gives radius 8
        // and alpha 230, and age 4 gives radius 24 and alpha 126. Alpha never drops below 32.
        int radius = (4 + age * 2) * impactScale;
        int alpha = Math.max(32, 230 - age * 26);
        int bright = (alpha << 24) | 0x00FFFFFF;
        int smoke = (Math.max(20, alpha / 2) << 24) | 0x00C5CBC9;
        // For the first two ticks, a bright core square plus a faint flash over the framed area
        // inside the border bars. The flash is brighter for scales above 1.
        if (age <= 1) {
            int core = 2 + impactScale * 2;
            graphics.fill(centerX - core, centerY - core, centerX + core + 1, centerY + core + 1, 0xAFFFFFFF);
            int screenFlash = impactScale > 1 ? 0x18FFFFFF : 0x0CFFFFFF;
            graphics.fill(10, 14, graphics.guiWidth() - 10, graphics.guiHeight() - 16, screenFlash);
        }
        graphics.horizontalLine(centerX - radius, centerX - 2, centerY, bright);
        graphics.horizontalLine(centerX + 2, centerX + radius, centerY, bright);
        graphics.verticalLine(centerX, centerY - radius, centerY - 2, bright);
        graphics.verticalLine(centerX, centerY + 2, centerY + radius, bright);

        // Smoke puffs on the diagonals at two thirds of the radius, at least 3 px out, at half the
        // brightness alpha with a floor of 20.
        int diagonal = Math.max(3, radius * 2 / 3);
        graphics.fill(centerX - diagonal, centerY - diagonal, centerX - diagonal + 2, centerY - diagonal + 2, smoke);
        graphics.fill(centerX + diagonal - 1, centerY - diagonal, centerX + diagonal + 1, centerY - diagonal + 2, smoke);
        graphics.fill(centerX - diagonal, centerY + diagonal - 1, centerX - diagonal + 2, centerY + diagonal + 1, smoke);
        graphics.fill(centerX + diagonal - 1, centerY + diagonal - 1, centerX + diagonal + 1, centerY + diagonal + 1, smoke);

        // The parity of the impact sequence flips which side the two stray sparks land on, so
        // consecutive impacts differ.
        int bias = (targeting.gunImpactSequence() & 1) == 0 ? 1 : -1;
        graphics.fill(centerX + bias * (radius + 3), centerY - radius / 2, centerX + bias * (radius + 3) + 2, centerY - radius / 2 + 2, bright);
        graphics.fill(centerX - bias * (radius / 2), centerY + radius + 2, centerX - bias * (radius / 2) + 2, centerY + radius + 4, smoke);
    }

    /**
     * Four dim L brackets, 15 px in from the sides and 20 px from the top and bottom, with 25 px
     * arms, just inside the border bars.
     */
    private static void drawCornerFrame(GuiGraphicsExtractor graphics, int width, int height) {
        int margin = 15;
        int length = 25;
        graphics.horizontalLine(margin, margin + length, margin + 5, DIM);
        graphics.verticalLine(margin, margin + 5, margin + 5 + length, DIM);
        graphics.horizontalLine(width - margin - length, width - margin, margin + 5, DIM);
        graphics.verticalLine(width - margin, margin + 5, margin + 5 + length, DIM);
        graphics.horizontalLine(margin, margin + length, height - margin - 5, DIM);
        graphics.verticalLine(margin, height - margin - 5 - length, height - margin - 5, DIM);
        graphics.horizontalLine(width - margin - length, width - margin, height - margin - 5, DIM);
        graphics.verticalLine(width - margin, height - margin - 5 - length, height - margin - 5, DIM);
    }

    /**
     * Noise drawn over the unshaken screen: an occasional white flash, horizontal bands, one tear
     * line and, when strong, a warning caption. The seed mixes the signal frame with the
     * disruption sequence, so the pattern is stable within a frame and different for each
     * disruption.
     */
    private static void drawSignalDisruption(
        GuiGraphicsExtractor graphics,
        ClientTargetingSystem targeting,
        int width,
        int height,
        float strength
    ) {
        if (strength <= 0.0F) {
            return;
        }

        int frame = targeting.signalFrame();
        int seed = frame * 1103515245 + targeting.signalDisruptionSequence() * 12345;
        // Above 0.72 strength, every fourth frame gets a full-screen white flash, with alpha 72 ·
        // strength capped at 92.
        if (strength > 0.72F && (frame & 3) == 0) {
            int flashAlpha = Math.min(92, Math.round(72.0F * strength));
            graphics.fill(0, 0, width, height, (flashAlpha << 24) | 0x00FFFFFF);
        }

        // From 7 bands at low strength up to 25 at full strength. Each band is 1–3 px tall.
        int bandCount = 7 + Math.round(strength * 18.0F);
        for (int index = 0; index < bandCount; index++) {
            seed = seed * 1664525 + 1013904223;
            int y = Math.floorMod(seed >>> 8, Math.max(1, height));
            seed = seed * 1664525 + 1013904223;
            int bandHeight = 1 + Math.floorMod(seed >>> 12, 3);
            int alpha = 18 + Math.round(strength * (24 + Math.floorMod(seed >>> 18, 52)));
            // (index & 2) groups bands in pairs: indices 0 and 1 are white, 2 and 3 black, and so
            // on. Alpha is capped at 118.
            int color = (Math.min(118, alpha) << 24) | ((index & 2) == 0 ? 0x00FFFFFF : 0x00000000);
            graphics.fill(0, y, width, Math.min(height, y + bandHeight), color);
        }

        // The tear reuses the seed left by the last band. Its width is 20% of the screen plus 46%
        // · strength, and its x is kept so the tear ends on screen. The max(1, …) guards avoid
        // modulo by zero on tiny windows.
        int tearY = Math.floorMod(seed >>> 5, Math.max(1, height - 8));
        int tearWidth = Math.round(width * (0.20F + 0.46F * strength));
        int tearX = Math.floorMod(seed >>> 13, Math.max(1, width - tearWidth));
        graphics.fill(tearX, tearY, tearX + tearWidth, tearY + 2, (Math.min(112, Math.round(96.0F * strength)) << 24) | 0x00E8ECEB);

        // Above 0.55 strength, the warning is drawn 54 px below the centre and jitters 1 px up or
        // down with frame parity.
        if (strength > 0.55F) {
            Minecraft minecraft = Minecraft.getInstance();
            String warning = "SIGNAL DISRUPTION";
            int warningX = width / 2 - minecraft.font.width(warning) / 2;
            int warningY = height / 2 + 54 + ((frame & 1) == 0 ? 1 : -1);
            graphics.text(minecraft.font, warning, warningX, warningY, 0xDFFFFFFF, false);
        }
    }

    /**
     * One help row: the key hint text shown in brackets, a translation key for its label, and
     * whether the row lights up while the gun fires.
     */
    private record ControlEntry(String keyHint, String labelKey, boolean gunAction) {
    }

    /**
     * Projected bracket rectangle in GUI pixels. right and bottom are drawn as inclusive line
     * positions.
     */
    private record ScreenBounds(int left, int top, int right, int bottom) {
    }
}
