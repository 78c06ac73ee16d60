package com.tnkfactory.ad;

import com.tnkfactory.framework.crypto.Cryptor;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.RC4Cryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.NoSuchPaddingException;

/**
 * 패킷 기반 서버와의 통신 서비스 
 * 
 */
class PacketService {
	public static String VIDEO_URL = "https://ap.adnetwork.example/svc/vdo/";

	protected SessionInfo sessionInfo = null;
	protected ConcurrentInvokeControl cic = null;
	protected Map<String, String> urlMap = null;

	/**
	 * 생성자
	 */
	PacketService(SessionInfo sessionInfo, ConcurrentInvokeControl cic) {
		this.sessionInfo = sessionInfo;
		this.cic = cic;
		initServiceUrl();
	}
	
	/**
	 * Http 호출(GET)
	 */
	public String invokeHttp(String requestUrl, String encoding) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			// requestUrl is appended directly to the fixed base, so it must begin with "/":
			// "/vdo/x" becomes ".../svc/vdo/x".
			URL url = new URL("https://ap.adnetwork.example/svc" + requestUrl);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(REQUEST_CONNECT_TIMEOUT);
			connection.setReadTimeout(REQUEST_READ_TIMEOUT);
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding));
			while (true) {
				String inputLine = reader.readLine();
				if (inputLine == null) {
					break;
				}
				// readLine drops line terminators and each line gets "\n" back, so CRLF replies
				// come out as LF and any non-empty result ends with "\n".
				sb.append(inputLine).append("\n");
			}
		} catch (Exception ex) {
			Logger.e("invokeHttp() error " + ex.toString());
			// Any failure, including an unknown encoding name, returns null rather than partial
			// text, so callers must handle null.
			return null;
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException ex) {
				// the stream is given up either way
			}
		}
		return sb.toString();
	}

	/**
	 * 패킷 기반 서버와의 통신
	 */
	public Object invoke(String serviceName, String operationName, Object[] args, Map<String, Object> optionParams) {
		Object retObj = null;
		
		// When checkInvoke reports true, no request is made and null is returned, just as for a
		// reply whose message is null.
		if(cic.checkInvoke(serviceName, operationName)) {
			// 호출중이면 아무것도 하지 않는다.
		} else {
			try {
				cic.markInvoke(serviceName, operationName);
				retObj = invokeInternal(serviceName, operationName, args, optionParams);
			} catch (PacketException ex) { 
				// PacketException is rethrown unwrapped so server error text from invokeInternal
				// keeps its message; anything else is wrapped.
				throw ex;
			} catch (Exception ex) {
				Logger.e("invoke() error " + ex.toString());
				throw new PacketException("Request failed.", ex);
			} finally {
				// Runs on success and failure alike, so a failed call never leaves the mark set.
				cic.clearInvoke(serviceName, operationName);
			}
		}
		
		return retObj;
	}

	/**
	 * @see PacketService#invoke(String, String, Object[], Map)
	 */
	public Object invoke(String serviceName, String operationName, Object[] args) {
		return invoke(serviceName, operationName, args, null);
	}
	
	/**
	 * 패킷 기반 서버와의 통신
	 * 
	 * @param serviceName
	 *            서비스 URL 매핑키
	 * @param operationName
	 *            Operation(e.g. Clss.MethodName)
	 * @param args
	 *            method arguments
	 */
	private Object invokeInternal(String serviceName, String operationName, Object[] args, Map<String, Object> optionParams) throws IOException, ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, KeyException {
		// URL 객체 생성
		URL url = new URL(getServiceUrl(serviceName));

		URLConnection connection = url.openConnection();

		// HttpURLConnection constants
		connection.setConnectTimeout(REQUEST_CONNECT_TIMEOUT);
		connection.setReadTimeout(REQUEST_READ_TIMEOUT);

		// POST Pattern
		connection.setDoOutput(true);

		// RC4 Cryptor
		// TODO: 성능저하 문제가 있으면 RC4Cryptor를 재활용
		Cryptor cryptor = new RC4Cryptor(TnkCore.RC4_KEY);

		// 서버에 데이터 전송용 스트림(암호화 & 압축)
		EncryptOutputStream encryptedOut = new EncryptOutputStream(connection.getOutputStream(), cryptor.init());
		// Deflater wraps the encrypting stream, so data is compressed first and then encrypted;
		// the reply is undone in reverse order.
		OutputStream out = new DeflaterOutputStream(encryptedOut);

		// 패킷 헤더 정보
		PacketParcel packet = new PacketParcel();
		packet.putHeader("p", 0x01); // protocol version
		packet.putHeader("t", serviceName); // Service Type, URL mapping key
		packet.putHeader("m", operationName); // Operation
		String applicationId = sessionInfo.applicationId; 
		if(optionParams != null && optionParams.containsKey(Constants.Params.OVERRIDE_APP_ID)) {
			applicationId = (String) optionParams.get(Constants.Params.OVERRIDE_APP_ID);
			// Only the override ID has '-' removed. A present key with a null value throws here,
			// and invoke turns that into PacketException.
			applicationId = applicationId.replaceAll("-", ""); // '-' 문자 제거
		}
		packet.putHeader("a", applicationId); // tnk application id
		packet.putHeader("i", sessionInfo.udid); // UDID
		packet.putHeader("u", sessionInfo.deviceId); // Device ID
		packet.putHeader("d", sessionInfo.mdid); // Optional Device ID
		packet.putHeader("v", sessionInfo.appVersion); // Application Version
		// Only "n" is skipped when null; the other headers are put even if their value is null.
		if(sessionInfo.mediaUserName != null) packet.putHeader("n", sessionInfo.mediaUserName); // Media account name
		packet.putHeader("r", sessionInfo.rootYn); // Rooting 여부
		packet.putHeader("k", Constants.VERSION_NUMBER); // SDK version

		// 패킷 호출 parameter
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				packet.addMessage(args[i]);
			}
		}

		// Write data to stream..
		packet.writeExternal(new PacketOutputStream(out));
		// Closing finishes the deflate stream and pushes the last encrypted bytes; the body must
		// be complete before getInputStream is called.
		out.close();

		// 서버에서 결과 데이터 수신용 스트림(압축해제 & 복호화)
		DecryptInputStream encryptedIn = new DecryptInputStream(connection.getInputStream(), cryptor.init());
		InputStream in = new InflaterInputStream(encryptedIn);

		// Receive data from stream..
		PacketParcel returnPacket = new PacketParcel();
		try {
			returnPacket.readExternal(new PacketInputStream(in));
		} finally {
			in.close();
		}

		// Error codeType 11: 서버가 보낸 메시지로 예외 발생
		if(returnPacket.getIntHeader("p") == 11) {
			String errMessage = String.valueOf(returnPacket.getMessage());
			throw new PacketException(errMessage); 
		}
		
		return returnPacket.getMessage();
	}

	/** 
	 * 서비스 URL 초기화
	 */
	private void initServiceUrl() {
		urlMap = new HashMap<String, String>();
		urlMap.put("*", "https://ap.adnetwork.example/svc/.ad"); // default - 아래 리스트 이외의 주소요청은 ap로 
		
		urlMap.put("ad.h", "https://api.adnetwork.example/svc/.ad");
		urlMap.put("ad.z", "https://api.adnetwork.example/svc/.ad");
		urlMap.put("ad.at", "https://api.adnetwork.example/svc/.ad");
		
		urlMap.put("pushcash.Members", "https://api.adnetwork.example/svc/.ad"); // 멤버스 (API 도메인으로 호출)
		urlMap.put("pushcash.PushManager", "https://api.adnetwork.example/svc/.ad"); // 멤버스 (API 도메인으로 호출)
		urlMap.put("pushcash.RewardManager", "https://api.adnetwork.example/svc/.ad"); // (API 도메인으로 호출)
	}
	
	/**
	 * Service Type에 따른 URL 선택.
	 */
	private String getServiceUrl(String serviceName) {
		// Service names not in the map fall back to the "*" entry.
		String url = urlMap.get(serviceName);
		if (url == null) {
			url = urlMap.get("*");
		}
		return url;
	}

	/**
	 * Milliseconds: 60 s read, 10 s connect.
	 */
	private static final int REQUEST_READ_TIMEOUT = 60 * 1000;
	private static final int REQUEST_CONNECT_TIMEOUT = 10 * 1000;
}
