/*
 * Starts the local games API on a free port, points the proxy at it, and reuses HomeActivityTest's
 * helpers to load HomeActivity and print each ranking row. The finally block closes the screen and
 * stops the server even when loading times out.
 */
package cc.fuze.preintermed2015;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.GamesApiServer;

/**
 * The README's start, not a test: HomeActivity in Robolectric against the games-API stand-in and
 * its sample data, with the app's log on the console. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		HttpServer api = GamesApiServer.start(0, HomeActivityTest.SAMPLE);
		HomeActivityTest.useProxyPort(api.getAddress().getPort());
		HomeActivityTest home = new HomeActivityTest();
		try {
			HomeActivity loaded = home.startAndLoad();
			System.out.println("Ranking page:");
			for (String row : HomeActivityTest.rankingRows(loaded))
				System.out.println(row);
		} finally {
			home.closeScreen();
			api.stop(0);
		}
	}
}
