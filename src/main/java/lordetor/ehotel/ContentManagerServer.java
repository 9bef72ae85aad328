package lordetor.ehotel;

import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * XML-RPC client for the Content Manager
 */
public class ContentManagerServer{
	private static String version = "1.0.0.4";

	public static String getVersion(){
		return ContentManagerServer.version;
	}
	/**
	 * Each call replaces this with a fresh client for its own request, so the field only ever
	 * holds the client built by the latest call.
	 */
	XmlRpcClient client = null;

	String host;
	/**
	 * The only constructor always assigns port, so this 2000 never takes effect.
	 */
	int port = 2000;

	public ContentManagerServer(String host, int port){
		this.host = host;
		this.port = port;
	}
	/**
	 * Insert a content
	 * @param content_url url of content to insert
	 * @param username_to_access_url username for authentication to access url. If anonymous, please assign null
	 * @param password_to_access_url password for authentication to access url. If anonymous, please assign null
	 * @param subjectid Subject-ID of this content
	 * @param qualityid Quality-ID of this content
	 * @param groupid group-ID of this content
	 * @param contentname the name of this content
	 * @param trailer_url the url of trailer of this content. null is sent as the string "&lt;null&gt;"
	 * @param username_to_access_trailer_url username for authentication to access url. If anonymous, please assign null
	 * @param password_to_access_trailer_url password for authentication to access url. If anonymous, please assign null
	 * @return the server's result, -1: error
	 */
    
public int InsertContent(
		String content_url,
    String username_to_access_url,
    String password_to_access_url,
		Integer subjectid,
    Integer qualityid,
    Integer groupid,
    String contentname,
    String trailer_url,
    String username_to_access_trailer_url,
    String password_to_access_trailer_url
	){
        System.out.println("Hehe vao nhe");
		try{
            System.out.println("connect to "+host+":"+port);
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
            System.out.println("Connected to server");
			Vector params = new Vector();
			params.addElement(content_url);
			params.addElement(username_to_access_url);
			params.addElement(password_to_access_url);
			params.addElement(subjectid);//subjectid cua content tren Content Manager
			params.addElement(qualityid);//quality cua content tren Manager
			params.addElement(groupid);//groupid cua content tren Manager
			params.addElement(contentname);
			// XML-RPC has no null value, so a missing trailer URL is sent as this literal marker
			// string instead.
			params.addElement(trailer_url==null?"<null>":trailer_url);
			params.addElement(username_to_access_trailer_url);
			params.addElement(password_to_access_trailer_url);
            System.out.println("before");
			// A reply that is not an Integer throws ClassCastException, which the catch below
			// turns into -1.
			Integer result = (Integer)client.execute("Insert", params);
            System.out.println("after, result: "+result);
			return result.intValue();
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Remove the given content
	 * @param contentid Content-ID of this content
	 * @return true: successful
	 *		   false: unsuccessful
	 */
	public boolean RemoveContent(Integer contentid){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(contentid);
			Integer result = (Integer)client.execute("Remove", params);
			// Only a reply of exactly 1 counts as success; any other number gives false.
			if (result.intValue() == 1)	return true;
			else								return false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * get the download progress of this content ON CONTENT MANAGER
	 * @param contentid Content-ID of this content
	 * @return the Vector, null on error:
     * 0: currentsize: -1: download completed
     * 1: totalsize
	 * 2: download percentage (curent/total*100)
	 */
	public Vector GetCompletedSize(Integer contentid){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(contentid);
			Vector result = (Vector)client.execute("GetCompletedSize", params);
			Vector result_return = new Vector();
			// The server reports both sizes as decimal strings; a non-numeric one throws, and the
			// method returns null.
			result_return.addElement(Long.valueOf((String)result.get(0)));
			result_return.addElement(Long.valueOf((String)result.get(1)));
			// The current size is cast to double before dividing, so this is not integer division:
			// 512 of 2048 gives 25.0. A total of 0 gives Infinity or NaN rather than an exception.
			result_return.addElement( new Double((double)((Long)result_return.get(0)).longValue()/((Long)result_return.get(1)).longValue()*100));
            return result_return;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
    
	public boolean AddTrailer(Integer contentid, String trailer_url, String username_to_access_trailer_url, String password_to_access_trailer_url){
		try{
        // An empty trailer URL is refused without contacting the server; a null one throws inside
        // the try and also ends in false.
        if(trailer_url.length()<=0) return false;
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(contentid);
			params.addElement(trailer_url);
      params.addElement(username_to_access_trailer_url);
      params.addElement(password_to_access_trailer_url);
			Integer result = (Integer)client.execute("AddTrailer", params);
			if (result.intValue() == 1)	return true;
			else								return false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static void main(String[] args){
    ContentManagerServer conman = new ContentManagerServer(System.getProperty("ehotel.host", "192.168.0.140"),6000);
    		Integer id = new Integer(812);
		// Polls once a second until the current size is -1 and the percentage is at least 100, or
		// until the progress can't be read.
		while(true){
			Vector info = conman.GetCompletedSize(id);
			if(info == null) break;
			DecimalFormat fmt = new DecimalFormat("#.#");
      System.out.println("cur size: "+info.get(0)+" total size: "+info.get(1)+" percent: "+fmt.format(info.get(2))+"%");
			if(((Long)info.get(0)).longValue() == -1 && ((Double)(info.get(2))).intValue()>=100) break;
			try {Thread.sleep(1000);}catch (InterruptedException ie) {ie.printStackTrace();}
		}
	}
}
