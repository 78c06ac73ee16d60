/*
 * A stand-in for the ad server, not the real service: a small HTTPS server on 127.0.0.1 that reads
 * the library's packets with the library's own crypto and parcel classes, answers them from the
 * catalogue (StandInCatalogue, standin/catalogue.txt) and serves the catalogue's images. The
 * library's hosts reach it through the JVM's https.proxyHost / https.proxyPort: a small tunnel
 * here answers the proxy's CONNECT. Its certificate (standin/standin.p12, password "standin")
 * names the library's hosts, and the JVM's HTTPS connections trust it.
 */
package com.tnkfactory.ad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.RC4Cryptor;
import com.tnkfactory.framework.vo.ValueObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInAdServer {
	/**
	 * The publisher app id the catalogue knows: the host's tnk_app_id.
	 */
	public static final String APP_ID = "standin-pub-1";

	private static final String IMAGE_URL = "https://ap.adnetwork.example" + StandInCatalogue.IMAGE_DIR;

	private static StandInAdServer instance = null;

	private final StandInCatalogue catalogue = StandInCatalogue.load();
	/**
	 * "device/app" of the installs paid for.
	 */
	private final Set<String> paid = new HashSet<String>();
	private final AtomicLong nextTransaction = new AtomicLong(700000001L);
	private HttpsServer server = null;
	private ServerSocket proxy = null;
	private ExecutorService executor = null;

	/**
	 * Starts the one server of this JVM (again, if it was stopped) and points the JVM's HTTPS proxy
	 * at its tunnel.
	 */
	public static synchronized StandInAdServer startAsProxy() {
		if (instance == null) {
			instance = new StandInAdServer();
		}
		int port = instance.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		return instance;
	}

	private synchronized int start() {
		if (server == null) {
			try {
				SSLContext tls = tls();
				HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
				server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(tls));
				proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException("can't start the stand-in ad server", e);
			}
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "stand-in-ad-server");
					thread.setDaemon(true);
					return thread;
				}
			});
			server.setExecutor(executor);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange);
				}
			});
			server.start();
			final ServerSocket listening = proxy;
			final int port = server.getAddress().getPort();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					while (!listening.isClosed()) {
						try {
							final Socket client = listening.accept();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									tunnel(client, port);
								}
							});
						} catch (IOException e) {
							// closed by stop()
						}
					}
				}
			});
		}
		return proxy.getLocalPort();
	}

	public synchronized void stop() {
		if (server != null) {
			try {
				proxy.close();
			} catch (IOException e) {
				// already closed
			}
			server.stop(0);
			executor.shutdownNow();
			server = null;
			proxy = null;
			executor = null;
		}
	}

	/**
	 * The key and certificate for the server, and the same certificate as the one that the client trusts.
	 */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] password = "standin".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = StandInAdServer.class.getResourceAsStream("/standin/standin.p12")) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return tls;
	}

	/**
	 * A proxy's CONNECT: reads the request up to its empty line, says yes, then passes the bytes
	 * both ways between the client and the HTTPS server until either side closes.
	 */
	private void tunnel(Socket client, int port) {
		try (Socket from = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), port)) {
			final InputStream in = from.getInputStream();
			int matched = 0;
			int b = 0;
			while (matched < 4 && (b = in.read()) >= 0) {
				matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						in.transferTo(target.getOutputStream());
					} catch (IOException e) {
						// one side closed
					}
					try {
						target.close();
					} catch (IOException e) {
						// already closed
					}
				}
			});
			target.getInputStream().transferTo(from.getOutputStream());
		} catch (IOException e) {
			// one side closed
		}
	}

	/**
	 * A packet is a POST to /svc/.ad; a GET gets an image of the catalogue or a small text page.
	 */
	private void answer(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			String type = "text/plain; charset=utf-8";
			byte[] reply;
			if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/.ad")) {
				reply = answerPacket(exchange.getRequestBody());
				type = "application/octet-stream";
			} else if (path.startsWith(StandInCatalogue.IMAGE_DIR)) {
				reply = StandInCatalogue.image(path.substring(StandInCatalogue.IMAGE_DIR.length()));
				type = "image/png";
				if (reply == null) {
					status = 404;
					type = "text/plain; charset=utf-8";
					reply = ("No such image: " + path + "\n").getBytes(StandardCharsets.UTF_8);
				}
			} else {
				reply = ("Stand-in ad server page (not the real service): " + exchange.getRequestURI() + "\n")
						.getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Reads the packet as PacketService writes it and replies the same way: header p = 1 with the
	 * result as the message, or p = 11 with the error text.
	 */
	private byte[] answerPacket(InputStream body) throws IOException {
		PacketParcel reply = new PacketParcel();
		try {
			PacketParcel request = new PacketParcel();
			request.readExternal(new PacketInputStream(new InflaterInputStream(new DecryptInputStream(body, cipher()))));
			Object result = result(request);
			reply.putHeader("p", 1);
			reply.addMessage(result);
		} catch (Exception e) {
			reply = new PacketParcel();
			reply.putHeader("p", 11);
			reply.addMessage(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = new DeflaterOutputStream(new EncryptOutputStream(bytes, cipher()));
		reply.writeExternal(new PacketOutputStream(out));
		out.close();
		return bytes.toByteArray();
	}

	private static Cipher cipher() throws IOException {
		try {
			return new RC4Cryptor(TnkCore.RC4_KEY).init();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private Object result(PacketParcel request) throws IOException {
		String call = request.getHeader("t") + "." + request.getHeader("m");
		List<Object> args = request.getMessages();
		boolean known = catalogue.find("pub", "id", (String) request.getHeader("a")) != null;
		switch (call) {
		case "ad.p.getOfferList":
			return offerList((String) request.getHeader("a"));
		case "ad.a.getActionInfo":
			return actionInfo(known, number(args, 0));
		case "ad.at.requestAction":
			return requestAction(known, number(args, 0));
		case "ad.t.requestPayForInstall":
			return payForInstall(known, String.valueOf(request.getHeader("u")), number(args, 0));
		case "ad.a.getLogoImage":
			return logo(number(args, 0));
		case "ad.m.getAdList":
			return known ? rows(catalogue.list("cpc")) : new ValueObject();
		case "ad.m.getPromotionUrl":
			return promotionUrl(number(args, 0));
		case "ad.m.getFeaturedAd":
			return popup(known, "cpcfeatured", (int) number(args, 1), (int) number(args, 0));
		case "ad.m.getInterstitialAd":
			return popup(known, "cpcinter", 0, (int) number(args, 0));
		case "ad.p.getFeaturedAd":
			return popup(known, "ppifeatured", 0, 1);
		case "ad.p.getInterstitialAd":
			return popup(known, "ppiinter", 0, (int) number(args, 0));
		case "ad.f.getInterstitialAd":
			return logic(known, (int) number(args, 0), args.size() > 1 ? String.valueOf(args.get(1)) : null);
		default:
			throw new IllegalArgumentException("The stand-in ad server has no method " + call + ".");
		}
	}

	private static long number(List<Object> args, int i) {
		if (args.size() <= i || !(args.get(i) instanceof Number)) {
			throw new IllegalArgumentException("Argument " + i + " is not a number.");
		}
		return ((Number) args.get(i)).longValue();
	}

	private static ValueObject rows(List<Map<String, String>> records) {
		ValueObject list = new ValueObject();
		for (Map<String, String> record : records) {
			list.add(StandInCatalogue.row(record));
		}
		return list;
	}

	private static ValueObject returnCode(int code) {
		ValueObject reply = new ValueObject();
		reply.set("ret_cd", code);
		return reply;
	}

	private ValueObject offerList(String publisher) {
		Map<String, String> pub = catalogue.find("pub", "id", publisher);
		if (pub == null) {
			return new ValueObject();
		}
		ValueObject list = rows(catalogue.list("offer"));
		if (list.size() > 0 && pub.get("header_msg") != null) {
			list.set("header_msg", pub.get("header_msg"));
		}
		return list;
	}

	private ValueObject actionInfo(boolean known, long appId) {
		Map<String, String> ad = catalogue.ad("offer", appId);
		return known && ad != null ? StandInCatalogue.row(ad) : new ValueObject();
	}

	/**
	 * The reply to a join or payment for an unknown publisher, an unknown ad or an ended one, else null.
	 */
	private static ValueObject refusal(boolean known, Map<String, String> ad) {
		if (!known) {
			return returnCode(Constants.ErrorCodes.NO_PUB);
		} else if (ad == null) {
			return returnCode(Constants.ErrorCodes.NO_APP);
		} else if ("Y".equals(ad.get("ended"))) {
			return returnCode(Constants.ErrorCodes.NO_ADV);
		}
		return null;
	}

	/**
	 * The join: the page to open, a market page or the web ad's page.
	 */
	private ValueObject requestAction(boolean known, long appId) {
		Map<String, String> ad = catalogue.ad("offer", appId);
		ValueObject refusal = refusal(known, ad);
		if (refusal != null) {
			return refusal;
		}
		ValueObject reply = returnCode(Constants.ErrorCodes.NO_ERROR);
		reply.set("app_id", appId);
		if (ad.get("web_url") != null) {
			reply.set("etc_mkt_info", ad.get("web_url"));
		} else {
			reply.set("etc_mkt_info", "market://details?id=" + ad.get("app_pkg"));
		}
		return reply;
	}

	/**
	 * Pays an install ad's points once for each device and app.
	 */
	private ValueObject payForInstall(boolean known, String device, long appId) {
		Map<String, String> ad = catalogue.ad("offer", appId);
		ValueObject refusal = refusal(known, ad);
		if (refusal != null) {
			return refusal;
		} else if (ad.get("inst_amt") == null || Long.parseLong(ad.get("inst_amt")) <= 0) {
			return returnCode(Constants.ErrorCodes.INVALID_STATE);
		}
		synchronized (paid) {
			if (!paid.add(device + "/" + appId)) {
				return returnCode(Constants.ErrorCodes.ALEADY_PAYED);
			}
		}
		ValueObject reply = returnCode(Constants.ErrorCodes.NO_ERROR);
		reply.set("pay_pnt", Integer.valueOf(ad.get("pnt_amt")));
		reply.set("actn_id", 0);
		reply.set("tr_id", nextTransaction.getAndIncrement());
		reply.set("app_id", appId);
		return reply;
	}

	private byte[] logo(long appId) throws IOException {
		Map<String, String> ad = catalogue.ad("offer", appId);
		if (ad == null) {
			ad = catalogue.ad("cpc", appId);
		}
		byte[] image = ad != null ? StandInCatalogue.image(ad.get("logo")) : null;
		if (image == null) {
			throw new IllegalArgumentException("No logo for app " + appId + ".");
		}
		return image;
	}

	private String promotionUrl(long appId) {
		Map<String, String> ad = catalogue.ad("cpc", appId);
		if (ad == null || ad.get("promo_url") == null) {
			throw new IllegalArgumentException("No CPC ad " + appId + ".");
		}
		return ad.get("promo_url");
	}

	/**
	 * The index-th (mod their number) popup ad of that kind.
	 */
	private ValueObject popup(boolean known, String kind, int index, int orientation) {
		List<Map<String, String>> ads = catalogue.list(kind);
		if (!known || ads.isEmpty()) {
			return new ValueObject();
		}
		return catalogue.popupRow(ads.get(Math.floorMod(index, ads.size())), orientation, IMAGE_URL);
	}

	private ValueObject logic(boolean known, int orientation, String logicName) {
		Map<String, String> logic = catalogue.find("logic", "logic_nm", logicName);
		if (!known || logic == null) {
			return new ValueObject();
		}
		return catalogue.popupRow(logic, orientation, IMAGE_URL);
	}
}
