/*
 * Pickup placed in the physics world as a static sensor, with a sprite centred on it. setup must
 * run first: it takes a pooled static body or creates one, adds sensor fixtures, and builds the
 * sprite and the effect list that render, collected and destroy use. collected marks the item
 * once, plays an optional sound, starts an optional particle burst and notifies the listener.
 * render then hides the sprite, turns the body off and plays out the burst. replay turns the body
 * back on, and destroy returns it to the WorldManager pool.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.managers.SoundMusicManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.FixtureBitUtility;

public class CollectableItem extends BaseObstacle {

    private Body body;
    private Sprite sprite;
    private boolean isCollected = false;
    private Array<ParticleEffectPool.PooledEffect> starExplosions;
    /**
     * Millisecond timestamp taken each time setup runs.
     */
    public long time;
    /**
     * Subclasses set these. obstacleName is what the listener receives, with id as the fallback,
     * and a null or empty soundName skips the sound.
     */
    protected String obstacleName, soundName;
    /**
     * Both must be non-empty for collected to start an effect.
     */
    protected String particleEffectName, particleEffectPath;

    public CollectableItem(String id, Game game, BaseScreen screen, World world, BasePlayer player, String categoryName) {
        super(id, game, screen, world, player, categoryName);
    }

    public void setup(float x, float y, Array<PolygonShape> shapes, String categoryName, String collisionWith, String atlasKey) {
        time = System.currentTimeMillis();
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        bodyDef.position.set(x, y);

        // Reuses a static body from the WorldManager pool when one is available; a reused body
        // gets the type and position a new one would have had.
        body = WorldManager.instance().takeStaticBody();
        if (body == null) {
            body = world.createBody(bodyDef);
        } else {
            body.setType(bodyDef.type);
            body.setTransform(bodyDef.position, 0f);
        }

        // Every shape becomes a sensor fixture, so the body detects overlap but never pushes
        // anything, and the user data lets a contact be traced back to this item.
        for (PolygonShape shape : shapes) {
            fixtureDef.shape = shape;
            fixtureDef.filter.categoryBits = FixtureBitUtility.getBitType(categoryName);
            fixtureDef.filter.maskBits = FixtureBitUtility.getBitType(collisionWith);
            fixtureDef.isSensor = true;
            body.createFixture(fixtureDef).setUserData(this);
        }

        sprite = new Sprite(AssetsManager.instance(game).asset().get(atlasKey, Texture.class));
        // Texture sizes are in pixels and are divided by 100 to give world units: a 64-pixel
        // texture becomes 0.64 wide and is placed from body x − 0.32, so it sits centred on the
        // body.
        sprite.setOrigin(sprite.getWidth() / 2f / 100f, sprite.getHeight() / 2f / 100f);
        sprite.setBounds(
                (body.getPosition().x - sprite.getWidth() / 2f / 100f),
                (body.getPosition().y - sprite.getHeight() / 2f / 100f),
                sprite.getWidth() / 100f, sprite.getHeight() / 100f
        );

        starExplosions = new Array<>();
    }

    @Override
    public void render(float dt) {
        if (!isCollected) {
            sprite.draw(game.batch);
        } else {
            // Box2D refuses body changes while the world is locked, so turning the body off here
            // rather than in collected() keeps the change valid wherever collected() is called
            // from; it repeats on every frame after collection.
            body.setActive(false);

            // Walks backwards so finished effects can be freed to their pool and removed in place.
            for (int i = starExplosions.size - 1; i >= 0; --i) {
                starExplosions.get(i).draw(game.batch, dt);

                if (starExplosions.get(i).isComplete()) {
                    starExplosions.get(i).free();
                    starExplosions.removeIndex(i);
                }
            }
        }
    }

    @Override
    public void replay() {
        // Undoes collection, so render draws the sprite again and the sensor can be touched again.
        this.body.setActive(true);
        this.isCollected = false;
    }

    @Override
    public void destroy() {
        for (int i = 0; i < starExplosions.size; ++i) {
            starExplosions.get(i).free();
        }
        starExplosions.clear();
        // Hands the body back to the pool that setup may have taken it from, so later items can
        // reuse it.
        WorldManager.instance().returnStaticBody(body);
    }

    @Override
    public Sprite getSprite() {
        return sprite;
    }

    @Override
    public Body getBody() {
        return body;
    }

    public void collected() {
        // The flag makes every call after the first do nothing until replay resets it.
        if (!isCollected) {
            isCollected = true;
            if (this.soundName != null && !this.soundName.isEmpty()) {
                AssetsManager.instance(game).asset().get(this.soundName, Sound.class).play(SoundMusicManager.instance().getSoundVolume());
            }
            if (this.particleEffectName != null && !this.particleEffectName.isEmpty() && this.particleEffectPath != null && !this.particleEffectPath.isEmpty()) {
                ParticleEffectPool.PooledEffect effect = ParticleEffectManager.instance().obtain(this.particleEffectName);
                if (effect == null) {
                    ParticleEffect assetEffect = AssetsManager.instance(game).asset().get(this.particleEffectPath, ParticleEffect.class);
                    assetEffect.scaleEffect(0.01f);
                    ParticleEffectManager.instance().register(this.particleEffectName, assetEffect, 1, 10);
                    effect = ParticleEffectManager.instance().obtain(this.particleEffectName);
                }
                // The burst starts at the centre of the sprite, in world units.
                effect.setPosition(sprite.getX() + sprite.getWidth() / 2f, sprite.getY() + sprite.getHeight() / 2f);
                effect.start();
                starExplosions.add(effect);
            }
            if (listener != null) {
                // Reports obstacleName when a subclass has set one, otherwise the id, and passes
                // the id as the second argument.
                listener.obstacleDefeated(this.obstacleName != null ? this.obstacleName : this.id, id);
            }
        }
    }
}
