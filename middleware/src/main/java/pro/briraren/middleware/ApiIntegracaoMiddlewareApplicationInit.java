/*
 * At startup, after the Spring context is built, checks that the database settings and import id
 * were provided and logs them with the password masked. Then it loads lookup data through
 * OifExportRepository and copies it, together with the settings, into static VariavelGlobal
 * fields. Only after all the globals are filled does it call start on the item creation service
 * and then on the Pucomex service. Missing settings are only logged as errors: nothing stops the
 * run, so later steps can see nulls.
 */
package pro.briraren.middleware;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

import pro.briraren.middleware.repository.OifExportRepository;
import pro.briraren.middleware.service.ItemCreateApiService;
import pro.briraren.middleware.service.PucomexApiService;
import pro.briraren.middleware.utils.VariavelGlobal;

@SpringBootApplication(exclude = {
	DataSourceAutoConfiguration.class
})
public class ApiIntegracaoMiddlewareApplicationInit implements CommandLineRunner {

	private static final Logger log = LoggerFactory.getLogger(ApiIntegracaoMiddlewareApplicationInit.class);

	// Injected from configuration properties, which DataSourceConfig also reads to build the
	// connection.
	@Value("${tr-database.username}")
	private String TR_DATABASE_USERNAME;

	@Value("${tr-database.password}")
	private String TR_DATABASE_PASSWORD;

	@Value("${tr-database.tns}")
	private String TR_DATABASE_TNS;

	@Value("${id.importacao}")
	private Long ID_IMPORTACAO;

	private final ItemCreateApiService itemCreateApiService;
	private final OifExportRepository oifExportRepository;
	private final PucomexApiService pucomexApiService;

	public ApiIntegracaoMiddlewareApplicationInit(
		ItemCreateApiService itemCreateApiService,
		OifExportRepository oifExportRepository,
		PucomexApiService pucomexApiService
	) {
		this.itemCreateApiService = itemCreateApiService;
		this.oifExportRepository = oifExportRepository;
		this.pucomexApiService = pucomexApiService;
	}

	@Override
	public void run(String... args) throws Exception {
		// Each check below only logs, and execution continues even when a value is absent.
		if (TR_DATABASE_USERNAME == null) {
			log.error("Não foi encontrada a informação do usuário do banco de dados");
			log.error("ADICIONE A VARIAVEL DE AMBIENTE TR_DATABASE_USERNAME");
		}

		if (TR_DATABASE_PASSWORD == null) {
			log.error("Não foi encontrada a informação da senha do banco de dados");
			log.error("ADICIONE A VARIAVEL DE AMBIENTE TR_DATABASE_PASSWORD");
		}

		if (TR_DATABASE_TNS == null) {
			log.error("Não foi encontrada a informação do TNS do banco de dados");
			log.error("ADICIONE A VARIAVEL DE AMBIENTE TR_DATABASE_TNS");
		}

		// Zero is treated the same as absent, so an id of 0 is reported as missing.
		if (ID_IMPORTACAO == null || ID_IMPORTACAO == 0) {
			log.error("Não foi encontrada a informação do ID_IMPORTACAO.");
			log.error("ADICIONE A VARIAVEL DE AMBIENTE ID_IMPORTACAO");
		}

		log.info("##### Informações encontradas!");
		log.info("##### DB_USER: {}", TR_DATABASE_USERNAME);
		// A null password prints as null and any other value as asterisks, so absence stays
		// visible without printing the secret.
		log.info("##### DB_PASS: {}", TR_DATABASE_PASSWORD == null ? null : "******");
		log.info("##### DB_TNS: {}", TR_DATABASE_TNS);

		// The lookups go through the data source built from the same tr-database settings.
		VariavelGlobal.ID_INTERFACE = oifExportRepository.buscaInterfaceId(ID_IMPORTACAO);
		// Each lookup's result is stored as returned by the repository, replacing whatever value
		// the static field held before.
		VariavelGlobal.EMPRESAS_API_KEY = oifExportRepository.buscaDeParaEmpresasCnpjsApiKey();
		VariavelGlobal.EMPRESAS_CENTRO = oifExportRepository.buscaDeParaEmpresasCentro();
		VariavelGlobal.TR_DATABASE_TNS = TR_DATABASE_TNS;
		VariavelGlobal.TR_DATABASE_USERNAME = TR_DATABASE_USERNAME;
		VariavelGlobal.TR_DATABASE_PASSWORD = TR_DATABASE_PASSWORD;
		VariavelGlobal.ID_IMPORTACAO = ID_IMPORTACAO;

		// Started in this order and only after every VariavelGlobal field above has been set.
		itemCreateApiService.start();
		pucomexApiService.start();
	}

}
