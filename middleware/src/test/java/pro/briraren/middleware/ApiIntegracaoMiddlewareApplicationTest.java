/*
 * Each test builds a new database under a temporary folder, loads the sample script and starts the
 * catalog HTTP server on a free port. It then passes its settings to main as command-line
 * arguments. Afterwards it reads back oif_export status, history rows and reported counts through
 * small helper queries. The server is stopped after every test, while VariavelGlobal keeps the
 * static values of the last run, which several tests assert.
 */
package pro.briraren.middleware;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;
import static org.assertj.core.api.Assertions.tuple;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nwt.stub.NwtCatalogoStub;
import oracle.jdbc.driver.OracleDriver;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

import pro.briraren.middleware.model.OifExport;
import pro.briraren.middleware.repository.OifExportRepository;
import pro.briraren.middleware.utils.VariavelGlobal;

/**
 * Runs the program as main does, on the TR database stand-in filled with stubs/tr-sample.sql and
 * on the NWT stand-in.
 */
@ExtendWith(OutputCaptureExtension.class)
class ApiIntegracaoMiddlewareApplicationTest {

	/**
	 * Tests append the CNPJ to this prefix, plus " item <partNumber>" for the PUCOMEX message.
	 */
	private static final String SEM_API_KEY = "Não foi possível encontrar uma apiKey para o CNPJ ";

	@TempDir
	Path pasta;

	private String tns;
	private JdbcTemplate tr;
	private NwtCatalogoStub nwt;
	/**
	 * JUnit makes a new instance per test, so this map starts empty; tests add or remove entries
	 * before calling executa.
	 */
	private final Map<String, String> configuracao = new HashMap<>();

	@BeforeEach
	void preparaStandIns() throws Exception {
		// The same path goes to the program as tr-database.tns, so the test and the program share
		// one database.
		tns = pasta.resolve("tr").toString();
		tr = new JdbcTemplate(new SimpleDriverDataSource(new OracleDriver(), "jdbc:oracle:thin:@" + tns, "tr", "senha-tr"));
		tr.execute("RUNSCRIPT FROM '../stubs/tr-sample.sql'");
		// Port 0 lets the system choose a free port; porta() gives the real one for the URL.
		nwt = new NwtCatalogoStub(0);
		configuracao.putAll(Map.of("tr-database.username", "tr", "tr-database.password", "senha-tr",
				"tr-database.tns", tns, "id.importacao", "1001", "nwt.api.url", "http://localhost:" + nwt.porta()));
	}

	@AfterEach
	void paraNwt() {
		nwt.para();
	}

	/**
	 * Each entry becomes --key=value, the form Spring Boot reads as a property.
	 */
	private String[] argumentos() {
		return configuracao.entrySet().stream().map(e -> "--" + e.getKey() + "=" + e.getValue()).toArray(String[]::new);
	}

	private void executa() {
		// main runs in the test's JVM, so output capture and the VariavelGlobal statics see this
		// run.
		ApiIntegracaoMiddlewareApplication.main(argumentos());
	}

	/**
	 * Gives "id:status", for example "1:2" once transaction 1 has been sent.
	 */
	private List<String> status() {
		return tr.query("select id_transacao, status from oif_export order by id_transacao",
				(rs, i) -> rs.getInt(1) + ":" + rs.getInt(2));
	}

	/**
	 * The fields follow the insertHistoricoInterfaceSaida arguments: import id, interface, "E",
	 * part number, establishment or centre, details and operation name.
	 */
	private List<String> historico() {
		return tr.query("select * from io_historico_interface_saida order by id_historico",
				(rs, i) -> String.join("|", rs.getString("id_importacao"), rs.getString("id_interface"), rs.getString("chave1"),
						rs.getString("chave2"), rs.getString("chave3"), rs.getString("chave4"), rs.getString("chave5")));
	}

	private List<String> qtdesInformadas() {
		return tr.query("select * from io_sucesso_erro", (rs, i) -> rs.getString(1) + " " + rs.getInt(2) + "/" + rs.getInt(3));
	}

	@Test
	void inicioLeConfiguracoesBuscaDeParaERodaOsDoisEventos(CapturedOutput saida) {
		executa();

		// main must set timestamp to 14 digits.
		assertThat(System.getProperty("timestamp")).matches("\\d{14}");
		assertThat(saida).contains("DB_USER: tr", "DB_PASS: ******", "DB_TNS: " + tns)
				.doesNotContain("senha-tr", "ADICIONE A VARIAVEL");
		assertThat(VariavelGlobal.ID_INTERFACE).isEqualTo("NWT_CAT_PROD");
		// CNPJ 33333333000133 maps to null, so its P-300 rows fail for lack of a key in both
		// events.
		assertThat(VariavelGlobal.EMPRESAS_API_KEY).containsOnly(entry("11111111000111", "KEY-A"),
				entry("22222222000122", "KEY-B"), entry("33333333000133", null));
		assertThat(VariavelGlobal.EMPRESAS_CENTRO).containsOnly(entry("11111111000111", "C001"),
				entry("22222222000122", "C002"), entry("33333333000133", "C003"));
		// event 50001 reports first, then event 50002
		assertThat(qtdesInformadas()).containsExactly("NWT_CAT_PROD 2/1", "NWT_CAT_PROD 1/2");
	}

