/*
 * Runs a two-part cannon obstacle: a fixed base and a barrel that aims and fires pooled bullets at
 * a set interval. setup takes Box2D kinematic bodies from the WorldManager pool, or creates them,
 * and reads aiming and timing settings from an Obstacle model. Each frame, render calls update,
 * which waits out the spawn delay, decides whether firing is allowed, aims the barrel, syncs both
 * sprites to their bodies, adds the recoil offset and fires. render then draws the sprites,
 * bullets and hit effects, sending finished bullets and effects back to their pools. setup must
 * run before the first render; destroy and replay release the live bullets.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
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

public class Canon extends BaseObstacle {
    private Body bodyCanonBody;
    private Body bodyCanonBarrel;
    private Sprite canonBarrelSprite;
    private Sprite canonBodySprite;
    private Obstacle canon;
    private BulletPool pool;
    /**
     * Used as the spawn-delay timer, the fire-interval timer and the recoil clock; it is reset to
     * 0 on each shot.
     */
    private float elapsedTime=0;
    private boolean allowFire = false;
    private boolean initDone = false;
    private boolean shootInAngleRange = false;
    private int flag = 1; // 1 or -1

    /**
     * Width of the aim range in degrees (max minus min). It is set only when shootInAngleRange is
     * true.
     */
    private float angleRange = 0;
    /**
     * Sweep position in seconds. It moves between 0 and travelTime in the direction given by flag.
     */
    private float rangeTime = 0;

    private Array<Vector2> bulletOutputLocations;
    private Vector2 bulletOutputLocation;
    private float bulletSpeed;
    private boolean isReverseAngle;

    //followThrough
    private float followThroughSize = 0.5f;
    private float followThroughTime = 0;
    private float followThroughTripTime = 0.0f;
    private float followThroughAngle = 0.0f;

    //Visual effect
    private boolean hasHitTargetEffect=false;
    private String hitTargetEffectPath;
    private String hitTargetEffectName;

    //Bullet
    private float bulletAngle = 0;
    /**
     * Subtracted, divided by 100, from the barrel body position to place the barrel sprite's
     * corner.
     */
    private Vector2 distanceGunOrigin2Barrel;
    private Vector2 distanceGunOrigin2Body;
    private Array<Bullet> bullets = new Array<>();
    private Array<ParticleEffectPool.PooledEffect> explosionEffects = new Array<>();
    /**
     * Shared loop index for the backward loops in render.
     */
    private int loopI;

    public Canon(String name, Game game, BaseScreen screen, World world, BasePlayer player, String type) {
        super(name, game, screen, world, player, type);
    }

    public void setup(Obstacle canon, BulletPool pool, Sprite canonBodySprite, Sprite canonBarrelSprite,
                      Vector2 translateBodyVec, Vector2 translateBarrelVec,
                      Array<FixtureDef> bodyFixtures, Array<FixtureDef> barrelFixtures,
                      Vector2 distanceGunOrigin2Body, Vector2 distanceGunOrigin2Barrel,
                      Array<Vector2> bulletOutputLocations, float bulletSpeed, boolean isReverseAngle) {
        // Each Canon fixture gets this cannon as its user data, so contacts on either body lead
        // back to this instance.
        this.canon = canon;
        this.pool = pool;
        this.distanceGunOrigin2Body = distanceGunOrigin2Body;
        this.distanceGunOrigin2Barrel  = distanceGunOrigin2Barrel;
        initDone = false;

        this.bulletOutputLocations = bulletOutputLocations;
        this.bulletOutputLocation = new Vector2();
        this.bulletSpeed = bulletSpeed;
        this.isReverseAngle = isReverseAngle;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(translateBodyVec);
        bodyDef.angle = 0;

        //body canon transition
        bodyDef.angle = canon.getCanonBodyAngle()*MathUtils.degreesToRadians;
        //Try to find in the pool
        Body bodyFound = WorldManager.instance().takeKinematicBody();
        if(bodyFound==null){
            this.bodyCanonBody = world.createBody(bodyDef);
        }else{
            //Use existing body
            this.bodyCanonBody = bodyFound;
            // A body taken from the pool may keep an old type and transform, so both are set again
            // here.
            this.bodyCanonBody.setType(bodyDef.type);
            this.bodyCanonBody.setTransform(bodyDef.position, bodyDef.angle);
        }

        for(FixtureDef fd : bodyFixtures){
            this.bodyCanonBody.createFixture(fd).setUserData(this);
        }

        //Rotate the relative position of the cannon barrel by the body angle.
        Utility.positionAfterRotation(translateBodyVec.x, translateBodyVec.y,
                translateBarrelVec.x, translateBarrelVec.y, this.bodyCanonBody.getAngle(), translateBarrelVec);

        //create second body (barrel canon)
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // add changes translateBodyVec in place, so after this line it holds the barrel's world
        // position.
        bodyDef.position.set(translateBodyVec.add(translateBarrelVec));
        bodyDef.angle = canon.getAngle()*MathUtils.degreesToRadians;
        //Try to find in the pool
        Body bodyBarrelFound = WorldManager.instance().takeKinematicBody();
        if(bodyBarrelFound==null){
            this.bodyCanonBarrel = world.createBody(bodyDef);
        }else{
            //Use existing body
            this.bodyCanonBarrel = bodyBarrelFound;
            this.bodyCanonBarrel.setType(bodyDef.type);
            this.bodyCanonBarrel.setTransform(bodyDef.position, bodyDef.angle);
        }

        for(FixtureDef fd : barrelFixtures){
            this.bodyCanonBarrel.createFixture(fd).setUserData(this);
        }

        this.canonBodySprite = canonBodySprite;
        this.canonBarrelSprite = canonBarrelSprite;

        shootInAngleRange = false;

        // The check passes only when max is greater than min. Equal bounds, or max below min,
        // leave the cannon with a fixed aim.
        if(canon.getMinAngle()!= canon.getMaxAngle() &&
                 canon.getMaxAngle() > canon.getMinAngle()){
            shootInAngleRange = true;
            angleRange = canon.getMaxAngle() - canon.getMinAngle();
        }

        //followThrough
        followThroughTime = Math.min(0.5f, canon.getFireInterval()/2);
        followThroughTripTime = followThroughTime/2f;

        if(canon.getHitTargetEffect()!=null){
            hasHitTargetEffect = true;
            hitTargetEffectPath = canon.getHitTargetEffect();
            // The effect is keyed by the part of the path after its last "/", so paths that end in
            // the same file name share one pool.
            String[] pathParts = canon.getHitTargetEffect().split("/");
            hitTargetEffectName = pathParts[pathParts.length-1];
        }
    }

    @Override
    public void render(float runTime) {
        // Bodies and sprites are updated before drawing, so the drawn frame includes this frame's
        // aim and recoil.
        update(runTime);

        this.canonBodySprite.draw(game.batch);
        this.canonBarrelSprite.draw(game.batch);

        // The loop runs backwards so that removeIndex does not shift bullets that have not been
        // visited yet.
        for(loopI = bullets.size-1 ; loopI >= 0; loopI--){
            if(!bullets.get(loopI).isActive){
                // A bullet that hit its target starts an explosion at its body position before it
                // goes back to the pool.
                if(bullets.get(loopI).isHitTarget){
                    //create an explosion around (x,y)
                    createExplosion(bullets.get(loopI).getBody().getPosition().x,
                            bullets.get(loopI).getBody().getPosition().y);
                }
                pool.returnBullet(bullets.removeIndex(loopI));
            }else {
                bullets.get(loopI).render(runTime);
            }
        }

        for(loopI = explosionEffects.size-1 ; loopI >= 0; loopI--) {
            explosionEffects.get(loopI).draw(game.batch, runTime);
            // An effect is drawn once more and then freed when it reports that it is complete.
            if(explosionEffects.get(loopI).isComplete()){
                explosionEffects.get(loopI).free();
                explosionEffects.removeIndex(loopI);
            }
        }
    }


    private void update(float runTime) {
        //Time update
        elapsedTime += runTime;

        //Cannon check the initial timeout
        if(!initDone){
            // Until spawnInit has passed, allowFire stays at its last value. It is false after
            // setup's field default and after replay.
            if(elapsedTime>canon.getSpawnInit()){
                initDone = true;
            }
        }

        //Cannon shoot by radius detection
        if(initDone) {
            if (canon.getRadius() != 0) {
                // The radius is divided by 100 before it is compared with the world distance. For
                // example, a radius of 300 allows fire within 3 units of the barrel.
                if (player.body.getPosition().dst(bodyCanonBarrel.getPosition()) > canon.getRadius() / 100) {
                    allowFire = false;
                } else {
                    allowFire = true;
                }
            } else
                allowFire = true;
        }

        //Barrel follows the player
        if(canon.isFollowCanonBarrel()){
            // The aim point is half the player sprite's height away from the body centre, at 90°
            // to the player's angle. Vector2.angle gives the heading in degrees, in the range
            // 0–360.
            Vector2 barrelEnd = player.body.getPosition().add(
                    player.sprite.getHeight()/2f*MathUtils.cos(player.body.getAngle()+MathUtils.PI/2),
                    player.sprite.getHeight()/2f*MathUtils.sin(player.body.getAngle()+MathUtils.PI/2));
            canon.setAngle(barrelEnd.sub(bodyCanonBarrel.getPosition()).angle());

            if(shootInAngleRange) {
                //if free from range then should not shoot
                if(allowFire && (canon.getAngle()<canon.getMinAngle() ||
                        canon.getAngle()>canon.getMaxAngle())){
                    allowFire = false;
                }
                canon.setAngle(MathUtils.clamp(canon.getAngle(), canon.getMinAngle(), canon.getMaxAngle()));
            }
        }else if( shootInAngleRange){
            rangeTime+= runTime*flag;

            // The direction flips only after rangeTime has passed a bound, so the angle can go one
            // frame's step past min or max before it turns back.
            if(rangeTime>canon.getTravelTime() && flag == 1 ||
               rangeTime<0 && flag ==-1){
                flag*=-1;
            }

            // Linear sweep from min to max. For example, with min 30, max 90, travelTime 2 and
            // rangeTime 1, the angle is 30 + 60*1/2 = 60°.
            float newAngle = canon.getMinAngle()+ (angleRange*rangeTime)/canon.getTravelTime();
            canon.setAngle(newAngle);
        }

        //Update body cannon.
        if(isReverseAngle){
            // The barrel body is turned 180° away from the model angle, but bulletAngle below
            // still uses the unrotated model angle.
            this.bodyCanonBarrel.setTransform(this.bodyCanonBarrel.getPosition(),
                    (canon.getAngle()-180)*MathUtils.degreesToRadians);
        }else {
            this.bodyCanonBarrel.setTransform(this.bodyCanonBarrel.getPosition(),
                    canon.getAngle() * MathUtils.degreesToRadians);
        }

        //Update X, Y
        this.canonBodySprite.setPosition(
                bodyCanonBody.getPosition().x,
                bodyCanonBody.getPosition().y);
        // The base sprite follows the body's angle, which setup sets from the canon body angle.
        this.canonBodySprite.setRotation(bodyCanonBody.getAngle() * MathUtils.radiansToDegrees);

        this.canonBarrelSprite.setPosition(
                bodyCanonBarrel.getPosition().x-distanceGunOrigin2Barrel.x/100,
                bodyCanonBarrel.getPosition().y-distanceGunOrigin2Barrel.y/100);
        this.canonBarrelSprite.setRotation(bodyCanonBarrel.getAngle() * MathUtils.radiansToDegrees);

        //Follow Through
        doFollowThrough();

        //Bullet
        if(allowFire && elapsedTime > canon.getFireInterval()){
            // Resetting the timer also starts the recoil animation in doFollowThrough on the next
            // frames.
            elapsedTime = 0;
            bulletAngle = canon.getAngle()*MathUtils.degreesToRadians;

            if( bulletOutputLocations!=null && bulletOutputLocations.size>0){
                //Multiple bullets
                for(int i = 0 ; i < bulletOutputLocations.size ; i++) {
                    // Each muzzle offset is rotated about the origin by the barrel's angle and
                    // then moved to the barrel's position. The same bulletOutputLocation vector is
                    // reused for every bullet.
                    Utility.positionAfterRotation(0, 0,
                            bulletOutputLocations.get(i).x, bulletOutputLocations.get(i).y,
                            this.bodyCanonBarrel.getAngle(), this.bulletOutputLocation);

                    bulletOutputLocation.x += this.bodyCanonBarrel.getPosition().x;
                    bulletOutputLocation.y += this.bodyCanonBarrel.getPosition().y;
                    Bullet fire = pool.obtainBullet();
                    fire.fire(this.bulletOutputLocation, bulletAngle, bulletSpeed);
                    bullets.add(fire);
                }
            }else {
                //1 bullet
                Bullet fire = pool.obtainBullet();
                // With no muzzle list, the bullet starts one barrel-sprite width ahead of the
                // barrel body, along the barrel's angle.
                fire.fire(this.bodyCanonBarrel.getPosition().add(canonBarrelSprite.getWidth()* MathUtils.cos(this.bodyCanonBarrel.getAngle()),
                        canonBarrelSprite.getWidth()* MathUtils.sin(this.bodyCanonBarrel.getAngle())), bulletAngle, bulletSpeed);
                bullets.add(fire);
            }
        }
    }

    @Override
    public void destroy() {
        //free all used effect
        for (int i = 0; i < explosionEffects.size; i++) {
            // Effects are freed back to their ParticleEffectManager pool before the list is
            // cleared.
            explosionEffects.get(i).free();
        }
        explosionEffects.clear();

        //free all used bullets
        for (int i = bullets.size-1; i >= 0; i--) {
            Bullet bullet = bullets.removeIndex(i);
            // Bullets are deactivated before they are returned, so a pooled bullet is never still
            // active.
            bullet.deactivated();
            pool.returnBullet(bullet);
        }

        //Return bodies to the pool
        WorldManager.instance().returnKinematicBody(this.bodyCanonBody);
        WorldManager.instance().returnKinematicBody(this.bodyCanonBarrel);

    }

    @Override
    public void replay() {
        // Firing waits for spawnInit again. rangeTime and the explosion effects are left as they
        // are.
        elapsedTime=0;
        allowFire = false;
        initDone =false;
        flag = 1;

        //destroy all used bullets
        for (int i = bullets.size-1; i >= 0; i--) {
            Bullet bullet = bullets.removeIndex(i);
            bullet.deactivated();
            pool.returnBullet(bullet);
        }
    }

    private void doFollowThrough(){
        // The sprite rotation was set from the barrel body earlier in update, so reverse cannons
        // add 180° back to push the recoil against the firing direction.
        followThroughAngle = canonBarrelSprite.getRotation();
        if(isReverseAngle){
            followThroughAngle +=180.0f;
        }
        // The sprite position is reset from the body every frame, so this offset does not build up
        // between frames. With a trip time of 0.25, at 0.1 s the barrel is 0.5/0.25*0.1 = 0.2
        // back.
        if(elapsedTime<followThroughTripTime){
            canonBarrelSprite.setX(canonBarrelSprite.getX()
                    -(followThroughSize/followThroughTripTime)*elapsedTime*MathUtils.cosDeg(followThroughAngle));
            canonBarrelSprite.setY(canonBarrelSprite.getY()
                    -(followThroughSize/followThroughTripTime)*elapsedTime*MathUtils.sinDeg(followThroughAngle));
        }else if(elapsedTime<followThroughTime){
            canonBarrelSprite.setX(canonBarrelSprite.getX()
                    -(followThroughSize-(followThroughSize/followThroughTripTime)*(elapsedTime-followThroughTripTime))*MathUtils.cosDeg(followThroughAngle));
            canonBarrelSprite.setY(canonBarrelSprite.getY()
                    -(followThroughSize-(followThroughSize/followThroughTripTime)*(elapsedTime-followThroughTripTime))*MathUtils.sinDeg(followThroughAngle));
        }
    }

    private void createExplosion(float destX, float destY){
        if(hasHitTargetEffect){
            // The effect pool is registered the first time it is needed: the asset is loaded,
            // scaled to 0.01 and registered, and then one effect is obtained again.
            ParticleEffectPool.PooledEffect effect = ParticleEffectManager.instance().obtain(hitTargetEffectName);
            if(effect==null){
                ParticleEffect pe = AssetsManager.instance(game).asset().get(hitTargetEffectPath, ParticleEffect.class);
                pe.scaleEffect(0.01f);
                ParticleEffectManager.instance().register(hitTargetEffectName, pe, 2 , 5);
                effect = ParticleEffectManager.instance().obtain(hitTargetEffectName);
            }

            effect.setPosition(destX, destY);
            effect.start();
            explosionEffects.add(effect);
        }
    }

    @Override
    public Body getBody() {
        // Returns null because the cannon has two bodies, which are kept in bodyCanonBody and
        // bodyCanonBarrel.
        return null;
    }

    @Override
    public Sprite getSprite() {
        // Returns null because drawing uses canonBodySprite and canonBarrelSprite directly in
        // render.
        return null;
    }
}
