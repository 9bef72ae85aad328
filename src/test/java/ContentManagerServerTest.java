/*
 * Drives the ContentManagerServer client against a ContentManagerStub served over XML-RPC on a
 * free loopback port. The stub is rebuilt for each test, with its own store folder and a random
 * 100000-byte file: source. The stub fetches content and trailers into store/<id>.content and
 * store/<id>.trailer, and the tests compare those files against the source bytes.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import lordetor.ehotel.ContentManagerServer;

import org.apache.xmlrpc.WebServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ContentManagerServerTest{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	WebServer server;
	ContentManagerServer conman;
	File store;
	byte[] bytes = new byte[100000];
	String url;

	@Before public void start() throws Exception{
		store = folder.newFolder();
		int port = Loopback.freePort();
		server = Loopback.serve(new ContentManagerStub(store), port);
		conman = new ContentManagerServer("127.0.0.1", port);
		new Random().nextBytes(bytes);
		File source = folder.newFile();
		Files.write(source.toPath(), bytes);
		url = source.toURI().toString();
	}

	@After public void stop(){
		server.shutdown();
	}

	@Test public void insertFollowAndRemoveContent() throws Exception{
		// The trailer URL is the content URL, so the stub also starts a trailer fetch; it skips
		// only an empty or "<null>" trailer URL.
		int id = conman.InsertContent(url, "", "", 1346, 3, 581, "name", url, "", "");
		assertTrue(id >= 0);
		Loopback.await(() -> Loopback.complete(conman.GetCompletedSize(id)));
		File content = new File(store, id+".content"), trailer = new File(store, id+".trailer");
		assertArrayEquals(bytes, Files.readAllBytes(content.toPath()));
		// The trailer is fetched on its own thread, so content completion says nothing about it;
		// its length is polled instead.
		Loopback.await(() -> trailer.length() == bytes.length);
		assertTrue(conman.RemoveContent(id));
		assertFalse(content.exists() || trailer.exists());
		assertFalse(conman.RemoveContent(id));
	}

	@Test public void addTrailer() throws Exception{
		int id = conman.InsertContent(url, "", "", 1, 2, 3, "name", "", "", "");
		assertTrue(conman.AddTrailer(id, url, "", ""));
		File trailer = new File(store, id+".trailer");
		Loopback.await(() -> trailer.length() == bytes.length);
		// Each test has a fresh stub whose first id is 0, so id + 1 names no content.
		assertFalse(conman.AddTrailer(id + 1, url, "", ""));
	}

	@Test public void refusals(){
		assertFalse(conman.AddTrailer(0, "", "", ""));
		assertNull(conman.GetCompletedSize(7));
	}
}