	@Test
	void criacaoDeItemEnviaPendentesMarcaFeitosEGravaFalhas() {
		// longo is 242 characters. Ids 8 and 9 carry the same part number and CNPJ, so 8 is added
		// and 9 gets the server's duplicate error.
		String longo = "P-" + "9".repeat(240);
		for (int id : new int[] {8, 9}) {
			tr.update("insert into oif_export (id_transacao, id_evento, status) values (?, 50001, 1)", id);
			tr.update("insert into nwt_item_create (id_transacao, cnpj, part_number, estabelecimento) "
					+ "values (?, '11111111000111', ?, 'EST-1')", id, longo);
		}

		executa();

		// Failed rows keep their status: 9 and 3 stay at 1.
		assertThat(status()).contains("1:2", "2:2", "3:1", "4:2", "8:2", "9:1");
		assertThat(nwt.catalogos.get("KEY-A")).containsOnlyKeys("P-100", longo);
		assertThat(nwt.catalogos.get("KEY-A").get("P-100")).containsEntry("ncmFornecedor", "73181500")
				.containsEntry("erpId", "ERP-100").containsEntry("estabelecimento", "EST-1");
		assertThat(nwt.catalogos.get("KEY-B")).containsOnlyKeys("P-200");
		// The duplicate message runs 11 + 242 + 26 = 279 characters, so the service stores its
		// first 245.
		String duplicado = ("partNumber " + longo + " já cadastrado no catálogo").substring(0, 245);
		assertThat(historico()).filteredOn(h -> h.endsWith("CREATE ITEM")).containsExactly(
				"1001|NWT_CAT_PROD|E|P-300|EST-3|" + SEM_API_KEY + "33333333000133|CREATE ITEM",
				"1001|NWT_CAT_PROD|E|" + longo + "|EST-1|" + duplicado + "|CREATE ITEM");
		// The first row is event 50001: the base 2 successes plus id 8 make 3, and P-300 and id 9
		// make 2 errors.
		assertThat(qtdesInformadas()).first().isEqualTo("NWT_CAT_PROD 3/2");
	}

	@Test
	void retornoPucomexEnviaPendentesEGravaFalhasComOCentro() {
		executa();

		assertThat(status()).contains("5:2", "6:1", "7:4");
		// The return is stored inside the item that event 50001 added earlier in the same run, so
		// this event relies on 50001 running first.
		assertThat((Map<String, Object>) nwt.catalogos.get("KEY-A").get("P-100").get("retornoPucomex"))
				.containsEntry("codigo", "COD-100").containsEntry("idTransacao", 5);
		// Here the fifth field is the centre from EMPRESAS_CENTRO, not the item's establishment.
		assertThat(historico()).filteredOn(h -> h.endsWith("PUCOMEX")).containsExactly(
				"1001|NWT_CAT_PROD|E|P-999|C002|partNumber P-999 não encontrado no catálogo|PUCOMEX",
				"1001|NWT_CAT_PROD|E|P-300|C003|" + SEM_API_KEY + "33333333000133 item P-300|PUCOMEX");
		assertThat(qtdesInformadas()).last().isEqualTo("NWT_CAT_PROD 1/2");
	}

	@Test
	void corpoDeErroQueNaoEJsonVaiAoHistoricoESegueParaOsOutrosItens() {
		// a path the NWT stand-in doesn't serve: its server answers 404 with an HTML body
		configuracao.put("nwt.api.url", "http://localhost:" + nwt.porta() + "/fora");
		executa();

		// With no ErrorDetails JSON body, the stored details are the exception message: status
		// text, then the quoted body.
		String html = "404 Not Found: \"<h1>404 Not Found</h1>No context found for request\"";
		assertThat(historico()).containsExactly(
				"1001|NWT_CAT_PROD|E|P-100|EST-1|" + html + "|CREATE ITEM",
				"1001|NWT_CAT_PROD|E|P-200|EST-2|" + html + "|CREATE ITEM",
				"1001|NWT_CAT_PROD|E|P-300|EST-3|" + SEM_API_KEY + "33333333000133|CREATE ITEM",
				"1001|NWT_CAT_PROD|E|P-100|C001|" + html + "|PUCOMEX",
				"1001|NWT_CAT_PROD|E|P-999|C002|" + html + "|PUCOMEX",
				"1001|NWT_CAT_PROD|E|P-300|C003|" + SEM_API_KEY + "33333333000133 item P-300|PUCOMEX");
		// P-300 still fails on its missing key before any call, so each event reports 0 successes
		// and 3 errors.
		assertThat(qtdesInformadas()).containsExactly("NWT_CAT_PROD 0/3", "NWT_CAT_PROD 0/3");
	}

