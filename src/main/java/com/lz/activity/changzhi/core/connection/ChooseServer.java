/*
 * Picks a server by pinging two hosts in parallel. getAvailableServer resets the static response
 * times CDMA_RESP_TIME and EVDO_RESP_TIME to -1, starts one thread per host, and polls those
 * shared fields until one is set or the timeout passes. Each thread stores the result of
 * getSharkHandTime, which runs the system ping command and parses the round-trip time, with -1
 * meaning unreachable.
 */
package com.lz.activity.changzhi.core.connection;

import com.lz.activity.changzhi.component.connection.Server;
import com.lz.activity.changzhi.core.ServerURLProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ChooseServer {
	/**
	 * Milliseconds before polling gives up. The check runs every 300 ms, so a silent network ends
	 * the loop at the first check past 3000 ms, around 3300 ms.
	 */
	private static long PING_TIME_OUT = 3000;
	/**
	 * -1 means no time measured yet or host unreachable; written by the ping threads, read by the
	 * polling loop.
	 */
	private static float CDMA_RESP_TIME = -1;
	private static float EVDO_RESP_TIME = -1;

	public static Server getAvailableServer() throws Exception {
		// 多线程
		Thread[] pings = new Thread[] { new CDMA_PING(), new EVDO_PING() };

		long startTime = System.currentTimeMillis();
		// 启动线程发出同步的ping的命令
		CDMA_RESP_TIME = EVDO_RESP_TIME = -1;
		// The fields were reset to -1 first because they are static and would otherwise still hold
		// a previous call's times, ending the poll at once.
		for (Thread t : pings) {
			t.start();
		}

		// 每次检查之间沉睡300毫秒
		while (true) {
			// The loop stops as soon as either time is set, so both are compared only when both
			// arrived before the same check; e.g. CDMA at 40 ms with EVDO pending returns
			// cdma_server.
			long currTime = System.currentTimeMillis();
			// 任一线程已得到响应时间
			if ( (CDMA_RESP_TIME != -1) || (EVDO_RESP_TIME != -1))
				break;
			// 尚无响应，判定是否超时
			long offset = currTime - startTime;
			if (offset > PING_TIME_OUT)
				break;
			// 还没有超时，继续沉睡300毫秒
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 判定返回的服务，取CDMA或EVDO中的小值
		if ( (CDMA_RESP_TIME == -1) && (EVDO_RESP_TIME == -1)) {
			return Server.other; // 两条网络皆没有响应
		} else if ( (CDMA_RESP_TIME != -1) && (EVDO_RESP_TIME == -1)) {
			return Server.cdma_server; // 只有CDMA有响应
		} else if ( (CDMA_RESP_TIME == -1) && (EVDO_RESP_TIME != -1)) {
			return Server.evdo_server; // 只有EVDO有响应
		} else // CDMA与EVDO皆有响应,取其中响应时间小者
		if (CDMA_RESP_TIME != -1 && EVDO_RESP_TIME != -1){
			// Ties go to CDMA: 30 against 30 falls through to the <= branch.
			if (CDMA_RESP_TIME > EVDO_RESP_TIME)
				return Server.evdo_server;
			else if (CDMA_RESP_TIME <= EVDO_RESP_TIME) {
				return Server.cdma_server;
			}
		} 

		return Server.cdma_server;
	}
	public static Server changeNet(){
		
		return null;
	}

	private static class CDMA_PING extends Thread {
		public void run() {
			CDMA_RESP_TIME = ChooseServer.getSharkHandTime(ServerURLProvider.PING_CDMA_SERVER);
		}
	}

	private static class EVDO_PING extends Thread {
		public void run() {

			EVDO_RESP_TIME = getSharkHandTime(ServerURLProvider.PING_EVDO_SERVER);
		}
	}

	/**
	 * @param urlAddress
	 * @return float响应时间，毫秒为单位，如果服务无法连通，则返回-1
	 */
	private static float getSharkHandTime(String urlAddress) {
		// A null or blank address yields -1 without running ping.
		if (urlAddress == null || urlAddress.trim().equals(""))
			return -1;
		// http:// or https://
		int index1 = urlAddress.indexOf("//");
		if (index1 != -1) {
			urlAddress = urlAddress.substring(index1 + 2);
		}
		// :80
		int index2 = urlAddress.indexOf(":");
		if (index2 != -1) {
			urlAddress = urlAddress.substring(0, index2);
		}
		float resptime = -1;
		Process p;
		try {
			// Sends one echo request; waitFor blocks until ping exits, and only exit status 0
			// leads to parsing.
			p = Runtime.getRuntime().exec("ping -c 1 " + urlAddress);
			int stats = p.waitFor();
			if (stats == 0) {
				// successful connection
				// 取ping输出第二行中最后一个"="与"ms"之间的数值
				BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = buf.readLine();
				int i = 1;
				while (line != null) {
					// The second output line holds the reply, e.g. "... time=23.4 ms" leaves "23.4
					// " between the last "=" and "ms", parsed as 23.4.
					if (i == 2) {
						line = line.substring(line.lastIndexOf("=") + 1, line.lastIndexOf("ms"));
						return Float.parseFloat(line.trim());
					}
					line = buf.readLine();
					i++;
				}
			}
		} catch (Exception e) {
			// Any exception, including a reply line lacking "=" or "ms", falls back to -1.
			e.printStackTrace();
		}

		// Also reached when ping fails or prints fewer than two lines.
		return resptime;
	}
}
