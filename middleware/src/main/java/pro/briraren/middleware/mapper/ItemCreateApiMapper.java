/*
 * Reads every row of an item query into an ItemCreateApi, one object per row, in result-set order,
 * through the containerItemCreateApi extractor field. A caller takes that field from an instance
 * of this mapper and passes it to a query that must select all thirty column names read below,
 * because a missing column makes its getter throw SQLException.
 */
package pro.briraren.middleware.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

import pro.briraren.middleware.model.ItemCreateApi;

public class ItemCreateApiMapper implements RowMapper<ItemCreateApi> {
    @Override
    public ItemCreateApi mapRow(ResultSet rs, int i) throws SQLException {
        return null;
    }

    public ResultSetExtractor<List<ItemCreateApi>> containerItemCreateApi = (rs) -> {
        List<ItemCreateApi> itensCreateApi = new ArrayList<>();

        // Each pass builds a fresh object, so no two list entries share an instance, and an empty
        // result set yields an empty list rather than null.
        while (rs.next()) {
            ItemCreateApi item = new ItemCreateApi();
            item.setCnpj(rs.getString("cnpj"));
            item.setPartNumber(rs.getString("part_number"));
            item.setDescricao(rs.getString("descricao"));
            item.setMotivo(rs.getString("motivo"));
            item.setResponsavelFiscal(rs.getString("responsavel_fiscal"));
            item.setResponsavelEngenharia(rs.getString("responsavel_engenharia"));
            item.setFuncao(rs.getString("funcao"));
            item.setAplicacao(rs.getString("aplicacao"));
            item.setMarca(rs.getString("marca"));
            item.setMaterialConstitutivo(rs.getString("material_constitutivo"));
            item.setModalidade(rs.getString("modalidade"));
            item.setEvento(rs.getString("evento"));
            // Column names differ from property names here: ncm fills ncmFornecedor, just as
            // descricao_completa fills descricaoPropostaCompleta and id_produto fills erpId below.
            item.setNcmFornecedor(rs.getString("ncm"));
            item.setMemoriaClassificacao(rs.getString("memoria_classificacao"));
            item.setPeso(rs.getString("peso"));
            item.setPrioridade(rs.getString("prioridade"));
            item.setItemSimilar(rs.getString("item_similar"));
            item.setObservacoes(rs.getString("observacoes"));
            item.setDescricaoPropostaCompleta(rs.getString("descricao_completa"));
            item.setOrigem(rs.getString("origem"));
            item.setMaquina(rs.getString("maquina"));
            item.setEstabelecimento(rs.getString("estabelecimento"));
            item.setInfAdicionais(rs.getString("inf_adicionais"));
            item.setLote(rs.getString("lote"));
            item.setGrupo(rs.getString("grupo"));
            item.setSolicitante(rs.getString("solicitante"));
            item.setCommodity(rs.getString("commodity"));
            item.setAreaNegocio(rs.getString("area_negocio"));
            // getLong returns 0 for a SQL NULL, so a missing transaction id arrives as 0, not as a
            // null Long.
            item.setIdTransacao(rs.getLong("id_transacao"));
            item.setErpId(rs.getString("id_produto"));

            itensCreateApi.add(item);
        }

        return itensCreateApi;
    };
}
