package lordetor.ehotel;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

public class RODServer{
	private static String version = "1.2.1.2";

	public static String getVersion(){
		return RODServer.version;
	}

	/**
	 * Builds an XML-RPC array value as text
	 */
	class Array{
		String result = "<value><array>\n<data>\n";
		public void addInt(int value){
			result += "    <value><i4>"+String.valueOf(value)+"</i4></value>\n";
		}
		public void addDouble(double value){
			result += "    <value><double>"+String.valueOf(value)+"</double></value>\n";
		}
		public void addString(String value){
			result += "    <value><string>"+value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</string></value>\n";
		}
		public String getValue(){
			return result+"</data>\n"+"</array></value>";
		}
		public void renew(){
			result = "<value><array>\n<data>\n";
		}
	}
	/**
	 * Each call replaces this with a fresh client, so the field only holds the one from the latest
	 * call.
	 */
	XmlRpcClient client = null;

	String host;
	/**
	 * The only constructor always assigns port, so this 2000 never takes effect.
	 */
	int port = 2000;

	public RODServer(String host, int port){
		this.host = host;
		this.port = port;
	}
	/**
	 * Insert a channel
	 * @param filepaths the vector of Strings whose format is: url|username|password|destinationpath
	 * @param name of the channel
	 * @param description of the channel
	 * @param sourcetype the type of channel:
	 *				1: local file,
	 *				2: direct stream
	 *				3: liveTV
     *              4: idx content
	 * @param styleid the ID of group
	 * @param languageid the ID of source-language of this channel
	 * @param duration the length of this channel in seconds
	 * @return sourceid the ID of inserted channel
	 *			-1: failed
	 */
	public int InsertChannel(
		Vector filepaths,
		String name,
		String description,
		Integer sourcetype,
		Integer styleid,
		Integer languageid,
		Integer duration
	){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			// Every filepaths entry must be a String. Any other element throws ClassCastException,
			// and a null filepaths throws NullPointerException; both end in -1.
			Array filepaths_ = new Array();
			for(int i=0; i<filepaths.size(); i++){
				filepaths_.addString((String)filepaths.get(i));
			}
			// The array markup goes as a single String parameter, so the server receives it as
			// text, not as an XML-RPC array.
			params.addElement(filepaths_.getValue());
			params.addElement(name);
			params.addElement(sourcetype);
			params.addElement(styleid);
			params.addElement(languageid);
			params.addElement(duration);
			// Description is sent last, although it is the third Java parameter. The order here
			// must match the server's, not this method's signature.
			params.addElement(description);
			Integer result = (Integer)client.execute("InsertChannel", params);
			return result.intValue();
		}catch(Exception e){
			// Every failure, including a reply that is not an Integer, is reported as -1 with
			// nothing logged.
			return -1;
		}
	}
	/**
	 * Change configuration of a specific channel
	 * @param sourceid the ID of channel
	 * @param filepaths the vector of Strings whose format is: url|username|password|destinationpath
	 * @param name of the channel
	 * @param description of the channel
	 * @param sourcetype the type of channel:
	 *				1: local file,
	 *				2: direct stream
	 *				3: liveTV
     *              4: idx content
	 * @param styleid the ID of group
	 * @param languageid the ID of source-language of this channel
	 * @param duration the length of this channel in seconds
	 * @return true: ok
	 *		   false: failed
	 */
	public boolean ChangeChannel(
		Integer sourceid,
		Vector filepaths,
		String name,
		String description,
		Integer sourcetype,
		Integer styleid,
		Integer languageid,
		Integer duration
	){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			Array filepaths_ = new Array();
			for(int i=0; i<filepaths.size(); i++){
				filepaths_.addString((String)filepaths.get(i));
			}
			// Unlike InsertChannel, the channel ID goes first; the rest keep InsertChannel's
			// order, with description last.
			params.addElement(sourceid);
			params.addElement(filepaths_.getValue());
			params.addElement(name);
			params.addElement(sourcetype);
			params.addElement(styleid);
			params.addElement(languageid);
			params.addElement(duration);
			params.addElement(description);
			Integer result = (Integer)client.execute("ChangeChannel", params);
			if (result.intValue() == 1)	return true;
			else								return false;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * Change channel style
	 * @param styleid: id of style to be changed
	 * @return true: changed ok
	 *		   false: hasn't be changed yet
	 */
	public boolean ChangeChannelStyle(Integer sourceid, Integer styleid){
		// This check runs before the try, so a null ID throws NullPointerException to the caller
		// instead of returning false. Negative IDs are refused without a request.
		if(sourceid.intValue()<0 || styleid.intValue()<0) return false;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(sourceid);
			params.addElement(styleid);
			Integer result = (Integer)client.execute("ChangeChannelStyle", params);
			if (result.intValue() == 1)	return true;
			else								return false;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * change channel language
	 * @param langid: ID of language to be changed
	 * @return true: ok
	 *		   false: hasn't be changed yet
	 */
	public boolean ChangeChannelLang(Integer sourceid, Integer langid){
		if(sourceid.intValue()<0 || langid.intValue()<0) return false;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(sourceid);
			params.addElement(langid);
			// The remote method name differs from this Java method's name; the server expects
			// ChangeChannelLanguage.
			Integer result = (Integer)client.execute("ChangeChannelLanguage", params);
			if (result.intValue() == 1)	return true;
			else								return false;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * Remove channel configuration.
	 * @param sourceid the channel id
	 */
	public boolean RemoveChannel(Integer sourceid){
        if(sourceid.intValue()<0)   return false;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(sourceid);
			Integer result = (Integer)client.execute("RemoveChannel", params);
			if (result.intValue() == 1)	return true;
			else						return false;
		}catch(Exception e){
		}
		return false;
	}
	public Vector GetChannelNamesByStyle(Integer styleid){
		// A negative style ID returns null without a request, but a null one throws
		// NullPointerException to the caller.
		if(styleid.intValue()<0) return null;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(styleid);
			// The server-side method is named by group, not by style.
			return (Vector)client.execute("GetChannelNamesByGroup", params);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Get all channels belonging to specific language of sale
	 * @param languageid the language id
	 * @return Vector of channels: null if not success
	 */
	public Vector GetChannelNamesByLang(Integer languageid){
		if(languageid.intValue()<0) return null;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(languageid);
			return (Vector)client.execute("GetChannelNamesByLang", params);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Get all channels
	 * @return Vector of channel info: null: if not success
	 * the Vector:
	 * 0    Integer: channel id
	 * 1    String: channel name
   * 2    String: channel description
	 */
	public Vector GetChannelNames(){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			return (Vector)client.execute("GetChannelNames", params);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Get detail information of the given channel
	 * @param sourceid the channel id
	 * @return Vector of details of the channel: null: if not success
	 * the Vector:
	 * 0    Integer: channel id
	 * 1    String: channel name
   * 2    String: description
	 * 3    Integer: channel type
	 * 4    Vector: list of filepaths including ts whose format is: url|username|password|destinationpath
	 * 5    Integer: channel style_id
	 * 6    Integer: channel language_id
	 * 7    Integer: channel duration
	 */
	public Vector GetChannel(Integer sourceid){
		if(sourceid.intValue()<0) return null;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(sourceid);
			return (Vector)client.execute("GetChannel", params);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Insert an EVENT
	 * @return the ID of inserted event
	 *			-1: failed
	 */
	public int InsertEvent(Integer sourceid,
		String name,
		String description,
		Integer step,
		String starttime,
		String stoptime
	){
		if(sourceid.intValue()<0) return -1;
		// Both times must be exactly five whitespace-separated integers in the order yyyy mm dd hh
		// mm. Values are not range-checked, so "0 99 -3 0 0" passes. A null time throws
		// NullPointerException to the caller.
		StringTokenizer st = new StringTokenizer(starttime);
		int count = 0;
		while(st.hasMoreTokens()){
			count++;
			try{
				Integer.valueOf(st.nextToken());
			}catch(Exception e){
				System.out.println("Starttime khong hop le");
				return -1;
			}
		}
		// The count is checked after the loop, so "1 2 3 4" and "1 2 3 4 5 6" both fail here even
		// though every token parsed.
		if(count != 5){
			System.out.println("Starttime phai co dinh dang: [yyyy mm dd hh mm]");
			return -1;
		}
		st = new StringTokenizer(stoptime);
		count=0;
		while(st.hasMoreTokens()){
			count++;
			try{
				Integer.valueOf(st.nextToken());
			}catch(Exception e){
				System.out.println("Stoptime khong hop le");
				return -1;
			}
		}
		if(count != 5){
			System.out.println("Stoptime phai co dinh dang: [yyyy mm dd hh mm]");
			return -1;
		}
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(sourceid);
			params.addElement(name);
			params.addElement(description);
			params.addElement(step);
			// The string is sent exactly as given; the tokens were only checked, not reformatted,
			// so tabs or repeated spaces reach the server.
			params.addElement(starttime);
			params.addElement(stoptime);
			Integer result = (Integer)client.execute("InsertEvent", params);
			return result.intValue();
		}catch(Exception e){
			return -1;
		}
	}
	/**
	 * Change configuration of a specific Event
	 * @param eventid the ID of Event
	 * @param sourceid the id of Channel
	 * @param name of the Event
	 * @param description of the Event
	 * @param step: repeation step
	 * @param starttime: the time to start this Event
	 * @param stoptime: the time to stop this Event
	 * @return true: ok
	 *		   false: failed
	 */
	public boolean ChangeEvent(
		Integer eventid,
		Integer sourceid,
		String name,
		String description,
		Integer step,
		String starttime,
		String stoptime
	){
		// Only eventid is range-checked; sourceid is sent as given, and a null sourceid is not
		// caught before the request.
		if(eventid.intValue()<0) return false;
		StringTokenizer st = new StringTokenizer(starttime);
		int count = 0;
		while(st.hasMoreTokens()){
			count++;
			try{
				Integer.valueOf(st.nextToken());
			}catch(Exception e){
				System.out.println("Starttime khong hop le");
				return false;
			}
		}
		if(count != 5){
			System.out.println("Starttime phai co dinh dang: [yyyy mm dd hh mm]");
			return false;
		}
		st = new StringTokenizer(stoptime);
		count=0;
		while(st.hasMoreTokens()){
			count++;
			try{
				Integer.valueOf(st.nextToken());
			}catch(Exception e){
				System.out.println("Stoptime khong hop le");
				return false;
			}
		}
		if(count != 5){
			System.out.println("Stoptime phai co dinh dang: [yyyy mm dd hh mm]");
			return false;
		}
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(eventid);
			params.addElement(sourceid);
			params.addElement(name);
			params.addElement(description);
			params.addElement(step);
			params.addElement(starttime);
			params.addElement(stoptime);
			Integer result = (Integer)client.execute("ChangeEvent", params);
			if (result.intValue() == 1)	return true;
			else						return false;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * Remove EVENT configuration.
	 * @param eventid the EVENT id
	 */
	public boolean RemoveEvent(Integer eventid){
        if(eventid.intValue()<0)   return false;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(eventid);
			Integer rst = (Integer)client.execute("RemoveEvent", params);
			if (rst.intValue() == 1)	return true;
			else						return false;
		}catch(Exception e){
		}
		return false;
	}
	/**
	 * Get information of all events
	 * @return Vector of events: null if not success
	 */
	public Vector GetEvents(){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			return (Vector)client.execute("GetEvents", params);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Get information of events belonging to given channel
	 * @param sourceid id of source
	 * @return Vector info of the event.
	 */
	public Vector GetEventsByChannelID(Integer sourceid){
        if(sourceid.intValue() <0) return null;

		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(sourceid);
			return (Vector)client.execute("GetEventsByChannelID", params);
		}catch(Exception e){
		}
		return null;
	}
	/**
	 * Get the list of files on Content Manager
	 * @param parentpath the parent path to get
	 * @return the Vector of file/directory: null if errors
	 */
	public Vector GetFileList(String parentpath){
		// A null or empty path returns null without contacting the server.
		if(parentpath==null || parentpath.length() < 1) return null;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(parentpath);
			return (Vector)client.execute("GetFileList", params);
		}catch(Exception e){
		}
		return null;
	}

	public static void main(String[] args){
		RODServer rodserver = new RODServer(System.getProperty("ehotel.host", "192.168.0.140"),2006);
		Vector sources = rodserver.GetChannelNames();
		if(sources==null){ System.out.println("Khong ton tai!"); return ;};
		for(int i=0; i<sources.size(); i++){
			// Each entry is itself a Vector: 0 channel ID, 1 name, 2 description.
			Vector info = (Vector) sources.get(i);

			Integer sourceid = (Integer)info.get(0);

			System.out.println("sourceid: "+sourceid+" | name: "+info.get(1)+" | description: "+info.get(2));
			Vector detail = rodserver.GetChannel(sourceid);
			if(detail==null) System.out.println("\t<Cannot get detail of sourceid "+sourceid+">");
			else{
				System.out.println("\t[type: <"+detail.get(3)+">]");
				System.out.println("\t[files:]");
				Vector files = (Vector)detail.get(4);
				if(files!=null)
					for(int j=0; j<files.size(); j++){
						System.out.println("\t\t"+files.get(j));
					}
				System.out.println("\t[styleid: <"+detail.get(5)+">]");
				System.out.println("\t[languageid: <"+detail.get(6)+">]");
				System.out.println("\t[duration: <"+detail.get(7)+">]");
			}
		}
		System.out.println("EVENTS================================");
		Vector events = rodserver.GetEvents();
		if(events!=null)
			for(int i=0; i<events.size(); i++){
				// Each event is a Vector of 18 fields in the order printed below. Indexes 4 to 8
				// hold the start time parts and 9 to 13 hold the end time parts.
				Vector event = (Vector)events.get(i);
				System.out.println(
					"eventid: "+event.get(0)+
					", name: "+event.get(1)+
					", description: "+event.get(2)+
					",sourceid: "+event.get(3)+
					",startyear: "+event.get(4)+
					",startmon: "+event.get(5)+
					",startday: "+event.get(6)+
					",starthour: "+event.get(7)+
					",startmin: "+event.get(8)+
					",endyear: "+event.get(9)+
					",endmon: "+event.get(10)+
					",endday: "+event.get(11)+
					",endhour: "+event.get(12)+
					",endmin: "+event.get(13)+
					",running: "+event.get(14)+
					",checking: "+event.get(15)+
					",step: "+event.get(16)+
					",url: "+event.get(17)
				);
		}
		else	System.out.println("Khong co event");
	}
}
