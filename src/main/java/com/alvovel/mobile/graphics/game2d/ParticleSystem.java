/*
 * Runs a pooled 2D particle emitter: a fixed array of Particle objects whose first
 * active_particle_count slots are live. Each update call first steps every live particle and swaps
 * each expired one to the end of the live range. It then spawns new particles from an accumulated
 * timer. Particles move by velocity and accelerations in gravity mode, or by angle and radius in
 * radius mode. Spawning goes through alloc, which claims the next free slot and has
 * activateParticle randomize its lifetime, position, color, size, rotation and motion from the
 * public configuration fields. Start values and per-unit deltas are fixed at spawn, so changing
 * the configuration only shapes particles spawned afterwards.
 */
package com.alvovel.mobile.graphics.game2d;

import com.alvovel.mobile.graphics.Texture;
import com.alvovel.mobile.math.Vector2;
import com.alvovel.mobile.util.MathUtils;

public class ParticleSystem {

	public static final int ParticlePositionTypeFree = 0;
	public static final int ParticlePositionTypeRelative = 1;
	public static final int ParticlePositionTypeGrouped = 2;

	public static final int ParticleModeGravity = 0;
	public static final int ParticleModeRadius = 1;

	public static final int ParticleDurtationInfinity = -1;

	/**
	 * Each start and end color is a base value plus its _var times MathUtils.random(), clamped to
	 * 0..1 at spawn; sizes use the same pattern but are clamped only below at 0, and rotation and
	 * radius are not clamped.
	 */
	public float start_color_r;
	public float start_color_g;
	public float start_color_b;
	public float start_color_a;

	public float start_color_r_var;
	public float start_color_g_var;
	public float start_color_b_var;
	public float start_color_a_var;

	public float end_color_r;
	public float end_color_g;
	public float end_color_b;
	public float end_color_a;

	public float end_color_r_var;
	public float end_color_g_var;
	public float end_color_b_var;
	public float end_color_a_var;

	public float start_size;
	public float start_size_var;
	public float end_size;
	public float end_size_var;

	public float start_rotation;
	public float start_rotation_var;
	public float end_rotation;
	public float end_rotation_var;

	public float tangential_accel_var;
	public float radial_accel_var;

	/**
	 * Lifetime at spawn is time_life plus time_life_var times a random factor, floored at 1 so the
	 * delta divisions in activateParticle never divide by zero.
	 */
	public long time_life;
	public long time_life_var;
	public Texture texture;

	public float start_radius;
	public float start_radius_var;
	public float end_radius;
	public float end_radius_var;

	public Vector2 emitter_pos = new Vector2();
	public Vector2 emitter_pos_var = new Vector2();
	/**
	 * Used in radians, since it goes straight into Math.cos and Math.sin.
	 */
	public float angle;
	public float angle_var;
	public float speed;
	public float speed_var;
	public float radial_accel;
	public float tangential_accel;
	/**
	 * Scaled by time_span (timeSpan / 1000) rather than timeSpan, so this is a rate per thousand
	 * timeSpan units.
	 */
	public float angle_persecond;
	public float angle_persecond_var;
	public Vector2 gravity = new Vector2();

	public int max_particle_count;
	public int active_particle_count;

	protected boolean active;
	private int position_type;
	private int particle_system_mode;
	private int particle_system_emitter_mode = -1;

	protected long duration = ParticleDurtationInfinity;
	protected long elapsed;
	/**
	 * Carries leftover time between updates, so the spawn rate stays even across uneven frame
	 * lengths.
	 */
	protected long emitter_timer = 0;

	/**
	 * Spawn interval in timeSpan units; update spawns one particle per full interval.
	 */
	protected long mills_per_particle;

	public Particle[] particle_array;

	/**
	 * Fills the whole pool up front so that alloc reuses existing objects instead of allocating
	 * during updates.
	 */
	protected ParticleSystem(int max_particle_count) {

		this.max_particle_count = max_particle_count;
		this.particle_array = new Particle[max_particle_count];
		for (int i = 0; i < max_particle_count; i++) {
			particle_array[i] = new Particle();
		}

		active_particle_count = 0;
		position_type = ParticlePositionTypeFree;

		setParticleEmitterMode(ParticleModeGravity);

	}

	public void setParticleEmitterMode(int particle_mode) {
		if (particle_system_mode != particle_mode) {
			particle_system_mode = particle_mode;
		}
	}

