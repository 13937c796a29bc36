/*
 * The query feeds PucomexApiService, which posts each row as one PUCOMEX return.
 */
package pro.briraren.middleware.repository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import pro.briraren.middleware.mapper.PucomexApiMapper;
import pro.briraren.middleware.model.PucomexApi;

/**
 * The pending OIF_EXPORT rows of event 50002 (status 1 or 4), with the PUCOMEX return of their
 * id_transacao.
 */
@Repository
public class PucomexApiRepository {

	private static final Logger log = LoggerFactory.getLogger(PucomexApiRepository.class);

	private static final Integer ID_EVENTO = 50002;

	private final JdbcTemplate jdbcTemplate;

	public PucomexApiRepository(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<PucomexApi> getPucomexApiQuery() {
		// Inner join on id_transacao: a pending event 50002 row with no nwt_pucomex_retorno row is
		// skipped, and several return rows for one transaction are each sent.
		String query = "SELECT p.* " +
				"FROM oif_export o, nwt_pucomex_retorno p " +
				"WHERE p.id_transacao = o.id_transacao " +
				"AND o.id_evento = ? " +
				"AND o.status in (1,4)";
		log.info(query);
		// ID_EVENTO fills the only placeholder. Each row goes through a new PucomexApiMapper, and
		// no match yields an empty list.
		return jdbcTemplate.query(query, new PucomexApiMapper().containerPucomexApi, ID_EVENTO);
	}
}
