/*
 * Reads and writes integration tables through Spring JDBC: it lists the oif_export rows of an
 * event, sets their status, finds the interface id of an import, loads the NWT_ORG_API lookup
 * group as cnpj-keyed maps, and records counts and error text for an import. JdbcTemplate runs the
 * plain SQL, while NamedParameterJdbcTemplate binds the :NAME parameters. Both lookup-map loads
 * call agrupaItens first and add a de_04 = 'X' filter when it returns "S".
 * informaQtdeRegistroImportacao relies on buscaInterfaceId to resolve the interface id. Write
 * failures are printed and reported as false, while lookups that find nothing throw a plain
 * Exception.
 */
package pro.briraren.middleware.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

import pro.briraren.middleware.mapper.DeParaCentroMapper;
import pro.briraren.middleware.mapper.DeParaMapper;
import pro.briraren.middleware.model.OifExport;

@Repository
public class OifExportRepository {

	private static final Logger log = LoggerFactory.getLogger(OifExportRepository.class);

	private final JdbcTemplate jdbcTemplate;

	private final NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Both templates arrive through this constructor, the only one, so Spring injects them here.
	 */
	public OifExportRepository(JdbcTemplate jdbcTemplate, NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
		this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
	}

	private String querySelectOifExport(final Integer idEvento){
		// Only rows with status 1 or 4 are selected; the id is placed into the text, so a null id
		// gives "id_evento = null", which matches no row.
		return "select * from oif_export where id_evento = " + idEvento + " and status in (1,4)";
	}

	private String queryUpdateOifExport(){
		// The :STATUS and :ID_TRANSACAO placeholders are filled by the MapSqlParameterSource built
		// in updateOifExport.
		return "update oif_export " +
				"set status = :STATUS " +
			   "where id_transacao = :ID_TRANSACAO";
	}

	public List<OifExport> getDadosOifPorEvento(final Integer idEvento) {
		String query = querySelectOifExport(idEvento);
		log.info(query);
		// Each row becomes one OifExport with columns read by name; a SQL NULL in an integer
		// column comes back as 0 from getInt.
		return jdbcTemplate.query(
				query,
				new RowMapper<OifExport>() {
					@Override
					public OifExport mapRow(ResultSet rs, int rowNum) throws SQLException {
						return OifExport.builder().
								idEvento(rs.getInt("ID_EVENTO")).
								idTransacao(rs.getInt("ID_TRANSACAO")).
								idParceiro(rs.getInt("ID_PARCEIRO")).
								tipoTransacao(rs.getInt("TIPO_TRANSACAO")).
								status(rs.getInt("STATUS")).
								pkNumber01(rs.getInt("PK_NUMBER_01")).
								pkNumber02(rs.getInt("PK_NUMBER_02")).
								pkVc201(rs.getString("PK_VC2_01")).
								codSistema(rs.getInt("COD_SISTEMA")).
								username(rs.getString("USERNAME")).build();
					}
				});
	}

