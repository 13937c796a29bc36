/*
 * Reads each row of a result set into a PucomexApi, keeping the rows' order, through the
 * containerPucomexApi extractor field. A caller takes that field from a mapper instance and hands
 * it to a query that selects the thirteen columns read below.
 */
package pro.briraren.middleware.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

import pro.briraren.middleware.model.PucomexApi;

public class PucomexApiMapper implements RowMapper<PucomexApi> {

    public PucomexApiMapper() {
    }

    @Override
    public PucomexApi mapRow(ResultSet rs, int i) throws SQLException {
        return null;
    }

    public ResultSetExtractor<List<PucomexApi>> containerPucomexApi = (rs) -> {
        List<PucomexApi> pucomexApi = new ArrayList<>();
        while (rs.next()) {
            PucomexApi item = new PucomexApi();
            item.setCnpj(rs.getString("cnpj"));
            item.setCnpjraiz(rs.getString("cnpjraiz"));
            item.setModalidade(rs.getString("modalidade"));
            item.setPartNumber(rs.getString("part_number"));
            item.setCodigo(rs.getString("codigo"));
            item.setVersao(rs.getString("versao"));
            item.setErros(rs.getString("erros"));
            item.setCodigoRetorno(rs.getString("codigo_retorno"));
            item.setSituacao(rs.getString("situacao"));
            // data_envio is read as text, so any date formatting comes from the database or its
            // driver, not from this code.
            item.setDataEnvio(rs.getString("data_envio"));
            item.setResultadoProcessamento(rs.getString("resultado_processamento"));
            item.setComentarios(rs.getString("comentarios"));
            // A SQL NULL id_transacao becomes 0 through getLong.
            item.setIdTransacao(rs.getLong("id_transacao"));

            pucomexApi.add(item);
        }

        return pucomexApi;
    };
}
