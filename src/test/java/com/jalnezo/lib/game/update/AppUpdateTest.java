/*
 * Exercises the app-update flow: a JSON notice opening the update screen, the dialog's download,
 * background and cancel buttons, and the content observer and completion broadcast that follow a
 * download. It also covers the app_update.db table holding one download row per package, and the
 * install prompts for finished APKs. The helpers share the application, its package name and the
 * DownloadManager shadow. Most steps click a dialog button and then idle the main looper, because
 * results are posted to it. The observer's private fields referenceId and downloadManager are
 * reached by reflection, so renaming them breaks these tests.
 */
package com.jalnezo.lib.game.update;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.pelletia.nanive.crossplatform.GameUtil;
import com.jalnezo.huanle.jjby2018.R;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	private static final String URL = "http://dl.example/game.apk";
	private final Application app = RuntimeEnvironment.getApplication();
	private final String pkg = app.getPackageName();
	private DownloadManager dm;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleting the database gives each test an empty download table, so stored() returns null
		// until a row is added.
		app.deleteDatabase("app_update.db");
		dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Runs every task queued on the main looper. receiveData posts the screen start, which is why
	 * nothing has started before the first idle.
	 */
	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Always acts on the latest dialog, so once a click replaces the prompt with the progress
	 * dialog, later calls reach the new one.
	 */
	private static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Builds a notice with force true and checksum "c1"; the screen's file extra then comes out as
	 * the checksum plus ".apk", i.e. "c1.apk".
	 */
	private static String json(String url) {
		return "{\"url\":\"" + url + "\",\"force\":true,\"checksum\":\"c1\",\"comment\":\"new\"}";
	}

	/**
	 * Opens the update screen with the extras receiveData would pass, apart from the message.
	 */
	private AppUpdateActivity screen(boolean force) {
		Intent i = new Intent(app, AppUpdateActivity.class).putExtra(AppUpdate.KEY_FILE, "c1.apk")
				.putExtra(AppUpdate.KEY_URL, URL).putExtra(AppUpdate.KEY_FORCE, force);
		return Robolectric.buildActivity(AppUpdateActivity.class, i).setup().get();
	}

	/**
	 * Takes the first observer registered on the downloads URI; the activity registers it once a
	 * download starts.
	 */
	private ContentObserver observer(Context c) {
		Uri uri = Uri.parse("content://downloads/my_downloads");
		return shadowOf(c.getContentResolver()).getContentObservers(uri).iterator().next();
	}

	/**
	 * The DownloadManager id of the download that this observer watches.
	 */
	private static long ref(ContentObserver o) {
		return ReflectionHelpers.<Long>getField(o, "referenceId");
	}

	/**
	 * Each call opens and closes its own helper, so the row is in the database before the code
	 * under test reads it.
	 */
	private void row(String p, long ref, String path, boolean done) {
		AppDbHelper db = new AppDbHelper(app);
		TableApkDownload.addTask(db, ref, path, p);
		TableApkDownload.updateStatusByReferenceId(db, ref, done);
		db.close();
	}

	private TableApkDownload stored() {
		AppDbHelper db = new AppDbHelper(app);
		TableApkDownload t = TableApkDownload.queryByPackageName(db, pkg);
		db.close();
		return t;
	}

	/**
	 * An empty file is enough, because the install checks only test that the path exists.
	 */
	private static File apk() throws Exception {
		File f = GameUtil.getExternalFile("g.apk");
		f.createNewFile();
		return f;
	}

	/**
	 * An install prompt is a VIEW intent with the APK MIME type and the file URI as data.
	 */
	private static void assertInstalls(Intent i, String uri) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(uri, i.getDataString());
	}

	@Test
	public void receiveDataOpensUpdateScreen() {
		new AppUpdate().receiveData(json(URL), app);
		assertNull(started());
		idle();
		Intent i = started();
		assertEquals(AppUpdateActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("c1.apk", i.getStringExtra(AppUpdate.KEY_FILE));
		assertEquals(URL, i.getStringExtra(AppUpdate.KEY_URL));
		assertTrue(i.getBooleanExtra(AppUpdate.KEY_FORCE, false));
		assertEquals("new", i.getStringExtra(AppUpdate.KEY_MSG));
	}

	@Test
	public void badUpdateDataOpensNothing() {
		// An invalid URL, missing fields, an empty string and null must each open nothing and
		// throw nothing.
		for (String s : new String[] {json("not a url"), "{}", "", null}) {
			new AppUpdate().receiveData(s, app);
		}
		idle();
		assertNull(started());
	}

	@Test
	public void isInBackgroundNeedsRowOfThisPackage() {
		// Only a row of this package counts, and it counts whether its download is finished or
		// not.
		assertFalse(AppUpdate.isInBackground(app));
		row("other.game", 1, "/x", false);
		assertFalse(AppUpdate.isInBackground(app));
		row(pkg, 2, "/x", false);
		assertTrue(AppUpdate.isInBackground(app));
		row(pkg, 2, "/x", true);
		assertTrue(AppUpdate.isInBackground(app));
	}

	@Test
	public void updateDownloadsThenInstalls() {
		AppUpdateActivity a = screen(false);
		// The positive click enqueues a request for URL into the public Downloads directory as
		// c1.apk and switches the dialog to the progress layout.
		click(BUTTON_POSITIVE);
		ContentObserver o = observer(a);
		ShadowRequest r = shadowOf(shadowOf(dm).getRequest(ref(o)));
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "c1.apk");
		assertEquals(URL, r.getUri().toString());
		assertEquals(Uri.fromFile(f), r.getDestination());
		assertNotNull(dialog().findViewById(R.id.download_text));
		row(pkg, ref(o), f.getPath(), false);
		r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Uri changed = Uri.parse("content://downloads/my_downloads/" + ref(o));
		// The change is sent twice, yet only one install intent may start: the row is marked
		// finished (status 1), the prompt is started once and the dialog closes.
		a.getContentResolver().notifyChange(changed, null);
		a.getContentResolver().notifyChange(changed, null);
		idle();
		assertEquals(1, stored().getStatus());
		assertInstalls(started(), Uri.fromFile(f).toString());
		assertNull(started());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void backgroundRecordsTaskAndCancelRemovesDownload() {
		AppUpdateActivity a = screen(false);
		click(BUTTON_POSITIVE);
		// A second positive click, now on the progress dialog, sends the download to the
		// background: a row is recorded, the screen finishes and only one request exists.
		click(BUTTON_POSITIVE);
		assertTrue(AppUpdate.isInBackground(app));
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(dm).getRequestCount());
		a = screen(false);
		click(BUTTON_POSITIVE);
		long id = ref(observer(a));
		// On a new screen's progress dialog the negative button removes that download and closes
		// the screen.
		click(BUTTON_NEGATIVE);
		assertNull(shadowOf(dm).getRequest(id));
		assertTrue(a.isFinishing());
	}

	@Test
	public void completedBackgroundDownloadIsOfferedForInstall() throws Exception {
		AppUpdateActivity a = screen(false);
		click(BUTTON_POSITIVE);
		long id = ref(observer(a));
		click(BUTTON_POSITIVE);
		ShadowRequest r = shadowOf(shadowOf(dm).getRequest(id));
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// A failed completion leaves the row at status 0; a later successful one sets it to 1.
		r.setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(done);
		idle();
		assertEquals(0, stored().getStatus());
		r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(done);
		idle();
		assertEquals(1, stored().getStatus());
		File f = new File(stored().getLocalUri());
		f.createNewFile();
		// Once the file exists at the row's local path, the install check offers it, and accepting
		// starts the installer and deletes the row.
		AppDownloadUtil.checkApkInstall(Robolectric.setupActivity(Activity.class));
		click(BUTTON_POSITIVE);
		assertInstalls(started(), "file://" + f.getPath());
		assertNull(stored());
	}

	@Test
	public void progressChangeUpdatesDialogText() {
		AppUpdateActivity a = screen(false);
		click(BUTTON_POSITIVE);
		ContentObserver o = observer(a);
		// The query is replaced so that it reports 30,000,000 of 60,000,000 bytes while running.
		// onChange then shows 30000000*100/60000000 = 50% and sets the bar to the raw byte count.
		ReflectionHelpers.setField(o, "downloadManager", new DownloadManager(app) {
			@Override
			public Cursor query(Query q) {
				MatrixCursor c = new MatrixCursor(new String[] {
						COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES, COLUMN_STATUS});
				c.addRow(new Object[] {30000000, 60000000, STATUS_RUNNING});
				return c;
			}
		});
		o.onChange(false);
		idle();
		assertEquals("下载进度50%", ((TextView) dialog().findViewById(R.id.download_text)).getText().toString());
		assertEquals(30000000, ((ProgressBar) dialog().findViewById(R.id.download_progress)).getProgress());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() {
		AppUpdateActivity a = screen(true);
		// Step 0 checks the prompt and step 1 checks the progress dialog. In both, the negative
		// button is hidden and back presses on the dialog and the activity close nothing.
		for (int step = 0; step < 2; step++) {
			assertEquals(View.GONE, dialog().getButton(BUTTON_NEGATIVE).getVisibility());
			dialog().onBackPressed();
			a.onBackPressed();
			assertTrue(dialog().isShowing());
			assertFalse(a.isFinishing());
			if (step == 0) click(BUTTON_POSITIVE);
		}
	}

	@Test
	public void unmountedStorageToastsAndCloses() {
		// With storage unmounted, starting the download shows the error toast, finishes the screen
		// and enqueues no request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AppUpdateActivity a = screen(false);
		click(BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.error_unmount_sdcard), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(0, shadowOf(dm).getRequestCount());
	}

	@Test
	public void checkApkInstallOffersDownloadedApk() throws Exception {
		File f = apk();
		row(pkg, 7, f.getPath(), true);
		AppDownloadUtil.checkApkInstall(Robolectric.setupActivity(Activity.class));
		click(BUTTON_POSITIVE);
		assertInstalls(started(), "file://" + f.getPath());
		assertNull(stored());
	}

	@Test
	public void checkApkInstallDropsRowWhoseFileIsGone() {
		// A finished row whose file does not exist is deleted without any dialog.
		row(pkg, 7, "/gone.apk", true);
		AppDownloadUtil.checkApkInstall(Robolectric.setupActivity(Activity.class));
		assertNull(dialog());
		assertNull(stored());
	}

	@Test
	public void checkApkInstallByGameBranches() throws Exception {
		AppDownloadUtil.GameBean g = new AppDownloadUtil.GameBean();
		ReflectionHelpers.setField(g, "packageName", pkg);
		ReflectionHelpers.setField(g, "apkUrl", URL);
		ReflectionHelpers.setField(g, "nameAlias", "g");
		Activity a = Robolectric.setupActivity(Activity.class);
		// With no row for the package the method returns true.
		assertTrue(AppDownloadUtil.checkApkInstallByGame(a, g));
		long old = dm.enqueue(new DownloadManager.Request(Uri.parse(URL)));
		row(pkg, old, "/x", false);
		// An unfinished row with a live request gives false and a dialog. Accepting it drops the
		// row and the old request and starts a fresh download of apkUrl.
		assertFalse(AppDownloadUtil.checkApkInstallByGame(a, g));
		click(BUTTON_POSITIVE);
		assertNull(stored());
		assertNull(shadowOf(dm).getRequest(old));
		assertEquals(URL, shadowOf(shadowOf(dm).getRequest(ref(observer(a)))).getUri().toString());
		File f = apk();
		row(pkg, 9, f.getPath(), true);
		// A finished row with an existing file gives false and starts the installer at once, with
		// no click, then deletes the row.
		assertFalse(AppDownloadUtil.checkApkInstallByGame(a, g));
		assertInstalls(started(), "file://" + f.getPath());
		assertNull(stored());
	}
}