	/**
	 * Returns true once the update runs, whatever the number of rows changed, so an idTransacao
	 * with no matching row still gives true; any exception is printed and gives false.
	 */
	public Boolean updateOifExport(final Integer status, final Long idTransacao) {
		String query = queryUpdateOifExport();
		log.info(query);
		log.info("STATUS: {}",status);
		log.info("ID_TRANSACAO: {}",idTransacao);

		try{
			SqlParameterSource params = new MapSqlParameterSource()
					.addValue("STATUS", status)
					.addValue("ID_TRANSACAO", idTransacao);

			namedParameterJdbcTemplate.update(query, params);

			return true;
		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}

	public String buscaInterfaceId(final Long ID_IMPORTACAO) throws Exception {

		// Only imports with status 'E' that join to their schedule are considered, and the import
		// id is placed straight into the text.
		String query = "SELECT s.id_interface " +
				"FROM io_importacoes_previstas ip, io_schedule s " +
				"WHERE s.id_schedule = ip.id_schedule " +
				"AND ip.status = 'E' " +
				"AND ip.id_importacao = " + ID_IMPORTACAO;
		log.info(query);

		try {
			log.info("Tentando buscar o ID_INTERFACE para o ID_IMPORTACAO: {}", ID_IMPORTACAO);
			// queryForMap needs exactly one row: zero or several rows throw, the catch logs that,
			// and the method then throws its own Exception.
			Map<String, Object> rows = jdbcTemplate.queryForMap(query);

			if (!rows.isEmpty()) {
				// The cast requires id_interface to come back as a String; any other type raises
				// ClassCastException, handled like a missing row.
				return (String) rows.get("ID_INTERFACE");
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		log.error("Não foi possível encontrar o ID_INTERFACE para o ID_IMPORTACAO = {}", ID_IMPORTACAO);
		throw new Exception("Não foi possível encontrar o ID_INTERFACE para o ID_IMPORTACAO");
	}

	public Map<String, String> buscaDeParaEmpresasCnpjsApiKey() throws Exception {

		try {
			log.info("Buscando informações de CNPJ e API no DE/PARA 'NWT_ORG_API'");
			Map<String, String> rows = null;
			// When AGRUPA_ITENS is "S" only rows marked de_04 = 'X' are loaded; any other value,
			// including the fallback "N", loads the whole group.
			if (agrupaItens().equals("S")) {
				rows = jdbcTemplate.query("SELECT d2.de_01 AS cnpj, d2.de_02 AS api_key " +
								"FROM sfw_dp_grupo         d, " +
								"sfw_dp_valores       d2 " +
								"WHERE d.id_grupo = d2.id_grupo " +
								"and d2.de_04 = 'X' " +
								"AND nome_grupo = 'NWT_ORG_API'",
						new DeParaMapper().containerDePara);
			} else {
				rows = jdbcTemplate.query("SELECT d2.de_01 AS cnpj, d2.de_02 AS api_key " +
								"FROM sfw_dp_grupo         d, " +
								"sfw_dp_valores       d2 " +
								"WHERE d.id_grupo = d2.id_grupo " +
								"AND nome_grupo = 'NWT_ORG_API'",
						new DeParaMapper().containerDePara);
			}

			// An empty result falls through to the Exception below, the same as a query error.
			if (!rows.isEmpty()) {
				return rows;
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		log.error("Não foi possível encontrar o DE/PARA 'NWT_ORG_API'");
		throw new Exception("Não foi possível encontrar o DE/PARA 'NWT_ORG_API'");
	}

	public Map<String, String> buscaDeParaEmpresasCentro() throws Exception {

		try {
			log.info("Buscando informações de CNPJ e API no DE/PARA 'NWT_ORG_API'");
			Map<String, String> rows = null;
			if (agrupaItens().equals("S")) {
				// Same selection as the API key lookup but reads de_03 as centro, collected by
				// DeParaCentroMapper into a cnpj-to-centro map.
				rows = jdbcTemplate.query("SELECT d2.de_01 AS cnpj, d2.de_03 AS centro " +
								"FROM sfw_dp_grupo         d, " +
								"sfw_dp_valores       d2 " +
								"WHERE d.id_grupo = d2.id_grupo " +
								"and d2.de_04 = 'X' " +
								"AND nome_grupo = 'NWT_ORG_API'",
						new DeParaCentroMapper().containerDePara);
			} else {
				rows = jdbcTemplate.query("SELECT d2.de_01 AS cnpj, d2.de_03 AS centro " +
								"FROM sfw_dp_grupo         d, " +
								"sfw_dp_valores       d2 " +
								"WHERE d.id_grupo = d2.id_grupo " +
								"AND nome_grupo = 'NWT_ORG_API'",
						new DeParaCentroMapper().containerDePara);
			}

			if (!rows.isEmpty()) {
				return rows;
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		log.error("Não foi possível encontrar o DE/PARA 'NWT_ORG_API'");
		throw new Exception("Não foi possível encontrar o DE/PARA 'NWT_ORG_API'");
	}

	public Boolean informaQtdeRegistroImportacao(final Long idImportacao, final Integer qtdeSucesso, final Integer qtdeErro) {

		// The first argument of the procedure is the interface id resolved from the import, not
		// the import id itself.
		String query = "call io_informa_sucesso_erro(:ID_INTERFACE, :QTDE_SUCESSO, :QTDE_ERRO)";

		try{
			log.info(query);
			// buscaInterfaceId runs twice, once for this log line and once for the parameter; if
			// either call throws, the procedure is not called and false is returned.
			log.info("ID_INTERFACE: {}", buscaInterfaceId(idImportacao));
			log.info("QTDE SUCESSO: {}", qtdeSucesso);
			log.info("QTDE ERRO: {}", qtdeErro);
			SqlParameterSource params = new MapSqlParameterSource()
					.addValue("ID_INTERFACE", buscaInterfaceId(idImportacao))
					.addValue("QTDE_SUCESSO", qtdeSucesso)
					.addValue("QTDE_ERRO", qtdeErro);

			namedParameterJdbcTemplate.update(query,params);

			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public Boolean insertHistoricoInterfaceSaida(final Long idImportacao, final String idInterface,
												 final String erro, final String erro1, final String erro2,
												 final String erro3, final String erro4){

		log.info("Inserindo erro na tabela historico_interface_saida");

		try{
			// Each text is cut to its first 249 characters: a 300-character erro keeps characters
			// 0 to 248, a 10-character one is kept whole. A null text throws NullPointerException,
			// which the catch turns into false.
			SqlParameterSource params = new MapSqlParameterSource()
					.addValue("ID_IMPORTACAO", idImportacao)
					.addValue("ID_INTERFACE", idInterface)
					.addValue("ERRO", erro.substring(0, (erro.length() > 249 ? 249 : erro.length())))
					.addValue("ERRO1", erro1.substring(0, (erro1.length() > 249 ? 249 : erro1.length())))
					.addValue("ERRO2", erro2.substring(0, (erro2.length() > 249 ? 249 : erro2.length())))
					.addValue("ERRO3", erro3.substring(0, (erro3.length() > 249 ? 249 : erro3.length())))
					.addValue("ERRO4", erro4.substring(0, (erro4.length() > 249 ? 249 : erro4.length())));

			// ID_HISTORICO comes from the IO_SEQ_HISTORICO_SAIDA sequence, and the five texts fill
			// CHAVE1 to CHAVE5 in order.
			namedParameterJdbcTemplate.update(" insert into io_historico_interface_saida " +
					"   (ID_HISTORICO, " +
					"     ID_IMPORTACAO, " +
					"     ID_INTERFACE, " +
					"     CHAVE1, " +
					"    CHAVE2, " +
					"    CHAVE3, " +
					"    CHAVE4, " +
					"    CHAVE5)  " +
					" values " +
					"    (IO_SEQ_HISTORICO_SAIDA.NEXTVAL, " +
					"     :ID_IMPORTACAO, " +
					"     :ID_INTERFACE, " +
					"     :ERRO, " +
					"     :ERRO1, " +
					"     :ERRO2, " +
					"     :ERRO3, " +
					"     :ERRO4 " +
					")",params);

			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Single-text variant that fills only CHAVE1 and leaves CHAVE2 to CHAVE5 out of the insert.
	 */
	public Boolean insertHistoricoInterfaceSaida(final Long idImportacao, final String idInterface, final String erro){

		log.info("Inserindo erro na tabela historico_interface_saida");

		try{
			// The length is read once for the 249-character cap; a null erro throws here and the
			// method returns false.
			int erroLength = erro.length();
			SqlParameterSource params = new MapSqlParameterSource()
					.addValue("ID_IMPORTACAO", idImportacao)
					.addValue("ID_INTERFACE", idInterface)
					.addValue("ERRO", erro.substring(0, (erroLength > 249 ? 249 : erroLength)));

			namedParameterJdbcTemplate.update(" insert into io_historico_interface_saida " +
					"   (ID_HISTORICO, " +
					"     ID_IMPORTACAO, " +
					"     ID_INTERFACE, " +
					"     CHAVE1 )  " +
					" values " +
					"    (IO_SEQ_HISTORICO_SAIDA.NEXTVAL, " +
					"     :ID_IMPORTACAO, " +
					"     :ID_INTERFACE, " +
					"     :ERRO " +
					")",params);

			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public String agrupaItens() {

		// Reads the PARA value of the AGRUPA_ITENS entry with de_02 = '9' in the NWT_CONFIG group.
		String query = "SELECT d2.para " +
				"FROM sfw_dp_grupo d, " +
				"sfw_dp_valores d2 " +
				"WHERE d.id_grupo = d2.id_grupo " +
				"AND nome_grupo = 'NWT_CONFIG' " +
				"and de_01 = 'AGRUPA_ITENS' " +
				"and de_02 = '9'";
		log.info(query);

		try {
			log.info("Retorna o valor do agrupamento de itens");
			// Exactly one matching row is required; no row or several rows throw, are logged, and
			// lead to the "N" default.
			Map<String, Object> rows = jdbcTemplate.queryForMap(query);

			if (!rows.isEmpty()) {
				log.info("Notifica por agrupamento de itens: True");
				// Returns the stored PARA text unchanged, and the lookup loaders compare it with
				// "S".
				return (String) rows.get("PARA");
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		log.info("Notifica por agrupamento de itens: False");
		// This default is used when the setting is missing or unreadable, and it makes the lookup
		// loaders skip the de_04 filter.
		return "N";
	}

}
