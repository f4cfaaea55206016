/*
 * Writes messages to standard output, with an optional status prefix joined by a colon.
 */
package selvinia;

public class Log {
	
	public static void l(String message) {
		System.out.println(message);
		
	}
	
	public static void l(String status, String message) {
		System.out.println(status + ":" + message);
	}
}
