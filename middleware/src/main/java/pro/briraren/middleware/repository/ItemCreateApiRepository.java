/*
 * The repository holds only the query; ItemCreateApiService calls it once per run and turns each
 * result into one catalog call.
 */
package pro.briraren.middleware.repository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import pro.briraren.middleware.mapper.ItemCreateApiMapper;
import pro.briraren.middleware.model.ItemCreateApi;

/**
 * The pending OIF_EXPORT rows of event 50001 (status 1 or 4), with the item data of their
 * id_transacao.
 */
@Repository
public class ItemCreateApiRepository {

	private static final Logger log = LoggerFactory.getLogger(ItemCreateApiRepository.class);

	private static final Integer ID_EVENTO = 50001;

	private final JdbcTemplate jdbcTemplate;

	public ItemCreateApiRepository(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public List<ItemCreateApi> getItemCreateApiQuery() {
		// The comma join is an inner join: a pending row with no nwt_item_create match is left
		// out, and two item rows for one id_transacao give two results.
		String query = "SELECT i.* " +
				"FROM oif_export o, nwt_item_create i " +
				"WHERE i.id_transacao = o.id_transacao " +
				"AND o.id_evento = ? " +
				"AND o.status in (1,4)";
		// The SQL is logged with its placeholder, not the bound event number.
		log.info(query);
		// ID_EVENTO binds the single placeholder. A new mapper is built on each call, and no
		// matching row gives an empty list, which the service logs as nothing found.
		return jdbcTemplate.query(query, new ItemCreateApiMapper().containerItemCreateApi, ID_EVENTO);
	}
}
