/*
 * Runs the mains of the four programs against stubs served on the fixed ports 6000, 7100 and 2006,
 * and checks what each prints. All tests share these stubs. Before any test runs, the system
 * properties ehotel.host and ehotel.url are set to the loopback address and to a 5000-byte
 * zero-filled file: source.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import lordetor.ehotel.ContentManagerServer;
import lordetor.ehotel.FileReceiverServer;
import lordetor.ehotel.RODServer;

import org.apache.xmlrpc.WebServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/**
 * The four programs, each against its stand-in on the port in its main
 */
public class ProgramsTest{
	@ClassRule public static TemporaryFolder folder = new TemporaryFolder();
	static WebServer[] servers;
	static ContentManagerStub contentManager;
	static String url;

	@BeforeClass public static void start() throws Exception{
		contentManager = new ContentManagerStub(folder.newFolder());
		servers = new WebServer[]{Loopback.serve(contentManager, 6000), Loopback.serve(new FileReceiverStub(), 7100), Loopback.serve(new RODStub(), 2006)};
		File source = folder.newFile();
		Files.write(source.toPath(), new byte[5000]);
		url = source.toURI().toString();
		System.setProperty("ehotel.host", "127.0.0.1");
		System.setProperty("ehotel.url", url);
	}

	@AfterClass public static void stop(){
		for(WebServer server : servers) server.shutdown();
	}

	/**
	 * What the program prints
	 */
	static String run(Runnable main){
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stream autoflushes, and the original is restored in finally, so a main that throws
		// still leaves System.out as it was.
		System.setOut(new PrintStream(printed, true));
		try{
			main.run();
		}finally{
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test(timeout = 30000) public void test(){
		String printed = run(() -> lordetor.ehotel.Test.main(new String[0]));
		assertTrue(printed, printed.contains("percent: 100%") && printed.contains("result: true"));
	}

	@Test(timeout = 30000) public void contentManagerServer(){
		while(contentManager.Insert(url, "", "", 1, 1, 1, "name", "", "", "") < 812);
		assertTrue(run(() -> ContentManagerServer.main(new String[0])).contains("cur size: -1 total size: -1 percent: 100%"));
	}

	@Test(timeout = 30000) public void fileReceiverServer() throws Exception{
		File dest = new File("/root/WrongTurn2DeadEnd.ts");
		try{
			assertTrue(run(() -> FileReceiverServer.main(new String[0])).contains("percent: 100%"));
			// The source file holds 5000 bytes, so the whole file was received.
			assertEquals(5000, dest.length());
		}finally{
			dest.delete();
		}
	}

	@Test(timeout = 30000) public void rodServer(){
		RODServer rod = new RODServer("127.0.0.1", 2006);
		// The channel and event go in first so the program has something to list; the expected url
		// is the part of the path before the first |.
		int news = rod.InsertChannel(new Vector(Arrays.asList("ftp://127.0.0.1/a.ts|vod|vod|/data/a.ts")), "News", "daily news", 1, 2, 3, 3600);
		rod.InsertEvent(news, "morning", "at seven", 1, "2026 12 16 7 0", "2026 12 16 8 0");
		String printed = run(() -> RODServer.main(new String[0]));
		assertTrue(printed, printed.contains("name: News | description: daily news") && printed.contains("\t\tftp://127.0.0.1/a.ts|vod|vod|/data/a.ts")
			&& printed.contains("eventid: 0, name: morning") && printed.contains("url: ftp://127.0.0.1/a.ts"));
	}
}
