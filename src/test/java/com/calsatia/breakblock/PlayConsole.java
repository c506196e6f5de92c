/*
 * Runs the game interactively. main starts play through JUnit so that it runs inside Robolectric.
 * play builds a GameHost and turns each line of standard input into frames, touches or key presses
 * on that host. After every command, report compares what it sees with the values kept in scene,
 * state, overlays and scoreRows, and prints only what differs. The loop ends on quit, at the end
 * of input, or once the activity starts finishing.
 */
package com.calsatia.breakblock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvovel.mobile.game2d.Scene;
import com.calsatia.breakblock.scene.GameScene;
import com.calsatia.breakblock.scene.SelectScene;
import com.calsatia.breakblock.sound.AudioController;

import dalvik.system.CloseGuard;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: runs the game under Robolectric through GameHost and takes commands from
 * standard input, printing what a player would notice after each.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayConsole {
	private static final String HELP = "commands: frames [n] | tap x y | drag x1 y1 x2 y2 | back | "
			+ "volup | voldown | scores | quit   (screen is 480 x 800)";

	public static void main(String[] args) {
		// The exit status is 0 only when play passes; an exception inside it, such as from a
		// non-numeric argument, gives 1.
		System.exit(JUnitCore.runClasses(PlayConsole.class).wasSuccessful() ? 0 : 1);
	}

	private GameHost host;
	/**
	 * Holds the last seen visibility of each overlay, keyed by field name; a name with no entry
	 * yet is recorded without printing.
	 */
	private final Map<String, Boolean> overlays = new HashMap<>();
	private String scene = "";
	/**
	 * -1 matches no cursor count, so the first report and each scores command print the whole
	 * table.
	 */
	private int scoreRows = -1;
	private String state = "";

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		// The game keeps its sounds' asset descriptors open, as on a device; one line each is enough.
		CloseGuard.setEnabled(false);
		host = new GameHost();
		report();
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			// An empty line splits to one empty word, which falls to the default branch and prints
			// the help.
			String[] word = line.trim().split("\\s+");
			float[] n = new float[word.length];
			for (int i = 1; i < word.length; i++)
				n[i] = Float.parseFloat(word[i]);
			switch (word[0]) {
			case "quit":
				return;
			case "frames":
				// frames alone advances one frame; frames 30 advances thirty.
				host.frames(word.length > 1 ? (int) n[1] : 1);
				break;
			case "tap":
				host.tap(n[1], n[2]);
				break;
			case "drag":
				// The drag is pressed at the start, moved in ten equal steps with one frame after
				// each, then released; for drag 100 200 300 200 the moves land at x 120, 140 and
				// so on up to 300.
				host.touch(MotionEvent.ACTION_DOWN, n[1], n[2]);
				host.frame();
				for (int i = 1; i <= 10; i++) {
					host.touch(MotionEvent.ACTION_MOVE, n[1] + (n[3] - n[1]) * i / 10, n[2] + (n[4] - n[2]) * i / 10);
					host.frame();
				}
				host.touch(MotionEvent.ACTION_UP, n[3], n[4]);
				host.frames(2);
				break;
			case "back":
				host.key(KeyEvent.KEYCODE_BACK);
				break;
			case "volup":
				host.key(KeyEvent.KEYCODE_VOLUME_UP);
				break;
			case "voldown":
				host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
				break;
			case "scores":
				// Makes report print the table again even though the row count has not changed.
				scoreRows = -1;
				break;
			default:
				System.out.println(HELP);
			}
			// Checked after every command because back on the menu with nothing open finishes the
			// activity; the host is then torn down instead of reported on.
			if (host.activity.isFinishing()) {
				host.finish();
				System.out.println("== the activity has finished");
				return;
			}
			report();
		}
	}

	/**
	 * Prints what changed: scene, the game's or the select screen's state, overlays, toasts,
	 * started activities and the scores table.
	 */
	private void report() {
		Scene current = host.scene();
		String now = current == null ? "none" : current.getClass().getSimpleName();
		if (!now.equals(scene))
			System.out.println("== scene: " + now);
		scene = now;
		String shows = "";
		if (current instanceof GameScene) {
			GameScene game = (GameScene) current;
			// game_status indexes this table directly, so only values 0 to 4 have a label.
			String[] status = { "?", "running", "paused", "stage clear", "game over" };
			shows = "== game: level " + game.world.levelNow + ", lives " + game.world.gameLife + ", score "
					+ game.world.gameScore + ", " + status[game.game_status];
		} else if (current instanceof SelectScene) {
			String[] difficulty = { "?", "easy", "medium", "hard" };
			// getSelectScene counts from zero, so the first world prints as world 1.
			shows = "== select: world " + (GamePreference.getSelectScene() + 1) + ", difficulty "
					+ difficulty[GamePreference.getLevelDifficulty()] + ", sound "
					+ (AudioController.getInstance().isMuteMusic() ? "off" : "on") + ", levels unlocked "
					+ GamePreference.getCampaignLevel();
		}
		if (!shows.equals(state) && !shows.isEmpty())
			System.out.println(shows);
		state = shows;
		for (String name : Arrays.asList("manual_layout", "score_layout", "feature_game", "google_ads")) {
			boolean shown = ((View) GameHost.field(DoodleHelper.getInstance(), name)).getVisibility() == View.VISIBLE;
			// Prints only on a change from a recorded value, never on the first sighting.
			if (overlays.get(name) != null && overlays.get(name) != shown)
				System.out.println("== overlay " + name + (shown ? " shown" : " hidden"));
			overlays.put(name, shown);
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			// Clearing the shadow's toast record keeps the next report from printing the same
			// toast again.
			ShadowToast.reset();
		}
		Intent started;
		while ((started = shadowOf(host.activity).getNextStartedActivity()) != null)
			System.out.println("== started: " + started);
		Cursor c = host.activity.getContentResolver().query(BreakBlockContentProvider.CONTENT_SCORERANK_URI, null, null,
				null, "score desc");
		// Only a change in the row count reprints the table, which is sorted highest score first.
		if (c.getCount() != scoreRows) {
			System.out.println("== scores (slevel, flevel, speed, score):");
			while (c.moveToNext())
				System.out.println("   " + c.getInt(c.getColumnIndex("slevel")) + ", " + c.getInt(c.getColumnIndex("flevel"))
						+ ", " + c.getString(c.getColumnIndex("speed")) + ", " + c.getInt(c.getColumnIndex("score")));
			scoreRows = c.getCount();
		}
		c.close();
	}
}
