/*
 * Exercises backup, deletion of backups and restore through the Settings screen, against the real
 * database file and a backup folder on the simulated SD card. Each test empties that folder first,
 * so a listing of it holds only what the test made. The screens use the card only when storage is
 * set to mounted, and one test leaves it unset to see both screens report a missing card. Restore
 * is checked by deleting a row after the backup and finding it again through the screens.
 */
package com.lanlaza.EasyCRM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class BackupRestoreTest extends AppTest {

	private File folder;

	/** The backup folder on the SD card, emptied. */
	@Before
	public void emptyBackupFolder() throws Exception {
		// The folder comes from the app's own constant, so the tests write and read where the
		// screens do; it is made here because a fresh card has none.
		folder = DbExportImport.DATABASE_DIRECTORY;
		folder.mkdirs();
		for (File file : folder.listFiles())
			file.delete();
	}

	private <T extends Activity> T fromSettings(int label, Class<T> screen) {
		settings settings = start(settings.class);
		click(settings, label);
		return follow(settings, screen);
	}

	private File databaseFile() {
		return new File(Environment.getDataDirectory(), "data/com.lanlaza.EasyCRM/databases/easyCRM.sqlite");
	}

	/** Takes a backup as a user does: Settings > Backup, Backup button. */
	private File backup() throws Exception {
		Backup screen = fromSettings(R.id.lbl_backup, Backup.class);
		touchUp(screen, R.id.btn_backup);
		assertEquals("The backup is completed successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		File[] files = folder.listFiles();
		// Exactly one file, since the folder was empty before the backup.
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void backupCopiesTheDatabaseToTheCardAndListsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		insert("tbProspect", "First_name", "Ann");

		File copy = backup();

		// The name is expected as easyCRM_, eight digits, an underscore, six digits and
		// _V1_0.sqlite, the same form as the files made by hand in the delete test.
		assertTrue(copy.getName(), copy.getName().matches("easyCRM_\\d{8}_\\d{6}_V1_0\\.sqlite"));
		// The backup must match the live database byte for byte.
		assertArrayEquals(Files.readAllBytes(databaseFile().toPath()), Files.readAllBytes(copy.toPath()));
		Backup list = fromSettings(R.id.lbl_backup, Backup.class);
		assertEquals(Arrays.asList(copy.getName()), column(list, R.id.lv_list, R.id.lbl_name));
	}

	@Test
	public void deletesOnlyCheckedBackupsAndAsksForAChoice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File old = new File(folder, "easyCRM_20200101_000000_V1_0.sqlite");
		File keep = new File(folder, "easyCRM_20210101_000000_V1_0.sqlite");
		// Each file holds one byte; only the names matter to the list and to deletion.
		Files.write(old.toPath(), new byte[] { 1 });
		Files.write(keep.toPath(), new byte[] { 2 });
		Backup screen = fromSettings(R.id.lbl_backup, Backup.class);

		touchUp(screen, R.id.btn_delete);
		assertEquals("Please choose any one of the backup file(s).", dialogMessage());
		assertTrue(old.exists() && keep.exists());

		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		// The row is found by name, so the test does not rest on the order the files are listed
		// in.
		int row = column(screen, R.id.lv_list, R.id.lbl_name).indexOf(old.getName());
		list.getAdapter().getView(row, null, list).findViewById(R.id.list_checkbox).performClick();
		touchUp(screen, R.id.btn_delete);
		assertFalse(old.exists());
		assertTrue(keep.exists());
		assertEquals(Arrays.asList(keep.getName()), column(screen, R.id.lv_list, R.id.lbl_name));
		// The row now at position 0 must not carry over the tick of the deleted one.
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.list_checkbox)).isChecked());
	}

	@Test
	public void withoutSdCardBackupAndRestoreSaySo() throws Exception {
		// This test sets no mounted state, so each screen is expected to treat the card as
		// missing.
		Backup backup = fromSettings(R.id.lbl_backup, Backup.class);
		assertEquals("Please check your SD Card.", dialogMessage());
		touchUp(backup, R.id.btn_backup);
		assertEquals("The backup process failed. Please check your SD Card.", dialogMessage());
		assertFalse(backup.isFinishing());
		assertEquals(0, folder.listFiles().length);

		fromSettings(R.id.lbl_restore, Restore.class);
		assertEquals("Please check your SD Card.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreBringsBackTheBackedUpData() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long ann = insert("tbProspect", "First_name", "Ann");
		File copy = backup();
		// The prospect is removed after the backup, so only a restore can bring it back; db()
		// opens the database, hence the close.
		db().deleteRecordInDB("tbProspect", "id=" + ann, null);
		db().close();

		Restore restore = fromSettings(R.id.lbl_restore, Restore.class);
		assertEquals(Arrays.asList(copy.getName()), column(restore, R.id.lv_list, R.id.lbl_name));
		clickRow(restore, R.id.lv_list, 0);
		assertEquals("Do you want to restore this file?", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Backup file restored successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(restore.isFinishing());

		// A new dashboard reads the database afresh, so the prospect list shows what the restored
		// file holds.
		EasyCRMActivity dashboard = start(EasyCRMActivity.class);
		click(dashboard, R.id.btn_prospects);
		Prospects prospects = follow(dashboard, Prospects.class);
		assertEquals(Arrays.asList("Ann"), column(prospects, R.id.lv_prospects, R.id.lbl_fname));
	}

	@Test
	public void restoreNeedsABackupAndAConfirmation() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		fromSettings(R.id.lbl_restore, Restore.class);
		assertEquals("No backup found.", ShadowToast.getTextOfLatestToast());

		long ann = insert("tbProspect", "First_name", "Ann");
		backup();
		db().deleteRecordInDB("tbProspect", "id=" + ann, null);
		db().close();
		Restore restore = fromSettings(R.id.lbl_restore, Restore.class);
		clickRow(restore, R.id.lv_list, 0);
		// Declining keeps the screen open, and the deleted prospect stays gone.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(restore.isFinishing());
		assertEquals(0, rows("select id from tbProspect").size());
	}
}
