import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.apache.xmlrpc.WebServer;

/**
 * Serves a stand-in on this machine's loopback address, and waits as the programs do
 */
public class Loopback{
	static WebServer serve(Object handler, int port) throws Exception{
		WebServer server = new WebServer(port, InetAddress.getByName("127.0.0.1"));
		server.addHandler("$default", handler);
		server.start();
		return server;
	}

	static int freePort() throws IOException{
		try(ServerSocket socket = new ServerSocket(0)){
			return socket.getLocalPort();
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException{
		for(int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The programs stop polling on a current size of -1 at 100 percent
	 */
	static boolean complete(Vector info){
		return ((Long)info.get(0)).longValue() == -1 && ((Double)info.get(2)).intValue() >= 100;
	}
}
