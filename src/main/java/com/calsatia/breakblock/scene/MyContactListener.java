/*
 * Forwards the start and end of each Box2D contact to RealWorld as a pair of bodies, the one from
 * fixture A first. preSolve and postSolve do nothing, so the solver runs unchanged.
 */
package com.calsatia.breakblock.scene;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Hands the two bodies of each contact to the RealWorld; it runs while the world is stepping.
 */
public class MyContactListener implements ContactListener {
	private RealWorld world;

	public MyContactListener(RealWorld world) {
		this.world = world;
	}

	@Override
	public void beginContact(Contact contact) {
		// Box2D does not fix which body is fixture A, so handleCollision may receive either body
		// in either position.
		world.handleCollision(contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
	}

	@Override
	public void endContact(Contact contact) {
		// Pairs with beginContact for the same two bodies once their fixtures stop touching.
		world.handleEndContact(contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
