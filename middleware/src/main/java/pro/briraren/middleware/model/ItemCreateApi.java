/*
 * Carries one item's data as ItemCreateApiMapper reads it, one property per selected column;
 * Lombok generates getters, setters, a no-argument constructor, an all-arguments constructor and a
 * builder.
 */
package pro.briraren.middleware.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ItemCreateApi {
    private String cnpj;
    private String partNumber;
    private String descricao;
    private String motivo;
    private String responsavelFiscal;
    private String responsavelEngenharia;
    private String funcao;
    private String aplicacao;
    private String marca;
    private String materialConstitutivo;
    private String modalidade;
    private String evento;
    /**
     * Filled from the ncm column, not from a column named after this field.
     */
    private String ncmFornecedor;
    private String memoriaClassificacao;
    private String peso;
    private String prioridade;
    private String itemSimilar;
    private String observacoes;
    private String descricaoPropostaCompleta;
    private String origem;
    private String maquina;
    private String estabelecimento;
    private String infAdicionais;
    private String lote;
    private String grupo;
    private String solicitante;
    private String commodity;
    private String areaNegocio;

    /**
     * Boxed, so it can be null when built directly, though the mapper always sets it from getLong
     * and stores 0 for a SQL NULL.
     */
    private Long idTransacao;
    private String erpId;
}
