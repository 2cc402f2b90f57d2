/*
 * Tests the essay player on the first 记叙文 essay, with Robolectric's media player shadow giving
 * every source 6000 ms of audio. setUp reuses ReciteUnitTest's helpers: it starts with no essays
 * on disk, writes a 907003-byte recite0_0.pep so the essay counts as downloaded, taps its row and
 * waits for the player's list. The first test follows the highlight during playback, seeks by
 * tapping a line, pauses, hides the explanations and checks that a destroyed player stops
 * listening for phone state. The second applies the settings dialog and plays to the end in stop
 * mode.
 */
package com.dormerel.highteach.recite;

import static com.dormerel.highteach.recite.ReciteUnitTest.essayFile;
import static com.dormerel.highteach.recite.ReciteUnitTest.essays;
import static com.dormerel.highteach.recite.ReciteUnitTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The essay player: highlight in step with the audio, tap to seek, play/pause, explain toggle, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecitePlayerTest {
	private RecitePlayerActivity player;

	@Before
	public void setUp() throws Exception {
		// MediaInfo(6000, 0) means a 6000 ms duration and no preparation delay for any data
		// source. The line timing and the stop at the end depend on it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
		HomeGroupActivity home = ReciteUnitTest.start();
		essayFile("recite0_0.pep", 907003); // 记叙文 第1篇, downloaded
		ReciteUnitActivity essays = essays(home, 6);
		tapRow(essays, 0);
		player = App.next(essays);
		// The list view exists only after the essay has loaded.
		App.until(() -> player.listView != null);
	}

	private TextView line(int position, int id) {
		// Builds a fresh row from the adapter, so color, visibility and size reflect the adapter's
		// current settings.
		return (TextView) player.adapter.getView(position, null, player.listView).findViewById(id);
	}

	private String state() {
		// The play button's tag reads pause once playback starts and play when it stops.
		return player.findViewById(R.id.play_playorpause).getTag().toString();
	}

	@Test
	public void highlightFollowsTheAudioAndTapsSeek() throws Exception {
		assertEquals("记叙文 第1篇", App.title(player));
		assertEquals(2, player.adapter.getCount()); // the note after the essay's blank line is not read
		assertEquals("The essay text is not included yet.", line(1, R.id.item_textview_english).getText().toString());
		assertEquals("范文正文尚未收录。", line(1, R.id.item_textview_chinese).getText().toString());
		// Before playback starts, no line is highlighted.
		assertEquals(player.normalTextColor, line(1, R.id.item_textview_english).getCurrentTextColor());

		player.findViewById(R.id.play_playorpause).performClick();
		assertEquals("pause", state());
		App.until(() -> player.currentIndex == 1); // the second line starts at 00:04.00
		assertEquals(player.selectTextColor, line(1, R.id.item_textview_english).getCurrentTextColor());
		player.listView.performItemClick(null, 0, 0); // tap the first line: the audio goes back there
		App.until(() -> player.currentIndex == 0);
		player.findViewById(R.id.play_playorpause).performClick();
		assertEquals("play", state());

		// The explain toggle hides the Chinese lines and stores show_explain as false for later
		// sessions.
		player.findViewById(R.id.play_explain_control).performClick();
		assertEquals(View.GONE, line(0, R.id.item_textview_chinese).getVisibility());
		assertEquals(false, player.prefs.getBoolean("show_explain", true));
		// A second player is run through its whole lifecycle. After destroy, its phone-state
		// listener must have been unregistered.
		RecitePlayerActivity closed = Robolectric.buildActivity(RecitePlayerActivity.class, player.getIntent()).setup().pause().stop().destroy().get();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(closed.getSystemService(TelephonyManager.class)).getEventFlags()); // hears no more calls
	}

	@Test
	public void settingsChangeTheTextAndStopAtTheEnd() throws Exception {
		player.findViewById(R.id.play_set).performClick();
		// App.choices lists the dialog's option labels, one per line.
		assertEquals("字体一\n字体二\n系统字体\n小\n中\n大\n特大\n播完停止\n循环播放\n不定时\n20分钟\n40分钟\n60分钟\n", App.choices());
		Dialog settings = ShadowDialog.getLatestDialog();
		// Read by position in the list above: size04 is 特大, font02 is 字体二, playstyle01 is 播完停止 and
		// time02 is 20分钟.
		settings.findViewById(R.id.playdialog_size04).performClick();
		settings.findViewById(R.id.playdialog_font02).performClick();
		settings.findViewById(R.id.playdialog_playstyle01).performClick();
		settings.findViewById(R.id.playdialog_time02).performClick();
		settings.findViewById(R.id.playdialog_ok).performClick();
		// Runs the work queued by OK before the prefs are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(21, player.prefs.getInt("textsize04", 0));
		assertEquals(20, player.prefs.getInt("play_time", 0));
		// getTextSize returns pixels, so 21 sp is converted through the display metrics before the
		// comparison.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, player.getResources().getDisplayMetrics());
		assertEquals(px, line(0, R.id.item_textview_english).getTextSize(), 0.01);
		assertTrue(line(0, R.id.item_textview_english).getTypeface() == player.fontTypeface && player.fontTypeface != null);

		player.findViewById(R.id.play_playorpause).performClick();
		App.until(() -> "play".equals(state())); // stop mode: the 6 s of audio end and the play button shows again
		// In stop mode the player ends on the last line, index 1.
		assertEquals(1, player.currentIndex);
	}
}
