import java.io.File;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlrpc.WebServer;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the ROD channel and event server, not its real code: serves the calls of
 * lordetor.ehotel.RODServer, streams nothing and keeps its channels and events in memory.
 * Run: RODStub host port
 */
public class RODStub{
	/** each channel as GetChannel returns it */
	TreeMap<Integer, Vector> channels = new TreeMap<Integer, Vector>();
	/** each event as GetEvents returns it, but the url */
	TreeMap<Integer, Vector> events = new TreeMap<Integer, Vector>();
	int nextChannel = 0;
	int nextEvent = 0;

	public synchronized int InsertChannel(String filepaths, String name, int sourcetype, int styleid, int languageid, int duration, String description) throws Exception{
		channels.put(nextChannel, channel(nextChannel, filepaths, name, sourcetype, styleid, languageid, duration, description));
		return nextChannel++;
	}

	public synchronized int ChangeChannel(int sourceid, String filepaths, String name, int sourcetype, int styleid, int languageid, int duration, String description) throws Exception{
		if(!channels.containsKey(sourceid)) return 0;
		channels.put(sourceid, channel(sourceid, filepaths, name, sourcetype, styleid, languageid, duration, description));
		return 1;
	}

	/**
	 * filepaths is the array markup of RODServer.Array, sent as text and parsed as XML
	 */
	Vector channel(int sourceid, String filepaths, String name, int sourcetype, int styleid, int languageid, int duration, String description) throws Exception{
		Vector paths = new Vector();
		NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(filepaths))).getElementsByTagName("string");
		for(int i = 0; i < strings.getLength(); i++) paths.addElement(strings.item(i).getTextContent());
		return new Vector(Arrays.asList(sourceid, name, description, sourcetype, paths, styleid, languageid, duration));
	}

	public synchronized int ChangeChannelStyle(int sourceid, int styleid){
		return set(sourceid, 5, styleid);
	}

	public synchronized int ChangeChannelLanguage(int sourceid, int languageid){
		return set(sourceid, 6, languageid);
	}

	int set(int sourceid, int index, int value){
		Vector channel = channels.get(sourceid);
		if(channel == null) return 0;
		channel.set(index, value);
		return 1;
	}

	public synchronized int RemoveChannel(int sourceid){
		return channels.remove(sourceid) == null ? 0 : 1;
	}

	public synchronized Vector GetChannelNames(){
		return names(0, null);
	}

	public synchronized Vector GetChannelNamesByGroup(int styleid){
		return names(5, styleid);
	}

	public synchronized Vector GetChannelNamesByLang(int languageid){
		return names(6, languageid);
	}

	/**
	 * [id, name, description] of the channels whose field at index is value; all when value is null
	 */
	Vector names(int index, Integer value){
		Vector result = new Vector();
		for(Vector channel : channels.values())
			if(value == null || channel.get(index).equals(value)) result.addElement(new Vector(channel.subList(0, 3)));
		return result;
	}

	public synchronized Vector GetChannel(int sourceid){
		Vector channel = channels.get(sourceid);
		if(channel == null) throw new IllegalArgumentException("no channel "+sourceid);
		return channel;
	}

	public synchronized int InsertEvent(int sourceid, String name, String description, int step, String starttime, String stoptime){
		if(!channels.containsKey(sourceid)) return -1;
		events.put(nextEvent, event(nextEvent, sourceid, name, description, step, starttime, stoptime));
		return nextEvent++;
	}

	public synchronized int ChangeEvent(int eventid, int sourceid, String name, String description, int step, String starttime, String stoptime){
		if(!events.containsKey(eventid)) return 0;
		events.put(eventid, event(eventid, sourceid, name, description, step, starttime, stoptime));
		return 1;
	}

	/**
	 * Times come as "yyyy mm dd hh mm"; running and checking are 0, as the stand-in runs nothing
	 */
	Vector event(int eventid, int sourceid, String name, String description, int step, String starttime, String stoptime){
		Vector event = new Vector(Arrays.asList(eventid, name, description, sourceid));
		StringTokenizer st = new StringTokenizer(starttime+" "+stoptime);
		while(st.hasMoreTokens()) event.addElement(Integer.valueOf(st.nextToken()));
		event.addAll(Arrays.asList(0, 0, step));
		return event;
	}

	public synchronized int RemoveEvent(int eventid){
		return events.remove(eventid) == null ? 0 : 1;
	}

	public synchronized Vector GetEvents(){
		return eventRows(null);
	}

	public synchronized Vector GetEventsByChannelID(int sourceid){
		return eventRows(sourceid);
	}

	/**
	 * The events of that channel, all when sourceid is null, each with the URL part of its channel's first file path
	 */
	Vector eventRows(Integer sourceid){
		Vector result = new Vector();
		for(Vector event : events.values()){
			if(sourceid != null && !event.get(3).equals(sourceid)) continue;
			Vector channel = channels.get(event.get(3));
			Vector paths = channel == null ? new Vector() : (Vector)channel.get(4);
			Vector row = new Vector(event);
			row.addElement(paths.isEmpty() ? "" : ((String)paths.get(0)).split("\\|")[0]);
			result.addElement(row);
		}
		return result;
	}

	public Vector GetFileList(String parentpath){
		String[] names = new File(parentpath).list();
		if(names == null) throw new IllegalArgumentException(parentpath+" is no folder");
		return new Vector(Arrays.asList(names));
	}

	public static void main(String[] args) throws Exception{
		WebServer server = new WebServer(Integer.parseInt(args[1]), InetAddress.getByName(args[0]));
		server.addHandler("$default", new RODStub());
		server.start();
	}
}
