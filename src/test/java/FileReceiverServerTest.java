/*
 * Tests the FileReceiverServer client against a FileReceiverStub served over XML-RPC on a free
 * loopback port. It covers a whole transfer from a file: URL, a transfer stopped midway through a
 * stalled HTTP source, deleting a received file, and refusals for unknown ids.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lordetor.ehotel.FileReceiverServer;

import org.apache.xmlrpc.WebServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class FileReceiverServerTest{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	WebServer server;
	FileReceiverServer receiver;
	byte[] bytes = new byte[100000];

	@Before public void start() throws Exception{
		int port = Loopback.freePort();
		server = Loopback.serve(new FileReceiverStub(), port);
		receiver = new FileReceiverServer("127.0.0.1", port);
		new Random().nextBytes(bytes);
	}

	@After public void stop(){
		server.shutdown();
	}

	@Test public void transferAndFollow() throws Exception{
		File source = folder.newFile(), dest = new File(folder.getRoot(), "received.ts");
		Files.write(source.toPath(), bytes);
		// In the stub's fetch the user and password matter only for ftp: URLs, so "vod" is ignored
		// here.
		assertTrue(receiver.InsertContent("1", source.toURI().toString(), "vod", "vod", dest.getPath()));
		Loopback.await(() -> Loopback.complete(receiver.GetCompletedSize("1")));
		assertArrayEquals(bytes, Files.readAllBytes(dest.toPath()));
	}

	@Test public void stopRunningTransfer() throws Exception{
		// a slow source: sends half of the body, then holds back the rest
		CountDownLatch rest = new CountDownLatch(1);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// The declared length is twice what is sent before the latch opens, so the fetch
			// cannot finish until the rest is released.
			exchange.sendResponseHeaders(200, bytes.length * 2);
			try(OutputStream body = exchange.getResponseBody()){
				body.write(bytes);
				body.flush();
				rest.await(10, TimeUnit.SECONDS);
				body.write(bytes);
			}catch(InterruptedException e){
			}
		});
		http.start();
		try{
			File dest = new File(folder.getRoot(), "partial.ts");
			String url = "http://127.0.0.1:"+http.getAddress().getPort()+"/movie.ts";
			assertTrue(receiver.InsertContent("2", url, "", "", dest.getPath()));
			// Refused because transfer "2" is still running.
			assertFalse(receiver.InsertContent("2", url, "", "", dest.getPath()));
			Loopback.await(() -> (Long)receiver.GetCompletedSize("2").get(0) > 0);
			assertTrue(receiver.StopNow("2"));
			// Once stopped, the transfer no longer counts as running, so a second stop is refused.
			assertFalse(receiver.StopNow("2"));
			rest.countDown();
			// The stop flag is set before the rest is released, so at most the first bytes.length
			// bytes reach the file.
			assertTrue(dest.length() > 0 && dest.length() <= bytes.length);
			assertFalse(Loopback.complete(receiver.GetCompletedSize("2")));
		}finally{
			// Releases the handler even when an assertion failed early, so it does not hold its
			// thread for ten seconds.
			rest.countDown();
			http.stop(0);
		}
	}

	@Test public void removeReceivedFile() throws Exception{
		File received = folder.newFile();
		assertTrue(receiver.RemoveContent(received.getPath()));
		assertFalse(received.exists());
		assertFalse(receiver.RemoveContent(received.getPath()));
	}

	@Test public void refusals(){
		assertFalse(receiver.StopNow(""));
		assertNull(receiver.GetCompletedSize("unknown"));
	}
}