	public void update(long timeSpan) {

		// time_span scales velocities, accelerations and angular speed; timeSpan itself scales the
		// per-unit deltas set at spawn.
		float time_span = timeSpan * 1.0F / 1000;

		for (int i = 0; i < active_particle_count; i++) {

			if (!updateParticle(i, timeSpan, time_span)) {

				// The particle swapped into slot i is updated next.
				release(i);
				i--;
			}
		}

		boolean emitting = false;

		// A duration of -1 (the initial value) emits forever; otherwise emission stops once
		// elapsed reaches duration.
		if (duration == ParticleDurtationInfinity) {
			emitting = true;
		} else if (elapsed < duration) {
			// Emission covers the frame that crosses duration: with duration 1000 and steps of
			// 400, elapsed goes 0, 400, 800, 1200, emitting on all three frames, and stops on the
			// next one.
			elapsed += timeSpan;
			emitting = true;
		}

		if (emitting) {

			emitter_timer += timeSpan;

			// With emitter_timer 0, mills_per_particle 10 and timeSpan 25, this spawns two
			// particles and leaves 5 for the next frame. When alloc returns null because the pool
			// is full, the interval is still consumed, so that spawn is dropped rather than
			// queued.
			while (emitter_timer > mills_per_particle) {
				{
					emitter_timer -= mills_per_particle;

					alloc();
				}
			}
		}

	}

	/**
	 * Returns false only for a particle whose time_to_live is already negative; otherwise it
	 * subtracts timeSpan and steps it. A lifetime of 10 hit by a step of 16 becomes -6 and is
	 * still stepped, and the particle is released on the following call.
	 */
	public boolean updateParticle(int index, long timeSpan, float time_span) {

		Particle particle = particle_array[index];
		if (particle.time_to_live < 0) {
			return false;
		}

		particle.time_to_live -= timeSpan;

		if (particle_system_mode != ParticleModeGravity) {

			particle.mode_b.angle += particle.mode_b.angle_persecond * time_span;
			particle.mode_b.radius += particle.mode_b.radius_delta * timeSpan;

			// With UPDATE_ANGLE set, the position follows the rotating angle; without it, the
			// cached spawn direction keeps the particle on one fixed ray. These positions are
			// around (0, 0), not offset by emitter_pos, and the sign flip puts the particle
			// opposite the angle direction.
			if ((updateFlag & UPDATE_ANGLE) != 0) {

				particle.pos.x = -(float) Math.cos(particle.mode_b.angle) * particle.mode_b.radius;
				particle.pos.y = -(float) Math.sin(particle.mode_b.angle) * particle.mode_b.radius;

			} else {

				particle.pos.x = -particle.angle_cos * particle.mode_b.radius;
				particle.pos.y = -particle.angle_sin * particle.mode_b.radius;
			}

		} else {

			// Gravity mode: radial acceleration points away from the emitter, tangential at a
			// right angle to it; with gravity they change the direction, which moves the particle.
			float radial_x = particle.pos.x - emitter_pos.x;
			float radial_y = particle.pos.y - emitter_pos.y;
			float length = (float) Math.sqrt(radial_x * radial_x + radial_y * radial_y);
			// A particle exactly on the emitter keeps a zero radial vector, so only gravity acts
			// on it and the division is skipped.
			if (length != 0) {
				radial_x /= length;
				radial_y /= length;
			}
			// The tangential term uses the radial unit vector turned by 90 degrees, (-radial_y,
			// radial_x). Velocity is updated before position, so the new velocity already moves
			// the particle this step.
			particle.mode_a.dir.x += (radial_x * particle.mode_a.radial_accel - radial_y * particle.mode_a.tangential_accel + gravity.x) * time_span;
			particle.mode_a.dir.y += (radial_y * particle.mode_a.radial_accel + radial_x * particle.mode_a.tangential_accel + gravity.y) * time_span;
			particle.pos.x += particle.mode_a.dir.x * time_span;
			particle.pos.y += particle.mode_a.dir.y * time_span;
		}

		// These deltas are per timeSpan unit, so after time_to_live units each value has reached
		// the end value chosen at spawn.
		if ((updateFlag & UPDATE_SCALE) != 0) {

			particle.scale = particle.scale + (particle.scale_delta * timeSpan);
		}

		if ((updateFlag & UPDATE_ROTATION) != 0) {

			particle.rotation = particle.rotation + (particle.rotation_delta * timeSpan);
		}

		if ((updateFlag & UPDATE_COLOR) != 0) {

			particle.color_r = particle.color_r + (particle.color_r_delta * timeSpan);
			particle.color_g = particle.color_g + (particle.color_g_delta * timeSpan);
			particle.color_b = particle.color_b + (particle.color_b_delta * timeSpan);

		}

		if ((updateFlag & UPDATE_ALPHA) != 0) {

			particle.color_a = particle.color_a + (particle.color_a_delta * timeSpan);

		}

		return true;

	}

