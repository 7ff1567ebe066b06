/*
 * Keeps a queue of ready bullets that all share one configuration, filled with capacity bullets at
 * construction. obtainBullet hands out a queued bullet, or builds a new one when the queue is
 * empty. returnBullet puts a bullet back for later use. destroy disposes the shared shapes and
 * destroys only the bullets queued at that moment.
 */
package id.mainno.snakeadventure.obstacles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseObstaclePool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BulletPool extends BaseObstaclePool {
    Game game;
    World world;
    Texture texture;
    Array<PolygonShape> shapes;
    String categoryBits;
    String maskBits;
    float minX, maxX;
    float minY, maxY;
    String bulletEffect;

    /**
     * First in, first out: a returned bullet is reused only after those already waiting.
     */
    ConcurrentLinkedQueue<Bullet> bullets;

    public BulletPool(
            int capacity,
            Game game,
            World world,
            Texture texture,
            Array<PolygonShape> shapes,
            String categoryBits,
            String maskBits,
            String bulletEffect,
            float minX, float maxX,
            float minY, float maxY) {
        this.game = game;
        this.world = world;
        this.texture = texture;
        this.shapes = shapes;
        this.categoryBits = categoryBits;
        this.maskBits = maskBits;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.bulletEffect = bulletEffect;

        bullets = new ConcurrentLinkedQueue<Bullet>();

        // Every bullet is built from the same shapes array and settings.
        for (int i = 0; i < capacity; i++) {
            bullets.add(new Bullet(game, world, texture, bulletEffect, shapes, categoryBits, maskBits, minX, maxX, minY, maxY));
        }
    }

    public Bullet obtainBullet() {
        if (!bullets.isEmpty()) {
            return bullets.poll();
        }
        // An empty queue makes the pool grow by one. The pool holds no reference to this bullet
        // until it is returned.
        return new Bullet(game, world, texture, bulletEffect, shapes, categoryBits, maskBits, minX, maxX, minY, maxY);
    }

    public void returnBullet(Bullet bullet) {
        bullets.offer(bullet);
    }


    @Override
    public void destroy() {
        // The shapes are disposed before the bullets are destroyed. Bullets handed out and not
        // returned are left alone.
        for (Shape shape: shapes) {
            shape.dispose();
        }
        for (Bullet bullet: bullets) {
            bullet.destroy();
        }
    }
    
}
