package com.alvovel.mobile.graphics.game2d;

import static com.alvovel.mobile.RecordingGL.assertQuad;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alvovel.mobile.RecordingGL;
import com.alvovel.mobile.graphics.ITexture;
import com.alvovel.mobile.graphics.TextureRegion;
import com.alvovel.mobile.graphics.glutils.ShapeRenderer;
import com.calsatia.breakblock.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What SpriteBatch hands the GL for the draws the game and Sprite make, with the game running.
 * The textures come from bitmaps (ITexture): 100 x 60 is stored 128 x 64.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteBatchTest {
	/**
	 * The packed tint of a draw with no colour set.
	 */
	private static final int WHITE = 0xfeffffff;

	private RecordingGL rec;
	private SpriteBatch batch;

	private ITexture start() {
		new GameHost();
		rec = new RecordingGL().install();
		batch = new SpriteBatch();
		return new ITexture(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
	}

	private static int colour(float[] quad) {
		// Each vertex is five floats: x, y, colour, u, v. Corners therefore start at 0, 5, 10 and
		// 15, and the colour float carries the packed bytes in its raw bits.
		return Float.floatToRawIntBits(quad[2]);
	}

	/** A Sprite moved, scaled, rotated and tinted draws its own vertices. */
	@Test
	public void spriteOfABitmapTextureDrawsItsVertices() {
		ITexture texture = start();
		// Each side is stored at the next power of two, so pixel u and v are divided by 128 and
		// 64.
		assertEquals(128, texture.getWidth());
		assertEquals(64, texture.getHeight());
		Sprite sprite = new Sprite(texture, 0, 0, 20, 10);
		sprite.setPosition(100, 200);
		batch.begin();
		sprite.draw(batch);
		// At scale 2 the 20 x 10 sprite becomes 40 x 20 around (110, 205).
		sprite.setScale(2);
		sprite.draw(batch);
		sprite.setRotation(90);
		sprite.setColor(1, 0, 0, 1);
		sprite.draw(batch);
		batch.end();

		assertTrue(rec.calls.contains("glBindTexture 3553 " + texture.getTextureId()));
		assertEquals(3, rec.quads.size());
		assertQuad(rec.quads.get(0), 100, 200, 120, 210, 0, 0, 20 / 128f, 10 / 64f);
		// scaled about the origin, the sprite's centre (110, 205)
		assertQuad(rec.quads.get(1), 90, 195, 130, 215, 0, 0, 20 / 128f, 10 / 64f);
		// turned 90 degrees about it: corner 1 goes from the top-left to the top-right
		float[] turned = rec.quads.get(2);
		// After the turn its half-extents are 10 across and 20 down, giving x 100 to 120 and y 185
		// to 225.
		assertArrayEquals(new float[] { 120, 185, 100, 185, 100, 225, 120, 225 },
				new float[] { turned[0], turned[1], turned[5], turned[6], turned[10], turned[11], turned[15], turned[16] }, 1e-4f);
		assertEquals(WHITE, colour(rec.quads.get(0)));
		// Compared with WHITE, r sits in the lowest byte and alpha in the highest.
		assertEquals(0xfe0000ff, colour(turned));
		// The batch received exactly the sprite's own vertex values.
		assertArrayEquals(sprite.getVertices(), turned, 0);
	}

	/** Particles are emitted one per mills_per_particle, age, and are released when dead. */
	@Test
	public void particleSystemEmitsAgesAndReleases() {
		ParticleSystem particles = new ParticleSystem(3);
		particles.mills_per_particle = 50;
		particles.time_life = 100;
		particles.emitter_pos.set(10, 20);
		// At one per 50 ms, 120 ms emits two and carries 20. The next 40 makes 60 and emits the
		// third.
		particles.update(120);
		assertEquals(2, particles.active_particle_count);
		assertEquals(10, particles.particle_array[0].pos.x, 0);
		assertEquals(20, particles.particle_array[1].pos.y, 0);
		particles.update(40);
		assertEquals(3, particles.active_particle_count);
		// Particle 0 does not age in the update that emitted it, only by the 40 since: 100 - 40 =
		// 60.
		assertEquals(60, particles.particle_array[0].time_to_live, 0);
		// the pool is full: the emission is dropped
		particles.update(70);
		assertEquals(3, particles.active_particle_count);
		// alloc returns null when every slot is in use.
		assertNull(particles.alloc());
		// the two first particles are past their life; the third takes a freed slot and ages
		particles.update(16);
		assertEquals(1, particles.active_particle_count);
		// It started with 100 at update(40), then aged 70 and 16: 100 - 86 = 14.
		assertEquals(14, particles.particle_array[0].time_to_live, 0);
		particles.clearAll();
		assertEquals(0, particles.active_particle_count);
	}

	/**
	 * A particle moves along its angle at its speed, pulled by gravity, and its size and alpha go
	 * from start to end over its life; in radius mode its radius does. A system with a duration
	 * stops emitting after it.
	 */
	@Test
	public void particlesMoveAndChangeOverTheirLifeUntilTheDurationEnds() {
		ParticleSystem particles = new ParticleSystem(4);
		particles.mills_per_particle = 10;
		particles.time_life = 1000;
		particles.speed = 100;
		particles.gravity.set(0, 50);
		particles.start_size = 1;
		particles.end_size = 3;
		particles.start_color_a = 1;
		particles.duration = 5;
		// Only the first 11 ms emits, giving one particle. The 5 ms duration is then over.
		particles.update(11);
		particles.update(500);
		assertEquals(1, particles.active_particle_count);
		ParticleSystem.Particle particle = particles.particle_array[0];
		// In one 500 ms step, x moves 100 x 0.5 = 50. The y velocity becomes 50 x 0.5 = 25 before
		// the move, so y moves 25 x 0.5 = 12.5.
		assertEquals(50, particle.pos.x, 1e-3f);
		assertEquals(12.5f, particle.pos.y, 1e-3f);
		// Halfway through its 1000 ms life, size 1 to 3 gives 2 and alpha from 1 gives 0.5.
		assertEquals(2, particle.scale, 1e-4f);
		assertEquals(0.5f, particle.color_a, 1e-4f);

		ParticleSystem ring = new ParticleSystem(1);
		ring.setParticleEmitterMode(ParticleSystem.ParticleModeRadius);
		ring.mills_per_particle = 10;
		ring.time_life = 1000;
		ring.start_radius = 10;
		ring.end_radius = 30;
		ring.update(11);
		ring.update(500);
		// Halfway from radius 10 to 30.
		assertEquals(20, ring.particle_array[0].mode_b.radius, 1e-3f);
		assertEquals(-20, ring.particle_array[0].pos.x, 1e-3f);
	}

	/**
	 * The draw forms of the scenes: the whole image, a source rectangle, a region (mirrored when
	 * its u2 is left of u) with its top-left at (x, y), the whole image scaled about an origin,
	 * and the tint, packed as the bytes r, g, b, a. A new texture draws what was batched first. The
	 * scenes' fading cover: two triangles of x, y, z and the packed colour.
	 */
	@Test
	public void drawFormsTheScenesUse() {
		ITexture texture = start();
		ITexture other = new ITexture(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		batch.begin();
		batch.draw(texture, 5, 6);
		batch.draw(texture, 5, 6, 10, 20, 30, 40);
		batch.draw(new TextureRegion(texture, 50, 0, -50, 50), 300, 120);
		batch.draw(texture, 100f, 100f, 50f, 30f, 2f, 2f);
		batch.setColor(0.5f, 0.5f, 0.5f, 1);
		batch.draw(other, 0, 0);
		batch.restoreColor();
		batch.draw(other, 0, 0);
		batch.end();

		assertEquals(6, rec.quads.size());
		assertQuad(rec.quads.get(0), 5, 6, 105, 66, 0, 0, 100 / 128f, 60 / 64f);
		// Source (10, 20), size 30 x 40, drawn at (5, 6): x runs 5 to 35 and v runs 20/64 to
		// 60/64.
		assertQuad(rec.quads.get(1), 5, 6, 35, 46, 10 / 128f, 20 / 64f, 40 / 128f, 60 / 64f);
		// Width -50 from u 50 mirrors the region, so u runs from 50/128 back to 0.
		assertQuad(rec.quads.get(2), 300, 120, 350, 170, 50 / 128f, 0, 0, 50 / 64f);
		// Origin (50, 30) from (100, 100), doubled: 100 + 50 - 2 x 50 = 50 and 100 + 30 - 2 x 30 =
		// 70, size 200 x 120.
		assertQuad(rec.quads.get(3), 50, 70, 250, 190, 0, 0, 100 / 128f, 60 / 64f);
		// 0.5 x 255 = 127.5 gives 0x7f in r, g and b.
		assertEquals(0xfe7f7f7f, colour(rec.quads.get(4)));
		assertEquals(WHITE, colour(rec.quads.get(5)));
		assertEquals(Integer.valueOf(texture.getTextureId()), rec.quadTextures.get(3));
		assertEquals(Integer.valueOf(other.getTextureId()), rec.quadTextures.get(4));
		// The switch to other flushes the first four quads as triangles with 4 x 6 = 24
		// unsigned-short indices.
		assertTrue(rec.calls.contains("glDrawElements 4 24 5123"));

		ShapeRenderer shapes = new ShapeRenderer();
		shapes.begin(ShapeRenderer.ShapeType.FilledRectangle);
		shapes.setColor(0, 0, 0, 0.3f);
		shapes.filledRect(0, 0, 480, 800);
		shapes.end();
		// Alpha 0.3 x 255 = 76.5 truncates to 0x4c in the highest byte. r, g and b are 0.
		float c = Float.intBitsToFloat(0x4c000000);
		assertArrayEquals(new float[] { 0, 0, 0, c, 0, 800, 0, c, 480, 800, 0, c, 480, 800, 0, c, 480, 0, 0, c, 0, 0, 0, c },
				rec.arrays.get(0), 0);
	}
}
