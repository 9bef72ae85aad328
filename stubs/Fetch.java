import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Stand-in code, not the servers' own: the fetching routine of the Content Manager and FileReceiver
 * stand-ins. Fetches a URL (file:, http:, or ftp: with a user and password when they are given)
 * into a file in the background.
 */
public class Fetch extends Thread{
	InputStream in;
	OutputStream out;
	long total;
	volatile long current = 0;
	volatile boolean done = false;
	volatile boolean stopped = false;

	/**
	 * Opens the URL and the file, then starts fetching; IOException when either can't be opened
	 */
	public Fetch(String url, String username, String password, File dest) throws IOException{
		URL u = new URL(url);
		if(u.getProtocol().equals("ftp") && u.getUserInfo() == null && username.length() > 0)
			u = new URL("ftp://"+URLEncoder.encode(username, "UTF-8")+":"+URLEncoder.encode(password, "UTF-8")+"@"+u.getAuthority()+u.getFile());
		URLConnection connection = u.openConnection();
		in = connection.getInputStream();
		total = connection.getContentLengthLong();
		out = new FileOutputStream(dest);
		setDaemon(true);
		start();
	}

	public void run(){
		try{
			byte[] buffer = new byte[8192];
			int n;
			while((n = in.read(buffer)) >= 0 && !stopped){
				out.write(buffer, 0, n);
				current += n;
			}
			done = !stopped;
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{ in.close(); out.close(); }catch(IOException e){ e.printStackTrace(); }
		}
	}

	/**
	 * Still fetching and not stopped
	 */
	public boolean running(){
		return isAlive() && !stopped;
	}

	/**
	 * The reply of GetCompletedSize: the bytes fetched and the total as decimal strings, "-1" and "-1" once complete
	 */
	public Vector progress(){
		Vector result = new Vector();
		result.addElement(done ? "-1" : String.valueOf(current));
		result.addElement(done ? "-1" : String.valueOf(total));
		return result;
	}
}
