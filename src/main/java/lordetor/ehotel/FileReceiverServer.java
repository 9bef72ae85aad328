package lordetor.ehotel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * XML-RPC client for the FileReceiver server
 */
public class FileReceiverServer{
	/**
	 * Replaced on every call, so concurrent calls on one instance overwrite each other's client.
	 */
	XmlRpcClient client = null;

	String host;
	/**
	 * The only constructor always assigns this, so the 2000 default never survives construction.
	 */
	int port = 2000;

	public FileReceiverServer(String host, int port){
		this.host = host;
		this.port = port;
	}

	public boolean InsertContent(
		String id,
		String url,
		String username,
		String password,
		String destfilepath
	){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(id);
			params.addElement(url);
			params.addElement(username);
			params.addElement(password);
			params.addElement(destfilepath);
			// Fills three further positional slots with fixed values, giving the server eight
			// parameters in all.
			params.addElement(new Integer(0)); //KO can
			params.addElement("null");//KO can
			params.addElement(new Integer(0));	//KO can
			// A reply that is not an Integer raises ClassCastException, which none of the catch
			// clauses below handles.
			Integer result = (Integer)client.execute("Insert", params);
			// Only a reply of exactly 1 counts as success; 0, -1 or any other code gives false.
			if (result.intValue() == 1)	return true;
			else								return false;
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		catch(IOException ie){
			ie.printStackTrace();
		}
		catch(XmlRpcException xe){
			xe.printStackTrace();
		}
		return false;
	}
	/**
	 * Remove the given content
	 * @param filepath path of this content
	 * @return true: successful
	 *         false: unsuccessful
	 */
	public boolean RemoveContent(String filepath){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(filepath);
			Integer result = (Integer)client.execute("Remove", params);
			if (result.intValue() == 1)	return true;
			else								return false;
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}
		catch(IOException ie){
			ie.printStackTrace();
		}
		catch(XmlRpcException xe){
			xe.printStackTrace();
		}
		return false;
	}
	/**
	 * get the download progress of this content
	 * @param id id of this content
	 * @return the Vector, null on error:
     * 0: currentsize: -1: download completed
     * 1: totalsize
	 * 2: download percentage (curent/total*100)
	 */
	public Vector GetCompletedSize(String id){
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(id);
			Vector result = (Vector)client.execute("GetCompletedSize", params);
			Vector result_return = new Vector();
			// Sizes arrive as strings; a non-numeric string throws NumberFormatException, which is
			// not caught here.
			result_return.addElement(Long.valueOf((String)result.get(0)));
			result_return.addElement(Long.valueOf((String)result.get(1)));
			// The cast makes this floating-point division: current 512 and total 2048 give 25.0. A
			// total of 0 yields NaN or Infinity instead of an exception.
			result_return.addElement( new Double((double)((Long)result_return.get(0)).longValue()/((Long)result_return.get(1)).longValue()*100));
            return result_return;
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}
		catch(IOException ie){
			ie.printStackTrace();
		}
		catch(XmlRpcException xe){
			xe.printStackTrace();
		}
		return null;
	}
	public boolean StopNow(String id){
        // An empty id is rejected before any network call; a null id throws NullPointerException.
        if(id.length()<=0) return false;
		try{
			client = new XmlRpcClient("http://"+host+":"+String.valueOf(port));
			Vector params = new Vector();
			params.addElement(id);
			Integer result = (Integer)client.execute("StopNow", params);
			if (result.intValue() == 1)	return true;
			else								return false;
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}
		catch(IOException ie){
			ie.printStackTrace();
		}
		catch(XmlRpcException xe){
			xe.printStackTrace();
		}
		return false;
	}

	public static void main(String[] args){
    FileReceiverServer filereceiver = new FileReceiverServer(System.getProperty("ehotel.host", "192.168.0.140"),7100);
    String id = "0";
		// The id passed here must match the one polled below, since progress is looked up by it.
		boolean  ret = filereceiver.InsertContent(id,System.getProperty("ehotel.url", "ftp://192.168.0.149:21/FilmeEncoded/KINHDI/3M/WrongTurn2DeadEnd.ts"),"vod","PASSWORD_PLACEHOLDER","/root/WrongTurn2DeadEnd.ts");
		
		if(ret==true){
			// Polls once a second until the current size is -1 and the percentage is at least 100, or
			// until the progress can't be read.
			while(true){
				try{
					Vector info = filereceiver.GetCompletedSize(id);
					if(info == null) break;
					DecimalFormat fmt = new DecimalFormat("#.#");
	        System.out.println("cur size: "+info.get(0)+" total size: "+info.get(1)+" percent: "+fmt.format(info.get(2))+"%");
					if(((Long)info.get(0)).longValue() == -1 && ((Double)(info.get(2))).intValue()>=100) break;
					// An interrupt is only printed, and the loop then keeps polling.
					Thread.sleep(1000);//wait for 1 second
				}catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
	}
}
