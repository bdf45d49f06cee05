/*
 * Drives HomeActivity under Robolectric against a local HTTP server, started once per class by
 * GamesApiServer from a sample games file. The app reaches it because http.proxyHost and
 * http.proxyPort point at the server. Before each test the BaseActivity statics are cleared, and
 * after each test the activity is taken down through pause, stop and destroy. The helpers poll the
 * main looper until a condition holds, read the ranking rows and the jogos.txt and agenda.txt
 * cache files, and click home-screen buttons. MapaActivityTest and StartApp reuse several of them.
 */
package cc.fuze.preintermed2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.GamesApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Resolved against the working directory, so the tests must run from the folder that holds
	 * stubs/.
	 */
	static final Path SAMPLE = Paths.get("stubs/games-api/disputas.json");
	private static HttpServer api;
	private ActivityController<HomeActivity> controller;

	@BeforeClass
	public static void startApi() throws IOException {
		// Port 0 lets the OS choose a free port; the real one is read later through getAddress.
		api = GamesApiServer.start(0, SAMPLE);
	}

	@AfterClass
	public static void stopApi() {
		api.stop(0);
	}

	@Before
	public void pointAppAtApi() {
		useProxyPort(api.getAddress().getPort());
		// Cleared so each test starts with no parsed games, agenda or teams in BaseActivity.
		BaseActivity.arrayJogos = null;
		BaseActivity.objAgenda = null;
		BaseActivity.instituicoes = null;
		BaseActivity.instituicoesOrdenadas = null;
	}

	@After
	public void closeScreen() {
		// Null when a test failed before start, and then there is no screen to close.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	static void useProxyPort(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds, each running the queued main-looper tasks and then sleeping 10 ms, so
		// at least about 10 s. This gives the refresh thread time to post its result before the
		// final check fails with "timed out".
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	HomeActivity start() {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		return controller.get();
	}

	HomeActivity startAndLoad() throws InterruptedException {
		final HomeActivity home = start();
		// The view pager gets its adapter once the games are shown; the extra idle then runs
		// whatever that step queued.
		waitFor(() -> home.viewpager != null && home.viewpager.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static String[] rankingRows(HomeActivity home) {
		ListAdapter rows = ((ListView) home.findViewById(R.id.rankingLista)).getAdapter();
		String[] texts = new String[rows.getCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = rows.getItem(i).toString();
		return texts;
	}

	static void writeCache(String jogos, String agenda) throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// MODE_PRIVATE replaces any earlier content, so these are exactly the caches the app finds
		// at start.
		app.openFileOutput("jogos.txt", Context.MODE_PRIVATE).write(jogos.getBytes(StandardCharsets.UTF_8));
		app.openFileOutput("agenda.txt", Context.MODE_PRIVATE).write(agenda.getBytes(StandardCharsets.UTF_8));
	}

	static String readCache(String name) throws IOException {
		return new String(RuntimeEnvironment.getApplication().openFileInput(name).readAllBytes(),
				StandardCharsets.UTF_8);
	}

	@Test
	public void loadsTheGamesAndShowsTheRanking() throws Exception {
		HomeActivity home = startAndLoad();

		// The downloaded sample of 11 games was written to the cache.
		assertEquals(11, new JSONArray(readCache("jogos.txt")).length());
		assertTrue(readCache("agenda.txt").contains("\"2015-05-05\""));
		// In every row, média equals (max + min) / 2: for Arara, (16 + 3) / 2 = 9.5. Rows equal in
		// all three values appear here in alphabetical order (Arara, Leão, Lobo).
		String[] expected = {
				"1. Falcão  máx 13  mín 13  média 13.0",
				"2. Arara  máx 16  mín 3  média 9.5",
				"3. Leão  máx 16  mín 3  média 9.5",
				"4. Lobo  máx 16  mín 3  média 9.5",
				"5. Pantera  máx 16  mín 0  média 8.0",
				"6. Tigre  máx 16  mín 0  média 8.0",
				"7. Bisão  máx 8  mín 8  média 8.0",
				"8. Jaguar  máx 7  mín 5  média 6.0",
				"9. Cobra  máx 5  mín 0  média 2.5",
				"10. Gavião  máx 5  mín 0  média 2.5",
				"11. Dragão  máx 3  mín 0  média 1.5" };
		String[] rows = rankingRows(home);
		assertEquals(expected.length, rows.length);
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], rows[i]);
		// A successful load must leave no error dialog behind.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void agendaShowsOneGroupPerDateWithEachGame() throws Exception {
		HomeActivity home = startAndLoad();
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.agendaLista);
		ExpandableListAdapter agenda = list.getExpandableListAdapter();

		// One group per distinct date; its header splits into the day of the month and the month
		// with the weekday.
		assertEquals(3, agenda.getGroupCount());
		String[][] groups = { { "01", "Maio(Sexta-Feira)" }, { "02", "Maio(Sábado)" }, { "05", "Maio(Terça-Feira)" } };
		for (int g = 0; g < groups.length; g++) {
			View group = agenda.getGroupView(g, false, null, list);
			assertEquals(groups[g][0], text(group, R.id.diaMes));
			assertEquals(groups[g][1], text(group, R.id.diaSemana));
		}
		assertEquals(3, agenda.getChildrenCount(0));
		assertEquals(5, agenda.getChildrenCount(1));

		// A game with a result shows both scores and the bracketed numbers next to the team names.
		// One not yet played shows only the names, and one whose teams are not known shows --- for
		// each.
		assertGame(agenda.getChildView(0, 1, false, null, list), "Cobra (4) 0 X 0 (3) Dragão", "Jogo 2", "11:00");
		assertGame(agenda.getChildView(2, 0, false, null, list), "Arara X Leão", "Semi-final 1", "10:00");
		assertGame(agenda.getChildView(2, 2, false, null, list), "--- X ---", "Final", "17:00");
		// The fifth entry on 02 May is not a match but the start of the competition, with its own
		// text and place.
		View competition = agenda.getChildView(1, 4, false, null, list);
		assertEquals(home.getString(R.string.iniciocompeticao), text(competition, R.id.confronto));
		assertEquals("Pista de Atletismo", text(competition, R.id.lugar));
	}

	private static void assertGame(View row, String line, String number, String time) {
		assertEquals(line, text(row, R.id.confronto));
		assertEquals(number, text(row, R.id.jogoNumero));
		assertEquals(time, text(row, R.id.horario));
		// Every game in the sample is at the same venue, so the place is checked for each row.
		assertEquals("Estádio Municipal", text(row, R.id.lugar));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void apiDownShowsTheCacheAndTheError() throws Exception {
		// The games cache holds the full sample and the agenda cache an empty object, so the
		// ranking can come only from the cache.
		writeCache(new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8), "{}");
		final HomeActivity home;
		// The API holds the requests until the screen shows, then fails.
		try (ServerSocket silent = new ServerSocket(0)) {
			// The socket is bound but never accepts, so requests sit in its backlog with no reply.
			// Closing it when this block ends drops those connections, and the query fails only
			// after start has returned.
			useProxyPort(silent.getLocalPort());
			home = start();
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.error), shadowOf(dialog).getTitle().toString());
		assertEquals(home.getString(R.string.query_failed), shadowOf(dialog).getMessage().toString());
		// The cached ranking stays on screen beside the error.
		assertEquals("1. Falcão  máx 13  mín 13  média 13.0", rankingRows(home)[0]);
	}

	@Test
	public void badApiAnswerShowsTheErrorAndKeepsTheCache() throws Exception {
		Path bad = Files.createTempFile("disputas", ".json");
		// Truncated JSON, so parsing the answer fails after the download and the error dialog is
		// shown.
		Files.write(bad, "[{".getBytes(StandardCharsets.UTF_8));
		HttpServer broken = GamesApiServer.start(0, bad);
		try {
			writeCache("[]", "{}");
			useProxyPort(broken.getAddress().getPort());
			start();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The bad body never replaced the cached "[]".
			assertEquals("[]", readCache("jogos.txt"));
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void offlineShowsTheCacheAtOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat itself as offline. It then starts no refresh,
		// so task stays null, and it sets the adapter during start without any waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		writeCache(new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8), "{}");

		HomeActivity home = start();

		assertNotNull(home.viewpager.getAdapter());
		assertNull(home.task);
		assertEquals("11. Dragão  máx 3  mín 0  média 1.5", rankingRows(home)[10]);
	}

	@Test
	public void leavingTheScreenCancelsTheRefresh() throws Exception {
		final HomeActivity home;
		try (ServerSocket silent = new ServerSocket(0)) {
			useProxyPort(silent.getLocalPort());
			home = start();
			// Pausing while the request still hangs; once the connection drops, no error dialog
			// may follow, which shows the refresh was canceled.
			controller.pause();
		}
		waitFor(() -> home.viewpager != null);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Resumed again so that the pause, stop and destroy in closeScreen start from a resumed
		// activity.
		controller.resume();
	}

	@Test
	public void bannersRotateAndATapOpensTheLinkShown() throws Exception {
		HomeActivity home = start();
		View front = home.findViewById(R.id.banner2), rear = home.findViewById(R.id.banner1);
		waitFor(() -> front.getTag() != null);
		Object first = front.getTag();
		// FlurryAgent.logEvent goes to the Android log, which ShadowLog captures. The text is the
		// event id followed by the parameter map's toString, here a single URL entry.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(l -> l.msg.equals("event Banner_Viewed {URL=" + first + "}")));

		waitFor(() -> rear.getTag() != null);
		// Once the rear banner has a tag, a tap on the front one is expected to open the rear's
		// URL, while the tap event logs the first URL.
		front.performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(rear.getTag().toString()), browser.getData());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
				.anyMatch(l -> l.msg.equals("event Banner_Tapped {URL=" + first + "}")));
	}

	@Test
	public void menuRefreshRestartsTheScreenAndItsOtherItemOpensTheMap() throws Exception {
		HomeActivity home = start();
		// The PopupMenu only provides an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(home, home.findViewById(R.id.viewpager)).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_refresh));
		assertTrue(home.isFinishing());
		// filterEquals compares action, data, type, class and categories but not extras, so this
		// checks that the screen restarted itself with the same intent.
		assertTrue(home.getIntent().filterEquals(shadowOf(home).getNextStartedActivity()));

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_mapa));
		assertEquals(MapaActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void baladasButtonOpensThePartiesScreen() throws Exception {
		HomeActivity home = start();
		Intent intent = clickButton(home, R.string.baladas);
		assertEquals(BaladasActivity.class.getName(), intent.getComponent().getClassName());

		BaladasActivity baladas = Robolectric.buildActivity(BaladasActivity.class, intent).setup().get();
		assertEquals(home.getString(R.string.baladas), text(baladas.getWindow().getDecorView(), R.id.baladasTitulo));
		assertNotNull(((ImageView) baladas.findViewById(R.id.baladasCartaz)).getDrawable());
	}

	static Intent clickButton(HomeActivity home, int label) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the label, ignoring case, so the
		// count of 1 also proves the label is unambiguous.
		home.findViewById(R.id.layoutPrincipal).findViewsWithText(found, home.getString(label), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void backLeavesTheApp() throws Exception {
		HomeActivity home = start();
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void textViewsUseTheAppFont() throws Exception {
		HomeActivity home = start();
		View row = home.getLayoutInflater().inflate(R.layout.list_group, null);
		Typeface font = ((TextView) row.findViewById(R.id.diaMes)).getTypeface();
		assertNotNull(font);
		// Only a font other than the default proves the activity's inflater applied the app font
		// to views it inflates.
		assertFalse(font.equals(Typeface.DEFAULT));
	}
}
