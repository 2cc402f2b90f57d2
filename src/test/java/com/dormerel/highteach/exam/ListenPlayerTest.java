/*
 * Covers the 听力模拟 cell and ListenPlayerActivity. The first test shows the list tip once, downloads
 * part 2 and opens the player past its own tip. It then seeks by tapping question 2, reveals
 * answers and one transcript, and switches to the full-text page. The second test starts the
 * player directly for term 5, unit 0, and drives the call state through the TelephonyManager
 * shadow. The third reads the parsed times and answers for both units.
 */
package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** 高考 tab ▸ 听力模拟 n: a mock exam downloads, then plays with its questions, answers and transcript. */
@RunWith(RobolectricTestRunner.class)
public class ListenPlayerTest {
	@Test
	public void mockExamPlaysQuestionByQuestionWithAnswersAndTranscript() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamUnitActivity parts = ExamTab.cell(home, 1, 1, false);
		assertTrue(App.dialogText().contains(parts.getString(R.string.listen_unit_show_tip)));
		App.ok();
		assertTrue(App.texts(parts).startsWith("听力模拟考试2\n第1节\n第2节\n"));
		ExamTab.download(parts, 1, "7.2M");
		ExamTab.cell(home, 1, 1, false);
		// The tip shows on the first open only; reopening after the download must show no dialog.
		assertEquals("", App.dialogText());
		App.tap(parts, 1);
		ListenPlayerActivity player = App.next(parts);
		App.settle();
		assertTrue(App.dialogText().contains(player.getString(R.string.listen_play_show_tip)));
		App.ok();
		ListView questions = (ListView) ((ViewFlipper) player.findViewById(R.id.play_flipper)).getCurrentView();
		String page = App.texts(questions);
		assertTrue(page, page.startsWith("1. Placeholder question one of test 2, part 2?\nA. First choice") && page.contains("\n2. Placeholder"));
		assertFalse(page.contains("答案"));
		player.findViewById(R.id.play_playorpause).performClick();
		// Tapping row 1 during playback moves to question 2. The loop polls at most six times,
		// idling the looper 300 ms and sleeping 300 ms each round, until progressValue is 1.
		questions.performItemClick(questions.getChildAt(1), 1, 0);
		for (int i = 0; i < 6 && player.progressValue != 1; i++) {
			App.idle(300);
			Thread.sleep(300);
		}
		assertEquals(1, player.progressValue);
		// In unit 1 the second question starts at 3250 ms, as the third test's time list shows, so
		// the seek bar must be at or past it.
		assertTrue(player.seekBar.getProgress() >= 3250);
		player.findViewById(R.id.topbar_right_btn).performClick();
		App.idle(100);
		assertEquals("隐藏答案", ((TextView) player.findViewById(R.id.topbar_right_btn)).getText().toString());
		page = App.texts(questions);
		// The answers A and B appear only once the top-right button has switched to 隐藏答案.
		assertTrue(page, page.contains("答案：A") && page.contains("答案：B"));
		questions.getChildAt(1).findViewById(R.id.item_yuanwen).performClick();
		assertTrue(App.dialogText().startsWith("Transcript of question 2 (placeholder)"));
		// The full-text page replaces the question list in the flipper and shows the transcript
		// without any answers.
		player.findViewById(R.id.play_totext).performClick();
		App.idle(500);
		page = App.texts(((ViewFlipper) player.findViewById(R.id.play_flipper)).getCurrentView());
		assertTrue(page, page.startsWith("Transcript of question 1") && !page.contains("答案"));
	}

	/** A ringing call pauses the player (the play icon shows); once the screen is closed, a call reaches it no more. */
	@Test
	public void callPausesPlaybackAndClosedScreenHearsNoMoreCalls() throws Exception {
		ExamTab.start(0);
		// Term 5 is the term of the exam5_*.mp3 listening files, and the extras are set by hand so
		// the player opens without the list.
		Intent intent = new Intent().putExtra("termIndex", 5).putExtra("unitIndex", 0).putExtra("unitName", "第1节");
		ActivityController<ListenPlayerActivity> screen = Robolectric.buildActivity(ListenPlayerActivity.class, intent).setup();
		ListenPlayerActivity player = screen.get();
		// Play is tapped only after the player's adapter exists.
		App.waitFor(() -> player.adapter != null);
		player.findViewById(R.id.play_playorpause).performClick();
		// pauseTag on the button means playback is running, and a ringing call must switch it back
		// to playTag.
		assertEquals(player.pauseTag, player.findViewById(R.id.play_playorpause).getTag());
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertEquals(player.playTag, player.findViewById(R.id.play_playorpause).getTag());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// No assertion follows, so the test only requires that a ringing call after destroy throws
		// nothing.
		screen.pause().stop().destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
	}

	/** listen_timeTT_UU "[mm:ss.cc]" (brackets optional) → start of each question after the first, listen_answer → its answer. */
	@Test
	public void questionTimesAndAnswersFollowTheUnitsArrays() throws Exception {
		ExamTab.start(0);
		for (int unit = 0; unit < 2; unit++) {
			Intent intent = new Intent().putExtra("termIndex", 5).putExtra("unitIndex", unit).putExtra("unitName", "第" + (unit + 1) + "节");
			ListenPlayerActivity player = Robolectric.buildActivity(ListenPlayerActivity.class, intent).setup().get();
			App.waitFor(() -> player.adapter != null);
			// Times use mm:ss.cc. For example, [01:02.50] gives 60000 + 2000 + 500 = 62500 ms, and
			// [00:03.25] gives 3250 ms. The leading 0 is the first question, which has no listed
			// time.
			assertEquals(Arrays.asList(0, unit == 0 ? 62500 : 3250), player.timeList);
			assertEquals(Arrays.asList("A", "B"), Arrays.asList(player.answers));
			assertEquals(2, player.questionTexts.size());
			assertEquals(2, player.listenTexts.size());
		}
	}
}
