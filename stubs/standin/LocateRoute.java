/*
 * Stand-in for the IP pages read by iapp.eric.utils.base.Locate: ip138 (1111.ip138.com, setting
 * iapp.ip138_site) answers /ic.asp with the caller's IP and the place stubs/data/iapp/ipcity.tsv gives it,
 * in GB2312; APNIC (cgi1.apnic.net, setting iapp.apnic_site) answers /cgi-bin/my-ip.php with the IP in quotes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class LocateRoute implements StandInServer.Route {
	@Override
	public StandInServer.Reply handle(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
		String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
		if (path.equals("/ip138/ic.asp")) {
			String place = "未知";
			for (String line : Files.readAllLines(StandInServer.data("iapp/ipcity.tsv").toPath(), StandardCharsets.UTF_8)) {
				String[] s = line.split("\t");
				if (!line.startsWith("#") && ip.startsWith(s[0])) {
					place = s[1];
				}
			}
			String html = "<html><head><title>您的IP地址</title></head><body style=\"margin:0px\"><center>您的IP是：[" + ip
					+ "] 来自：" + place + "</center></body></html>";
			return new StandInServer.Reply(200, "text/html; charset=gb2312", html.getBytes("GB2312"));
		}
		if (path.equals("/apnic/cgi-bin/my-ip.php")) {
			return StandInServer.Reply.text("text/plain", "\"" + ip + "\"");
		}
		return null;
	}
}
