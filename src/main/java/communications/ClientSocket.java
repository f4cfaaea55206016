package communications;

import selvinia.ACC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One request to the map server: a line "andaircub:<request>" goes out, and the reply is read
 * until the server closes the connection. A failed connection does not throw; isConnected() then
 * returns false and the reads and writes do nothing.
 */
public class ClientSocket {
	Socket socket;

	public ClientSocket(String host, int port) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), ACC.NETWORK_TIME_OUT);
			socket.setSoTimeout(ACC.NETWORK_TIME_OUT);
		} catch (Exception e) {
			closeSocket();
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void writeSocket(String str) throws Exception {
		if (isConnected()) {
			OutputStream out = socket.getOutputStream();
			out.write((str + "\n").getBytes("UTF-8"));
			out.flush();
		}
	}

	/**
	 * Sends the file's bytes after the request line and closes the sending side, so the server
	 * reads to the end of the file.
	 */
	public void writeFile(File file) throws Exception {
		if (isConnected()) {
			OutputStream out = socket.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.flush();
			socket.shutdownOutput();
		}
	}

	public String readSocketToString() throws Exception {
		if (!isConnected())
			return "";
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy(socket.getInputStream(), reply);
		return reply.toString("UTF-8").trim();
	}

	/**
	 * Writes the reply to the file; true when the reply was not empty. breakTest is not used.
	 */
	public boolean readSocketToFile(String file, int breakTest) throws Exception {
		if (!isConnected())
			return false;
		OutputStream out = new FileOutputStream(file);
		long size;
		try {
			size = copy(socket.getInputStream(), out);
		} finally {
			out.close();
			closeSocket();
		}
		return size > 0;
	}

	public void closeSocket() {
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	static long copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			total += n;
		}
		return total;
	}
}
