/*
 * Tests the RODServer client against a fresh RODStub on a free loopback port, which keeps channels
 * and events in memory and hands out ids from 0. Channels read back as [id, name, description,
 * source type, paths, style, language, duration]. Events read back as rows of id, name,
 * description and channel, then the start and stop times as five numbers each, two zeros, the step
 * and a url.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import lordetor.ehotel.RODServer;

import org.apache.xmlrpc.WebServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class RODServerTest{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	WebServer server;
	RODServer rod;
	Vector files = new Vector(Arrays.asList("ftp://127.0.0.1/a.ts|vod|vod|/data/a.ts", "ftp://127.0.0.1/b.ts|vod|vod|/data/b.ts"));

	@Before public void start() throws Exception{
		int port = Loopback.freePort();
		server = Loopback.serve(new RODStub(), port);
		rod = new RODServer("127.0.0.1", port);
	}

	@After public void stop(){
		server.shutdown();
	}

	@Test public void insertAndReadChannel(){
		int id = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		assertTrue(id >= 0);
		assertEquals(Arrays.asList(id, "News", "daily news", 1, files, 2, 3, 3600), rod.GetChannel(id));
	}

	@Test public void channelPathsKeepMarkupCharacters(){
		Vector paths = new Vector(Arrays.asList("http://127.0.0.1/get?a=1&b=<2>|vod|p&w|/data/a.ts"));
		// The stub parses the paths as XML markup, so &, < and > come back unchanged only when the
		// client escapes them.
		assertEquals(paths, rod.GetChannel(rod.InsertChannel(paths, "News", "daily news", 1, 2, 3, 3600)).get(4));
	}

	@Test public void changeChannel(){
		int id = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		assertTrue(rod.ChangeChannel(id, new Vector(files.subList(1, 2)), "Films", "by night", 4, 5, 6, 7200));
		assertTrue(rod.ChangeChannelStyle(id, 8));
		assertTrue(rod.ChangeChannelLang(id, 9));
		// ChangeChannelStyle and ChangeChannelLang overwrite the style 5 and language 6 that
		// ChangeChannel set.
		assertEquals(Arrays.asList(id, "Films", "by night", 4, files.subList(1, 2), 8, 9, 7200), rod.GetChannel(id));
	}

	@Test public void removeChannel(){
		int id = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		assertTrue(rod.RemoveChannel(id));
		// The stub throws for an unknown channel, which the test expects to see as null.
		assertNull(rod.GetChannel(id));
		assertFalse(rod.RemoveChannel(id));
	}

	@Test public void listChannels(){
		int news = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		int films = rod.InsertChannel(new Vector(), "Films", "by night", 2, 4, 3, 7200);
		// Channels are listed in id order, as the stub keeps them sorted by id.
		assertEquals(Arrays.asList(Arrays.asList(news, "News", "daily news"), Arrays.asList(films, "Films", "by night")), rod.GetChannelNames());
		assertEquals(Arrays.asList(Arrays.asList(films, "Films", "by night")), rod.GetChannelNamesByStyle(4));
		assertEquals(2, rod.GetChannelNamesByLang(3).size());
		// No channel has language 2; 2 is only the style of News, so this checks that the language
		// field is the one filtered.
		assertEquals(0, rod.GetChannelNamesByLang(2).size());
	}

	@Test public void insertChangeAndRemoveEvent(){
		int channel = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		int id = rod.InsertEvent(channel, "morning", "at seven", 1, "2026 12 16 7 0", "2026 12 16 8 0");
		assertTrue(id >= 0);
		assertTrue(rod.ChangeEvent(id, channel, "evening", "at nine", 2, "2026 12 16 21 0", "2026 12 16 22 30"));
		assertEquals(Arrays.asList(id, "evening", "at nine", channel, 2026, 12, 16, 21, 0, 2026, 12, 16, 22, 30, 0, 0, 2, "ftp://127.0.0.1/a.ts"),
			rod.GetEvents().get(0));
		assertTrue(rod.RemoveEvent(id));
		assertEquals(0, rod.GetEvents().size());
		assertFalse(rod.RemoveEvent(id));
	}

	@Test public void listEvents(){
		int news = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		int films = rod.InsertChannel(new Vector(), "Films", "by night", 2, 4, 3, 7200);
		rod.InsertEvent(news, "morning", "at seven", 1, "2026 12 16 7 0", "2026 12 16 8 0");
		int film = rod.InsertEvent(films, "film", "at nine", 0, "2026 12 16 21 0", "2026 12 16 23 0");
		assertEquals(2, rod.GetEvents().size());
		Vector events = rod.GetEventsByChannelID(films);
		assertEquals(1, events.size());
		assertEquals(film, ((Vector)events.get(0)).get(0));
		// Films has no paths, so its events carry an empty url in field 17.
		assertEquals("", ((Vector)events.get(0)).get(17));
	}

	@Test public void listFiles() throws Exception{
		folder.newFile("a.ts");
		folder.newFolder("movies");
		// Compared as sets, as the order of a folder listing is not fixed.
		assertEquals(new HashSet(Arrays.asList("a.ts", "movies")), new HashSet(rod.GetFileList(folder.getRoot().getPath())));
		assertNull(rod.GetFileList(""));
	}

	@Test public void eventTimesChecked(){
		int channel = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		// Each time needs exactly five numeric fields; a four- or six-field time or a non-number
		// gives -1.
		assertEquals(-1, rod.InsertEvent(channel, "e", "d", 1, "2026 12 16 7", "2026 12 16 8 0"));
		assertEquals(-1, rod.InsertEvent(channel, "e", "d", 1, "2026 12 16 7 0", "2026 12 16 8 0 0"));
		assertEquals(-1, rod.InsertEvent(channel, "e", "d", 1, "2026 12 x 7 0", "2026 12 16 8 0"));
		int id = rod.InsertEvent(channel, "e", "d", 1, "2026 12 16 7 0", "2026 12 16 8 0");
		assertFalse(rod.ChangeEvent(id, channel, "e", "d", 1, "2026 12 16 7 0", "2026 12 16 8"));
		// The refused change left the event as inserted.
		assertEquals(1, rod.GetEvents().size());
		assertEquals("e", ((Vector)rod.GetEvents().get(0)).get(1));
	}

	@Test public void negativeIdsRefused(){
		int channel = rod.InsertChannel(files, "News", "daily news", 1, 2, 3, 3600);
		assertFalse(rod.ChangeChannelStyle(channel, -1));
		assertFalse(rod.ChangeChannelLang(channel, -1));
		// The channel still holds style 2 and language 3, so the negative values were not applied.
		assertEquals(Arrays.asList(channel, "News", "daily news", 1, files, 2, 3, 3600), rod.GetChannel(channel));
		assertNull(rod.GetChannelNamesByStyle(-1));
		assertNull(rod.GetChannelNamesByLang(-1));
		// Negative ids give null, not an empty list.
		assertNull(rod.GetEventsByChannelID(-1));
	}
}
