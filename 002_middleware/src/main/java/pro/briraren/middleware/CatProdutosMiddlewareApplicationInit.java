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

/**
 * Data source auto-configuration is excluded, so the DataSource behind the repository's
 * JdbcTemplate and NamedParameterJdbcTemplate has to be defined explicitly.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class CatProdutosMiddlewareApplicationInit implements CommandLineRunner {

	private static final Logger log = LoggerFactory.getLogger(CatProdutosMiddlewareApplicationInit.class);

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

	public CatProdutosMiddlewareApplicationInit(ItemCreateApiService itemCreateApiService, OifExportRepository oifExportRepository, PucomexApiService pucomexApiService) {
		this.itemCreateApiService = itemCreateApiService;
		this.oifExportRepository = oifExportRepository;
		this.pucomexApiService = pucomexApiService;
	}

	@Override
	public void run(String... args) throws Exception {

		// These checks only log. Execution continues, and a missing ID_IMPORTACAO surfaces when
		// buscaInterfaceId finds no row and throws.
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
		if (ID_IMPORTACAO == null || ID_IMPORTACAO == 0) {
			log.error("Não foi encontrada a informação do ID_IMPORTACAO.");
			log.error("ADICIONE A VARIAVEL DE AMBIENTE ID_IMPORTACAO");
		}

		log.info("##### Informações encontradas!");
		log.info("##### DB_USER: {}", TR_DATABASE_USERNAME);
		// Only whether the password is set is logged, never its value.
		log.info("##### DB_PASS: {}", TR_DATABASE_PASSWORD == null ? null : "******");
		log.info("##### DB_TNS: {}", TR_DATABASE_TNS);

		// Each lookup throws when it finds nothing, and run propagates the exception. A failed
		// lookup therefore stops startup before either service is started.
		VariavelGlobal.ID_INTERFACE = oifExportRepository.buscaInterfaceId(ID_IMPORTACAO);
		VariavelGlobal.EMPRESAS_API_KEY = oifExportRepository.buscaDeParaEmpresasCnpjsApiKey();
		VariavelGlobal.EMPRESAS_CENTRO = oifExportRepository.buscaDeParaEmpresasCentro();
		VariavelGlobal.TR_DATABASE_TNS = TR_DATABASE_TNS;
		VariavelGlobal.TR_DATABASE_USERNAME = TR_DATABASE_USERNAME;
		VariavelGlobal.TR_DATABASE_PASSWORD = TR_DATABASE_PASSWORD;
		VariavelGlobal.ID_IMPORTACAO = ID_IMPORTACAO;

		// start() is called only after every VariavelGlobal field above is assigned. The services
		// start in this order.
		itemCreateApiService.start();
		pucomexApiService.start();
	}
}
