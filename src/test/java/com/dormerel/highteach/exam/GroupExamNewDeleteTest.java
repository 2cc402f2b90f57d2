/*
 * Writes one 20000-byte file per exam family, named as each list stores its units, then
 * long-presses the five matching cells in the same order. After each confirmation and 删除成功 toast,
 * the files up to and including the current index must be gone and all later ones must remain.
 * This shows that each long press removes only its own cell's file.
 */
package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 高考 tab, long press on a cell: after the confirmation that cell's downloaded files are deleted, no others. */
@RunWith(RobolectricTestRunner.class)
public class GroupExamNewDeleteTest {
	@Test
	public void longPressDeletesTheCellsExamFilesOnly() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		BaseActivity tab = (BaseActivity) home.getLocalActivityManager().getCurrentActivity();
		// The word, Chinese-word and phrase families put this prefix in their file names, so the
		// planted names must include it.
		String udid = AppUtils.getUdidPrefix(tab.context, tab.prefs);
		// as the lists store them: BOOK 2, 听力模拟2, 高考词汇2, 词汇记忆2, 高考重点短语
		String[] files = {"exam1_1.pep", "exam5_0.mp3", "examwordnew" + udid + "1_0.pep", "examwordch" + udid + "1_0.pep", "duanyu" + udid + "0_2.pep"};
		int[][] cells = {{0, 1}, {1, 1}, {0, 6}, {2, 1}, {0, 4}};
		for (String name : files) {
			try (FileOutputStream out = new FileOutputStream(new File(Constants.currentPath, name))) {
				out.write(new byte[20000]);
			}
		}
		for (int i = 0; i < cells.length; i++) {
			ExamTab.cell(home, cells[i][0], cells[i][1], true);
			assertTrue(App.dialogText().startsWith("确定要删除该课程的所有文件吗？"));
			App.ok();
			App.awaitToast("删除成功");
			ShadowToast.reset();
			for (int j = 0; j < files.length; j++) {
				// For example, at i = 2 files 0 to 2 must be missing and files 3 and 4 present.
				// The file name serves as the failure message.
				assertEquals(files[j], j > i, new File(Constants.currentPath, files[j]).exists());
			}
		}
	}
}
