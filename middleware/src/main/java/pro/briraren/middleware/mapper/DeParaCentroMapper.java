/*
 * Turns the rows of a cnpj/centro query into a HashMap from cnpj to centro through the
 * containerDePara extractor, which the repository hands to JdbcTemplate.query.
 */
package pro.briraren.middleware.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

import pro.briraren.middleware.model.DeParaCentro;

public class DeParaCentroMapper implements RowMapper<DeParaCentro> {

	public ResultSetExtractor<HashMap<String, String>> containerDePara = rs -> {
		HashMap<String, String> empresaCentro = new HashMap<>();
		while (rs.next()) {
			// A repeated cnpj keeps only the centro of the last row read, since put replaces the
			// earlier value.
			empresaCentro.put(rs.getString("cnpj"), rs.getString("centro"));
		}
		return empresaCentro;
	};

	@Override
	public DeParaCentro mapRow(ResultSet rs, int rowNum) throws SQLException {
		return null;
	}
}
