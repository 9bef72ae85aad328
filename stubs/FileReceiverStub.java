import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;

/**
 * Stand-in for the FileReceiver, not its real code: serves the calls of
 * lordetor.ehotel.FileReceiverServer and fetches each URL into its destination path.
 * Run: FileReceiverStub host port
 */
public class FileReceiverStub{
	Hashtable<String, Fetch> transfers = new Hashtable<String, Fetch>();

	/**
	 * The last three parameters are the fixed values that the client always sends
	 */
	public synchronized int Insert(String id, String url, String username, String password, String destfilepath,
			int fixed1, String fixed2, int fixed3){
		Fetch transfer = transfers.get(id);
		if(transfer != null && transfer.running()) return 0;
		try{
			transfers.put(id, new Fetch(url, username, password, new File(destfilepath)));
			return 1;
		}catch(IOException e){
			return 0;
		}
	}

	public Vector GetCompletedSize(String id){
		Fetch transfer = transfers.get(id);
		if(transfer == null) throw new IllegalArgumentException("no transfer "+id);
		return transfer.progress();
	}

	/**
	 * Stops a running transfer; the partial file stays
	 */
	public synchronized int StopNow(String id){
		Fetch transfer = transfers.get(id);
		if(transfer == null || !transfer.running()) return 0;
		transfer.stopped = true;
		return 1;
	}

	public int Remove(String filepath){
		File file = new File(filepath);
		return file.isFile() && file.delete() ? 1 : 0;
	}

	public static void main(String[] args) throws Exception{
		WebServer server = new WebServer(Integer.parseInt(args[1]), InetAddress.getByName(args[0]));
		server.addHandler("$default", new FileReceiverStub());
		server.start();
	}
}
