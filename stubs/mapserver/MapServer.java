// Stand-in for the maker's map server, which cannot be had here. It serves IxreDor's map
// protocol on 127.0.0.1 from a folder of files: a client writes one line "andaircub:<request>"
// and reads the reply until the connection closes.
//   MVN:<device id>:<phone stats>  -> the number on the VERSION line of manifestlist.txt
//   GML:<device id>                -> manifestlist.txt
//   GMF:<device id>:<name>         -> <name>.man
//   MAP:<device id>:<map file>     -> that map file
//   GPS:...                        -> no reply
//   LOG:<device id>:<file name>    -> the bytes after the line are stored in the uploads folder, reply OK
// A file the server does not have gets an empty reply.
// Usage: MapServer <files folder> <uploads folder> [port]
package mapserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class MapServer {
	public static final int DEFAULT_PORT = 21000;

	final File filesFolder;
	final File uploadsFolder;
	final ServerSocket serverSocket;

	MapServer(File filesFolder, File uploadsFolder, int port) throws IOException {
		this.filesFolder = filesFolder;
		this.uploadsFolder = uploadsFolder;
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	/**
	 * Starts serving on a thread of its own and returns at once.
	 */
	public static MapServer start(File filesFolder, File uploadsFolder, int port) throws IOException {
		final MapServer server = new MapServer(filesFolder, uploadsFolder, port);
		Thread thread = new Thread("map server") {
			@Override
			public void run() {
				server.serve();
			}
		};
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	void serve() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				handle(socket);
			} catch (IOException e) {
				if (!serverSocket.isClosed())
					System.out.println("map server: " + e);
			}
		}
	}

	void handle(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		String line = readLine(in);
		System.out.println("map server request: " + line);
		String[] parts = line.split(":", 4);
		if (parts.length < 2 || !parts[0].equals("andaircub"))
			return;
		String tag = parts[1];
		String argument = parts.length > 3 ? parts[3] : "";
		if (tag.equals("MVN")) {
			String version = manifestListVersion();
			if (version != null)
				out.write(version.getBytes("UTF-8"));
		} else if (tag.equals("GML")) {
			sendFile("manifestlist.txt", out);
		} else if (tag.equals("GMF")) {
			sendFile(argument + ".man", out);
		} else if (tag.equals("MAP")) {
			sendFile(argument, out);
		} else if (tag.equals("LOG")) {
			uploadsFolder.mkdirs();
			File upload = new File(uploadsFolder, new File(argument).getName());
			try (OutputStream file = new FileOutputStream(upload)) {
				in.transferTo(file);
			}
			out.write("OK".getBytes("UTF-8"));
		}
		out.flush();
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			line.write(b);
		return line.toString("UTF-8").trim();
	}

	String manifestListVersion() throws IOException {
		File list = new File(filesFolder, "manifestlist.txt");
		if (!list.exists())
			return null;
		try (BufferedReader reader = new BufferedReader(new FileReader(list))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] bits = line.split(",");
				if (bits.length == 2 && bits[0].trim().equalsIgnoreCase("VERSION"))
					return bits[1].trim();
			}
		}
		return null;
	}

	void sendFile(String name, OutputStream out) throws IOException {
		File file = new File(filesFolder, new File(name).getName());
		if (file.isFile())
			out.write(Files.readAllBytes(file.toPath()));
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: MapServer <files folder> <uploads folder> [port]");
			return;
		}
		int port = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT;
		MapServer server = new MapServer(new File(args[0]), new File(args[1]), port);
		System.out.println("map server on 127.0.0.1:" + port);
		server.serve();
	}
}
