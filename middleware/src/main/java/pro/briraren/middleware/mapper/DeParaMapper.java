/*
 * Turns rows carrying cnpj and api_key columns into a map from CNPJ to API key, through the
 * containerDePara extractor on each mapper instance.
 */
package pro.briraren.middleware.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

import pro.briraren.middleware.model.DePara;

public class DeParaMapper implements RowMapper<DePara> {

    @Override
    public DePara mapRow(ResultSet rs, int i) throws SQLException {
        return null;
    }

    public ResultSetExtractor<HashMap<String, String>> containerDePara = (rs) -> {
        HashMap<String, String> empresaCnpjApiKey = new HashMap<>();
        while (rs.next()) {
            // A repeated cnpj keeps only the last row's key, and a result set with no rows gives
            // an empty map.
            empresaCnpjApiKey.put(rs.getString("cnpj"), rs.getString("api_key"));
        }
        return empresaCnpjApiKey;
    };

}