	private void activateParticle(int index) {

		Particle particle = particle_array[index];
		if (particle == null) {
			particle_array[index] = new Particle();
			particle = particle_array[index];
		}

		// setup time to live
		particle.time_to_live = Math.max(1, time_life + (time_life_var * MathUtils.random()));

		// setup start position

		float start_x = emitter_pos.x + emitter_pos_var.x * MathUtils.random();
		float start_y = emitter_pos.y + emitter_pos_var.y * MathUtils.random();

		// Each axis takes its own random draw, so the spread in x and y is independent.
		particle.pos.set(start_x, start_y);

		if ((updateFlag & UPDATE_COLOR) != 0) {
			// setup start color r,g,b
			float start_r = start_color_r + start_color_r_var * MathUtils.random();
			start_r = Math.min(1, Math.max(0, start_r));

			float start_g = start_color_g + start_color_g_var * MathUtils.random();
			start_g = Math.min(1, Math.max(0, start_g));

			float start_b = start_color_b + start_color_b_var * MathUtils.random();
			start_b = Math.min(1, Math.max(0, start_b));

			// setup end color r,g,b
			float end_r = end_color_r + end_color_r_var * MathUtils.random();
			end_r = Math.min(1, Math.max(0, end_r));

			float end_g = end_color_g + end_color_g_var * MathUtils.random();
			end_g = Math.min(1, Math.max(0, end_g));

			float end_b = end_color_b + end_color_b_var * MathUtils.random();
			end_b = Math.min(1, Math.max(0, end_b));

			particle.color_r = start_r;
			particle.color_g = start_g;
			particle.color_b = start_b;

			// With start_r 0.2, end_r 0.8 and time_to_live 600, the delta is 0.001 per unit, and
			// color_r reaches 0.8 after 600 units of updates.
			particle.color_r_delta = (end_r - start_r) / particle.time_to_live;
			particle.color_g_delta = (end_g - start_g) / particle.time_to_live;
			particle.color_b_delta = (end_b - start_b) / particle.time_to_live;

		} else {

			// With color updates off, particles stay plain white for their whole life.
			particle.color_r = 1.0F;
			particle.color_g = 1.0F;
			particle.color_b = 1.0F;

			particle.color_r_delta = 0.0F;
			particle.color_g_delta = 0.0F;
			particle.color_b_delta = 0.0F;

		}

		if ((updateFlag & UPDATE_ALPHA) != 0) {
			// setup start color a
			float start_a = start_color_a + start_color_a_var * MathUtils.random();
			start_a = Math.min(1, Math.max(0, start_a));

			// setup end color a
			float end_a = end_color_a + end_color_a_var * MathUtils.random();
			end_a = Math.min(1, Math.max(0, end_a));

			particle.color_a = start_a;
			particle.color_a_delta = (end_a - start_a) / particle.time_to_live;

		} else {

			particle.color_a = 1.0F;
			particle.color_a_delta = 0.0F;
		}

		if ((updateFlag & UPDATE_SCALE) != 0) {
			// setup start size and size delta
			float end_size = Math.max(0, this.end_size + this.end_size_var * MathUtils.random());
			particle.scale = Math.max(0, this.start_size + this.start_size_var * MathUtils.random());

			particle.scale_delta = (end_size - particle.scale) / particle.time_to_live;
		}

		if ((updateFlag & UPDATE_ROTATION) != 0) {
			// setup start rotation and rotation delta

			float end_rotation = this.end_rotation + this.end_rotation_var * MathUtils.random();
			particle.rotation = this.start_rotation + this.start_rotation_var * MathUtils.random();
			particle.rotation_delta = (end_rotation - particle.rotation) / particle.time_to_live;

		} else {

			particle.rotation = 0.0F;
			particle.rotation_delta = 0.0F;
		}

		// One random angle serves both modes: it is the launch direction in gravity mode and the
		// starting polar angle in radius mode.
		float xangle = angle + (angle_var * MathUtils.random());

		if (particle_system_mode == ParticleModeGravity) {

			// gravity mode

			if (particle.mode_a == null) {

				// mode_a and mode_b are created on first use and then kept, so a recycled particle
				// reuses them.
				particle.mode_a = new Particle.ParticleModeA();
			}

			float xspeed = speed + (speed_var * MathUtils.random());

			// dir holds the velocity that updateParticle integrates and changes each step.
			particle.mode_a.dir.set((float) Math.cos(xangle), (float) Math.sin(xangle)).mul(xspeed);

			particle.mode_a.radial_accel = radial_accel + (radial_accel_var * MathUtils.random());
			particle.mode_a.tangential_accel = tangential_accel + (tangential_accel_var * MathUtils.random());

		} else {

			if (particle.mode_b == null) {
				particle.mode_b = new Particle.ParticleModeB();
			}

			float startRadius = start_radius + start_radius_var * MathUtils.random();

			particle.mode_b.radius = startRadius;

			// Without UPDATE_RADIUS, the radius stays at its start value for the whole life.
			if ((updateFlag & UPDATE_RADIUS) != 0) {
				float endRadius = end_radius + end_radius_var * MathUtils.random();
				particle.mode_b.radius_delta = (endRadius - startRadius) / particle.time_to_live;
			} else {
				particle.mode_b.radius_delta = 0.0F;
			}

			particle.mode_b.angle = xangle;
			// Cached for the fixed-direction path in updateParticle that runs when UPDATE_ANGLE is
			// off.
			particle.angle_cos = (float) Math.cos(xangle);
			particle.angle_sin = (float) Math.sin(xangle);
			particle.mode_b.angle_persecond = angle_persecond + (angle_persecond_var * MathUtils.random());

		}
	}

