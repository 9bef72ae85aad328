/*
 * Serves Insert, GetCompletedSize, Remove and AddTrailer over XML-RPC, starting a background Fetch
 * per content into numbered .content and .trailer files in a temporary store folder, with ids
 * taken from a counter that starts at zero.
 */
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;

/**
 * Stand-in for the Content Manager, not its real code: serves the calls of
 * lordetor.ehotel.ContentManagerServer and fetches each content into its store folder.
 * Run: ContentManagerStub host port
 */
public class ContentManagerStub{
	File store;
	Hashtable<Integer, Fetch> contents = new Hashtable<Integer, Fetch>();
	int next = 0;

	public ContentManagerStub(File store){
		this.store = store;
	}

	public synchronized int Insert(String content_url, String username, String password, int subjectid, int qualityid, int groupid,
			String contentname, String trailer_url, String trailer_username, String trailer_password){
		try{
			contents.put(next, new Fetch(content_url, username, password, new File(store, next+".content")));
		}catch(IOException e){
			return -1;
		}
		if(trailer_url.length() > 0 && !trailer_url.equals("<null>"))
			AddTrailer(next, trailer_url, trailer_username, trailer_password);
		return next++;
	}

	public Vector GetCompletedSize(int contentid){
		Fetch content = contents.get(contentid);
		if(content == null) throw new IllegalArgumentException("no content "+contentid);
		return content.progress();
	}

	public synchronized int Remove(int contentid){
		Fetch content = contents.remove(contentid);
		if(content == null) return 0;
		content.stopped = true;
		new File(store, contentid+".content").delete();
		new File(store, contentid+".trailer").delete();
		return 1;
	}

	/**
	 * 0 for an unknown content or a trailer URL that can't be opened
	 */
	public synchronized int AddTrailer(int contentid, String trailer_url, String username, String password){
		if(!contents.containsKey(contentid)) return 0;
		try{
			new Fetch(trailer_url, username, password, new File(store, contentid+".trailer"));
			return 1;
		}catch(IOException e){
			return 0;
		}
	}

	public static void main(String[] args) throws Exception{
		File store = Files.createTempDirectory("contentmanager").toFile();
		System.out.println("store folder: "+store);
		WebServer server = new WebServer(Integer.parseInt(args[1]), InetAddress.getByName(args[0]));
		server.addHandler("$default", new ContentManagerStub(store));
		server.start();
	}
}
