/*
 * Stand-in for the NWT product-catalogue HTTP API, not the real service: a small server on the
 * JDK's HttpServer that serves the two calls NwtCatProdutosClient makes, keeping one catalogue per
 * apiKey in memory. It prints each request and its answer. Start: NwtCatalogoStub <port>.
 */
package nwt.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class NwtCatalogoStub {

	private static final ObjectMapper JSON = new ObjectMapper();

	/** A refused call: its HTTP status and the details of its error body. */
	private record Recusa(int status, String details) {
	}

	/** apiKey -> partNumber -> the item as received, with its PUCOMEX return under "retornoPucomex". */
	public final Map<String, Map<String, Map<String, Object>>> catalogos = new ConcurrentHashMap<>();

	private final HttpServer server;

	public NwtCatalogoStub(int porta) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		server.createContext("/v1/catalogo-produtos/add-item", troca -> responde(troca, this::addItem));
		server.createContext("/v1/catalogo-produtos/envia-retorno-pucomex", troca -> responde(troca, this::enviaRetornoPucomex));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("NWT stand-in listening on port " + new NwtCatalogoStub(Integer.parseInt(args[0])).porta());
	}

	public int porta() {
		return server.getAddress().getPort();
	}

	public void para() {
		server.stop(0);
	}

	private Recusa addItem(String apiKey, Map<String, Object> item) {
		Object partNumber = item.get("partNumber");
		if (partNumber == null) {
			return new Recusa(400, "partNumber ausente");
		}
		Map<String, Map<String, Object>> catalogo = catalogos.computeIfAbsent(apiKey, k -> new ConcurrentHashMap<>());
		if (catalogo.putIfAbsent(partNumber.toString(), item) != null) {
			return new Recusa(409, "partNumber " + partNumber + " já cadastrado no catálogo");
		}
		return null;
	}

	private Recusa enviaRetornoPucomex(String apiKey, Map<String, Object> retorno) {
		Object partNumber = retorno.get("partNumber");
		Map<String, Object> item = catalogos.getOrDefault(apiKey, Map.of()).get(String.valueOf(partNumber));
		if (item == null) {
			return new Recusa(404, "partNumber " + partNumber + " não encontrado no catálogo");
		}
		item.put("retornoPucomex", retorno);
		return null;
	}

	private void responde(HttpExchange troca, BiFunction<String, Map<String, Object>, Recusa> operacao) throws IOException {
		String corpo = new String(troca.getRequestBody().readAllBytes(), UTF_8);
		String apiKey = null;
		String query = troca.getRequestURI().getRawQuery();
		for (String parametro : query == null ? new String[0] : query.split("&")) {
			if (parametro.startsWith("apiKey=") && parametro.length() > 7) {
				apiKey = URLDecoder.decode(parametro.substring(7), UTF_8);
			}
		}
		Recusa recusa;
		try {
			recusa = apiKey == null ? new Recusa(400, "apiKey ausente") : operacao.apply(apiKey, JSON.readValue(corpo, Map.class));
		} catch (IOException e) {
			recusa = new Recusa(400, "JSON inválido: " + e.getMessage());
		}
		int status = recusa == null ? 200 : recusa.status();
		String resposta = recusa == null ? "true" : JSON.writeValueAsString(Map.of("details", recusa.details()));
		System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI() + " " + corpo + "\n  -> " + status + " " + resposta);
		byte[] bytes = resposta.getBytes(UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json");
		troca.sendResponseHeaders(status, bytes.length);
		troca.getResponseBody().write(bytes);
		troca.close();
	}
}
