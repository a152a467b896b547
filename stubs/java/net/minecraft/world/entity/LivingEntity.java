// Stand-in for Minecraft's LivingEntity (host code, not part of the mod).
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Health (synched), damage with a short invulnerability window, death, and timed effects. Damage,
 * death and effects are server side and print as they happen.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final int INVULNERABLE_TICKS = 20;

    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float yHeadRot;
    private int invulnerableTime;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    /**
     * Nothing is saved or loaded here, unlike Minecraft, which stores health and effects.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    public float getMaxHealth() {
        // This stub fixes maximum health at 20. Minecraft reads it from the max-health attribute.
        return 20.0F;
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /**
     * Lowers health. Within 10 ticks of the last hit only the part above that hit counts (and a
     * weaker hit is refused). Health 0 kills: the entity is removed.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F) {
            return false;
        }
        float taken = amount;
        if (invulnerableTime > INVULNERABLE_TICKS / 2) {
            if (amount <= lastHurt) {
                return false;
            }
            taken = amount - lastHurt;
        } else {
            invulnerableTime = INVULNERABLE_TICKS;
        }
        lastHurt = amount;
        setHealth(getHealth() - taken);
        System.out.println(String.format(Locale.ROOT, "server: damage %d %s %.2f health %.2f (%s%s)",
                getId(), getType(), taken, getHealth(), source.getMsgId(),
                source.getEntity() == null ? "" : " " + source.getEntity().getId()));
        if (getHealth() <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** Health reached 0: the entity is removed (killed). */
    protected void die(DamageSource source) {
        // The entity is removed at once here. Minecraft keeps a dying entity for its death
        // animation and removes it afterwards.
        remove(RemovalReason.KILLED);
    }

    /**
     * Adds or refreshes an effect (a stronger one replaces, an equal one extends the duration). Prints
     * `server: effect added ...` for a new effect; expiry prints `server: effect ended ...`.
     */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.getEffect());
        // A weaker effect is simply refused here. Minecraft keeps a lower-level but longer effect
        // hidden behind the active one.
        if (current != null && (instance.getAmplifier() < current.getAmplifier()
                || instance.getAmplifier() == current.getAmplifier() && instance.getDuration() <= current.getDuration())) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        if (current == null && !level().isClientSide()) {
            System.out.println("server: effect added " + getId() + " " + getType() + " " + instance.getEffect()
                    + " " + instance.getDuration() + " " + instance.getAmplifier());
        }
        updateGlowingFlag();
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    @Override
    protected void updateGlowingFlag() {
        setSharedFlag(FLAG_GLOWING, hasGlowingTag() || hasEffect(MobEffects.GLOWING));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        Iterator<MobEffectInstance> iterator = effects.values().iterator();
        boolean ended = false;
        while (iterator.hasNext()) {
            MobEffectInstance instance = iterator.next();
            if (!instance.tick()) {
                iterator.remove();
                ended = true;
                System.out.println("server: effect ended " + getId() + " " + getType() + " " + instance.getEffect());
            }
        }
        if (ended) {
            updateGlowingFlag();
        }
    }
}
