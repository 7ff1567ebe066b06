/*
 * A turret obstacle that aims at a fixed angle, sweeps between two angles or tracks the player,
 * and fires pooled bullets. It is drawn as one of two mirrored variants, left or right, chosen
 * from the aim angle. setup must run once before render: it builds a body and a barrel for each
 * variant, taking kinematic bodies from WorldManager when it returns one, and derives the angle
 * range and recoil timings. Each render calls update, where one elapsedTime drives the spawn
 * delay, the fire interval and the recoil, then draws the chosen side and activates only its
 * bodies. Bullets and hit effects live in lists this object owns; finished ones are handed back
 * during render, and destroy and replay return live bullets to the pool.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstacle;
import id.mainno.snakeadventure.baseObjects.BasePlayer;
import id.mainno.snakeadventure.baseObjects.BaseScreen;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ParticleEffectManager;
import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.models.Obstacle;
import id.mainno.snakeadventure.utilities.Utility;

public class Canon2 extends BaseObstacle {
    private Obstacle       canon;
    private BulletPool     pool;
    
    private Sprite         canonBodySpriteLeft;
    private Sprite         canonBarrelSpriteLeft;
    private Sprite         canonBodySpriteRight;
    private Sprite         canonBarrelSpriteRight;

    /**
     * Seconds since construction, replay or the last shot; it is reset to 0 on each shot, so it
     * times both the fire interval and the recoil animation.
     */
    private float          elapsedTime       = 0;
    /**
     * Stays false until the spawn delay has passed; after that, update recomputes it every frame
     * from the radius and angle-range checks.
     */
    private boolean        allowFire         = false;
    /**
     * -1 while the left variant is drawn, 1 for the right. render sets it and the next update
     * reads it, so the first update after construction treats the cannon as the right variant.
     */
    private int            whichFlip         = 1;

    private boolean        initDone          = false;
    private boolean        shootInAngleRange = false;
    /**
     * Sweep direction: 1 while rangeTime grows, -1 while it shrinks.
     */
    private int            flag              = 1;
    private float          angleRange        = 0f;
    /**
     * Seconds into the current sweep; it maps linearly onto the angle range.
     */
    private float          rangeTime         = 0;

    /**
     * Distance in world units that the barrel sprite slides back during recoil.
     */
    private float          followThroughSize     =  .5f;
    private float          followThroughTime     = 0;
    private float          followThroughTripTime = 0;
    private float          followThroughAngle    = 0;
    private Vector2[]      distanceGunOrigin2Body;
    private Vector2[]      distanceGunOrigin2Barrel;
    /**
     * Per-side bullet exit points relative to the barrel. When this is null, or the current side's
     * list is empty, a single bullet leaves from in front of the barrel.
     */
    private Array<Vector2>[]      bulletOutputLocations;
    /**
     * Scratch vector reused to hold each exit point's world position.
     */
    private Vector2        bulletOutputLocation;
    private float          bulletSpeed;
    
    private Body           bodyCanonBodyLeft;
    private Body           bodyCanonBarrelLeft;
    private Body           bodyCanonBodyRight;
    private Body           bodyCanonBarrelRight;
    
    private Array<ParticleEffectPool.PooledEffect>      explosionEffects;
    private boolean        hasHitTargetEffect;
    private String         hitTargetEffectName;
    private String         hitTargetEffectPath;
    
    private float          bulletAngle;
    private Array<Bullet>  bullets;
    /**
     * Field used as the counter in render's backward loops.
     */
    private int            loopI;
    
    private int[]          flipRange;
    
    /**
     * Only resets state and allocates the bullet and effect lists. render and update dereference
     * the config, pool, sprites and bodies, and those exist only after setup.
     */
    public Canon2(String name, Game game, BaseScreen screen, World world, BasePlayer player, String direction) {
        super(name, game, screen, world, player, direction);
        
        elapsedTime         = 0;
        allowFire           = false;
        whichFlip           = 1;
        initDone            = false;
        shootInAngleRange   = false;
        flag                = 1;
        angleRange          = 0;
        rangeTime           = 0;

        followThroughSize   = .5f;
        followThroughTime   = 0;
        followThroughTripTime = 0;
        followThroughAngle    = 0;

        bullets             = new Array<Bullet>();
        explosionEffects    = new Array<ParticleEffectPool.PooledEffect>();
    }
    
    /**
     * Index 0 of every two-element array belongs to the left variant and index 1 to the right. pos
     * is the shared position of both body parts, and barrel offsets are applied relative to it.
     */
    public void setup(
            Obstacle        canon, 
            BulletPool      pool, 
            Sprite[]        bodySprites, 
            Sprite[]        barrelSprites, 
            Vector2         pos, 
            Vector2[]       barrelOffsets, 
            Array<FixtureDef>[]     bodyFixtures, 
            Array<FixtureDef>[]     barrelFixtures, 
            Vector2[]       distanceGunOrigin2Body, 
            Vector2[]       distanceGunOrigin2Barrel, 
            Array<Vector2>[]       bulletOutputLocations,
            float           bulletSpeed) {
        this.canon     = canon;
        this.pool      = pool;
        this.distanceGunOrigin2Body     = distanceGunOrigin2Body;
        this.distanceGunOrigin2Barrel   = distanceGunOrigin2Barrel;
        
        initDone            = false;
        this.bulletOutputLocations = bulletOutputLocations;
        bulletOutputLocation = new Vector2();
        this.bulletSpeed    = bulletSpeed;
        
        // Aim angles strictly between body angle + 90 and body angle + 270 point into the cannon's
        // back half and use the left variant. With a body angle of 0, an aim of 180 is left and an
        // aim of 45 is right. render wraps the aim past 360, so with a body angle of 180 an aim of
        // 45 is left. The int cast drops fractions of the body angle.
        flipRange = new int[] { (int) canon.getCanonBodyAngle() + 90, (int) canon.getCanonBodyAngle() + 270 };
        Gdx.app.log("", flipRange[0] + " - " + flipRange[1]);
        
        BodyDef bodyDef = new BodyDef();
        
        bodyDef.type = BodyType.KinematicBody;
        bodyDef.position.set(pos);
        bodyDef.angle = canon.getCanonBodyAngle() * MathUtils.degreesToRadians;
        // A body that WorldManager hands back is reused, with its type and transform reset from
        // the def; otherwise a new body is created in this world. All four bodies follow the same
        // pattern.
        bodyCanonBodyLeft = WorldManager.instance().takeKinematicBody();
        if(bodyCanonBodyLeft == null) {
            bodyCanonBodyLeft = world.createBody(bodyDef);
        }
        else {
            bodyCanonBodyLeft.setType(bodyDef.type);
            bodyCanonBodyLeft.setTransform(bodyDef.position, bodyDef.angle);
        }
        // Every fixture carries this cannon as user data, so a fixture found in a contact leads
        // back to it.
        for(FixtureDef fixtureDef : bodyFixtures[0]) {
            Fixture fixture = bodyCanonBodyLeft.createFixture(fixtureDef);
            fixture.setUserData(this);
        }

        // The right body is built from the same def, so both body parts share one position and
        // angle; render keeps only one of them active at a time.
        bodyCanonBodyRight = WorldManager.instance().takeKinematicBody();
        if(bodyCanonBodyRight == null) {
            bodyCanonBodyRight = world.createBody(bodyDef);
        }   
        else {
            bodyCanonBodyRight.setType(bodyDef.type);
            bodyCanonBodyRight.setTransform(bodyDef.position, bodyDef.angle);
        }
        for(FixtureDef fixtureDef : bodyFixtures[1]) {
            Fixture fixture = bodyCanonBodyRight.createFixture(fixtureDef);
            fixture.setUserData(this);
        }
        
        // barrelOffsets[0] is both an input and the last argument of this call, and whatever that
        // vector holds afterwards is what gets added to pos below.
        Utility.positionAfterRotation(
                pos.x, pos.y,
                barrelOffsets[0].x, barrelOffsets[0].y, bodyCanonBodyLeft.getAngle(), barrelOffsets[0]);
        bodyDef.type     = BodyType.KinematicBody;
        // A copy is shifted, so the right barrel below is placed from the same base as the left.
        bodyDef.position.set(pos.cpy().add(barrelOffsets[0]));
        // Both barrels start at the configured aim, converted to radians; while the left side is
        // shown, update turns its barrel a further 180 degrees.
        bodyDef.angle    = canon.getAngle() * MathUtils.degreesToRadians;
        bodyCanonBarrelLeft  = WorldManager.instance().takeKinematicBody();
        if(bodyCanonBarrelLeft == null) {
            bodyCanonBarrelLeft = world.createBody(bodyDef);
        }   
        else {
            bodyCanonBarrelLeft.setType(bodyDef.type);
            bodyCanonBarrelLeft.setTransform(bodyDef.position, bodyDef.angle);
        }
        for(FixtureDef fixtureDef : barrelFixtures[0]) {
            Fixture fixture = bodyCanonBarrelLeft.createFixture(fixtureDef);
            fixture.setUserData(this);
        }        
        
        Utility.positionAfterRotation(
                pos.x, pos.y,
                barrelOffsets[1].x, barrelOffsets[1].y, bodyCanonBodyRight.getAngle(), barrelOffsets[1]);
        bodyDef.type = BodyType.KinematicBody;
        bodyDef.position.set(pos.add(barrelOffsets[1]));
        bodyDef.angle = canon.getAngle() * MathUtils.degreesToRadians;
        bodyCanonBarrelRight = WorldManager.instance().takeKinematicBody();
        if(bodyCanonBarrelRight == null) {
            bodyCanonBarrelRight = world.createBody(bodyDef);
        }   
        else {
            bodyCanonBarrelRight.setType(bodyDef.type);
            bodyCanonBarrelRight.setTransform(bodyDef.position, bodyDef.angle);
        }
        for(FixtureDef fixtureDef : barrelFixtures[1]) {
            Fixture fixture = bodyCanonBarrelRight.createFixture(fixtureDef);
            fixture.setUserData(this);
        }
        
        canonBodySpriteLeft          = bodySprites[0];
        canonBodySpriteRight         = bodySprites[1];
        canonBarrelSpriteLeft        = barrelSprites[0];        
        canonBarrelSpriteRight       = barrelSprites[1]; 
        
        shootInAngleRange   = false;
        // A range is used only when max is strictly greater than min. Equal bounds, or min above
        // max, mean no clamping and no sweep. For min 30 and max 150, angleRange is 120.
        if(canon.getMinAngle() != canon.getMaxAngle()) {
            if(canon.getMaxAngle() > canon.getMinAngle()) {
                shootInAngleRange   = true;
                angleRange          = canon.getMaxAngle() - canon.getMinAngle();
            }
        }
        
        // Recoil lasts half the fire interval but at most 0.5 s, split evenly between moving back
        // and returning. An interval of 0.6 gives 0.3 s in total and 0.15 s each way; an interval
        // of 2 gives 0.5 s and 0.25 s.
        followThroughTime       = Math.min(.5f, canon.getFireInterval() / 2f);
        followThroughTripTime   = followThroughTime / 2f;
       
        if(canon.getHitTargetEffect() != null) {
	        hasHitTargetEffect  = true;
            hitTargetEffectPath = canon.getHitTargetEffect();
	        // The pool name is the last '/'-separated part of the path, so effects/hit.p is
	        // registered as hit.p. Without a configured effect, hits produce no explosion.
	        String[] newSplit = canon.getHitTargetEffect().split("/");
	        hitTargetEffectName = newSplit[newSplit.length - 1];
        }
    }
    
    @Override
    public void render(float delta) {
        // update runs first, so the aim and the sprite positions are current before this frame
        // picks a side and draws.
        update(delta);
        
        // Java's % keeps the sign of the left operand, so adding 360 and taking % again brings the
        // offset into 0..360. With a body angle of 0 and an aim of -30, -120 % 360 is -120, plus
        // 360 gives 240, which is not below 180, so the right variant is used.
        float aimFromFlipStart = ((canon.getAngle() - flipRange[0]) % 360 + 360) % 360;
        if(aimFromFlipStart > 0 && aimFromFlipStart < flipRange[1] - flipRange[0]) {
            canonBodySpriteLeft.draw(game.batch);
            canonBarrelSpriteLeft.draw(game.batch);
            whichFlip = -1;
            
            // Only the drawn side's two bodies are active, so the hidden variant's fixtures take
            // no part in collisions. The switch is reapplied every frame.
            bodyCanonBodyRight.setActive(false);
            bodyCanonBarrelRight.setActive(false);
            bodyCanonBodyLeft.setActive(true);
            bodyCanonBarrelLeft.setActive(true);
        }
        else {
            canonBodySpriteRight.draw(game.batch);
            canonBarrelSpriteRight.draw(game.batch);
            whichFlip = 1;
            
            bodyCanonBodyRight.setActive(true);
            bodyCanonBarrelRight.setActive(true);
            bodyCanonBodyLeft.setActive(false);
            bodyCanonBarrelLeft.setActive(false);
        }
        
        // Walking backward stops removeIndex from shifting bullets that have not been visited yet.
        // A bullet that went inactive after a hit spawns an explosion at its body position before
        // it goes back to the pool.
        for(loopI = bullets.size; --loopI >= 0;) {
            if(!bullets.get(loopI).isActive) {
                if(bullets.get(loopI).isHitTarget)  createExplosion(
                        bullets.get(loopI).getBody().getPosition().x, 
                        bullets.get(loopI).getBody().getPosition().y);
                pool.returnBullet(bullets.removeIndex(loopI));
           }
            else {
                bullets.get(loopI).render(delta);
            }
        }
        // Each effect is drawn for this frame first, and only then freed and removed once it is
        // complete.
        for(loopI = explosionEffects.size; --loopI >= 0;) {
            explosionEffects.get(loopI).draw(game.batch, delta);
            if(explosionEffects.get(loopI).isComplete()) {
                explosionEffects.get(loopI).free();
                explosionEffects.removeIndex(loopI);
            }
        }
    }
    
    private void update(float delta) {
        elapsedTime += delta;
                
        // Once elapsedTime passes spawnInit, initDone stays true until replay; until then
        // allowFire keeps its false value.
        if(!initDone && elapsedTime > canon.getSpawnInit()) {
            initDone = true;
        }
        
        if(initDone) { //gun can auto on when it got in radius
            if(canon.getRadius() != 0) { //radius = 0 is set as auto on
                // The radius is divided by 100 before it is compared with the world-space
                // distance, so a radius of 300 allows fire within 3 units. The left body's
                // position serves both sides because both body parts sit at the same point.
                if(player.body.getPosition().dst(bodyCanonBodyLeft.getPosition()) > canon.getRadius() / 100f) {
                    allowFire = false;
                }
                else {
                    allowFire = true;
                }
            }
            else {
                allowFire = true;
            }
        }
        
        /**  autofocus on player under constraints **/
        if(canon.isFollowCanonBarrel()) {
            float angle = 0;
            // The target is the player position moved by half the sprite height along the player's
            // angle plus π/2. Subtracting the current side's barrel position and taking angle()
            // gives the aim in degrees, from 0 to 360.
            angle = player.body.getPosition().
                    add(
                            (player.sprite.getHeight() / 2) * MathUtils.cos(player.body.getAngle() + 1.5707964F), 
                            (player.sprite.getHeight() / 2) * MathUtils.sin(player.body.getAngle() + 1.5707964F)
                    ).
                    sub(
                            (whichFlip == -1) ? bodyCanonBarrelLeft.getPosition() : 
                                                bodyCanonBarrelRight.getPosition())
                         .angle();

            canon.setAngle(angle);
        
            // outside the angle range the gun holds fire and stays clamped
            if(shootInAngleRange) {
                // With min 30 and max 150, an aim of 170 stops firing and holds the barrel at 150.
                // This check can only turn firing off; the radius step above is what turns it back
                // on the next frame.
                if(allowFire && 
                        (canon.getAngle() < canon.getMinAngle() || 
                        canon.getAngle() > canon.getMaxAngle())) {
                    allowFire = false; 
                }
                canon.setAngle(MathUtils.clamp(
                        canon.getAngle(), 
                        canon.getMinAngle(), 
                        canon.getMaxAngle()));
             }
        }
        else {
            // sweep back and forth between min and max angle
            if(shootInAngleRange) {
                // rangeTime can pass the travel time, or drop below 0, by up to one frame's delta
                // before flag turns, so the angle may go slightly past max or below min for a
                // frame. With min 30, max 150 and a travel time of 2, rangeTime 1 gives 30 + 120 *
                // 1 / 2 = 90.
                rangeTime += (delta * flag);
                              
                if(rangeTime > canon.getTravelTime() && flag == 1 ||
                        rangeTime < 0 && flag == -1) {
                        flag *= -1;
                }
                    
                canon.setAngle(
                        canon.getMinAngle() + angleRange * 
                        rangeTime / canon.getTravelTime());
            }            
        }

        if(whichFlip == -1) {//left flip
            // The left barrel body is turned 180 degrees away from the aim, so an aim of 180 puts
            // it at 0 rad. The sprites are placed from body positions every frame, which also
            // wipes out the recoil offset applied on the previous frame.
            bodyCanonBarrelLeft.setTransform(bodyCanonBarrelLeft.getPosition(), (canon.getAngle() - 180) * MathUtils.degreesToRadians); 

            canonBodySpriteLeft.setPosition(bodyCanonBodyLeft.getPosition().x, bodyCanonBodyLeft.getPosition().y);
            canonBodySpriteLeft.setRotation(bodyCanonBodyLeft.getAngle() * MathUtils.radiansToDegrees);

            // The barrel sprite is shifted back from the barrel body by the origin-to-barrel
            // distance divided by 100.
            canonBarrelSpriteLeft.setPosition(
                    bodyCanonBarrelLeft.getPosition().x - distanceGunOrigin2Barrel[0].x / 100, 
                    bodyCanonBarrelLeft.getPosition().y - distanceGunOrigin2Barrel[0].y / 100);
            canonBarrelSpriteLeft.setRotation(bodyCanonBarrelLeft.getAngle() * MathUtils.radiansToDegrees);
        }
        else { //right flip
            bodyCanonBarrelRight.setTransform(bodyCanonBarrelRight.getPosition(), canon.getAngle() * MathUtils.degreesToRadians); 
            
            canonBodySpriteRight.setPosition(bodyCanonBodyRight.getPosition().x, bodyCanonBodyRight.getPosition().y);
            canonBodySpriteRight.setRotation(bodyCanonBodyRight.getAngle() * MathUtils.radiansToDegrees);
            
            canonBarrelSpriteRight.setPosition(
                    bodyCanonBarrelRight.getPosition().x - distanceGunOrigin2Barrel[1].x / 100, 
                    bodyCanonBarrelRight.getPosition().y - distanceGunOrigin2Barrel[1].y / 100);
            canonBarrelSpriteRight.setRotation(bodyCanonBarrelRight.getAngle() * MathUtils.radiansToDegrees);
        }
        
        // This runs before the fire check, so the recoil for a shot fired this frame starts on the
        // next update, when elapsedTime counts up from 0.
        doFollowThrough();
        
        // GUN FIRE
        if(allowFire && elapsedTime > canon.getFireInterval()) {
            // Resetting here restarts both the fire interval and the recoil timer.
            elapsedTime = 0;
            bulletAngle = canon.getAngle() * MathUtils.degreesToRadians;
            // Configured exit points for the current side are rotated with the barrel and added to
            // its position. Each point fires one bullet per shot. With no points, a single bullet
            // leaves one sprite width along the aim.
            if(bulletOutputLocations != null && ((whichFlip == -1) ? bulletOutputLocations[0].size > 0 : bulletOutputLocations[1].size > 0)) {
                if(whichFlip == -1) {
                    for(int i = 0; i < bulletOutputLocations[0].size; i++) {
                        Utility.positionAfterRotation(
                            0.0f, 0.0f,
                            bulletOutputLocations[0].get(i).x, 
                            bulletOutputLocations[0].get(i).y, 
                            bodyCanonBarrelLeft.getAngle(), 
                            bulletOutputLocation);
                            
                            bulletOutputLocation.x = bodyCanonBarrelLeft.getPosition().x + bulletOutputLocation.x;
                            bulletOutputLocation.y = bodyCanonBarrelLeft.getPosition().y + bulletOutputLocation.y;
                            Bullet b = pool.obtainBullet();
                            b.fire(bulletOutputLocation, bulletAngle, bulletSpeed);
                            bullets.add(b);
                    }
                }
                else {
                    for(int i = 0; i < bulletOutputLocations[1].size; i++) {
                        Utility.positionAfterRotation(
                            0.0f, 0.0f,
                            bulletOutputLocations[1].get(i).x, 
                            bulletOutputLocations[1].get(i).y, 
                            bodyCanonBarrelRight.getAngle(), 
                            bulletOutputLocation);
                            
                            bulletOutputLocation.x = bodyCanonBarrelRight.getPosition().x + bulletOutputLocation.x;
                            bulletOutputLocation.y = bodyCanonBarrelRight.getPosition().y + bulletOutputLocation.y;
                            Bullet b = pool.obtainBullet();
                            b.fire(bulletOutputLocation, bulletAngle, bulletSpeed);
                            bullets.add(b);
                    }
                }
            }
            else {
                // The fallback exit lies one barrel-sprite width along the aim. The left side uses
                // bulletAngle because its barrel body is turned 180 degrees from the aim, while
                // the right barrel body's angle already equals the aim.
                if(whichFlip == -1) {
                    Bullet b = pool.obtainBullet();
                    b.fire(
                        bodyCanonBarrelLeft.getPosition().add(
                            canonBarrelSpriteLeft.getWidth() * MathUtils.cos(bulletAngle), 
                            canonBarrelSpriteLeft.getWidth() * MathUtils.sin(bulletAngle)), 
                        bulletAngle, 
                        bulletSpeed);
                        bullets.add(b);
                }
                else {
                    Bullet b = pool.obtainBullet();
                    b.fire(
                        bodyCanonBarrelRight.getPosition().add(
                            canonBarrelSpriteRight.getWidth() * MathUtils.cos(bodyCanonBarrelRight.getAngle()), 
                            canonBarrelSpriteRight.getWidth() * MathUtils.sin(bodyCanonBarrelRight.getAngle())), 
                        bulletAngle, 
                        bulletSpeed);
                        bullets.add(b);
                }
            }
        }
    }

    @Override
    public void destroy() {
        /** ExplosionEffect dispose**/
        for(ParticleEffectPool.PooledEffect effect : explosionEffects) {
            effect.free();
        }
        explosionEffects.clear();
        
        // Each bullet is deactivated before it returns to the pool; the backward loop keeps
        // removals from skipping entries.
        for(int i = bullets.size; --i >= 0;) {
            Bullet b = bullets.removeIndex(i);
            b.deactivated();
            pool.returnBullet(b);
        }

        // All four bodies go back to WorldManager, whichever side was active.
        WorldManager.instance().returnKinematicBody(bodyCanonBodyLeft);
        WorldManager.instance().returnKinematicBody(bodyCanonBodyRight);
        WorldManager.instance().returnKinematicBody(bodyCanonBarrelLeft);
        WorldManager.instance().returnKinematicBody(bodyCanonBarrelRight);
    }

    @Override
    public void replay() {
        // Restarts the spawn delay and the sweep direction and recalls every live bullet;
        // explosion effects still playing are left for render to finish.
        elapsedTime         = 0;
        allowFire           = false;
        initDone            = false;
        flag                = 1;
        
        for(int i = bullets.size; --i >= 0;) {
            Bullet b = bullets.removeIndex(i);
            b.deactivated();
            pool.returnBullet(b);
        }
    }

    @Override
    public Body getBody() {
        // The cannon has no single body or sprite; its four bodies and sprites are reached only
        // through this class's own fields.
        return null;
    }

    @Override
    public Sprite getSprite() {
        return null;
    }
    
    private void doFollowThrough() {
        // follow through / momentum
        followThroughAngle  = (whichFlip == -1 ? canonBarrelSpriteLeft.getRotation() : canonBarrelSpriteRight.getRotation());
        if(whichFlip == -1) {
            followThroughAngle += 180;
        }
        // First half: the offset grows linearly from 0 to followThroughSize. With a trip time of
        // 0.25 and elapsedTime 0.125, the sprite moves 0.5 / 0.25 * 0.125 = 0.25 units back. This
        // also plays just after construction or replay, when elapsedTime starts at 0.
        if(elapsedTime < followThroughTripTime){
            if(whichFlip == -1) {
                canonBarrelSpriteLeft.setX(canonBarrelSpriteLeft.getX() - ((followThroughSize / followThroughTripTime) * elapsedTime * MathUtils.cosDeg(followThroughAngle)));  
                canonBarrelSpriteLeft.setY(canonBarrelSpriteLeft.getY() - ((followThroughSize / followThroughTripTime) * elapsedTime * MathUtils.sinDeg(followThroughAngle)));
            }
            else {
                canonBarrelSpriteRight.setX(canonBarrelSpriteRight.getX() - ((followThroughSize / followThroughTripTime) * elapsedTime * MathUtils.cosDeg(followThroughAngle)));  
                canonBarrelSpriteRight.setY(canonBarrelSpriteRight.getY() - ((followThroughSize / followThroughTripTime) * elapsedTime * MathUtils.sinDeg(followThroughAngle)));
            }
        }
        else if(elapsedTime < followThroughTime){
            if(whichFlip == -1) {
                canonBarrelSpriteLeft.setX(canonBarrelSpriteLeft.getX() - ((followThroughSize - (followThroughSize / followThroughTripTime) * (elapsedTime - followThroughTripTime)) * MathUtils.cosDeg(followThroughAngle))); 
                canonBarrelSpriteLeft.setY(canonBarrelSpriteLeft.getY() - ((followThroughSize - (followThroughSize / followThroughTripTime) * (elapsedTime - followThroughTripTime)) * MathUtils.sinDeg(followThroughAngle))); 
            }
            else {
                canonBarrelSpriteRight.setX(canonBarrelSpriteRight.getX() - ((followThroughSize - (followThroughSize / followThroughTripTime) * (elapsedTime - followThroughTripTime)) * MathUtils.cosDeg(followThroughAngle))); 
                canonBarrelSpriteRight.setY(canonBarrelSpriteRight.getY() - ((followThroughSize - (followThroughSize / followThroughTripTime) * (elapsedTime - followThroughTripTime)) * MathUtils.sinDeg(followThroughAngle))); 
            }
        }
    }
    
    private void createExplosion(float x, float y) {
        /**  create explosion effect**/
        if(hasHitTargetEffect) {
            // When obtain returns null, the asset is fetched by path, scaled by 0.01 once,
            // registered under the name, and obtained again; later hits take the effect straight
            // from the pool.
            ParticleEffectPool.PooledEffect effect = 
                    ParticleEffectManager.instance().obtain(hitTargetEffectName);
            if(effect == null) {
                ParticleEffect tmpParticle = 
                        AssetsManager.instance(game).asset().get(hitTargetEffectPath, 
                            ParticleEffect.class);
                tmpParticle.scaleEffect(.01f);

                ParticleEffectManager.instance().register(
                        hitTargetEffectName, 
                        tmpParticle,
                        2, 
                        5);
                effect = ParticleEffectManager.instance().obtain(hitTargetEffectName);
            }
            // render draws the started effect each frame and frees it once it is complete.
            effect.setPosition(x, y);
            effect.start();
            explosionEffects.add(effect);
        }
    }
}
