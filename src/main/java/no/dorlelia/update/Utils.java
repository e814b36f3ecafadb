/*
 * Two helpers that turn an input stream into a String: one does a single read, the other reads
 * line by line as UTF-8.
 */
package no.dorlelia.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {
	public static String readInputStream(InputStream is) {
    	try {
    		InputStreamReader reader = new InputStreamReader(is);
    		// The buffer is sized from available() and filled by one read; a count of -1 at end of
    		// stream is clamped to 0, giving an empty string, and an IOException gives null.
    		char[] read = new char[is.available()];               
    		int count = reader.read(read);
    		StringBuilder builder = new StringBuilder(is.available());
    		builder.append(read, 0, Math.max(count, 0));
    		return builder.toString();
   		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
	    return null;	    
	}
	
	public static String readInputStreamSlow(InputStream is) {
		BufferedReader rd = null;
		if(is!= null) {
			try {
				rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				String output = "";
			
				// Every line gets a trailing newline, so "a\r\nb" becomes "a\nb\n"; no lines leave
				// output empty, while a null stream or an IOException returns null.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
					sb.append('\n');
					output = sb.toString();
				}
				return output;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
