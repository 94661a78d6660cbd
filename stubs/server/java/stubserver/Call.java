package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call as the stand-in server sees it: the parameters of the query string and of a
 * url-encoded or multipart body, and the files of a multipart body.
 */
public class Call {

	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Uploaded files by parameter name: the file name and the content. */
	public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** The reply's Detail on success; an endpoint may set it. */
	public String detail = "成功";

	/** The parameter's value, or "" when it was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The parameter as a number, or the default when it is missing or not a number. */
	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Call parse(HttpExchange exchange) throws IOException {
		Call call = new Call();
		call.parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = StubServer.readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			call.parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
		} else if (body.length > 0) {
			call.parseForm(new String(body, StandardCharsets.UTF_8));
		}
		return call;
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart > body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				fileNames.put(name, fileName);
				files.put(name, content);
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int at = headers.indexOf(key);
		if (at < 0) {
			key = ";" + name + "=\"";
			at = headers.indexOf(key);
		}
		return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
