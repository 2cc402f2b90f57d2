package server;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.regex.*;

/** Stand-in for the app's content server (the host behind Constants.serverUrl / Constant.URL_IP), which can't be had.
 *  Serves GET /englishhighteach/<dir><t>/<kind><u>.mp3 as silent MP3 of the size the app's tables expect (Catalog),
 *  generated on the fly; "Range: bytes=N-" gives 206 with the tail. NJB t5 u3 (0 in the app's table) is served at 10000 bytes. */
public final class ContentServer {
	private static final Pattern PATH = Pattern.compile("/englishhighteach/([a-z_]+)(\\d{1,4})/([a-z_]+)(\\d{1,4})\\.mp3");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-");
	private static final Map<String, String[]> TABLES = new HashMap<>();
	private static final int FRAME = 417; // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono, no padding
	private static final byte[] FRAMES = new byte[FRAME * 64];
	static {
		for (String s : Catalog.SIZES) TABLES.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1).split(";"));
		for (int i = 0; i < FRAMES.length; i += FRAME) { FRAMES[i] = (byte) 0xFF; FRAMES[i + 1] = (byte) 0xFB; FRAMES[i + 2] = (byte) 0x90; FRAMES[i + 3] = (byte) 0xC0; }
	}

	private final ServerSocket socket;
	private final Thread acceptor = new Thread(this::acceptLoop, "content-server");

	private ContentServer(ServerSocket socket) { this.socket = socket; }

	public static ContentServer start(int port) throws IOException {
		ContentServer server = new ContentServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
		server.acceptor.setDaemon(true);
		server.acceptor.start();
		return server;
	}

	public int getPort() { return socket.getLocalPort(); }

	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

	public void stop() {
		try { // the join lets a blocked accept() return, so the port no longer listens once stop() returns
			socket.close();
			acceptor.join();
		} catch (IOException | InterruptedException e) { }
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
		Thread.currentThread().join();
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket client = socket.accept();
				if (socket.isClosed()) { client.close(); return; }
				Thread t = new Thread(() -> handle(client));
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) { } // closed by stop()
	}

	/** Byte size of the file at this path, or -1 when it is not held. */
	static long sizeOf(String path) {
		Matcher m = PATH.matcher(path);
		String[] terms = m.matches() ? TABLES.get(m.group(1)) : null;
		int t = terms == null ? 0 : Integer.parseInt(m.group(2));
		if (terms == null || t >= terms.length) return -1;
		String[] units = terms[t].split(",");
		int u = Integer.parseInt(m.group(4));
		List<String> kinds = Arrays.asList(m.group(1).equals("term") ? new String[] {"unittext", "unit_text_lan", "unit"}
				: m.group(1).equals("wys_term") ? new String[] {"unittext", "unit"} : new String[] {"unit"});
		int k = kinds.indexOf(m.group(3));
		if (u >= units.length || k < 0) return -1;
		long total = Math.max(10000, Long.parseLong(units[u])), part = total / kinds.size();
		return k < kinds.size() - 1 ? part : total - part * (kinds.size() - 1);
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') sb.append((char) c);
		return sb.toString();
	}

	private void handle(Socket client) {
		try (client) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			String[] request = readLine(in).split(" ");
			long from = -1;
			for (String h; !(h = readLine(in)).isEmpty(); ) {
				int c = h.indexOf(':');
				Matcher m = RANGE.matcher(h.substring(c + 1).trim());
				if (c > 0 && h.substring(0, c).trim().equalsIgnoreCase("range") && m.matches()) from = Long.parseLong(m.group(1));
			}
			long size = request.length > 1 && request[0].equals("GET") ? sizeOf(request[1].split("\\?")[0]) : -1;
			OutputStream out = new BufferedOutputStream(client.getOutputStream(), 65536);
			String head;
			if (size < 0) {
				head = "404 Not Found\r\nContent-Length: 0";
				from = size = 0;
			} else if (from < 0) {
				head = "200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: " + size;
				from = 0;
			} else if (from >= size) {
				head = "206 Partial Content\r\nContent-Type: audio/mpeg\r\nContent-Length: 0";
				from = size;
			} else {
				head = "206 Partial Content\r\nContent-Type: audio/mpeg\r\nContent-Length: " + (size - from)
						+ "\r\nContent-Range: bytes " + from + "-" + (size - 1) + "/" + size;
			}
			out.write(("HTTP/1.1 " + head + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			for (long pos = from; pos < size; ) {
				int off = (int) (pos % FRAME), n = (int) Math.min(FRAMES.length - off, size - pos);
				out.write(FRAMES, off, n);
				pos += n;
			}
			out.flush();
		} catch (IOException e) { } // client went away
	}
}