	@Test
	void chamadasPassamPeloProxyComPortaOuSemPortaExplicita(CapturedOutput saida) {
		// nwt.invalid never resolves: only the proxy can reach the NWT stand-in
		configuracao.putAll(Map.of("nwt.api.url", "http://nwt.invalid", "tr-proxy.enabled", "true",
				"tr-proxy.url", "localhost", "tr-proxy.port", String.valueOf(nwt.porta())));
		// The only route to the server is the proxy host and port, so a stored P-100 proves the
		// routing.
		executa();

		assertThat(nwt.catalogos.get("KEY-A")).containsKey("P-100");
		assertThat(status()).contains("1:2", "5:2");
		// The interceptor prints both lines on each call.
		assertThat(saida).contains("Log the HTTP request header", "Log the HTTP response header");

		// port 0: no explicit port, so the proxy is asked on the http default port, where none listens
		configuracao.put("tr-proxy.port", "0");
		executa();

		// After the first run only P-999 is still pending with a key, so it alone reaches the
		// network and records the refused connection.
		assertThat(historico()).anyMatch(h -> h.contains("|P-999|C002|") && h.contains("Connect to localhost [localhost"));
	}

	@Test
	void dadosOifPorEventoSaoAsLinhasPendentesDoEvento() {
		// Of three rows of a new event, only statuses 1 and 4 count as pending, so row 22 must not
		// come back.
		tr.update("insert into oif_export (id_transacao, id_evento, id_parceiro, status, pk_vc2_01, username) "
				+ "values (20, 50003, 7, 1, 'A', 'TR'), (21, 50003, 7, 4, 'B', 'TR'), (22, 50003, 7, 2, 'C', 'TR')");
		configuracao.put("timestamp", "teste");

		// Only the Spring context is started, not the event run; try-with-resources closes it.
		try (ConfigurableApplicationContext contexto = SpringApplication.run(ApiIntegracaoMiddlewareApplicationInit.class, argumentos())) {
			List<OifExport> pendentes = contexto.getBean(OifExportRepository.class).getDadosOifPorEvento(50003);

			assertThat(pendentes).extracting(OifExport::getIdTransacao, OifExport::getIdEvento, OifExport::getIdParceiro,
					OifExport::getStatus, OifExport::getPkVc201, OifExport::getUsername)
					.containsExactly(tuple(20, 50003, 7, 1, "A", "TR"), tuple(21, 50003, 7, 4, "B", "TR"));
		}
	}

	@Test
	void agrupaItensSLeSoAsEmpresasMarcadas() {
		// With AGRUPA_ITENS set to 'S' only marked companies load, so P-200's CNPJ has no key and
		// fails.
		tr.update("update sfw_dp_valores set para = 'S' where de_01 = 'AGRUPA_ITENS'");
		executa();

		assertThat(VariavelGlobal.EMPRESAS_API_KEY).containsOnlyKeys("11111111000111");
		assertThat(VariavelGlobal.EMPRESAS_CENTRO).containsOnlyKeys("11111111000111");
		assertThat(historico()).contains("1001|NWT_CAT_PROD|E|P-200|EST-2|" + SEM_API_KEY + "22222222000122|CREATE ITEM");
	}

	@Test
	void configuracaoAusenteELogadaEParaNaBuscaDaInterface(CapturedOutput saida) {
		// With the database settings and import id gone, each missing variable is logged and the
		// run stops at the interface lookup. No catalog call is made and statuses stay unchanged.
		configuracao.keySet().removeAll(List.of("tr-database.username", "tr-database.password", "tr-database.tns", "id.importacao"));

		assertThatThrownBy(this::executa).hasRootCauseMessage("Não foi possível encontrar o ID_INTERFACE para o ID_IMPORTACAO");

		assertThat(saida).contains("ADICIONE A VARIAVEL DE AMBIENTE TR_DATABASE_USERNAME",
				"ADICIONE A VARIAVEL DE AMBIENTE TR_DATABASE_PASSWORD", "ADICIONE A VARIAVEL DE AMBIENTE TR_DATABASE_TNS",
				"ADICIONE A VARIAVEL DE AMBIENTE ID_IMPORTACAO", "DB_PASS: null");
		assertThat(nwt.catalogos).isEmpty();
		assertThat(status()).contains("1:1", "5:1");
	}
}