	/**
	 * Claims the slot just past the live range and reinitializes its object in place. Once every
	 * slot is live, it spawns nothing and returns null.
	 */
	public Particle alloc() {

		if (active_particle_count >= particle_array.length) {

			return null;

		} else {

			int index = active_particle_count++;

			if (particle_array[index] == null) {

				particle_array[index] = new Particle();
			}

			activateParticle(index);

			return particle_array[index];
		}
	}

	/**
	 * Requires i to be within the live range. It swaps slot i with the last live slot and shrinks
	 * the range, which removes in constant time but does not keep order. The freed object stays in
	 * the array for reuse, and with one or no live particle the count simply drops to zero.
	 */
	public void release(int i) {

		if (active_particle_count <= 1) {

			active_particle_count = 0;

		} else {

			Particle temp_element = particle_array[i];

			particle_array[i] = particle_array[active_particle_count - 1];

			particle_array[active_particle_count - 1] = temp_element;

			active_particle_count--;
		}
	}

	/**
	 * The particle objects stay in place and are reinitialized by later alloc calls.
	 */
	public void clearAll() {

		active_particle_count = 0;
	}

	/**
	 * Every UPDATE_ bit is set here, so each optional branch in updateParticle and
	 * activateParticle runs; clearing a bit skips that property.
	 */
	private int updateFlag = UPDATE_SCALE | UPDATE_ROTATION | UPDATE_COLOR | UPDATE_VELOCITY | UPDATE_ANGLE
			| UPDATE_GRAVITY | UPDATE_ALPHA | UPDATE_RADIUS;

	/**
	 * Each flag is a distinct power of two, so flags combine with | and are tested with &.
	 */
	private static final int UPDATE_SCALE = 0x01;
	private static final int UPDATE_ROTATION = 0x02;
	private static final int UPDATE_COLOR = 0x04;
	private static final int UPDATE_VELOCITY = 0x08;
	private static final int UPDATE_ANGLE = 0x010;
	private static final int UPDATE_GRAVITY = 0x020;
	private static final int UPDATE_ALPHA = 0x040;
	private static final int UPDATE_RADIUS = 0x080;

	/**
	 * One pooled particle holds its current values plus the per-unit deltas that move them toward
	 * their end values. mode_a holds gravity-mode velocity and accelerations, and mode_b holds
	 * radius-mode polar state.
	 */
	static class Particle {

		static class ParticleModeA {

			Vector2 dir = new Vector2();

			float radial_accel;
			float tangential_accel;
		}

		static class ParticleModeB {

			float radius;
			float radius_delta;
			float angle;
			float angle_persecond;
		}

		float scale;
		float scale_delta;
		float rotation;
		float rotation_delta;
		float angle_cos;
		float angle_sin;
		float color_r;
		float color_g;
		float color_b;
		float color_a;
		float color_r_delta;
		float color_g_delta;
		float color_b_delta;
		float color_a_delta;
		Vector2 pos = new Vector2();

		ParticleModeA mode_a;
		ParticleModeB mode_b;

		/**
		 * Remaining life in timeSpan units; it goes negative one update before the particle is
		 * released.
		 */
		float time_to_live;

	}

}
