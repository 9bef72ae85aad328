/*
 * Inserts one content item on a content manager server, with host and source URL taken from system
 * properties or defaults, then polls its transfer progress until it finishes and removes the item
 * afterwards.
 */
package lordetor.ehotel;

import java.text.DecimalFormat;
import java.util.Vector;

public class Test
{
	public static void main(String[] args) 
	{
		ContentManagerServer conman = new ContentManagerServer(System.getProperty("ehotel.host", "192.168.0.140"), 6000);
		
		int id = conman.InsertContent(System.getProperty("ehotel.url", "ftp://192.168.0.149:21/FilmeEncoded/KINHDI/3M/WrongTurn2DeadEnd.ts"), "vod", "vod",
				 					  new Integer(1346), new Integer(3), new Integer(581), "KungPow_Kungfu_bo", "", "", 
									  "");
				
		System.out.println("Insert content voi DBID: " + id);
		
		// poll once a second until the transfer reports completion or its progress can't be read
		while (id >= 0)
		{
			try
			{
				// The reply holds the current size at index 0, the total size at 1 and the
				// percentage as a Double at 2.
				Vector info = conman.GetCompletedSize(new Integer(id));		
				if(info == null) break;
				DecimalFormat fm = new DecimalFormat("#.#");
				System.out.println("cur size: " + info.get(0) + " total size: " + info.get(1) + " percent: " + fm.format(info.get(2)) + "%");
				// Truncating the percentage means 99.9 becomes 99 and does not count as finished.
				int percent = (int) ((Double)info.get(2)).doubleValue();
				// Completion needs both a current size of -1 and at least 100 percent.
				if(((Long)info.get(0)).longValue() == -1 && percent >= 100)
					break;
				else
					Thread.sleep(1000);
			}
			catch(InterruptedException ie)
			{
				ie.printStackTrace();
			}
		}
		
		boolean result = conman.RemoveContent(new Integer(id));
		
		System.out.println("Thuc hien xoa contentid, result: " + result);
	}	
}
