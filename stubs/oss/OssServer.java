// Stand-in for the Alibaba Cloud OSS service, which can't be reached here, on the JDK's HttpServer.
// It accepts one STS credential: PUT /bucket/key with a valid OSS signature and security token is
// stored at folder/bucket/key; anything else gets 403 and an OSS error XML.
// Alone: java -cp target/classes oss.OssServer PORT FOLDER ACCESS_KEY_ID SECRET TOKEN
package oss;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

public class OssServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3], args[4]);
        System.out.println("OSS stand-in on http://127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, File folder, String accessKeyId, String secret, String token) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange, folder, "OSS " + accessKeyId + ":", secret, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder, String prefix, String secret, String token) throws Exception {
        Headers headers = exchange.getRequestHeaders();
        String resource = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String auth = headers.getFirst("Authorization");
        String requestId = UUID.randomUUID().toString().replace("-", "");
        exchange.getResponseHeaders().add("x-oss-request-id", requestId);
        String code;
        // Only a PUT of an object is served; real OSS also answers GET, HEAD, DELETE and other
        // requests, which all get AccessDenied here.
        if (!exchange.getRequestMethod().equals("PUT") || !resource.matches("/[^/]+/.*[^/]")) {
            code = "AccessDenied";
        } else if (auth == null || !auth.startsWith(prefix)) {
            code = "InvalidAccessKeyId";
        } else if (!token.equals(headers.getFirst("x-oss-security-token"))) {
            code = "InvalidSecurityToken";
        } else if (!auth.substring(prefix.length()).equals(signature(exchange.getRequestMethod(), headers, resource, secret))) {
            code = "SignatureDoesNotMatch";
        } else {
            File file = new File(folder, resource);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
            String md5 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
            exchange.getResponseHeaders().add("ETag", '"' + md5 + '"');
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + code
                + ": request refused</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
                + headers.getFirst("Host") + "</HostId>\n</Error>\n").getBytes();
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(403, xml.length);
        exchange.getResponseBody().write(xml);
    }

    // Base64 of HMAC-SHA1 over the verb, Content-MD5, Content-Type, Date, the sorted x-oss- headers and the resource.
    private static String signature(String verb, Headers headers, String resource, String secret) throws Exception {
        StringBuilder text = new StringBuilder(verb + "\n");
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            text.append(Objects.toString(headers.getFirst(name), "")).append('\n');
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        headers.forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(), String.join(",", values).trim());
            }
        });
        ossHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA1"));
        // The resource signed here is only the path, while OSS also signs subresources from the
        // query string, so such requests fail here.
        return Base64.getEncoder().encodeToString(mac.doFinal(text.append(resource).toString().getBytes()));
    }
}
