/*
 * Owns the Box2D world, built with downward gravity of 10 and sleeping disabled, and routes its
 * contacts to a CollisionManager. It also pools bodies by type in three stacks. Take methods pop
 * and reactivate a pooled body, or return null when the pool is empty. Return methods reset the
 * body's transform, user data and fixtures before pushing it back. The pools start empty, so only
 * bodies handed to a return method are ever reused.
 */
package id.mainno.snakeadventure.managers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.interfaces.BaseManager;

import java.util.Stack;

public class WorldManager implements BaseManager{
	/**
	 * volatile lets the double-checked locking in instance() publish a fully constructed manager
	 * to other threads.
	 */
	private static volatile WorldManager instance;
	private World world = new World(new Vector2(0f, -10f), false);
	
	private Stack<Body> staticBodies;
	private Stack<Body> dynamicBodies;
	private Stack<Body> kinematicBodies;
	/**
	 * Kinematic bodies that may rejoin the pool only once all their fixtures are gone.
	 */
	private Array<Body> kinematicNeedReProcess;
	
	private WorldManager(){
		world.setContactListener(new CollisionManager());
		
		staticBodies = new Stack<Body>();
		dynamicBodies = new Stack<Body>();
		kinematicBodies = new Stack<Body>();
		kinematicNeedReProcess = new Array<Body>();
	}
	
	//SingleTon using DCL
	public static WorldManager instance() {
		if (instance == null) {
			synchronized (WorldManager.class) {
				if (instance == null)
					instance = new WorldManager();
			}
		}
		return instance;
	}
	
	public World getWorld(){
		return world;
	}
	
	public Body takeStaticBody() {
		if (staticBodies.empty())
			return null;
		Body body = staticBodies.pop();
		body.setActive(true);
		return body;
	}

	public void returnStaticBody(Body body) {
		body.setTransform(0f, 0f, 0f);
		body.setActive(false);
		body.setUserData(null);
		// Iterates a copy so destroying fixtures does not change the list being looped over.
		for(Fixture fixture : new Array<>(body.getFixtureList()))
			body.destroyFixture(fixture);
		staticBodies.push(body);
	}

	public Body takeDynamicBody() {
		if (dynamicBodies.empty())
			return null;
		Body body = dynamicBodies.pop();
		body.setActive(true);
		return body;
	}

	public void returnDynamicBody(Body body) {
		body.setTransform(0f, 0f, 0f);
		body.setActive(false);
		body.setUserData(null);
		body.setAngularVelocity(0);
		body.setLinearVelocity(0f, 0f);
		body.resetMassData();
		// Restores gravity scale 1 so a reused dynamic body does not keep an earlier gravity
		// setting.
		body.setGravityScale(1f);
		for(Fixture fixture : new Array<>(body.getFixtureList()))
			body.destroyFixture(fixture);
		dynamicBodies.push(body);
	}

	public Body takeKinematicBody() {
		if (kinematicBodies.empty())
			return null;
		Body body = kinematicBodies.pop();
		body.setActive(true);
		return body;
	}

	public void returnKinematicBody(Body body) { //sometimes can destroy fixture on putting the body back to the bodyPool
		body.setTransform(0f, 0f, 0f);
		body.setActive(false);
		body.setUserData(null);
		body.setAngularVelocity(0);
		body.setLinearVelocity(0f, 0f);
		body.resetMassData();

		// Each call retries every pending body, newest first, and moves a body into the pool only
		// once its fixture list is empty; a body still holding fixtures stays pending for the next
		// call, and looping backwards keeps removeIndex from shifting unvisited entries.
		kinematicNeedReProcess.add(body);
		for(int i = kinematicNeedReProcess.size-1; i >= 0; i--){
			Body pendingBody = kinematicNeedReProcess.get(i);
			for(Fixture fixture : pendingBody.getFixtureList())
				pendingBody.destroyFixture(fixture);
			if(pendingBody.getFixtureList().size == 0)
				kinematicBodies.push(kinematicNeedReProcess.removeIndex(i));
		}
	}
	
	//init and dispose
	public void init(Game game){
	}
	
	public void dispose(){
		// After this the pooled bodies belong to a disposed world; the next instance() call builds
		// a new world with empty pools.
		world.dispose();
		instance = null;
	}
}
